/*
 * Inflates an ad row layout for the locked-apps list and keeps references to its container, icon,
 * title and call-to-action views. Only the icon is exposed to callers, and refresh currently
 * changes nothing.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.security.R;

public class AppsAdView
        extends FrameLayout
{

    RelativeLayout adContainer;
    ImageView adIconView;
    TextView adTitleView;
    TextView adCallToAction;

    public AppsAdView(Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.appslocked_item_ad, this, true);

        // This container id comes from the ad library's resources, while the other ids come from
        // the app's own resources.
        this.adContainer = ((RelativeLayout)findViewById(com.brinedor.adcommon.R.id.lin_ad_content));
        this.adCallToAction = ((TextView)findViewById(R.id.native_ad_call_to_action));
        this.adIconView = ((ImageView)findViewById(R.id.img_ad_icon));
        this.adTitleView = ((TextView)findViewById(R.id.txt_ad_title));
    }

    public void refresh() {}

    public ImageView getImgAdIcon() {
        return this.adIconView;
    }
}
