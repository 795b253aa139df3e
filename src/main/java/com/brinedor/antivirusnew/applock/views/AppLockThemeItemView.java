/*
 * A list tile for one number-lock theme that shows its thumbnail, marks it when its id matches the
 * theme saved in preferences, and passes clicks with its model to an ItemListener. setModel does
 * the binding, and loadThumb picks the image source. Remote themes and themes not yet downloaded
 * use iconUrl directly, while downloaded ones load from the local theme folder. The progress bar
 * is exposed so callers can show download progress on the tile.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.DisplayOptions;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppLockThemeItemView extends RelativeLayout {

    private AppLockNumThemeInfo model;
    private ImageView thumbView;
    private NumberProgressBar progressBar;
    private ImageView useView;
    private ImageView downloadView;
    private ItemListener itemListener;

    /**
     * Returned so code outside the tile can drive the progress shown on it.
     */
    public NumberProgressBar getProgressBar() {
        return progressBar;
    }

    public void setItemLisener(ItemListener itemLisener) {
        this.itemListener = itemLisener;
    }

    public AppLockThemeItemView(Context context) {
        super(context);
        initView();
    }
    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.app_lock_view_theme_item, this, true);
        thumbView = (ImageView) findViewById(R.id.img_thumb);
        progressBar = (NumberProgressBar) findViewById(R.id.progress);
        useView = (ImageView) findViewById(R.id.img_use);
        downloadView = (ImageView) findViewById(R.id.img_download);
        setOnClickListener(new ItemClickListener());
    }

    /**
     * A null model leaves the thumbnail and the in-use marker as they were.
     */
    public void setModel(AppLockNumThemeInfo o) {
        this.model = o;
        if (model != null) {
            loadThumb(thumbView, model);
            // -1 is the default when no theme has been chosen, so with no saved choice the marker
            // stays hidden for real theme ids.
            int currentUserAppLockThemeId = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1);
            if(currentUserAppLockThemeId == model.themeId){
                useView.setVisibility(View.VISIBLE);
            }else{
                useView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The URI is chosen in order: iconUrl for fromType 1; a file URI made from the downloaded
     * theme's folder plus iconUrl; otherwise iconUrl.
     */
    private static void loadThumb(ImageView imageIcon, AppLockNumThemeInfo itemInfo) {

        if (imageIcon != null && itemInfo != null) {
            String uri = null;
            if (itemInfo.fromType == 1) { //线上

                uri = itemInfo.iconUrl;
            } else if(AppLockThemeManager.getInstance().isNumThemeDownloaded(itemInfo.themeId)) {
                String folderName = AppLockNumThemeInfo.getFolderName(itemInfo.themeId);
                String folderPath = AppLockHelper.getThemeFolderPath(folderName);
                uri = "file:///" + folderPath + "/" + itemInfo.iconUrl;
            } else {
                uri = itemInfo.iconUrl;
            }

            // The last requested URI is kept in the view's tag, so a rebind with the same URI
            // starts no new load while a changed URI does.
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

    public AppLockNumThemeInfo getModel() {
        return model;
    }

    public interface ItemListener {
        void onItemClick(AppLockNumThemeInfo itemData, View view);
    }

    /**
     * Passes whatever model is bound at click time, which is null if setModel was never called.
     */
    private class ItemClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (itemListener != null) {
                AppLockNumThemeInfo itemData = getModel();
                itemListener.onItemClick(itemData, view);
            }
        }
    }
}
