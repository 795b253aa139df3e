package com.brinedor.antivirusnew.applock.views;

import android.content.Context;

/**
 * The app lock's permission prompt: asks for usage access unless the caller gives another
 * message (the floating-window permission).
 */
public class Step3Dialog extends CustomStyleDialog {

    public Step3Dialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomStyleDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected CustomStyleDialog newDialog() {
            return new Step3Dialog(context);
        }

        @Override
        protected int getLayoutId() {
            return com.brinedor.security.R.layout.dialog_step3;
        }

        @Override
        public Step3Dialog create() {
            return (Step3Dialog) super.create();
        }
    }
}
