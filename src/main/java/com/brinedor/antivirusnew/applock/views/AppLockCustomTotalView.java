/*
 * Implements a four-digit PIN pad built from a button grid, an indicator row and a delete button.
 * Until a password is supplied it runs in setting mode: the first four digits are kept, the next
 * four must match them, and the matching entry is encrypted with a key from LockerKeyStore and
 * handed to onPasswordSet. Once setValidatePassWord gets a non-empty value it runs in verify mode,
 * encrypting each four-digit entry the same way and comparing the result with the stored string.
 * Messages, results and the new password all go out through PasswordListener, while
 * setThemeNumberInfo supplies the look of the buttons and indicators.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brinedor.antivirusnew.LockerKeyStore;
import com.brinedor.antivirusnew.applock.model.AppLockCusotmViewInfo;
import com.brinedor.antivirusnew.applock.model.AppLockCustomButtonInfo;
import com.brinedor.antivirusnew.applock.model.AppLockCustomIndicatorInfo;
import com.brinedor.antivirusnew.utils.CipherUtils;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

import java.util.List;

public class AppLockCustomTotalView extends FrameLayout {


    private Button deleteButton;

    private AppLockCusotmButtonView buttonView;
    private AppLockCustomIndicatorView indicatorView;

    public  interface  PasswordListener {
        public void showMessage(String str);
        public void onVerifyResult(boolean success);
        public void onPasswordSet(String encodePassWord);
    }

    private PasswordListener listener;

    /**
     * Setting-mode step: 0 waits for the first entry and 1 waits for the confirming entry. It is
     * not read in verify mode.
     */
    private int mode = 0;
    /**
     * Number of digits in the current entry. It matches the length of inputBuffer and is the index
     * of the next indicator to light.
     */
    private int inputCount = 0;
    private String inputBuffer = "";
    private boolean isSettingMode = true;
    private  String  firstInput = "";
    private String  validatePassword = "";


    /**
     * A null or empty value leaves setting mode on. Nothing in this class switches back to setting
     * mode once verify mode is set.
     */
    public void setValidatePassWord(String pwd)
    {
        if (!TextUtils.isEmpty(pwd)) {
            validatePassword = pwd;
            isSettingMode = false;
        }

    }


    private AppLockCusotmViewInfo viewInfo;

    /**
     * A null info leaves the current button and indicator styles in place.
     */
    public void setThemeNumberInfo(AppLockCusotmViewInfo info)
    {
        viewInfo = info;

        if(viewInfo != null)
        {
            List<AppLockCustomButtonInfo> btnInfos =viewInfo.numberInfos;
            int[]  selectColor = viewInfo.selectBgColor;
            buttonView.setButtonInfos(btnInfos, selectColor);


            List<AppLockCustomIndicatorInfo> indInfos = viewInfo.indicatorInfos;
            indicatorView.setInfos(indInfos);

        }
    }

    public void setListener(PasswordListener l)
    {
        listener = l;
    }

    public AppLockCusotmButtonView getButtonView() {
        return this.buttonView;
    }

    public AppLockCustomIndicatorView getIndicatorView () { return this.indicatorView; }

    public AppLockCustomTotalView(Context context) {
        super(context);
        initViews();
    }

    public void initViews()
    {
        LayoutInflater inflater = (LayoutInflater)  getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_app_lock_custom, this, true);

        buttonView = (AppLockCusotmButtonView) findViewById(R.id.lock_number_view);
        indicatorView = (AppLockCustomIndicatorView) findViewById(R.id.forIndicator);
        deleteButton = (Button) findViewById(R.id.btn_del);
        deleteButton.setOnClickListener(new DeleteClickHandler());

        // Digit presses reach KeyClickHandler, which builds the entry and checks it.
        buttonView.setItemClickListener(new KeyClickHandler());

        if(buttonView != null)
        {
            // Key vibration defaults to on when the preference has never been stored.
            boolean bVibrate = PrefUtils.getBoolean("ClickPasswordVibrate", true);
            buttonView.setTactileFeedbackEnabled(bVibrate);
        }
    }


    /**
     * Releases the button view and resets the indicators, then drops both references, so the
     * getters return null afterwards.
     */
    public void release()
    {
        if(buttonView!=null)
        {
            buttonView.release();
            buttonView = null;
        }

        if(indicatorView!=null)
        {
            indicatorView.resetIndicatorViews();
            indicatorView = null;
        }
    }

    /**
     * Clears the entry and all indicators. KeyClickHandler posts this 300 ms after every completed
     * four-digit entry.
     */
    public void resetInput()
    {
        inputCount = 0;
        inputBuffer = "";

        if(indicatorView!=null)
        {
            indicatorView.resetAllIndicators();
        }
    }

    public class KeyClickHandler implements  AppLockCusotmButtonView.NumberClickListener {

        @Override
        public void onNumberClick(String key, int backIndicator) {

            if (inputCount < 4) {
                indicatorView.highlightIndicator(inputCount, key, backIndicator);
                inputBuffer += key;

                inputCount++;
            }
            //check password
            if (inputCount == 4) {
                boolean valid = true;
                if (isSettingMode) {
                    Log.v("setModeNumber", "setModeNumber:" + mode);
                    if (mode == 0) {
                        if (listener != null) {
                            String hintAgain = getResources().getString(R.string.enter_password_again);
                            listener.showMessage(hintAgain);
                        }
                        // The first entry is remembered and mode moves to 1. A later mismatch
                        // keeps this value, so only the confirming entry has to be typed again.
                        firstInput = inputBuffer;
                        mode++;
                    } else if (mode == 1) {

                        if (firstInput.equals( inputBuffer)) {
                            if (listener != null) {
                                String hintSetSucc = getResources().getString(R.string.set_password_success);
                                listener.showMessage(hintSetSucc);
                            }
                            mode = 0;
                            if (listener != null) {

                                // Example: typing 1234 twice reaches here. "1234" is encrypted,
                                // spaces and line breaks are stripped, and the result goes to
                                // onPasswordSet. checkPassword builds its comparison string the
                                // same way.
                                String ecoded = CipherUtils.encrypt(getPasswordKey(), inputBuffer).replace(" ", "").replace("\n", "");
                                listener.onPasswordSet(ecoded);
                            }

                        } else {

                            if (listener != null) {
                                String redoPwd = getResources().getString(R.string.dipassword_enter_again);
                                listener.showMessage(redoPwd);
                            }

                            // Mode stays at 1 and firstInput is kept, so the next four digits are
                            // again compared against the first entry.
                            mode = 1;
                            valid = false;
                        }
                    }
                } else {
                    if ( checkPassword(inputBuffer)) {
                        if (listener != null) {

                            (new Handler()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onVerifyResult(true);
                                }
                            }, 400);
                        }
                    } else {
                        if (listener != null) {
                            // A failed check is reported immediately, with no delay.
                            listener.onVerifyResult(false);
                        }
                        valid = false;
                    }

                }

                // The count and buffer are cleared at once so new keys start a fresh entry. The
                // lit indicators stay visible until the delayed resetInput runs.
                inputCount = 0;
                inputBuffer = "";
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetInput();
                    }
                }, 300);


                // A mismatched confirmation and a wrong password both shake the indicators. A
                // first entry and a successful entry do not.
                if( !valid ) {

                    indicatorView.startShakeAnimations();
                }

            }

        }

    }




    private class DeleteClickHandler implements OnClickListener
    {
        @Override
        public void onClick(View v) {


            // With no digits entered, delete does nothing.
            if(inputCount !=0)
            {
                inputCount--;

                // After the decrement the count is kept between 0 and 3. For example, with "12"
                // entered, the count drops to 1, the buffer becomes "1", and indicator 1 is
                // cleared.
                inputCount = inputCount <= 3 ? inputCount:3;
                inputCount = inputCount < 0 ? 0:inputCount;
                if( !inputBuffer.equals("") ) {
                    inputBuffer = inputBuffer.substring(0, inputBuffer.length() - 1);
                }
                indicatorView.resetIndicator(inputCount);
            }
        }
    }



    /**
     * The key comes from LockerKeyStore under the name "PASSWORD_KEY" and is used both when
     * setting and when checking a password.
     */
    private String getPasswordKey()
    {
        return LockerKeyStore.getApiValue("PASSWORD_KEY");
    }


    /**
     * Returns false when either the stored password or the input is empty. Otherwise it encrypts
     * the input exactly as the setting path does and compares the strings.
     */
    private boolean checkPassword(String pwd) {
        if (!TextUtils.isEmpty(validatePassword)
                && !TextUtils.isEmpty(pwd)) {
            String muiSysDecodedPwd = CipherUtils.encrypt(getPasswordKey(), pwd).replace(" ", "").replace("\n", "");
            if ( muiSysDecodedPwd.equals(validatePassword) ) {
                return true;
            }
        }
        return false;
    }


    /**
     * Never intercepts, so every touch goes on to the buttons and the delete button.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
