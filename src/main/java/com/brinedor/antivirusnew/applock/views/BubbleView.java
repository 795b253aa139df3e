/*
 * Shows one app as a tappable bubble. setModel loads the app's icon from the package manager, sets
 * its name and shows the check mark when the app is selected. A tap on the root layout hands the
 * current AppInfo to the registered click listener.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.applock.model.AppInfo;
import com.brinedor.security.R;

public class BubbleView
        extends FrameLayout
{
    /**
     * Read by the click handler at tap time, so a tap reports whatever setModel last stored, which
     * may be null.
     */
    private AppInfo appInfo;
    private Context context;
    private ImageView iconView;
    private ImageView checkView;
    private TextView titleView;
    private RelativeLayout rootLayout;
    private OnItemClickListener clickListener;

    public void setClickViewLisener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public BubbleView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bubble, this, true);
        this.iconView = ((ImageView)findViewById(R.id.image));
        this.checkView = ((ImageView)findViewById(R.id.img_check));
        this.titleView = ((TextView)findViewById(R.id.txt_title));
        this.rootLayout = ((RelativeLayout)findViewById(R.id.rel_root));
        // The listener is read at click time, so it may be set or replaced after inflation; with
        // none set, a tap does nothing.
        this.rootLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if (BubbleView.this.clickListener != null) {
                    BubbleView.this.clickListener.onItemClick(BubbleView.this.appInfo);
                }
            }
        });
    }

    /**
     * A null model only clears the stored reference and leaves the previous icon, title and check
     * mark on screen. If the package is not installed, getApplicationIcon throws before the title
     * and check state are updated, so those also keep their old values.
     */
    public void setModel(AppInfo appInfo) {
        this.appInfo = appInfo;
        if (appInfo != null) {
            try {
                Drawable icon = this.context.getPackageManager().getApplicationIcon(appInfo.getPackageName());
                this.iconView.setImageDrawable(icon);
                this.titleView.setText(appInfo.getAppName().toString());
                if (appInfo.isSelectState()) {
                    this.checkView.setVisibility(View.VISIBLE);
                } else {
                    this.checkView.setVisibility(View.GONE);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static abstract interface OnItemClickListener {
        public abstract void onItemClick(AppInfo appInfo);
    }
}
