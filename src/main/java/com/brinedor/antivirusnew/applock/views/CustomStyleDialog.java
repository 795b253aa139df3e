/*
 * Builder collects texts and listeners, then create inflates the layout, fills or hides the title,
 * message and each button, and sets the layout as the dialog's content. newDialog and getLayoutId
 * are the hooks a subclass overrides to supply another dialog class and layout. That layout must
 * hold views with the ids title, message, positiveButton and negativeButton.
 */
package com.brinedor.antivirusnew.applock.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.security.R;

/**
 * A dialog with an optional title, a message and up to two buttons, made through its Builder.
 * The button listeners get the dialog and close it themselves.
 */
public class CustomStyleDialog extends Dialog {

    public CustomStyleDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        // Android requires the window feature to be requested before content is set, which create
        // does later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        /**
         * Protected so a subclass can build its own dialog from it in newDialog.
         */
        protected final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Without a message the layout's own text stays.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        protected CustomStyleDialog newDialog() {
            return new CustomStyleDialog(context);
        }

        protected int getLayoutId() {
            return R.layout.dialog_custom_style;
        }

        /**
         * A button that was never given is hidden. The dialog is returned unshown.
         */
        public CustomStyleDialog create() {
            // The dialog comes from the overridable hook, so a subclass's dialog gets the same
            // filling.
            final CustomStyleDialog dialog = newDialog();
            View layout = LayoutInflater.from(context).inflate(getLayoutId(), null);
            TextView titleView = (TextView) layout.findViewById(R.id.title);
            // A null or empty title hides the title view.
            if (title == null || title.length() == 0) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            }
            // Each button gets the constant for its side, so one listener can serve both and tell
            // them apart by which.
            bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private static void bindButton(final Dialog dialog, Button button, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            // Only a null text hides a button; an empty string still shows an empty button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, a click does nothing at all.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
