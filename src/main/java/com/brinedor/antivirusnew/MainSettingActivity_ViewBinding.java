/*
 * Wires MainSettingActivity's five clickable rows to its onClick method. Each view is looked up
 * from the source, kept in a field, and given a debouncing listener that passes the clicked view
 * on, so the activity can switch on its id. unbind detaches every listener and drops the view
 * references, so the views stop calling into the activity. The target is cleared first, which
 * makes a second unbind throw IllegalStateException.
 */
package com.brinedor.antivirusnew;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.security.R;

public class MainSettingActivity_ViewBinding implements Unbinder {
  private MainSettingActivity target;

  /**
   * The views are kept only so unbind can remove their listeners.
   */
  private View titleView;

  private View virusScanSettingView;

  private View appLockSetView;

  private View privacyPolicyView;

  private View languageSetView;

  public MainSettingActivity_ViewBinding(final MainSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, naming the method in its
    // message. A renamed id therefore fails at bind time rather than on click.
    view = Utils.findRequiredView(source, R.id.rl_scan_process_title, "method 'onClick'");
    titleView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.virus_scan_setting, "method 'onClick'");
    virusScanSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.App_lock_set, "method 'onClick'");
    appLockSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.language_set, "method 'onClick'");
    languageSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    titleView.setOnClickListener(null);
    titleView = null;
    virusScanSettingView.setOnClickListener(null);
    virusScanSettingView = null;
    appLockSetView.setOnClickListener(null);
    appLockSetView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    languageSetView.setOnClickListener(null);
    languageSetView = null;
  }
}
