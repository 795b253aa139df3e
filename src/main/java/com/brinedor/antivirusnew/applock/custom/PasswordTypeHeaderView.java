/*
 * Inflates the header layout into itself as a vertical LinearLayout and keeps the three mode marks
 * found in it. The getters hand out those marks so the settings screen can change them directly.
 */
package com.brinedor.antivirusnew.applock.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.security.R;

/**
 * The head of the password style list: a mark for each password mode (none, number, pattern),
 * set by SetPasswordActivity.
 */
public class PasswordTypeHeaderView extends LinearLayout {

    private ImageView noneImageView;
    private ImageView numberImageView;
    private ImageView patternImageView;

    public PasswordTypeHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Passing true attaches the inflated layout to this view, so the findViewById calls below
        // search its children. They must run after this line, or they find nothing.
        LayoutInflater.from(context).inflate(R.layout.view_password_type_header, this, true);
        noneImageView = (ImageView) findViewById(R.id.img_type_none);
        numberImageView = (ImageView) findViewById(R.id.img_type_number);
        patternImageView = (ImageView) findViewById(R.id.img_type_pattern);
    }

    public ImageView getNoneImageView() {
        return noneImageView;
    }

    public ImageView getNumberImageView() {
        return numberImageView;
    }

    public ImageView getPatternImageView() {
        return patternImageView;
    }
}
