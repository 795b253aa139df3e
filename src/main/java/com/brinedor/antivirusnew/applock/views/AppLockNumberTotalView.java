/*
 * Combines a keypad (buttonView) and a row of digit slots (indicatorView), both inflated from a
 * layout, into a four-digit password entry. Each key press reaches ButtonInputListener, which
 * shows the digit, appends it to inputPassword and acts once four digits are in. Until
 * setValidatePassWord receives a non-empty value the view is in setting mode: the user enters the
 * code twice, and a match is encrypted and handed to onPasswordSet. Otherwise each entry is
 * encrypted the same way, compared to the stored value, and the result goes to onVerifyResult, so
 * setValidatePassWord must be called before input begins.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brinedor.antivirusnew.LockerKeyStore;
import com.brinedor.antivirusnew.applock.model.AppLockNumberButtonInfo;
import com.brinedor.antivirusnew.applock.model.AppLockNumberIndicatorInfo;
import com.brinedor.antivirusnew.applock.model.AppLockNumberViewInfo;
import com.brinedor.antivirusnew.utils.CipherUtils;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import java.util.List;

public class AppLockNumberTotalView extends FrameLayout {

    /**
     * In setting mode, 0 means the next entry is the first code and 1 means it is the
     * confirmation.
     */
    private int mode = 0;
    /**
     * Digits in the current entry, 0 to 4; reaching 4 triggers evaluation and a reset to 0.
     */
    private int digitCount = 0;
    private String inputPassword = "";
    /**
     * Only a non-empty validatePassword turns this off, and nothing in this class turns it back
     * on, not even resetState.
     */
    private boolean settingMode = true;
    private String firstPassword = "";
    private AppLockNumberViewInfo themeInfo;
    private AppLockNumberButtonView buttonView;
    private AppLockNumberIndicatorView indicatorView;
    private PasswordListener listener;
    private String validatePassword = "";

    public AppLockNumberTotalView(Context context) {
        super(context);
        initViews();

    }

    public AppLockNumberTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    public AppLockNumberTotalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setValidatePassWord(String password) {
        if (!TextUtils.isEmpty(password)) {
            validatePassword = password;
            settingMode = false;
        }
    }


    /**
     * A null info leaves the current theme in place; otherwise the keypad gets the selection
     * colors and the indicator row rebuilds its slots from the indicator infos.
     */
    public void setThemeNumberInfo(AppLockNumberViewInfo info) {
        this.themeInfo = info;

        if (themeInfo != null) {
            List<AppLockNumberButtonInfo> btnInfos = themeInfo.numberInfos;
            int[] colors = themeInfo.selectBgColor;
            buttonView.setThemeInfo(info, colors);

            List<AppLockNumberIndicatorInfo> indicatorInfos = themeInfo.indicatorInfos;
            indicatorView.setInfos(indicatorInfos);
        }

    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public AppLockNumberButtonView getButtonView() {
        return buttonView;
    }

    public AppLockNumberIndicatorView getIndicatorView() {
        return indicatorView;
    }

    public void resetState() {
        mode = 0;
        firstPassword = "";
        clearInput();
    }

    public void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_app_lock_number, this, true);

        buttonView = (AppLockNumberButtonView) findViewById(R.id.lock_number_view);
        buttonView.setItemClickListener(new ButtonInputListener());

        indicatorView = (AppLockNumberIndicatorView) findViewById(R.id.forIndicator);

        if (buttonView != null) {
            // Key vibration follows the "ClickPasswordVibrate" preference and is on when it is
            // unset.
            boolean need = PrefUtils.getBoolean("ClickPasswordVibrate", true);
            buttonView.setTactileFeedbackEnabled(need);
        }

    }

    /**
     * Both views are nulled here, and the input handlers use indicatorView without a null check,
     * so no key events should arrive after release.
     */
    public void release() {
        if (buttonView != null) {
            buttonView.release();
            buttonView = null;
        }

        if (indicatorView != null) {
            indicatorView.clearIndicators();
            indicatorView = null;
        }


    }

    public void clearInput() {
        digitCount = 0;
        inputPassword = "";
        if (indicatorView != null) {
            indicatorView.resetIndicators();
        }
    }

    private String getPasswordKey() {
        return LockerKeyStore.getApiValue("PASSWORD_KEY");
    }

    /**
     * Returns false when either the stored or the typed password is empty. Otherwise the input is
     * encrypted with the key from LockerKeyStore and stripped of spaces and newlines. These are
     * the same steps applied before onPasswordSet, so a code saved in setting mode compares equal
     * here.
     */
    private boolean verifyPassword(String inputPS) {
        String encryptedInput = "";

        if (!TextUtils.isEmpty(validatePassword)) {

            if (!TextUtils.isEmpty(inputPS)) {
                encryptedInput = CipherUtils.encrypt(getPasswordKey(), inputPS);

                encryptedInput = encryptedInput.replace(" ", "").replace("\n", "");

                return encryptedInput.equals(validatePassword);
            }

        }

        return false;
    }


    public interface PasswordListener {
        public void onPasswordSet(String password);

        public void onVerifyResult(boolean success);

        public void showMessage(String msg);
    }

    public class ButtonInputListener implements AppLockNumberButtonView.ButtonClickListener {
        @Override
        public void onNumberClick(String number, int idx) {

            // 1 means no shake; it becomes 0 when a confirmation mismatches or verification fails.
            int shakeIdx = 1;

            if (digitCount < 4) {

                indicatorView.setDigit(digitCount, number, idx);

                inputPassword += number;
                digitCount++;
            }

            if (digitCount == 4) {
                if (settingMode) {
                    Log.v("setModeNumber", "setModeNumber:" + mode);

                    if (mode == 0) {
                        if (listener != null) {
                            listener.showMessage(getResources().getString(R.string.enter_password_again));
                        }

                        firstPassword = inputPassword;
                        mode++;

                    } else if (mode == 1) {
                        if (firstPassword.equals(inputPassword)) {
                            if (listener != null) {
                                listener.showMessage(getResources().getString(R.string.set_password_success));
                            }

                            mode = 0;
                            if (listener != null) {
                                String psVal = CipherUtils.encrypt(getPasswordKey(), inputPassword).replace(" ", "").replace("\n", "");
                                listener.onPasswordSet(psVal);
                            }
                        } else {
                            if (listener != null) {
                                listener.showMessage(getResources().getString(R.string.dipassword_enter_again));
                            }

                            // Mode stays 1 and firstPassword is kept, so only the confirmation is
                            // retried. Example: the user enters 1234, then 1243, which fails with
                            // a shake; the next entry is again compared to 1234.
                            mode = 1;
                            shakeIdx = 0;
                        }
                    }
                } else {
                    //input password is wrong
                    if (!verifyPassword(inputPassword)) {
                        if (listener != null) {
                            listener.onVerifyResult(false);
                        }

                        shakeIdx = 0;
                    } else {
                        if (listener != null) {
                            // Success is reported after 400 ms, after the 300 ms indicator clear
                            // below has run, while failure is reported at once.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVerifyResult(true);
                                }
                            }, 400);
                        }
                    }
                }

                // The counters reset now so the next press starts a fresh entry. The indicators
                // clear 300 ms later, so the fourth digit stays visible briefly.
                digitCount = 0;
                inputPassword = "";
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearInput();
                    }
                }, 300);

                //show shake
                if (shakeIdx == 0) {
                    indicatorView.shakeIndicators();
                }

            }

        }

        @Override
        public void onDeleteClick() {
            // Decrement, then clamp to 0..3 to get the index of the last filled slot. Example:
            // with 2 digits, digitCount becomes 1 and slot 1 (the second digit) is cleared; with 0
            // digits it stays 0 and slot 0 is cleared again.
            digitCount--;
            digitCount = digitCount <= 3 ? digitCount : 3;
            digitCount = digitCount < 0 ? 0 : digitCount;
            if (!inputPassword.equals("")) {
                inputPassword = inputPassword.substring(0, inputPassword.length() - 1);
            }

            indicatorView.clearIndicatorAt(digitCount);
        }
    }

    /**
     * Returning false lets touches pass through to the keypad instead of being taken by this
     * frame.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
