/*
 * An overlay that shows which app's cache is being cleaned, an x/y progress count, and an
 * animation that drops each app's icon away. Progress is derived from two shared static
 * collections, JunkCleanActivity.junkItems and MyAccessibilityService.pendingCaches. Both must be
 * current before showCleaningApp or playCleanAnimation is called. When an icon animation ends with
 * nothing pending, the static totalCleanedSize is set to JunkCleanActivity.junkSize and the
 * CacheEndListener is notified.
 */
package com.brinedor.antivirusnew.junkclean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.model.SystemCacheInfo;
import com.brinedor.antivirusnew.process.MyAccessibilityService;
import com.brinedor.security.R;

public class MyCacheDesktopLayout extends FrameLayout {
    private Context                  context;
    private CacheEndListener         cacheEndListener;
    private ImageView                coverIcon;
    private TextView                 cleaningText;
    private TextView                 progressText;
    private RelativeLayout           cacheLayout;
    private View                     inflatedView;
    /**
     * Static, so the total is shared by every instance and persists across them. initViews resets
     * cleanedCount but not this field.
     */
    public static long               totalCleanedSize = 0;
    private int                      cleanedCount     = 0;

    private PackageManager packageManager;

    public MyCacheDesktopLayout(Context context) {
        super(context);
        this.context = context;
        this.packageManager = this.context.getPackageManager();
        initViews();
    }

    public void setMyCacheEndListener(CacheEndListener listener) {
        cacheEndListener = listener;
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root passed in, so inflatedView is this
        // layout itself.
        inflatedView = inflater.inflate(R.layout.view_mycachedesktop, this, true);

        cacheLayout = (RelativeLayout) inflatedView.findViewById(R.id.rl_my_cache_layout);
        coverIcon = (ImageView) inflatedView.findViewById(R.id.iv_cache_cover_icon);
        cleaningText = (TextView) inflatedView.findViewById(R.id.tv_cache_cleaning);
        progressText = (TextView) inflatedView.findViewById(R.id.tv_cache_cleaning_progress);
        cleanedCount = 0;
    }

    public void showCleaningApp(SystemCacheInfo info) {

        coverIcon.setVisibility(VISIBLE);
        progressText.setVisibility(VISIBLE);
        String appName = info.applicationname;
        // Names longer than 10 characters keep their first 7 plus "..". For example, "Calculator
        // Pro" becomes "Calculat" cut to "Calcula..". Names of 10 characters or fewer are shown
        // whole.
        if (appName.length() > 10) {
            appName = appName.substring(0, 7) + "..";
        }
        cleaningText
                .setText(String.format(context.getResources().getString(R.string.system_cache_cleaning), appName));
        coverIcon.setImageDrawable(info.icon);
        // Done equals total minus pending. For example, 5 junk items with 3 still pending gives
        // "2/5".
        cleanedCount = JunkCleanActivity.junkItems.size() - MyAccessibilityService.pendingCaches.size();
        progressText.setText(cleanedCount + "/" + JunkCleanActivity.junkItems.size());
        progressText.setVisibility(VISIBLE);
    }

    public void playCleanAnimation(final SystemCacheInfo info) {
        // Passing true makes both parts share one interpolator. Over 400 ms the icon fades from
        // opaque to clear while sliding down 1.5 times its own height.
        AnimationSet anim = new AnimationSet(true);
        Animation scale = new AlphaAnimation(1, 0);
        scale.setDuration(400);
        anim.addAnimation(scale);

        TranslateAnimation move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                                         Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                                                         0.00f, Animation.RELATIVE_TO_SELF, 1.5f);
        move.setDuration(400);
        anim.addAnimation(move);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (info != null) {
                    // Adds this app's cache size to the running total. A null info adds nothing
                    // but still refreshes the count.
                    totalCleanedSize += info.systemcachesize;
                }
                cleanedCount = JunkCleanActivity.junkItems.size() - MyAccessibilityService.pendingCaches.size();
                progressText.setText(cleanedCount + "/" + JunkCleanActivity.junkItems.size());
                progressText.setVisibility(VISIBLE);
                coverIcon.setVisibility(INVISIBLE);
                if (MyAccessibilityService.pendingCaches != null) {
                    if (MyAccessibilityService.pendingCaches.size() == 0) {
                        // When nothing remains pending, the accumulated sum is replaced by the
                        // activity's overall junk size, and the count is forced to a full "n/n".
                        totalCleanedSize = JunkCleanActivity.junkSize;
                        progressText.setText(JunkCleanActivity.junkItems.size() + "/" + JunkCleanActivity.junkItems
                                .size());
                        coverIcon.setVisibility(INVISIBLE);
                        if (cacheEndListener != null) {
                            cacheEndListener.onCleanEnd();
                        }
                    }
                }
            }
        });

        coverIcon.startAnimation(anim);
    }

    @Override
    public View getRootView() {
        return inflatedView;
    }

    /**
     * Fades only the inner cache layout, not this frame. The listener does nothing at any stage.
     */
    public void fadeLayout(long duration, float fromAlpha, float toAlpha) {
        Animation myAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        myAnimation.setDuration(duration);
        myAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        cacheLayout.startAnimation(myAnimation);
    }

    /**
     * Called from playCleanAnimation each time an icon animation ends while no caches are pending.
     */
    public interface CacheEndListener {
        public void onCleanEnd();
    }
}
