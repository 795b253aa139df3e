/*
 * Renders one custom lock theme as a list item: an inflated layout with a thumbnail, a numeric
 * progress bar, an in-use badge and a download badge. setModel stores the theme, loads its
 * thumbnail, shows the in-use badge when the saved current id equals the theme id, and shows the
 * download badge when the theme manager reports the theme as not downloaded. A tap anywhere on the
 * item passes the current model to the registered ItemClickListener, and getProgressBar hands the
 * bar to callers.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockCustomThemeInfo;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.DisplayOptions;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppLockCustomThemeItemView extends RelativeLayout {


    /**
     * Holds whatever was last passed to setModel, including null. A click while it is null still
     * reaches the listener, with a null theme.
     */
    private AppLockCustomThemeInfo model;
    private ImageView thumbView;
    private NumberProgressBar progressBar;
    private ItemClickListener itemListener;
    private ImageView useImage;
    private ImageView downloadImage;

    public interface ItemClickListener {
        public void onItemClick(AppLockCustomThemeInfo themeInfo, View v);
    }



    public AppLockCustomThemeItemView(Context context) {
        super(context);
        // The child views are looked up here, so they exist before setModel or getProgressBar is
        // called.
        initViews();
    }

    public NumberProgressBar getProgressBar()
    {
        return progressBar;
    }

    public void setItemLisener(ItemClickListener listener)
    {
        this.itemListener = listener;
    }


    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.app_lock_view_theme_item, this, true);

        thumbView = (ImageView) findViewById(R.id.img_thumb);
        progressBar = (NumberProgressBar) findViewById(R.id.progress);
        useImage = (ImageView) findViewById(R.id.img_use);
        downloadImage = (ImageView) findViewById(R.id.img_download);

        // The listener sits on the whole RelativeLayout, not on a child view, so the `v` passed to
        // the listener is this item view.
        setOnClickListener(new ItemClickHandler());
    }


    /**
     * A null theme only clears the model. The thumbnail and both badges keep the state from the
     * previous theme.
     */
    public void setModel(AppLockCustomThemeInfo theme) {
        model = theme;
        if(model != null)
        {
            loadThumb(thumbView, model);


            // If no id has been saved, the default -1 is returned, and the in-use badge stays
            // hidden for every theme whose id is not -1.
            int currentThemeId = PrefUtils.getInt(PrefKeys.appLockCurrentPasswordId, -1);
            if(currentThemeId == model.themeId)
            {
                useImage.setVisibility(View.VISIBLE);
            }
            else
            {
                useImage.setVisibility(View.GONE);
            }


            // The download badge is the inverse of this flag. It is visible only while the theme
            // still has to be fetched.
            boolean isDownloaded = AppLockThemeManager.getInstance().isCustomThemeDownloaded(model.themeId);

            if(isDownloaded)
            {
                downloadImage.setVisibility(View.GONE);
            }
            else
            {
                downloadImage.setVisibility(View.VISIBLE);
            }
        }
    }


    private class ItemClickHandler implements OnClickListener
    {

        @Override
        public void onClick(View v) {

            // With no listener set, taps are ignored.
            if(itemListener !=null)
            {
                AppLockCustomThemeInfo themeInfo = getModel();
                itemListener.onItemClick(themeInfo, v);
            }
        }
    }


    /**
     * Picks the thumbnail uri. A theme with fromType 1 always uses iconUrl as is. Any other theme
     * uses a local file once downloaded and iconUrl before that. The uri is then handed to the
     * image loader.
     */
    private static void loadThumb(ImageView imageView, AppLockCustomThemeInfo theme) {
        if (imageView != null && theme != null) {


            String thumbUri = "";

            if (theme.fromType == 1)
            {
                thumbUri = theme.iconUrl;
            }
            else
            {
                if(AppLockThemeManager.getInstance().isCustomThemeDownloaded(theme.themeId))
                {
                    String folderName = AppLockCustomThemeInfo.getFolderName(theme.themeId);
                    String themeFolderPath = AppLockHelper.getThemeFolderPath(folderName);
                    thumbUri = "file:///" + themeFolderPath + "/" + theme.iconUrl;
                }
                else
                {
                    thumbUri = theme.iconUrl;
                }
            }

            Object prevUri = imageView.getTag(R.id.image_loader_url);

            // skip reloading when the view already shows this uri
            if (prevUri != null) {
                if (prevUri != null && prevUri.equals(thumbUri)) {
                    return;
                }
            }

            // The tag is written before the load starts, so a repeated setModel with the same uri
            // returns early at the check above.
            imageView.setTag(R.id.image_loader_url, thumbUri);
            ImageLoader.getInstance().displayImage(thumbUri, imageView, DisplayOptions.getImageOptions(), null, null);

        } else {
            imageView.setImageBitmap(null);
        }
    }

    public AppLockCustomThemeInfo getModel() {
        return model;
    }
}
