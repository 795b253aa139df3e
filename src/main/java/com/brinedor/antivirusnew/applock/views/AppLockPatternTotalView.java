/*
 * A FrameLayout that holds a pattern grid and two tip labels, and either sets up a new pattern or
 * checks a drawn one against a stored value. It starts in setting mode, where a pattern of at
 * least four cells must be drawn twice the same way. The confirmed pattern is then encrypted with
 * a key from LockerKeyStore, stripped of spaces and newlines, and passed to onPasswordEncoded.
 * After setValidatePassWord receives a non-empty value it switches to check mode, where each drawn
 * pattern is encoded the same way and compared, and the result goes to onValidated. Tip texts
 * change only while a listener is set.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.LockerKeyStore;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.utils.CipherUtils;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.util.List;

public class AppLockPatternTotalView extends FrameLayout {

    private Context context;

    /**
     * Goes back to 0 after a confirmed pattern or resetPattern, so the next draw starts a new
     * setup.
     */
    private int drawStep = 0; //0:第一次 1：第二次
    /**
     * Only setValidatePassWord changes this, and nothing shown sets it back to true.
     */
    private boolean settingMode = true;
    /**
     * Digit string from the first draw, kept until the confirming draw is compared against it.
     */
    private String firstPattern = "";
    /**
     * Encrypted, whitespace-free form that checkPassword compares the encoded drawn pattern
     * against.
     */
    private String validatePassword = "";
    public TextView tipsText,tipsTextAlt;
    private PatternInputListener listener;
    private AppLockPatternView patternView;
    /**
     * onPasswordEncoded fires only in setting mode after a matching second draw; onValidated fires
     * only in check mode, on every drawn pattern.
     */
    public interface PatternInputListener {
        void onPasswordEncoded(String s);
        void onValidated(boolean success);
    }


    /**
     * A null or empty value is ignored, so the view stays in setting mode.
     */
    public void setValidatePassWord(String password){
        if(!TextUtils.isEmpty(password)){
            validatePassword = password;
            settingMode = false;
        }
    }

    public void setListener(PatternInputListener listener) {
        this.listener = listener;
    }

    public AppLockPatternTotalView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AppLockPatternTotalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    public AppLockPatternTotalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Every constructor calls this, after the context field is set, because it needs the context
     * for inflation and screen measures. The grid is a square 240dp wide, or 300dp when the screen
     * is wider than 720px and has no navigation bar; for example, a 1080px screen with no
     * navigation bar gets 300dp.
     */
    public void initView() {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_app_lock_pattern, this, true);
        patternView = (AppLockPatternView) findViewById(R.id.lockSettingView);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        tipsText.setTextColor(Color.WHITE);
        tipsTextAlt = (TextView) findViewById(R.id.tv_tips1);
        tipsTextAlt.setTextColor(Color.WHITE);
        patternView.setOnPatternListener(patternListener);
        int buttonDim = ScreenUtils2.dip2px(context,240.f);
        int screenWidth = ScreenUtils2.getScreenWidth(context);
        // 宽屏下放大图案区域
        if(screenWidth>720&&!ScreenUtils2.hasNavigationBar(context)){
            buttonDim = ScreenUtils2.dip2px(context, 300.f);
        }
        Log.i("aaaa","screen/number:"+screenWidth+"/"+buttonDim);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonDim,buttonDim);

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = ScreenUtils2.dip2px(context,10 * 2);
        patternView.setLayoutParams(layoutParams);
        if (patternView != null) {
            // Vibration on cell touch follows the stored preference and is on when none is saved.
            boolean isEffect = PrefUtils.getBoolean("ClickPasswordVibrate",true);
            patternView.setTactileFeedbackEnabled(isEffect);
        }
    }
    /**
     * While false, a 2-second hide timer is already pending, so repeated failures do not queue
     * more timers.
     */
    private boolean canShowTips = true;
    /**
     * Setup and checking both use this key, so a pattern encoded at setup encodes to the same
     * string when checked.
     */
    private String getPasswordKey(){
        return LockerKeyStore.getApiValue("PASSWORD_KEY");

    }

    private AppLockPatternView.PatternListener patternListener = new AppLockPatternView.PatternListener() {
        @Override
        public void onPatternStart() {
        }

        @Override
        public void onPatternDetected(List<AppLockPatternView.PatternCell> pattern) {

            if (settingMode) {
                //1. 检查密码长度
                if (pattern.size() < 4) {
                    if(listener != null) {
                        tipsText.setText(getResources().getString(R.string.least_four));
                        tipsTextAlt.setText(getResources().getString(R.string.least_four));
                    }
                } else {//2.1  第一次验证
                    if (drawStep == 0) {
                        firstPattern = patternToString(pattern);
                        if(listener != null) {
                            tipsText.setText(getResources().getString(R.string.again_draw));
                            tipsTextAlt.setText(getResources().getString(R.string.again_draw));
                        }
                        // The next qualifying draw is treated as the confirmation.
                        drawStep++;
                    } else if (drawStep == 1) { //2.2 第二次验证
                        // Both sides are digit strings from patternToString, so the same cells in
                        // the same order match; for example, "0124" and "0124" pass, while "0124"
                        // and "4210" fail.
                        if (firstPattern.equals(patternToString(pattern))) { //通过验证
                            if(listener != null) {
                                tipsText.setText(getResources().getString(R.string.draw_password_success));
                                tipsTextAlt.setText(getResources().getString(R.string.draw_password_success));
                            }
                            drawStep = 0;
                            if(listener != null){
                                String password = patternToString(pattern);
                                String confusionPassword = CipherUtils.encrypt(getPasswordKey(), password);
                                // Spaces and newlines are removed here and in checkPassword alike,
                                // so the stored and checked strings are built the same way.
                                confusionPassword = confusionPassword.replace(" ", "");
                                confusionPassword = confusionPassword.replace("\n", "");
                                listener.onPasswordEncoded(confusionPassword);
                            }
                        } else {
                            if(listener != null) {
                                tipsText.setText(getResources().getString(R.string.diff_again_draw));
                                tipsTextAlt.setText(getResources().getString(R.string.diff_again_draw));
                            }
                            // A mismatch keeps the first pattern, so the user retries only the
                            // confirming draw instead of starting over.
                            drawStep = 1;
                        }
                    }
                }
            } else {
                if(checkPassword(patternToString(pattern))){
                    if(listener != null) {
                        listener.onValidated(true);
                    }
                }else{
                    if(listener != null) {
                        tipsText.setText(getResources().getString(R.string.draw_password_unsuccess));
                    }
                    if(listener != null){
                        listener.onValidated(false);
                        // The failure tip is shown, then hidden after 2000 ms; a failure within
                        // that time shows it again but adds no new timer, so the earlier timer
                        // hides it.
                        tipsText.setVisibility(VISIBLE);
                        if (canShowTips){
                            canShowTips = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    canShowTips = true;
                                    tipsText.setVisibility(GONE);
                                }
                            },2000);
                        }
                    }
                }
            }
            // Runs after every detected pattern in both modes, including rejected ones, so the
            // grid is empty for the next attempt.
            patternView.clearPattern();
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<AppLockPatternView.PatternCell> pattern) {

        }
    };


    /**
     * Each cell becomes the digit row*3+column; for rows and columns 0 to 2 that is 0 to 8, so
     * top-left is 0, the centre (1,1) is 4 and bottom-right (2,2) is 8. A path down the left
     * column and along the bottom gives "03678". A null or empty list gives "".
     */
    public static String patternToString(List<AppLockPatternView.PatternCell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();
        StringBuilder stringBuilder = new StringBuilder(patternSize);
        for (int i = 0; i < patternSize; i++) {
            AppLockPatternView.PatternCell cell = pattern.get(i);
            int p = cell.getRow() * 3 + cell.getColumn() ;
            stringBuilder.append(p);
        }
        return  stringBuilder.toString();
    }
    /**
     * False when either the stored value or the entered pattern is empty. Otherwise the entered
     * pattern is encrypted and stripped as in setup, and the result must equal the stored string
     * exactly.
     */
    private boolean checkPassword(String enterPassword){
        if(!TextUtils.isEmpty(validatePassword) && !TextUtils.isEmpty(enterPassword)){
            String confusionPassword = CipherUtils.encrypt(getPasswordKey(), enterPassword);
            confusionPassword = confusionPassword.replace(" ", "");
            confusionPassword = confusionPassword.replace("\n", "");
            if(confusionPassword.equals(validatePassword)){
                return  true;
            }else{
                return false;
            }
        }
        return false;
    }

    public void setStyleByThemeId(int themeId){
        if(patternView != null){
            patternView.setPatternStyleByThemeId(themeId);
        }
    }

    /**
     * A color of 0 is treated as unset and keeps the current color, white by default. Only the
     * main tip label is recolored.
     */
    public void setTipsColorByThemeId(int themeId) {
        int color = AppLockThemeManager.getInstance().getPatternThemeById(themeId).numberInfo.tipTextColor;
        if (color != 0) {
            tipsText.setTextColor(color);
        }
    }
    /**
     * Restarts the setup sequence and changes only the main tip text; the mode and the grid
     * contents are left as they are.
     */
    public void resetPattern(){
        drawStep = 0;
        firstPattern = "";
        tipsText.setText(R.string.reset_passcode);
    }

    public void clearPattern(){
        if(patternView != null){
            patternView.clearPattern();
        }
    }


}
