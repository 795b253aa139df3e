/*
 * Connects WifiActivity to its layout. It looks up the Wi-Fi name text, the check list container
 * and the centre image by id, and sends back-button clicks through a debouncing listener to the
 * activity's onClick.
 */
package com.brinedor.antivirusnew.wifi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.security.R;

public class WifiActivity_ViewBinding implements Unbinder {
  private WifiActivity target;

  private View backView;

  public WifiActivity_ViewBinding(final WifiActivity target, View source) {
    this.target = target;

    View view;
    target.txtWifiName = Utils.findRequiredViewAsType(source, R.id.txt_wifi, "field 'txtWifiName'", TextView.class);
    target.linCheck = Utils.findRequiredViewAsType(source, R.id.lin_check, "field 'linCheck'", LinearLayout.class);
    target.imgWifi = Utils.findRequiredViewAsType(source, R.id.img_wifi_center, "field 'imgWifi'", ImageView.class);
    // The back view is kept so that unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    WifiActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtWifiName = null;
    target.linCheck = null;
    target.imgWifi = null;

    // Removing the listener cuts the last path from the back view to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
