/*
 * Collects one decoded photo for each slot of a photo password style and writes the photos into
 * that style's theme folder. It then registers them as the style's made photo theme and opens the
 * password screen for the style. Each grid slot starts a system picker whose request code is the
 * slot index, so the result lands in the matching array cell, while request code 1000 belongs to
 * the password screen. Next is enabled only once every slot holds a photo, and this screen closes
 * only when the password screen reports success.
 */
package com.brinedor.antivirusnew.applock.custom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.activity.AppLockPasswordDetailsActivity;
import com.brinedor.antivirusnew.applock.model.AppLockCustomThemeInfo;
import com.brinedor.antivirusnew.utils.BitmapDecoder;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes a photo password: the user picks the photos the style takes (extra
 * "SelectedComposeInfoImageCount"), one per slot; Next keeps them as the photo theme of the style
 * (extra "SelectedStyleId") and asks for the password on its photo pad.
 */
public class PasswordPhotoSelectorActivity extends FullscreenActivity {

    private static final int PHOTO_SIDE = 480;
    private static final int SET_PASSWORD_REQUEST = 1000;

    private int styleId;
    private Bitmap[] photos;
    private Button nextButton;
    private SlotAdapter slotAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_photo_selector);
        styleId = getIntent().getIntExtra("SelectedStyleId", -1);
        // The count from the intent is raised to at least 1, so a missing or zero extra still
        // gives one slot.
        photos = new Bitmap[Math.max(1, getIntent().getIntExtra("SelectedComposeInfoImageCount", 1))];

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        GridView grid = (GridView) findViewById(R.id.grid_photo_slots);
        slotAdapter = new SlotAdapter();
        grid.setAdapter(slotAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                // The slot position doubles as the request code, which onActivityResult then uses
                // as the array index.
                startActivityForResult(pick, position);
            }
        });

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme is saved before the password screen opens, so the photos are already
                // on disk when the pad for styleId draws them. Type 2 is the value
                // PasswordStyleAdapter treats as the photo password type.
                if (saveTheme()) {
                    AppLockPasswordDetailsActivity.launch(PasswordPhotoSelectorActivity.this, 2, false,
                            SET_PASSWORD_REQUEST, styleId, false, false, false);
                } else {
                    Toast.makeText(PasswordPhotoSelectorActivity.this, R.string.photo_password_save_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        updateNextButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SET_PASSWORD_REQUEST) {
            // Only a successful password closes this screen. On cancel the picked photos stay on
            // screen, though the theme has already been saved.
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode >= 0 && requestCode < photos.length && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            // Results are taken only for an index inside the array and with a picked uri. A photo
            // that fails to decode leaves the slot unchanged.
            Bitmap photo = decodePhoto(data.getData());
            if (photo != null) {
                photos[requestCode] = photo;
                slotAdapter.notifyDataSetChanged();
                updateNextButton();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is set right after finishing starts, and it replaces the default
        // transition.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    private void updateNextButton() {
        boolean complete = true;
        for (Bitmap photo : photos) {
            // Example: with three slots and photos in slots 0 and 2, complete is false and Next
            // stays disabled. saveTheme relies on this, because it compresses every slot without a
            // null check.
            complete &= photo != null;
        }
        nextButton.setEnabled(complete);
    }

    private Bitmap decodePhoto(Uri uri) {
        InputStream bounds = null;
        InputStream pixels = null;
        try {
            bounds = getContentResolver().openInputStream(uri);
            // Two separate streams of the same uri go to BitmapDecoder. Both are closed in
            // finally, including when opening the second stream or decoding throws.
            pixels = getContentResolver().openInputStream(uri);
            return BitmapDecoder.decodeSampledBitmap(bounds, pixels, PHOTO_SIDE, PHOTO_SIDE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(bounds);
            close(pixels);
        }
    }

    /**
     * Replaces the pictures in the style's theme folder with photo_0.jpg, photo_1.jpg, ... and
     * keeps the theme, its first photo as the icon.
     */
    private boolean saveTheme() {
        File folder = new File(AppLockHelper.getThemeFolderPath(AppLockCustomThemeInfo.getFolderName(styleId)));
        // The old files are removed first so the folder holds only the photos written below.
        File[] old = folder.listFiles();
        if (old != null) {
            for (File file : old) {
                file.delete();
            }
        }
        folder.mkdirs();
        for (int i = 0; i < photos.length; i++) {
            OutputStream out = null;
            try {
                out = new FileOutputStream(new File(folder, "photo_" + i + ".jpg"));
                // A failed compress or write returns false at once. The folder then holds only the
                // photos written so far, and no theme entry is saved.
                if (!photos[i].compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                close(out);
            }
        }
        AppLockCustomThemeInfo theme = new AppLockCustomThemeInfo();
        theme.themeId = styleId;
        // The icon is a file name inside the style folder. PasswordStyleAdapter reads it back
        // through loadThemeBitmap, using the folder name from getFolderName.
        theme.iconUrl = "photo_0.jpg";
        AppLockThemeManager.getInstance().addCustomTheme(theme);
        // Cached pictures are keyed by path, and the new photos reuse the same file names.
        // Clearing the cache makes lock screens and the style list decode the new files instead of
        // drawing the previous photos.
        AppLockHelper.reloadCurrentTheme();
        return true;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * One square slot per photo: the picked photo, or the empty-slot placeholder.
     */
    private class SlotAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.length;
        }

        @Override
        public Object getItem(int position) {
            return photos[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only ImageViews are created below, so a recycled view can be cast directly. New
            // slots are full width and 100dp high.
            ImageView slot = (ImageView) convertView;
            if (slot == null) {
                slot = new ImageView(PasswordPhotoSelectorActivity.this);
                slot.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        ScreenUtils2.dip2px(PasswordPhotoSelectorActivity.this, 100)));
                slot.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (photos[position] != null) {
                slot.setImageBitmap(photos[position]);
            } else {
                slot.setImageResource(R.drawable.photo_slot_empty);
            }
            return slot;
        }
    }
}
