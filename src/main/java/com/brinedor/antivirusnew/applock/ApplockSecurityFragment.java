/*
 * Settings screen for app-lock themes and intruder photos. onCreateView inflates the layout, binds
 * the rows, shows the current intruder setting and then attaches click handlers. The three theme
 * rows open AppLockThemesActivity with THEME_TYPE 0, 1 or 2, and the album row opens
 * IntruderMainActivity. The photo row opens a dialog whose choices are written to PrefUtils and
 * then shown again in wrongTimeText.
 */
package com.brinedor.antivirusnew.applock;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.applock.activity.AppLockThemesActivity;
import com.brinedor.antivirusnew.applock.views.IntruderWrongTimeDialogView;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.intruder.IntruderMainActivity;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

public class ApplockSecurityFragment extends Fragment implements View.OnClickListener{

    private View rootView;

    private RelativeLayout patternLayout;
    private RelativeLayout numberLayout;
    private RelativeLayout diyLayout;
    private RelativeLayout intruderPhotoLayout;
    private RelativeLayout intruderAlbumLayout;
    /**
     * Reused by each click that starts an activity; it is only read right after being assigned.
     */
    private Intent intent;
    private TextView wrongTimeText;

    /**
     * Assigned in showIntruderDialog and dismissed from themeClickListener, so an option click
     * assumes the dialog has already been created.
     */
    public Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_applock_security, container, false);
        bindViews(rootView);
        // Must come after bindViews, because it writes to wrongTimeText, and before the user can
        // change the setting.
        updateWrongTimeText();
        setClickListeners();
        return rootView;
    }

    /**
     * Looks up the text view and the five clickable rows. setClickListeners and
     * updateWrongTimeText use these fields, so this has to run first.
     */
    public void bindViews(View rootView) {
        wrongTimeText = (TextView) rootView.findViewById(R.id.tv_wrong_tiem);
        patternLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pd_pattern);
        numberLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pd_number);
        diyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pd_diy);
        intruderPhotoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_intruder_photo);
        intruderAlbumLayout = (RelativeLayout) rootView.findViewById(R.id.rl_intruder_album);
    }

    public void setClickListeners() {
        patternLayout.setOnClickListener(this);
        numberLayout.setOnClickListener(this);
        diyLayout.setOnClickListener(this);
        intruderPhotoLayout.setOnClickListener(this);
        intruderAlbumLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each theme or album case also plays the center-scale transition and logs a matching
        // analytics event. The photo row only opens the dialog.
        switch(view.getId()) {
            case R.id.rl_pd_pattern:
                intent = new Intent(getActivity(), AppLockThemesActivity.class);
                intent.putExtra("THEME_TYPE", 0);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                AppLockAnalytics.logPatternThemeClicked();
                break;
            case R.id.rl_pd_number:
                intent = new Intent(getActivity(), AppLockThemesActivity.class);
                intent.putExtra("THEME_TYPE", 1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                AppLockAnalytics.logNumberThemeClicked();
                break;
            case R.id.rl_pd_diy:
                intent = new Intent(getActivity(), AppLockThemesActivity.class);
                intent.putExtra("THEME_TYPE", 2);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                AppLockAnalytics.logDiyThemeClicked();
                break;
            case R.id.rl_intruder_photo:
                showIntruderDialog();
                break;
            case R.id.rl_intruder_album:
                intent = new Intent(getActivity(), IntruderMainActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                AppLockAnalytics.logIntruderAlbumClicked();
                break;
        }
    }

    /**
     * The builder wires themeClickListener to the dialog's option rows. The dialog is stored in
     * the field so the listener can close it.
     */
    public void showIntruderDialog() {
        IntruderWrongTimeDialogView.Builder builder = new IntruderWrongTimeDialogView.Builder(getActivity());
        builder.setOptionClickListener(themeClickListener);
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Built when the fragment is constructed; it reads the dialog field only when an option is
     * clicked.
     */
    private View.OnClickListener themeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts from the stored values so that any choice not covered below keeps the current
            // setting.
            int wrongTries = PrefUtils.getInt(PrefKeys.codeEntry, PrefKeys.defaultOne);
            boolean takePhoto = PrefUtils.getBoolean(PrefKeys.switchTakePhoto, true);
            switch (v.getId()) {
                // Turning photos off leaves the stored try count unchanged, so it is kept if
                // photos are switched back on later.
                case R.id.rl_close:
                    takePhoto = false;
                    break;
                // For example, the three-times row gives takePhoto true and codeEntry 3, and
                // updateWrongTimeText then shows intruder_time_three.
                case R.id.rl_two_time:
                    takePhoto = true;
                    wrongTries = 2;
                    break;
                case R.id.rl_three_time:
                    takePhoto = true;
                    wrongTries = 3;
                    break;
                case R.id.rl_four_time:
                    takePhoto = true;
                    wrongTries = 4;
                    break;
            }
            // Both keys are always written back, even when the clicked id matched no case and the
            // values are unchanged.
            PrefUtils.putBoolean(PrefKeys.switchTakePhoto, takePhoto);
            PrefUtils.putInt(PrefKeys.codeEntry, wrongTries);
            dialog.dismiss();
            // Refreshes the label after saving, so it reflects the preferences just written.
            updateWrongTimeText();
        }
    };

    /**
     * Reads the same two keys the dialog writes. With photos on, only counts 2, 3 and 4 have a
     * string, and any other count leaves the text as it was. Uses getActivity, so it must run
     * while the fragment is attached.
     */
    public void updateWrongTimeText() {
        int WrongTiem = PrefUtils.getInt(PrefKeys.codeEntry, PrefKeys.defaultOne);
        boolean takePhoto = PrefUtils.getBoolean(PrefKeys.switchTakePhoto, true);
        if(takePhoto){
            if(WrongTiem == 2){
                wrongTimeText.setText(getActivity().getResources().getString(R.string.intruder_time_two));
            }else if(WrongTiem == 3){
                wrongTimeText.setText(getActivity().getResources().getString(R.string.intruder_time_three));
            }else if(WrongTiem == 4){
                wrongTimeText.setText(getActivity().getResources().getString(R.string.intruder_time_four));
            }
        }else{
            wrongTimeText.setText(getActivity().getResources().getString(R.string.intruder_photo_close));
        }
    }

}
