/*
 * Binds PackageManagerFragment's views. The constructor looks up each required view in source by
 * id, casts it and stores it in the fragment's field. It wires bt_yes to a debouncing listener
 * that forwards to target.onClick. unbind nulls those fields and removes the listener, and it may
 * run only once.
 */
package com.brinedor.antivirusnew.Software;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.security.R;

/**
 * Connects the bound views and the bt_yes click of PackageManagerFragment. unbind reverses this.
 */
public class PackageManagerFragment_ViewBinding implements Unbinder {
  private PackageManagerFragment target;

  private View btYesView;

  public PackageManagerFragment_ViewBinding(final PackageManagerFragment target, View source) {
    this.target = target;

    View view;
    target.lv_app_uninstall = Utils.findRequiredViewAsType(source, R.id.lv_app_uninstall, "field 'lv_app_uninstall'", AnimatedExpandableListView.class);
    // A missing id makes the lookup throw, with a message naming both the field and the method.
    view = Utils.findRequiredView(source, R.id.bt_yes, "field 'mBtYes' and method 'onClick'");
    target.mBtYes = Utils.castView(view, R.id.bt_yes, "field 'mBtYes'", Button.class);
    // Kept here so unbind can detach the listener after the fragment's field has been cleared.
    btYesView = view;
    // The debouncing listener drops further clicks until its reset runs, so a burst of taps calls
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRlView = Utils.findRequiredViewAsType(source, R.id.rl_view, "field 'mRlView'", RelativeLayout.class);
    target.rl_uninstall_loading = Utils.findRequiredViewAsType(source, R.id.rl_uninstall_loading, "field 'rl_uninstall_loading'", RelativeLayout.class);
    target.mNoInstallPackage = Utils.findRequiredViewAsType(source, R.id.no_install_package, "field 'mNoInstallPackage'", RelativeLayout.class);
    target.mRlUninstallLoading1 = Utils.findRequiredViewAsType(source, R.id.rl_uninstall_loading1, "field 'mRlUninstallLoading1'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PackageManagerFragment target = this.target;
    // Because target is cleared first, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_app_uninstall = null;
    target.mBtYes = null;
    target.mRlView = null;
    target.rl_uninstall_loading = null;
    target.mNoInstallPackage = null;
    target.mRlUninstallLoading1 = null;

    btYesView.setOnClickListener(null);
    btYesView = null;
  }
}
