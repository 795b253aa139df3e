/*
 * A vertical layout that inflates view_custom_intruder into itself and holds a date label and a
 * photo. bindIntruderModel fills both, and a tap on the photo goes to the listener set through
 * setCustomIntruderViewListener, which is read at tap time.
 */
package com.brinedor.antivirusnew.intruder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.applock.utils.BitmapLoader;
import com.brinedor.antivirusnew.intruder.model.IntruderModel;
import com.brinedor.security.R;

/**
 * One intruder of the album's preview: its date (only on the first photo of a day) and photo.
 */
public class CustomIntruderView extends LinearLayout {

    public interface IntruderClickListener {
        void onIntruderClick();
    }

    private TextView dateText;
    private ImageView photoView;
    private IntruderClickListener listener;

    public CustomIntruderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated with this view as root and attached, so the layout's views become this
        // LinearLayout's children.
        LayoutInflater.from(context).inflate(R.layout.view_custom_intruder, this, true);
        dateText = (TextView) findViewById(R.id.txt_intruder_date);
        photoView = (ImageView) findViewById(R.id.img_intruder_photo);
        // Only the photo reacts to taps. The callback carries no model, so the caller must track
        // which intruder it bound to this view.
        photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIntruderClick();
                }
            }
        });
    }

    public void bindIntruderModel(IntruderModel model, boolean showDate) {
        dateText.setText(model.date);
        // GONE rather than INVISIBLE, so a hidden date takes no space above the photo.
        dateText.setVisibility(showDate ? VISIBLE : GONE);
        photoView.setImageBitmap(BitmapLoader.loadBitmap(model.photoPath));
    }

    public void setCustomIntruderViewListener(IntruderClickListener listener) {
        this.listener = listener;
    }
}
