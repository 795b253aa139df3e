/*
 * First step of the app-lock setup guide, where the user sets either a pattern or a numeric
 * passcode. Pattern and number input views share the layout, one visible at a time, switched by
 * the change-type text. When either view reports a finished password, saveAndProceed stores it
 * with its type and length in preferences and opens DefaultToSelectActivity. This screen stays on
 * the stack: DefaultToSelectActivity finishes it through the static instance, and onResume clears
 * both inputs whenever the user comes back.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.applock.AppLockAnalytics;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.brinedor.antivirusnew.applock.views.AppLockNumberTotalView;
import com.brinedor.antivirusnew.applock.views.AppLockPatternTotalView;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.security.R;

public class GuideSetupPasswordActivity extends FullscreenActivity {

    
    private TextView changeTypeText ;
    
    private TextView resetText ;
    private AppLockPatternTotalView patternView ;
    private AppLockNumberTotalView numberView ;
    private LinearLayout numPasswordLayout ;
    private LinearLayout changeTypeLayout ;
    private LinearLayout patternLayout;
    private ImageView changeTypeImage ;
    private TextView tipsText ;
    
    /**
     * Set in onCreate and read by DefaultToSelectActivity.completeSelection to finish this screen.
     */
    public static GuideSetupPasswordActivity instance;
    
    

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AppLockAnalytics.logInitPasswordGuide();

        setContentView(R.layout.activity_applock_guide_set_password);

        instance = this;
        
        initViews();
        
        bindListeners();
    }
    
    private void initViews() {
        changeTypeImage = (ImageView) findViewById(R.id.iv_changeImg);
        changeTypeText = (TextView) findViewById(R.id.tv_changeType);
        resetText = (TextView) findViewById(R.id.tv_reset);
        
        patternView = (AppLockPatternTotalView) findViewById(R.id.patternTotalView);
        patternView.tipsTextAlt.setVisibility(View.VISIBLE);
        
        numPasswordLayout = (LinearLayout) findViewById(R.id.ll_numPassword);
        changeTypeLayout = (LinearLayout) findViewById(R.id.ll_changeType);
        patternLayout = (LinearLayout) findViewById(R.id.ll_patternPassword);
        tipsText = (TextView) findViewById(R.id.tv_numTips);
        numberView = (AppLockNumberTotalView) findViewById(R.id.numTotalView); 
        
        // Themes are applied after every view is looked up, since both helpers use patternView and
        // numberView.
        applyPatternStyle();
        applyNumberTheme();
      
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        patternView.resetPattern();
        patternView.tipsText.setText(R.string.draw_password);
        patternView.tipsTextAlt.setText(R.string.draw_password);
        numberView.resetState();
    }

    private void bindListeners() {
        patternView.setListener(new AppLockPatternTotalView.PatternInputListener() {

            @Override
            public void onValidated(boolean isValidated) {
                
            }

            @Override
            public void onPasswordEncoded(String encodedPattern) {
                // Patterns are stored with length 4 and type 1.
                saveAndProceed(encodedPattern, 4, 1);
            }
        });
        
        // Returning true consumes the whole gesture, which ACTION_UP needs in order to reach this
        // listener after ACTION_DOWN. Press darkens the reset text; release restores it, clears
        // both inputs and shows the reset prompt.
        changeTypeLayout.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    resetText.setTextColor(Color.BLACK);
                    break;

                case MotionEvent.ACTION_UP:
                    resetText.setTextColor(Color.WHITE);
                    patternView.resetPattern();
                    numberView.resetState();
                    tipsText.setText(R.string.reset_passcode);
                    break;

                default:
                    break;
                }
                return true;
            }
        });
        
        // On release it toggles modes by numPasswordLayout: when that is GONE, numeric entry is
        // shown and the pattern hidden and cleared; otherwise the pattern returns and the number
        // state is reset. The icon swaps to match the new mode.
        changeTypeText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    changeTypeText.setTextColor(getResources().getColor(com.brinedor.adcommon.R.color.comm_bar_bg));

                    break;

                case MotionEvent.ACTION_UP:
                    changeTypeText.setTextColor(Color.BLACK);
                    if(numPasswordLayout.getVisibility() ==  View.GONE){
                        changeTypeImage.setBackgroundResource(R.drawable.change_pattern_type);
                        numPasswordLayout.setVisibility(View.VISIBLE);
                        patternLayout.setVisibility(View.GONE);
                        patternView.setVisibility(View.GONE);
                        patternView.resetPattern();
                        tipsText.setText(R.string.enter_password);
                    }else {
                        changeTypeImage.setBackgroundResource(R.drawable.change_number_type);
                        numPasswordLayout.setVisibility(View.GONE);
                        numberView.resetState();
                        patternView.setVisibility(View.VISIBLE);
                        patternLayout.setVisibility(View.VISIBLE);
                        patternView.tipsText.setText(R.string.draw_password);
                        patternView.tipsTextAlt.setText(R.string.draw_password);
                    }
                    break;

                default:
                    break;
                }
                return true;
            }
        });
        numberView.setListener(new AppLockNumberTotalView.PasswordListener() {
            
            @Override
            public void showMessage(String msg) {
                // The numeric view's prompts and errors go to the shared tips text.
                tipsText.setText(msg);
            }
            
            @Override
            public void onVerifyResult(boolean isValid) {
                
            }
            
            @Override
            public void onPasswordSet(String password) {
                // Numeric passcodes are stored with length 0 and type 0, the same defaults
                // FullscreenNeedPasswordActivity.onStart reads back.
                saveAndProceed(password, 0,0);
            }
        });
    }

    
    
    private void applyPatternStyle() {
        patternView.setStyleByThemeId(1000);

        patternView.tipsTextAlt.setTextColor(Color.WHITE);
    }
    
    private void  applyNumberTheme() {
        AppLockNumThemeInfo numberInfo = AppLockThemeManager.getInstance().getNumberThemeById(0);
        numberView.setThemeNumberInfo(numberInfo.numberInfo);
    }
    
    /**
     * Writes password, length and type as three separate preference entries, then opens app
     * selection without finishing this screen.
     */
    private void saveAndProceed(String password, int patternLength,int passwordType) {
        PrefUtils.putString(PrefKeys.appLockCurrentPassword, password);
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordId, patternLength);
        PrefUtils.putInt(PrefKeys.appLockCurrentPasswordType, passwordType);
        AppLockAnalytics.logInitPasswordFinished();

        
        Intent intent = new Intent(GuideSetupPasswordActivity.this,
                DefaultToSelectActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    
}
