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
    private AppInfo appInfo;
    private Context context;
    private ImageView iconView;
    private ImageView checkView;
    private TextView titleView;
    private RelativeLayout rootLayout;
    private OnItemClickListener clickListener;

    public void setClickViewLisener(OnItemClickListener paramOnItemClickListener) {
        this.clickListener = paramOnItemClickListener;
    }

    public BubbleView(Context paramContext) {
        super(paramContext);
        this.context = paramContext;
        initViews();
    }

    public BubbleView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.context = paramContext;
        initViews();
    }

    public BubbleView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        this.context = paramContext;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
        inflater.inflate(R.layout.view_bubble, this, true);
        this.iconView = ((ImageView)findViewById(R.id.image));
        this.checkView = ((ImageView)findViewById(R.id.img_check));
        this.titleView = ((TextView)findViewById(R.id.txt_title));
        this.rootLayout = ((RelativeLayout)findViewById(R.id.rel_root));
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

    public void setModel(AppInfo paramAppInfo) {
        this.appInfo = paramAppInfo;
        if (paramAppInfo != null) {
            try {
                Drawable localDrawable = this.context.getPackageManager().getApplicationIcon(paramAppInfo.getPackageName());
                this.iconView.setImageDrawable(localDrawable);
                this.titleView.setText(paramAppInfo.getAppName().toString());
                if (paramAppInfo.isSelectState()) {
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
        public abstract void onItemClick(AppInfo paramAppInfo);
    }
}
