/*
 * Connects VirusSettingActivity to its layout. The constructor looks up the three switch and label
 * fields and the six clickable rows inside the given root view, and sends every row click to
 * target.onClick. Each row view is kept in its own field so that unbind can later detach its
 * listener and drop the reference. unbind also clears the activity's bound fields and may run only
 * once.
 */
package com.brinedor.antivirusnew;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.antivirusnew.view.switchbutton.SwitchButton;
import com.brinedor.security.R;

public class VirusSettingActivity_ViewBinding implements Unbinder {
  private VirusSettingActivity target;

  private View viewScanProcessTitle;
  private View viewInstalAppScan;
  private View viewUpdatePasswordLayout;
  private View viewWhiteListLayout;
  private View viewVirusReservoirUpdataLayout;
  private View viewScanlog;

  /**
   * findRequiredView and findRequiredViewAsType throw when an id is missing from source or has the
   * wrong type, with the quoted field or method name in the message. A layout change therefore
   * fails here instead of with a null later.
   */
  public VirusSettingActivity_ViewBinding(final VirusSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mSwitchView = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'mSwitchView'", SwitchButton.class);
    target.mVirusReservoirUpdata = Utils.findRequiredViewAsType(source, R.id.virus_reservoir_updata, "field 'mVirusReservoirUpdata'", SwitchButton.class);
    target.mTvPasswordType = Utils.findRequiredViewAsType(source, R.id.tv_password_type, "field 'mTvPasswordType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_scan_process_title, "method 'onClick'");
    viewScanProcessTitle = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
    // been handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.instal_app_scan, "method 'onClick'");
    viewInstalAppScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_password_layout, "method 'onClick'");
    viewUpdatePasswordLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.white_list_layout, "method 'onClick'");
    viewWhiteListLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.virus_reservoir_updata_layout, "method 'onClick'");
    viewVirusReservoirUpdataLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlScanlog, "method 'onClick'");
    viewScanlog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VirusSettingActivity target = this.target;
    // A second call throws instead of silently doing nothing, because target was set to null by
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchView = null;
    target.mVirusReservoirUpdata = null;
    target.mTvPasswordType = null;

    // Listeners are removed before the references are dropped, so the row views stop holding the
    // anonymous listeners, which capture the activity.
    viewScanProcessTitle.setOnClickListener(null);
    viewScanProcessTitle = null;
    viewInstalAppScan.setOnClickListener(null);
    viewInstalAppScan = null;
    viewUpdatePasswordLayout.setOnClickListener(null);
    viewUpdatePasswordLayout = null;
    viewWhiteListLayout.setOnClickListener(null);
    viewWhiteListLayout = null;
    viewVirusReservoirUpdataLayout.setOnClickListener(null);
    viewVirusReservoirUpdataLayout = null;
    viewScanlog.setOnClickListener(null);
    viewScanlog = null;
  }
}
