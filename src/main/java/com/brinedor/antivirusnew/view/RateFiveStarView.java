package com.brinedor.antivirusnew.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

/**
 * Card at the end of a result page asking for a five-star rating; its button opens the app's
 * store page.
 */
public class RateFiveStarView extends LinearLayout {

    public RateFiveStarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_rate_five_star, this, true);
        findViewById(R.id.bt_rate_five_star).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils2.openAppInMarket(getContext(), getContext().getPackageName());
            }
        });
    }
}
