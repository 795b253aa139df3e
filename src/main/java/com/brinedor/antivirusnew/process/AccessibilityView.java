/*
 * Wraps the accessibility prompt in a layout whose single button asks for a cleaning action. Each
 * click checks whether the app's accessibility service is enabled and posts a ReleaseEvent on the
 * RxBus: code 1 when it is off, code 2 when it is on. setBtnClean only swaps the button's label
 * and does not change what a click posts.
 */
package com.brinedor.antivirusnew.process;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.event.ReleaseEvent;
import com.brinedor.antivirusnew.event.RxBus;
import com.brinedor.antivirusnew.utils.AccessibilityChecker;
import com.brinedor.security.R;

public class AccessibilityView extends RelativeLayout {

    Button btnClean;

    public AccessibilityView(Context ctx) {
        super(ctx);
        this.initView(ctx);
    }

    private void initView(Context ctx) {
        LayoutInflater inflater =
                (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view, so the lookup below searches the
        // just-inflated children.
        View v = inflater.inflate(R.layout.view_accessibility, this, true);
        btnClean = (Button) v.findViewById(R.id.bt_sys_cache_clean);
        btnClean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again on every click, so the posted code follows the current
                // setting and not the label.
                if (!AccessibilityChecker.isAccessibilityEnabled(AntivirusApplication.getInstance())) {
                    RxBus.getInstance().post(new ReleaseEvent(1));
                } else {
                    RxBus.getInstance().post(new ReleaseEvent(2));
                }
            }
        });
    }

    /**
     * true shows the dialog_open text, false the dialog_clean text.
     */
    public void setBtnClean(boolean isOpen) {
        if (isOpen) {
            btnClean.setText(getResources().getString(R.string.dialog_open));
        } else {
            btnClean.setText(getResources().getString(R.string.dialog_clean));
        }

    }
}
