/*
 * Builds a self-contained ad card for pager pages that styles itself at construction and is filled
 * later by loadViewWithAd. Every constructor runs initAttrs, which inflates the layout and looks
 * up the position id in AdManager's config. It then styles the views from the first template, or
 * from theme attributes when the position has no config. loadViewWithAd sets the text and loads
 * the cover and icon through Picasso. The button tag carries the template's dynamic flag between
 * the two, and a value of 1 triggers startAnim.
 */
package com.brinedor.adcommon.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adcommon.AdManager;
import com.brinedor.adcommon.LogUtils;
import com.brinedor.adcommon.R;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.brinedor.adcommon.Utils;
import com.brinedor.adcommon.entity.NativeAdInterf;
import com.brinedor.adcommon.entity.config.ConfigBean;
import com.brinedor.adcommon.entity.config.PostionAdBean;
import com.brinedor.adcommon.entity.config.TemplateBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdViewForViewpager extends FrameLayout {
	
	protected View adContainer;
	protected ImageView imgIcon;
	protected ImageView imgBig;
	protected TextView tvTitle;
	protected TextView tvDesc;
	protected TextView btnAction;
	protected ImageView imgAd;
	protected ViewGroup bottomLayout;

	private String pid_ = null;

	ConfigBean configBean = null;
	PostionAdBean postionAdBean = null;

	List<TemplateBean> templateBeanList;

	/**
	 * The AdViewPager custom layout attribute takes precedence over getDefaultLayout.
	 */
	int layoutId;
	int lastTimes;


	public AdViewForViewpager(Context context) {
		super(context);
		initAttrs(null, "");
	}

	public AdViewForViewpager(Context context, String pid) {
		super(context);
		initAttrs(null, pid);
	}

	public AdViewForViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(null, "");
	}

	public AdViewForViewpager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(null, "");
	}

	// inflates the layout and applies the template's styling to the views
	private void initAttrs(AttributeSet attrs, String pid) {

		try {
			// Only a styleable array is passed, so the values come from the context theme.
			TypedArray a = getContext().obtainStyledAttributes(
					R.styleable.AdViewPager);

			// getDefaultLayout(pid) is evaluated as the fallback argument before the lookup, so
			// its side effects on pid_, lastTimes and the config fields happen even when a custom
			// layout is set.
			layoutId = a
					.getResourceId(
							R.styleable.AdViewPager_customLayoutAdViewPager,
							getDefaultLayout(pid));

			// Inflation must come before the findViewById calls below, which search only the
			// inflated children.
			inflate(getContext(), layoutId, this);

			String sharevalue = SharedPreferencesUitl
					.getSharedPreferencesString(getContext(), "open_application_times",
							null);
			if (sharevalue != null && Utils.isNumeric(sharevalue))
				lastTimes = Integer.parseInt(sharevalue);
			else
				lastTimes = 0;

			// A pid absent from the config leaves postionAdBean null, which routes styling to the
			// theme defaults.
			configBean = AdManager.instance(getContext()).getConfigBean();
			if (configBean != null && configBean.getList().size() > 0
					&& configBean.getList().containsKey(pid)) {
				postionAdBean = configBean.getList().get(pid);
			}
			
			TemplateBean templateBean = null;

			adContainer = findViewById(R.id.ad_container);

			btnAction = (TextView) findViewById(R.id.ad_btn);
			tvTitle = (TextView) findViewById(R.id.ad_tv_title);
			tvDesc = (TextView) findViewById(R.id.ad_tv_desc);
			imgBig  = (ImageView) findViewById(R.id.ad_image_big);
			imgAd = (ImageView) findViewById(R.id.ad_tag);
			bottomLayout = (ViewGroup) findViewById(R.id.ad_layout_botoom);
			imgIcon = (ImageView) findViewById(R.id.ad_img_icon);
			
			// The template branch uses the title, description, button and container without null
			// checks, so the layout must contain them. An unparsable color or font throws and
			// skips every later step.
			if (postionAdBean != null) {
				templateBeanList = postionAdBean.getTemplate();
				
				templateBean = templateBeanList.get(0);

				// 内容的颜色

				String titleClolor = templateBean.getTitle().getColor();
				String titlesize = templateBean.getTitle().getFont();

				String bgcolor = templateBean.getBackground().getColor();

				String desColor = templateBean.getDescription().getColor();
				String desSize = templateBean.getDescription().getFont();
				String desbgcolor = templateBean.getDescription()
						.getBackground_color();

				String btnColor = templateBean.getDownload_button().getColor();
				String btnSize = templateBean.getDownload_button().getFont();
				Integer btnAnim = templateBean.getDownload_button().getDynamic();

				if (titleClolor != null )
					tvTitle.setTextColor(Color.parseColor(titleClolor));

				if (titlesize != null)
					tvTitle.setTextSize(Float.parseFloat(titlesize));

				if (desColor != null) {
					tvDesc.setTextColor(Color.parseColor(desColor));
				}

				if (desSize != null) {
					tvDesc.setTextSize(Float.parseFloat(desSize));
				}
				tvDesc.getPaint().setFakeBoldText(true);

				if (btnColor != null ) {
					btnAction.setTextColor(Color.parseColor(btnColor));
				}

				if (btnSize != null) {
					btnAction.setTextSize(Float.parseFloat(btnSize));
				}

				// Holds the dynamic flag that loadViewWithAd reads back.
				btnAction.setTag(btnAnim);

				if (bgcolor != null ) {
					adContainer.setBackgroundColor(Color.parseColor(bgcolor));
				}

			} else {
				// default text colors
				tvTitle.setTextColor(a.getColor(
						R.styleable.AdViewPager_titleColorAdViewPager,
						Color.BLACK));
				tvDesc.setTextColor(a.getColor(
						R.styleable.AdViewPager_dsecColorAdViewPager,
						Color.parseColor("#767676")));

			}

			// ad sign
			if (templateBean != null && templateBean.getAd_icon() != null
					&& templateBean.getAd_icon() == 1) {
				// Shown only when ad_icon is 1; without config the template stays null, so the tag
				// is hidden.
				imgAd.setVisibility(View.VISIBLE);
			} else {
				imgAd.setVisibility(View.GONE);
			}

			// Whenever no template background was applied, the container uses the
			// containerBackground attribute, defaulting to transparent.
			if (templateBean == null
					|| templateBean.getBackground().getColor() == null) {
				adContainer.setBackgroundResource(a.getResourceId(
						R.styleable.AdViewPager_containerBackgroundAdViewPager,
						android.R.color.transparent));
			}

			// For example, a slide padding of 16px gives left 16, top 0, right 16 and bottom 16;
			// with no attribute set, all four are 0.
			if (bottomLayout != null) {
				int padding = a
						.getDimensionPixelOffset(
								R.styleable.AdViewPager_bottomLayoutSlidePaddingAdViewPager,
								0);
				bottomLayout.setPadding(padding, 0, padding, padding);
			}

			a.recycle();

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every path returns adcommon_view_ad_pager_item; the call matters for its updates to pid_,
	 * lastTimes and the config fields.
	 */
	private int getDefaultLayout(String pid) {
		int layout = R.layout.adcommon_view_ad_pager_item;

		try {
			pid_ = pid;
			String sharevalue = SharedPreferencesUitl
					.getSharedPreferencesString(getContext(), "open_application_times",
							null);
			if (sharevalue != null && Utils.isNumeric(sharevalue))
				lastTimes = Integer.parseInt(sharevalue);
			else
				lastTimes = 0;

			configBean = AdManager.instance(getContext()).getConfigBean();
			if (configBean != null && configBean.getList().size() > 0
					&& configBean.getList().containsKey(pid)) {
				postionAdBean = configBean.getList().get(pid);
			}

			if (postionAdBean != null) {
				templateBeanList = postionAdBean.getTemplate();
				TemplateBean templateBean = templateBeanList.get(0);
				layout = R.layout.adcommon_view_ad_pager_item;

			} else {

				layout = R.layout.adcommon_view_ad_pager_item;
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
			layout = R.layout.adcommon_view_ad_pager_item;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			layout = R.layout.adcommon_view_ad_pager_item;
		} catch (Exception e) {
			e.printStackTrace();
			layout = R.layout.adcommon_view_ad_pager_item;
		}
		return layout;
	}

	/**
	 * A null ad does nothing. The title and description are set without null checks, so a layout
	 * lacking them throws before the images load, and the exception is caught here.
	 */
	public void loadViewWithAd(NativeAdInterf ad) {
		try {
			if (ad != null) {

				if(btnAction != null){
					Integer btnActionTag = (Integer) btnAction.getTag();
					
					LogUtils.e("BDuNativeAd", "adview loadAdViews:" + ad.getId()+ " btnActionTag:"+btnActionTag);
					if(btnActionTag!=null && btnActionTag == 1){
						startAnim();
					}
				}
				
				// Cleared so a reused card does not show the previous cover while the new one
				// loads or when none exists.
				if(imgBig != null)
					imgBig.setImageBitmap(null);
				
				if(btnAction != null)
					btnAction.setText(ad.getAdCallToAction());
				
				tvTitle.setText(ad.getAdTitle());

				tvDesc.setText(ad.getAdBody());

				if (!TextUtils.isEmpty(ad.getAdCoverImageUrl()) && imgBig != null) {
					LogUtils.e("ad.getAdCoverImageUrl()", ad.getAdCoverImageUrl());

					Picasso.with(getContext()).load(ad.getAdCoverImageUrl())
							.into(imgBig);

				}else if (TextUtils.isEmpty(ad.getAdCoverImageUrl())) {
					// An empty cover URL is only logged, and imgBig stays cleared.
					LogUtils.e("ad.getAdCoverImageUrl()",
							"getAdCoverImageUrl.....null...");
				}

				if (!TextUtils.isEmpty(ad.getAdIconUrl()) && imgIcon != null) {
					
					Picasso.with(getContext()).load(ad.getAdIconUrl()).into(imgIcon);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Null until the first startAnim, after which it is reused; stopAnim checks it before
	 * cancelling.
	 */
	public ScaleAnimation actionBtnAnimator;

	public void startAnim() {
		if (actionBtnAnimator == null) {
			// Shrinks the button to 75% around its centre and back. With 13 repeats in REVERSE
			// mode there are 14 runs of 500 ms, 7 seconds in all, and the last run is a reverse,
			// so the button ends at full size.
			actionBtnAnimator = new ScaleAnimation(1f, 0.75f, 1f, 0.75f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			actionBtnAnimator.setRepeatCount(13);
			actionBtnAnimator.setRepeatMode(Animation.REVERSE);
			actionBtnAnimator.setFillAfter(false);
			actionBtnAnimator.setDuration(500);
			actionBtnAnimator.setStartTime(2000);
		}

		// btnAction must be non-null here; loadViewWithAd checks this before calling.
		btnAction.startAnimation(actionBtnAnimator);
	}

	public void stopAnim() {
		// Does nothing before the first startAnim or once the run has ended; otherwise it cancels
		// the running animation.
		if (actionBtnAnimator != null) {
			if (actionBtnAnimator.isInitialized()
					&& !actionBtnAnimator.hasEnded()) {
				try {
					actionBtnAnimator.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
