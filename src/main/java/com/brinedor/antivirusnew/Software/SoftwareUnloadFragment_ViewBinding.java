/*
 * Connects SoftwareUnloadFragment's annotated fields and click handlers to views in its inflated
 * layout. The constructor finds each required view and stores it in the fragment. It gives the yes
 * button and the move row debouncing listeners that call the fragment's two onClick methods.
 * unbind reverses this by clearing the fields and listeners, and it can run only once per binding.
 */
package com.brinedor.antivirusnew.Software;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.security.R;

public class SoftwareUnloadFragment_ViewBinding implements Unbinder {
  private SoftwareUnloadFragment target;

  /**
   * These views are kept so unbind can remove their listeners after the fragment's fields have
   * been set to null.
   */
  private View btYesView;
  private View gotoMoveView;

  public SoftwareUnloadFragment_ViewBinding(final SoftwareUnloadFragment target, View source) {
    this.target = target;

    View view;
    target.lv_app_uninstall = Utils.findRequiredViewAsType(source, R.id.lv_app_uninstall, "field 'lv_app_uninstall'", ListView.class);
    target.rl_uninstall_loading = Utils.findRequiredViewAsType(source, R.id.rl_uninstall_loading, "field 'rl_uninstall_loading'", RelativeLayout.class);
    // The yes button passes the clicked view, so the fragment can switch on its id; the move row
    // calls the no-argument onClick.
    view = Utils.findRequiredView(source, R.id.bt_yes, "field 'mBtYes' and method 'onClick'");
    target.mBtYes = Utils.castView(view, R.id.bt_yes, "field 'mBtYes'", Button.class);
    btYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lr_goto_move, "field 'mLrGotoMove' and method 'onClick'");
    target.mLrGotoMove = Utils.castView(view, R.id.lr_goto_move, "field 'mLrGotoMove'", RelativeLayout.class);
    gotoMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    SoftwareUnloadFragment target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_app_uninstall = null;
    target.rl_uninstall_loading = null;
    target.mBtYes = null;
    target.mLrGotoMove = null;

    btYesView.setOnClickListener(null);
    btYesView = null;
    gotoMoveView.setOnClickListener(null);
    gotoMoveView = null;
  }
}
