/*
 * Creates a Dialog whose layout, theme, size, outside-touch behaviour and click listeners are
 * gathered in Builder and applied once in the private constructor, so build is the only way to get
 * one. The constructor inflates the layout, attaches each listener by view id, sets the content
 * and then sizes the window.
 */
package com.brinedor.antivirusnew.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brinedor.antivirusnew.utils.ScreenUtils2;

/**
 * Dialog over a given layout, sized in dp, built through Builder. Views of the layout get the
 * click listeners given with addViewOnClick.
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Builder builder) {
        super(builder.context, builder.style);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's own layout size is dropped and the window size
        // comes only from widthDp and heightDp.
        View view = LayoutInflater.from(builder.context).inflate(builder.layoutId, null);
        // A listener whose id is not found in the layout is skipped without error.
        for (int i = 0; i < builder.clickListeners.size(); i++) {
            View child = view.findViewById(builder.clickListeners.keyAt(i));
            if (child != null) {
                child.setOnClickListener(builder.clickListeners.valueAt(i));
            }
        }
        setContentView(view);
        setCanceledOnTouchOutside(builder.cancelTouchOutside);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, widthDp 300 is turned into pixels for the screen's density, while 0 or
            // a negative value gives WRAP_CONTENT; heightDp works the same way below.
            params.width = builder.widthDp > 0 ? ScreenUtils2.dip2px(builder.context, builder.widthDp)
                    : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = builder.heightDp > 0 ? ScreenUtils2.dip2px(builder.context, builder.heightDp)
                    : WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    public static class Builder {
        private final Context context;
        private int heightDp;
        private int widthDp;
        private boolean cancelTouchOutside;
        /**
         * Passed as the Dialog theme. Left at 0, Dialog uses the default dialog theme from the
         * context.
         */
        private int style;
        /**
         * Required: build inflates it with no check of its own.
         */
        private int layoutId;
        /**
         * Keyed by view id, so adding the same id again replaces the earlier listener.
         */
        private final SparseArray<View.OnClickListener> clickListeners = new SparseArray<View.OnClickListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder heightDp(int heightDp) {
            this.heightDp = heightDp;
            return this;
        }

        public Builder widthDp(int widthDp) {
            this.widthDp = widthDp;
            return this;
        }

        public Builder cancelTouchOutside(boolean cancelTouchOutside) {
            this.cancelTouchOutside = cancelTouchOutside;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public Builder view(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder addViewOnClick(int viewId, View.OnClickListener listener) {
            clickListeners.put(viewId, listener);
            return this;
        }

        /**
         * Each call makes a new dialog from the current settings, so one builder can produce
         * several dialogs.
         */
        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
