/*
 * Builds a dialog describing one process, using the dialog_process_white layout under the Dialog
 * style. create() fills in the app icon, a name cut to 18 characters and the memory size formatted
 * by Formatter.formatFileSize from the given ProcessInfo. It then connects the add-to-list, clean
 * and cancel controls to whichever listeners were set. Listeners receive the dialog itself, and no
 * handler here dismisses it.
 */
package com.brinedor.antivirusnew.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.antivirusnew.model.ProcessInfo;
import com.brinedor.security.R;

public class ProcessDialog extends Dialog {
    public ProcessDialog(Context context, int theme) {
        super(context, theme);

    }

    public static class Builder {
        private Context context;
        private String title = "";
        private String message="";
        private int gravity = Gravity.CENTER_VERTICAL;
        private int textColor =Color.BLACK;
        private DialogInterface.OnClickListener addToListListener;
        private DialogInterface.OnClickListener cancelListener;
        private DialogInterface.OnClickListener cleanListener;

        /**
         * Optional; when it is null, create() leaves the icon, name and size views as the layout
         * defines them.
         */
        private ProcessInfo processInfo;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setProcessInfo(ProcessInfo p) {

            processInfo = p;
            return this;
        }

        public Builder setAddToListListener(DialogInterface.OnClickListener listener) {
            this.addToListListener = listener;
            return this;
        }
        public Builder setCleanListener(DialogInterface.OnClickListener listener) {
            this.cleanListener = listener;
            return this;
        }
        public Builder setCancelListener(DialogInterface.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Returns the dialog unshown. Each call inflates a fresh layout, so setters affect only
         * dialogs created after them.
         */
        public ProcessDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ProcessDialog dialog = new ProcessDialog(context,R.style.Dialog);

            View layout = inflater.inflate(R.layout.dialog_process_white, null);
            if(processInfo!=null)
            {
                ((ImageView) layout.findViewById(R.id.iv_dialog_process)).setImageDrawable(processInfo.getAppIcon());
                // getAppName must not return null here, because its length is read before any
                // check.
                String appname = processInfo.getAppName();

                // Example: a 25-character name keeps only its first 18 characters; names of 18 or
                // fewer pass through unchanged.
                if(appname.length()>18)
                {
                    appname = processInfo.getAppName().substring(0,18);
                }
                ((TextView) layout.findViewById(R.id.tv_dialog_process_name)).setText(appname);

                ((TextView) layout.findViewById(R.id.tv_dialog_process_size)).setText( " "+Formatter.formatFileSize(context, processInfo.getMemSize()));
            }

            // A control whose listener is unset gets no click handler here, so tapping it does
            // nothing.
            if (addToListListener != null) {
                ((TextView) layout.findViewById(R.id.tv_dialog_add_process_list))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addToListListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }

            // set the clean button
            if (cleanListener != null) {
                ((Button) layout.findViewById(R.id.bt_dialog_process_clean))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Add-to-list and clean both report BUTTON_POSITIVE, so a listener
                                // shared between them cannot tell them apart by its which
                                // argument.
                                cleanListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }

            if (cancelListener != null) {
                ((Button) layout.findViewById(R.id.bt_dialog_process_cancel))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reports BUTTON_NEGATIVE, which only this control uses.
                                cancelListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }
            dialog.setContentView(layout);


            return dialog;
        }
    }
}
