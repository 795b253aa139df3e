/*
 * Binding object that fills in the view fields of WifiCheckItemView from an inflated view tree and
 * clears them again on unbind.
 */
package com.brinedor.antivirusnew.wifi.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.brinedor.security.R;

public class WifiCheckItemView_ViewBinding implements Unbinder {
  private WifiCheckItemView target;

  /**
   * Each lookup is required: a view missing from the tree, or one of the wrong type, causes an
   * exception whose message names the field.
   */
  public WifiCheckItemView_ViewBinding(WifiCheckItemView target, View source) {
    this.target = target;

    target.txtCheckName = Utils.findRequiredViewAsType(source, R.id.txt_check_name, "field 'txtCheckName'", TextView.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_loading, "field 'animationView'", LottieAnimationView.class);
    target.animationSuccess = Utils.findRequiredViewAsType(source, R.id.animation_success, "field 'animationSuccess'", LottieAnimationView.class);
    target.animationFail = Utils.findRequiredViewAsType(source, R.id.animation_fail, "field 'animationFail'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    WifiCheckItemView target = this.target;
    // unbind can run only once per binding; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields drops its references to the child views.
    target.txtCheckName = null;
    target.animationView = null;
    target.animationSuccess = null;
    target.animationFail = null;
  }
}
