/*
 * create inflates the options layout and gives the one listener to all four rows. The listener
 * tells the choices apart by the clicked view's id and must close the dialog itself, since the
 * rows do nothing else. If no listener was set, the rows get none.
 */
package com.brinedor.antivirusnew.applock.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.brinedor.security.R;

/**
 * Asks after how many wrong entries an intruder photo is taken: off, 2, 3 or 4. Each row reports
 * to the listener given to the Builder.
 */
public class IntruderWrongTimeDialogView extends Dialog {

    public IntruderWrongTimeDialogView(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        // Requested before create sets the content view, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private View.OnClickListener optionListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOptionClickListener(View.OnClickListener listener) {
            this.optionListener = listener;
            return this;
        }

        public IntruderWrongTimeDialogView create() {
            IntruderWrongTimeDialogView dialog = new IntruderWrongTimeDialogView(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_intruder_wrong_time, null);
            int[] rows = {R.id.rl_close, R.id.rl_two_time, R.id.rl_three_time, R.id.rl_four_time};
            for (int row : rows) {
                layout.findViewById(row).setOnClickListener(optionListener);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
