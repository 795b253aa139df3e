/*
 * Handles ad server ads after they load. registerViews hooks a click handler onto each given view,
 * then reports a show and calls onShowed at once, so every registration counts as one show. A
 * later click opens the ad's click URL, reports the click and calls onClick. The views are kept so
 * that destroy can unhook them.
 */
package com.talbenix.sdk.internal.adserver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.talbenix.sdk.AD;
import com.talbenix.sdk.TalbenixAdListener;
import com.talbenix.sdk.internal.model.AdEvent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows and clicks of ad server ads: a registered ad counts as shown, and a click on one of its
 * views opens its click URL. Both are reported and passed to the listener.
 */
public final class AdServerDispatcher {

    /**
     * Held softly, so the context can be released; once it is, URL opening and reports do nothing
     * but the listener is still called.
     */
    private final SoftReference<Context> contextRef;
    private final String placementId;
    private final List<View> views = new ArrayList<>();
    private TalbenixAdListener listener;

    public AdServerDispatcher(SoftReference<Context> contextRef, String placementId) {
        this.contextRef = contextRef;
        this.placementId = placementId;
    }

    public void setListener(TalbenixAdListener listener) {
        this.listener = listener;
    }

    public void registerViews(final AD ad, List<View> viewList) {
        if (ad == null || viewList == null) {
            return;
        }
        for (View view : viewList) {
            views.add(view);
            // Each view gets its own listener bound to this ad, and any listener the view already
            // had is replaced.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(ad);
                }
            });
        }
        // A null context from the soft reference makes the report send nothing, but the listener
        // below still hears of the show.
        PrefsUtil.reportShow(contextRef.get(), event(ad));
        if (listener != null) {
            listener.onShowed(ad, placementId);
        }
    }

    private void click(AD ad) {
        Context context = contextRef.get();
        if (context != null && !TextUtils.isEmpty(ad.getClick_url())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getClick_url()));
            // Needed because the context may not be an activity, and starting an activity from any
            // other context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A missing browser or a refused intent is only printed, so the click is still
            // reported and passed on.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PrefsUtil.reportClick(context, event(ad));
        if (listener != null) {
            listener.onClick(ad, placementId);
        }
    }

    private AdEvent event(AD ad) {
        AdEvent event = new AdEvent();
        // Only pid and placement are set; status and error code stay null and are left out of the
        // report.
        event.pid = ad.getTid();
        event.placementId = placementId;
        return event;
    }

    /**
     * Detaches the views and the listener.
     */
    public void destroy() {
        for (View view : views) {
            view.setOnClickListener(null);
        }
        views.clear();
        listener = null;
    }
}
