/*
 * Declares a plain Dialog with a nested Builder that stores a context along with defaults: an
 * empty title and message, black text and a text size of 16.
 */
package com.brinedor.antivirusnew.applock.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;

public class ChoosePasswordTypeDialog extends Dialog
{
    public ChoosePasswordTypeDialog(Context context) {
        super(context);
    }

    public static class Builder
    {
        private Context context;
        private String titleText = "";
        private String messageText = "";
        private int textColor = Color.BLACK;
        private int textSize = 16;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
