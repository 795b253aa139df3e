package com.brinedor.antivirusnew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

public class TWebRedirectViewActivity extends FullscreenActivity {

    private WebView webView;
    private CircleCanvas circleView;

    private String url = "";
    private ScaleAnimation animation;
    /**
     * Counts animation reversals and is read only in onAnimationRepeat to decide when to switch
     * colour.
     */
    private int repeatCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browse);
        circleView = (CircleCanvas) findViewById(R.id.circle_wait);
        setupWebView();
        start();
    }

    private void start() {
        // Shrinks the circle from full size to 10% of its width and height, pivoting on its own
        // centre (0.5 of each), so it pulses in place rather than drifting to a corner.
        animation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
        animation.setRepeatCount(Animation.INFINITE);
        // With REVERSE mode each shrink and each grow takes 1000 ms, and INFINITE keeps it going
        // until onDestroy cancels it.
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Repeat fires at every reversal, so repeatCount is 1 after the first shrink, 2
                // after the first grow, and so on. The colour changes at the end of each shrink,
                // every 2000 ms.
                repeatCount++;
                // Switch color once per full shrink-and-grow cycle
                if (repeatCount % 2 != 0) {
                    circleView.nextColor();
                }
            }
        });
        circleView.startAnimation(animation);
    }


    private void setupWebView() {
        webView = (WebView) findViewById(R.id.web_brower);
        // Transparent, so the layout behind the WebView shows until the page paints.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Passing true also clears disk-cached resources, so every opening fetches the page
        // afresh.
        webView.clearCache(true);
        final WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Wide viewport plus overview mode lays the page out at its own width and zooms out to
            // fit the screen, and zooming is switched off.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);
        }
        webView.setWebViewClient(new RedirectWebViewClient());
        // A missing intent or an empty extra finishes the activity, but onCreate still calls
        // start() after this returns, so the animation is set up anyway.
        Intent intent = getIntent();
        if (intent != null) {
            String stringData = intent.getStringExtra("webUriString");
            url = stringData;
            if (!TextUtils.isEmpty(stringData)) {
                webView.loadUrl(stringData);
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default closing transition with the hold and fade_out animations, which
        // must be set right after the finish done by super.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearAnimation detaches the animation from the view before cancel stops it. The
        // catch-all keeps any failure here from escaping onDestroy.
        try {
            circleView.clearAnimation();
            if (animation != null) {
                animation.cancel();
                animation = null;
            }
        } catch (Throwable ignored) {
        }
    }

    class RedirectWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.v("TWebViewActivity", "TWebViewActivity onPageStarted url:" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request, so the page never loads over that
            // connection.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v("TWebViewActivity", "TWebViewActivity shouldOverrideUrlLoading url:" + url);
            boolean isRet = false;

            if (!TextUtils.isEmpty(url) & url.startsWith("market://")) {
                // When com.android.vending is installed, the link goes through
                // ScreenUtils2.openMarket. Otherwise a plain ACTION_VIEW intent lets any
                // handler of market: URIs open it.
                boolean installed = ScreenUtils2.isAppInstalled(TWebRedirectViewActivity.this, "com.android.vending");
                if (installed) {
                    try {
                        ScreenUtils2.openMarket(url, getApplicationContext());
                    } catch (Exception ex) {

                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        TWebRedirectViewActivity.this.startActivity(intent);

                    } catch (Exception ex) {
                    }
                }
                // Returning true tells the WebView the link was handled. finish closes this screen
                // whether or not the handoff worked, because both branches swallow their
                // exceptions.
                isRet = true;
                TWebRedirectViewActivity.this.finish();
            }
            return isRet;
        }
    }

}
