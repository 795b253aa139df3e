/*
 * Connects SoftManagerActivity's annotated fields and click handler to the views under a given
 * root. The constructor looks up each required id, casts the view to the field's type and stores
 * it, and the three tab-related views get listeners that forward to target.onClick. unbind
 * reverses this by clearing the fields and those listeners, and a second unbind throws. A missing
 * or wrongly typed view makes the constructor throw, with the quoted description naming the field
 * and method.
 */
package com.brinedor.antivirusnew.Software;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.security.R;

public class SoftManagerActivity_ViewBinding implements Unbinder {
  private SoftManagerActivity target;

  /**
   * Kept only so that unbind can detach the click listeners after the target fields are nulled.
   */
  private View homeBtSlideView;

  private View softwareUnloadView;

  private View packageManagerView;

  public SoftManagerActivity_ViewBinding(final SoftManagerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.Home_bt_slide, "field 'mHomeBtSlide' and method 'onClick'");
    target.mHomeBtSlide = Utils.castView(view, R.id.Home_bt_slide, "field 'mHomeBtSlide'", Button.class);
    homeBtSlideView = view;
    // ButterKnife's debouncing listener drops further clicks until the main thread re-enables it,
    // so a burst of rapid taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Views without a click binding are looked up and cast in one call.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.view_ViewPager, "field 'mPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.bt_software_unload, "field 'mBtSoftwareUnload' and method 'onClick'");
    target.mBtSoftwareUnload = Utils.castView(view, R.id.bt_software_unload, "field 'mBtSoftwareUnload'", Button.class);
    softwareUnloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_package_manager, "field 'mBtPackageManager' and method 'onClick'");
    target.mBtPackageManager = Utils.castView(view, R.id.bt_package_manager, "field 'mBtPackageManager'", Button.class);
    packageManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mImageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2a, "field 'mImageView2'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_Pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SoftManagerActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomeBtSlide = null;
    target.mPager = null;
    target.mBtSoftwareUnload = null;
    target.mBtPackageManager = null;
    target.mImageView2 = null;
    target.mViewPager = null;

    // Listeners are removed through the stored views because the target fields are already null at
    // this point.
    homeBtSlideView.setOnClickListener(null);
    homeBtSlideView = null;
    softwareUnloadView.setOnClickListener(null);
    softwareUnloadView = null;
    packageManagerView.setOnClickListener(null);
    packageManagerView = null;
  }
}
