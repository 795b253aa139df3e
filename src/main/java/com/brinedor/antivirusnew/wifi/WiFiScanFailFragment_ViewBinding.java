/*
 * Binds and releases the four TextViews of WiFiScanFailFragment: the constructor looks each one up
 * by id in the given root view and stores it in the fragment's field, and unbind clears those
 * fields again.
 */
package com.brinedor.antivirusnew.wifi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.security.R;

public class WiFiScanFailFragment_ViewBinding implements Unbinder {
    private WiFiScanFailFragment target;

    public WiFiScanFailFragment_ViewBinding(WiFiScanFailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view is not a
        // TextView, naming the field in its message.
        target.txtWifiNoSecryption = Utils.findRequiredViewAsType(source, R.id.txt_wifi_no_secryption, "field 'txtWifiNoSecryption'", TextView.class);
        target.txtHasAttackp = Utils.findRequiredViewAsType(source, R.id.txt_has_attackp, "field 'txtHasAttackp'", TextView.class);
        target.txtHasEvil = Utils.findRequiredViewAsType(source, R.id.txt_has_evil, "field 'txtHasEvil'", TextView.class);
        target.txtArpThreaten = Utils.findRequiredViewAsType(source, R.id.txt_arp_threaten, "field 'txtArpThreaten'", TextView.class);
    }

    @Override
    public void unbind() {
        WiFiScanFailFragment target = this.target;
        // A second unbind call throws here, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtWifiNoSecryption = null;
        target.txtHasAttackp = null;
        target.txtHasEvil = null;
        target.txtArpThreaten = null;
    }
}
