/*
 * Binds an AbsNativeAd into an ad card styled by a server-side template. getDefaultLayout looks up
 * the position id in AdManager's config, keeps the first template and picks one of three layouts
 * by its tid. initAttrs styles the title, description, button and container from that template and
 * sets the ad tag's visibility. loadAdViews then fills the text, ad-choices view, cover and icon.
 * The button's tag carries the template's dynamic flag from initAttrs to loadAdViews, where a
 * value of 1 starts the button animation.
 */
package com.brinedor.adcommon.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.brinedor.adcommon.AdManager;
import com.brinedor.adcommon.LogUtils;
import com.brinedor.adcommon.R;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.brinedor.adcommon.Utils;
import com.brinedor.adcommon.entity.AbsNativeAd;
import com.brinedor.adcommon.entity.config.ConfigBean;
import com.brinedor.adcommon.entity.config.PostionAdBean;
import com.brinedor.adcommon.entity.config.TemplateBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdView extends BaseAdView {

	AbsNativeAd ad_;

	ConfigBean configBean = null;
	PostionAdBean postionAdBean = null;

	List<TemplateBean> templateBeanList;
	
	/**
	 * First entry of the position's template list. In this class only getDefaultLayout assigns it,
	 * so initAttrs can style the views only after getDefaultLayout has found the position in the
	 * config.
	 */
	TemplateBean templateBean;

	/**
	 * Parsed from the open_application_times preference; a missing or non-numeric value gives 0.
	 */
	int lastTimes;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// applies the template's colors, sizes and ad tag to the views
	@Override
	protected void initAttrs(AttributeSet attrs) {

		try {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.AdView);

			// Styling applies only to tids 151, 152 and 153. Sizes go through
			// TextView.setTextSize(float), so a font of "14" means 14sp. If Color.parseColor
			// rejects a color or a font is not a number, the code throws and skips every later
			// step, including the ad-tag check.
			if(templateBean != null && templateBean.getTid()!=null && isTemplateId(templateBean.getTid())){
				//内容的颜色
				
				String titleClolor = templateBean.getTitle().getColor();
				String titlesize =templateBean.getTitle().getFont();
				
				String bgcolor = templateBean.getBackground().getColor();
				
				String desColor =templateBean.getDescription().getColor();
				String desSize =templateBean.getDescription().getFont();
				String desbgcolor =templateBean.getDescription().getBackground_color();
				
				String btnColor =templateBean.getDownload_button().getColor();
				String btnSize = templateBean.getDownload_button().getFont();
				Integer btnAnim= templateBean.getDownload_button().getDynamic();
				
				if (titleClolor != null && tvTitle !=null)
					tvTitle.setTextColor(Color.parseColor(titleClolor));
				
				if (titlesize != null && tvTitle !=null) 
					tvTitle.setTextSize(Float.parseFloat(titlesize));
				
				if(desColor!=null && tvDesc !=  null){
					tvDesc.setTextColor(Color.parseColor(desColor));
				}
				
				if(desSize!=null && tvDesc !=  null){
					tvDesc.setTextSize(Float.parseFloat(desSize));
				}
				if(tvDesc != null)
				  tvDesc.getPaint().setFakeBoldText(true);
				
				if(btnColor!=null && btnAction !=null){
					btnAction.setTextColor(Color.parseColor(btnColor));
				}
				
				if(btnSize!=null && btnAction!=null)
				{
					btnAction.setTextSize(Float.parseFloat(btnSize));
				}
				
				// The dynamic flag is parked on the button so loadAdViews can read it back; a null
				// flag means no animation.
				if(btnAction!=null)
				  btnAction.setTag(btnAnim);
				
				if(bgcolor!=null && adContainer!=null)
				  adContainer.setBackgroundColor(Color.parseColor(bgcolor));
			}
				
		
			// The tag image shows only when ad_icon is exactly 1; a missing template or any other
			// value hides it.
			if(templateBean!=null && templateBean.getAd_icon() != null && templateBean.getAd_icon() == 1 )
			{
				if(imgAd != null)
				  imgAd.setVisibility(View.VISIBLE);
			}
			else{
				if(imgAd != null)
				  imgAd.setVisibility(View.GONE);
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

	@Override
	protected void loadAdViews(AbsNativeAd ad) {
		try {
			
			// The cast relies on the tag being an Integer, which is how initAttrs stores it.
			Integer btnActionTag = (Integer) btnAction.getTag();
			
			LogUtils.e("BDuNativeAd", "adview loadAdViews:" + ad.getId()+ " btnActionTag:"+btnActionTag);
			if(btnActionTag!=null && btnActionTag == 1){
				startAnim();
			}

			
			this.ad_ = ad;
			
			
			
			// Clearing both images first keeps the previous ad's pictures from lingering while the
			// new ones download or when this ad has no cover URL.
			if(imgBig != null)
			   imgBig.setImageBitmap(null);
			if(imgBigBg != null)
			   imgBigBg.setImageBitmap(null);
			
			if(btnAction != null)
			   btnAction.setText(ad.getAdCallToAction());
			
			if (tvTitle != null) {
				Log.e("FotoNativeAdLoadAd", "loadAdViews()>>>>>>>>>"+ad.getAdTitle());
				tvTitle.setText(ad.getAdTitle());
			}
			try{
				// Runs only when the ad supplies an ad-choices view. Clicks on it go to
				// outListener.onClickAd with this ad. Failures are caught here so the rest of the
				// binding still runs.
				if(ad.getAdChoicesView()!=null){  //facebook
				this.addView(ad.getAdChoicesViewForFb(), 0);  //所以，增加到父视图的第一个位置
				ad.getAdChoicesView().bringToFront();
				ad.getAdChoicesView().setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View v) {
						try{
							if (AdView.this.outListener != null) {
								AdView.this.outListener.onClickAd(ad);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
				
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			if(tvDesc != null)
			   tvDesc.setText(ad.getAdBody());

			// A Facebook cover image object goes through the SDK's download helper; otherwise
			// Picasso loads the URL. In both cases imgBig and the optional imgBigBg get the same
			// image. An empty URL leaves both cleared.
			if (!TextUtils.isEmpty(ad.getAdCoverImageUrl()) && imgBig != null) {
				
				//facebook 
				NativeAd.Image fbImage = ad.getFacebookNativeAdImageAdCover();
				if(fbImage!=null){
					imgBig.setVisibility(View.VISIBLE);
					NativeAd.downloadAndDisplayImage(fbImage, imgBig);
					if(imgBigBg!=null){
						imgBigBg.setVisibility(View.VISIBLE);
						NativeAd.downloadAndDisplayImage(fbImage, imgBigBg);
					}
						
				}else{
					
					imgBig.setVisibility(View.VISIBLE);
					Picasso.with(getContext())
							.load(ad.getAdCoverImageUrl()).into(imgBig);
						
					if(imgBigBg!=null){  
						imgBigBg.setVisibility(View.VISIBLE);
						Picasso.with(getContext()).load(ad.getAdCoverImageUrl())
								.into(imgBigBg);
					}
				}

			} 

			if (!TextUtils.isEmpty(ad.getAdIconUrl()) && imgIcon != null) {
				
				NativeAd.Image fbImageAdIcon = ad.getFacebookNativeAdImageAdIcon();
				if(fbImageAdIcon!=null){
					// Positions containing "splash" or "insert" always get a round icon through
					// Picasso and CircleTransform, even if a Facebook icon exists. For example,
					// "home_splash" is cropped round, while "feed" uses the SDK helper.
					if(position_.contains("splash")||position_.contains("insert")){
						Picasso.with(getContext())
						.load(ad.getAdIconUrl()).transform(new CircleTransform()).into(imgIcon);
					}else{
						NativeAd.downloadAndDisplayImage(fbImageAdIcon, imgIcon);
					}
					
				}else{
				
					if(position_.contains("splash")||position_.contains("insert")){
						Picasso.with(getContext())
								.load(ad.getAdIconUrl()).transform(new CircleTransform()).into(imgIcon);
					}else{
						Picasso.with(getContext())
						.load(ad.getAdIconUrl()).into(imgIcon);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getDefaultLayout(String pid ) {
		// The applock layout is also the result for every caught exception and for any unlisted
		// tid.
		int layout = R.layout.adcommon_supercleaner_applockview;
		
		try
		{
			pid_ = pid;
			String sharevalue = SharedPreferencesUitl.getSharedPreferencesString(
					getContext(), "open_application_times", null);
			if (sharevalue != null && Utils.isNumeric(sharevalue))
				lastTimes = Integer.parseInt(sharevalue);
			else
				lastTimes = 0;
			
			configBean = AdManager.instance(getContext()).getConfigBean();
			if (configBean != null && configBean.getList().size() > 0
					&& configBean.getList().containsKey(pid)) {
				postionAdBean = configBean.getList().get(pid);
			}
			
			if(postionAdBean!=null){
				templateBeanList = postionAdBean.getTemplate();
				// Only the first template counts. For example, tid 151 gives the result page, 153
				// the full-screen result page, and 152 or anything else the applock layout. An
				// empty list or a null tid throws and falls back to applock.
				templateBean = templateBeanList.get(0);
				if(templateBean.getTid() == 151)
				{
					layout = R.layout.adcommon_supercleaner_resultpage;
					
				}
				else if(templateBean.getTid() == 152)
				{
					layout = R.layout.adcommon_supercleaner_applockview;
				}
				else if(templateBean.getTid() == 153)
				{
					layout = R.layout.adcommon_supercleaner_fullscreen_resultpage;
				}
				else {
					layout = R.layout.adcommon_supercleaner_applockview;
				}
				
			}
			else
			{
				
				layout =  R.layout.adcommon_supercleaner_applockview ;
			}
		
		}catch (NumberFormatException e) {
			e.printStackTrace();
			layout = R.layout.adcommon_supercleaner_applockview;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			layout = R.layout.adcommon_supercleaner_applockview;
		} catch (Exception e) {
			e.printStackTrace();
			layout = R.layout.adcommon_supercleaner_applockview;
		}
		return layout;
	}
	
	/**
	 * True for 151, 152 and 153, the same tids that initAttrs styles.
	 */
	private boolean isTemplateId(int tid){
		if(tid==151||tid==152||tid==153)
			return true;
		else
			return false;
	}
	
	@Override
	public void pause() {
		super.pause();
	}

	
}
