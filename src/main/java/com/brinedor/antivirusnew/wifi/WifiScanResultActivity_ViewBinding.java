/*
 * Wires the result page's back button to WifiScanResultActivity.onClick through a debouncing
 * listener. unbind removes that listener and clears the target, and it throws if called a second
 * time.
 */
package com.brinedor.antivirusnew.wifi;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.security.R;

public class WifiScanResultActivity_ViewBinding implements Unbinder {
  private WifiScanResultActivity target;

  private View backView;

  public WifiScanResultActivity_ViewBinding(final WifiScanResultActivity target, View source) {
    this.target = target;

    View view;
    // The back button must exist in the layout; the required-view lookup fails when it is absent.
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
    WifiScanResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
