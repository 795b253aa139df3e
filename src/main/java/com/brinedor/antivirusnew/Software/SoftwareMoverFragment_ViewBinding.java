/*
 * Generated ButterKnife binding for SoftwareMoverFragment. The constructor looks up each required
 * view by id and assigns it to the fragment's annotated fields. It also routes bt_yes clicks
 * through a DebouncingOnClickListener to the fragment's onClick. unbind reverses all of this.
 */
package com.brinedor.antivirusnew.Software;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.security.R;

public class SoftwareMoverFragment_ViewBinding implements Unbinder {
  private SoftwareMoverFragment target;

  private View btYesView;

  public SoftwareMoverFragment_ViewBinding(final SoftwareMoverFragment target, View source) {
    this.target = target;

    View view;
    target.rl_uninstall_loading = Utils.findRequiredViewAsType(source, R.id.rl_uninstall_loading, "field 'rl_uninstall_loading'", RelativeLayout.class);
    target.mRlButton = Utils.findRequiredViewAsType(source, R.id.rl_button, "field 'mRlButton'", RelativeLayout.class);
    // bt_yes is fetched as a plain View first, so the same reference can be cast into mBtYes and
    // also kept in btYesView for detaching its listener later.
    view = Utils.findRequiredView(source, R.id.bt_yes, "field 'mBtYes' and method 'onClick'");
    target.mBtYes = Utils.castView(view, R.id.bt_yes, "field 'mBtYes'", Button.class);
    btYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mNoInstallPackage = Utils.findRequiredViewAsType(source, R.id.no_install_package, "field 'mNoInstallPackage'", RelativeLayout.class);
    target.mTextViewMove = Utils.findRequiredViewAsType(source, R.id.textView_move, "field 'mTextViewMove'", TextView.class);
  }

  @Override
  public void unbind() {
    SoftwareMoverFragment target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_uninstall_loading = null;
    target.mRlButton = null;
    target.mBtYes = null;
    target.mNoInstallPackage = null;
    target.mTextViewMove = null;

    // Detaches the click listener so the button no longer calls back into the released fragment.
    btYesView.setOnClickListener(null);
    btYesView = null;
  }
}
