/*
 * Builds a dialog from the dialog_big_style_layout resource under the Dialog style. The Builder
 * collects message text, button labels and click listeners through chained setters. create() then
 * inflates the layout, shows or hides the title and each button depending on whether its text was
 * given, and wires the listeners to the finished dialog. Nothing is inflated before create() runs,
 * so setters called afterwards do not change a dialog that is already built.
 */
package com.brinedor.antivirusnew.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.security.R;

public class CustomStyleBigDialog extends Dialog {


    public CustomStyleBigDialog(Context context) {
        super(context);
    }

    public CustomStyleBigDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds settings between setter calls; each setter returns this same Builder so calls can be
     * chained before create().
     */
    public static class Builder {
        private Context context;
        /**
         * No setter shown assigns the title, so with this empty default create() takes the branch
         * that hides the title view.
         */
        private String title = "";
        /**
         * Defaults to empty rather than null, so create() sets the message text unless
         * setMessage(null) was called.
         */
        private String message="";
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Applied to the message TextView in create(), and only when message is non-null.
         */
        private int gravity = Gravity.CENTER_VERTICAL;
        private View contentView;
        private int textColor =Color.BLACK;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            // Resolves the string resource at call time through the Builder's context, so the
            // label follows that context's current configuration.
            this.positiveText = (String) context.getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call inflates a new layout and returns a new dialog, so two calls give two
         * independent dialogs that share the same listeners.
         */
        public CustomStyleBigDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // This final local is captured by the click handlers below, so listeners receive this
            // exact dialog as their first argument.
            final CustomStyleBigDialog dialog = new CustomStyleBigDialog(context,R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_big_style_layout,null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The check is equals(""), so a title made only of spaces would still be shown.
            if(title.equals("")){
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.GONE);
            }
            else{
                ((TextView) layout.findViewById(R.id.title)).setText(title);
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.VISIBLE);
            }

            // set the confirm button
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                // With text but no listener, the button is shown but gets no click handler here.
                // No handler here dismisses the dialog, so a listener must do that itself.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reports BUTTON_POSITIVE, so one listener shared by both
                                    // buttons can tell them apart by its which argument.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText((negativeText));
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reports BUTTON_NEGATIVE; the visibility and listener rules
                                    // are the same as for the positive button.
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
                ((TextView) layout.findViewById(R.id.message)).setGravity(gravity);

               } else if (contentView != null) {

            }
            dialog.setContentView(layout);

            // Returned unshown; the caller must call show().
            return dialog;
        }
    }
}
