/*
 * Shows the WiFi scan success screen and requests a native ad into it unless
 * FeatureFlags.isEnabled() returns true. onViewCreated finds the ad view and its container and
 * calls loadAd before handing on to the base class. The ad views become visible only once the ad
 * listener reports a load, are hidden outright when the flag is on, and the ad is paused when the
 * fragment detaches.
 */
package com.brinedor.antivirusnew.wifi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinedor.adcommon.AdListener;
import com.brinedor.adcommon.entity.AbsNativeAd;
import com.brinedor.adcommon.view.AdView;
import com.brinedor.antivirusnew.BaseFragment;
import com.brinedor.antivirusnew.FeatureFlags;
import com.brinedor.security.R;

public class WiFiScanSuccessFragment extends BaseFragment {

    AdView adView;
    FrameLayout adContainer;

    public static WiFiScanSuccessFragment newInstance() {

        return new WiFiScanSuccessFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wi_fi_scan_success;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These views are looked up by hand rather than bound, and they must be found before
        // loadAd runs below.
        adView = (AdView) view.findViewById(R.id.ad_weather);
        adContainer = (FrameLayout) view.findViewById(R.id.ad_container);

        loadAd();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {


    }

    @Override
    public void onDetach() {
        super.onDetach();

        pauseAd();
    }

    public void loadAd() {
        // Inside this branch the flag is false, so the third argument passed to requestAd is
        // always false as well.
        if(!FeatureFlags.isEnabled()){
            try {
                adView.requestAd(
                        false,
                        getResources().getString(com.brinedor.adcommon.R.string.ad_position_security_a_resultpage_wifi),
                        FeatureFlags.isEnabled(),
                        adContainer);
                adView.setOnAdListener(new AdListener() {
                    @Override
                    public void onError(AbsNativeAd ad, Object msgId) {

                    }

                    @Override
                    public void onAdLoaded(AbsNativeAd ad) {
                        // Only a successful load makes the ad and its container visible; errors
                        // and clicks change nothing here.
                        showAdViews();
                    }

                    @Override
                    public void onClickAd(AbsNativeAd ad) {

                    }
                });
            } catch (Exception e) {
                // Any exception from the request or the listener setup is only printed, which
                // leaves the ad views as the layout declares them.
                e.printStackTrace();
            }
        } else {
            hideAdViews();
        }
    }

    /**
     * Checks the same flag as loadAd, so pause runs only when loadAd would have requested an ad.
     */
    public void pauseAd() {
        if(!FeatureFlags.isEnabled()) {
            adView.pause();
        }
    }

    private void hideAdViews() {
        adView.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
    }

    private void showAdViews() {
        adView.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.VISIBLE);
    }

}
