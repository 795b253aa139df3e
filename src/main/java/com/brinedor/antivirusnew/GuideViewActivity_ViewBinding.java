/*
 * Binds GuideViewActivity's view pager field from the source view, throwing if the id is absent,
 * and clears it on unbind. The target reference is nulled the first time, so a second unbind
 * throws IllegalStateException.
 */
package com.brinedor.antivirusnew;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinedor.security.R;

public class GuideViewActivity_ViewBinding implements Unbinder {
  private GuideViewActivity target;

  public GuideViewActivity_ViewBinding(GuideViewActivity target, View source) {
    this.target = target;

    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    GuideViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewpager = null;
  }
}
