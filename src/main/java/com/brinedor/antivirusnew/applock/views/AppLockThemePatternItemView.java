/*
 * A list tile for one pattern-lock theme that shows its thumbnail, marks it when its id matches
 * the theme saved in preferences, and reports clicks with its model to a PatternItemListener.
 * setModel binds the data, and loadThumb resolves the image source. Remote themes and themes not
 * yet downloaded use iconUrl, while downloaded ones use a file in the local theme folder. Callers
 * can reach the progress bar to show download state.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockPatternThemeInfo;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.DisplayOptions;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppLockThemePatternItemView extends RelativeLayout {

    private AppLockPatternThemeInfo model;
    private ImageView thumbView;
    private NumberProgressBar progressBar;
    private ImageView useView;
    private PatternItemListener itemListener;

    /**
     * Exposed so outside code can update the progress shown on this tile.
     */
    public NumberProgressBar getProgressBar() {
        return progressBar;
    }

    public void setItemLisener(PatternItemListener itemLisener) {
        this.itemListener = itemLisener;
    }

    public AppLockThemePatternItemView(Context context) {
        super(context);
        initView();
    }
    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.app_lock_view_theme_item, this, true);
        thumbView = (ImageView) findViewById(R.id.img_thumb);
        progressBar = (NumberProgressBar) findViewById(R.id.progress);
        useView = (ImageView) findViewById(R.id.img_use);
        setOnClickListener(new PatternItemClickListener());
    }

    /**
     * Does nothing beyond storing the field when the model is null, so earlier thumbnail and
     * marker state remain.
     */
    public void setModel(AppLockPatternThemeInfo o) {
        this.model = o;
        if (model != null) {
            loadThumb(thumbView, model);
            // The same preference key as the number-theme tile is read, with -1 meaning no choice,
            // so only the tile whose themeId equals the saved id shows the marker.
            int currentUserAppLockThemeId = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1);
            if(currentUserAppLockThemeId == model.themeId){
                useView.setVisibility(View.VISIBLE);
            }else{
                useView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The source is chosen in order: iconUrl when fromType is 1; a file URI built from the theme's
     * folder and iconUrl when isPatternThemeDownloaded is true; otherwise iconUrl.
     */
    private static void loadThumb(ImageView imageIcon, AppLockPatternThemeInfo itemInfo) {

        if (imageIcon != null && itemInfo != null) {
            String uri = null;
            if (itemInfo.fromType == 1) { //线上

                uri = itemInfo.iconUrl;
            } else if(AppLockThemeManager.getInstance().isPatternThemeDownloaded(itemInfo.themeId)) {
                String folderName = AppLockPatternThemeInfo.getFolderName(itemInfo.themeId);
                String folderPath = AppLockHelper.getThemeFolderPath(folderName);
                uri = "file:///" + folderPath + "/" + itemInfo.iconUrl;
            } else {
                uri = itemInfo.iconUrl;
            }

            // The tag holds the last URI handed to ImageLoader, so a load starts only when the
            // resolved URI differs from it.
            Object urlTag = imageIcon.getTag(R.id.image_loader_url);

            if((urlTag == null) || urlTag != null && !urlTag.equals(uri)){
                imageIcon.setTag(R.id.image_loader_url, uri);

                ImageLoader.getInstance().displayImage(uri,
                        imageIcon,
                        DisplayOptions.getImageOptions(),
                        null, null);
            }
        } else {
            imageIcon.setImageBitmap(null);
        }
    }

    public AppLockPatternThemeInfo getModel() {
        return model;
    }

    public interface PatternItemListener {
        void onItemClick(AppLockPatternThemeInfo itemData, View view);
    }

    /**
     * Sends the model bound at the moment of the click, null if none was set.
     */
    private class PatternItemClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (itemListener != null) {
                AppLockPatternThemeInfo itemData = getModel();
                itemListener.onItemClick(itemData, view);
            }
        }
    }
}
