/*
 * A LinearLayout subclass that adds nothing but a constructor taking only a Context.
 */
package com.brinedor.antivirusnew.view;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {


    public LinearLayoutForListView(Context context) {
        super(context);
    }
}
