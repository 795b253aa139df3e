/*
 * Connects JunkCleanActivity's fields to views found in a layout root, and sends clicks on four of
 * them to target.onClick. The constructor looks up each required view by id and assigns it. Each
 * call to unbind nulls those fields and detaches the click listeners, so it must come after
 * construction and only once per binder.
 */
package com.brinedor.antivirusnew.junkclean;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.adcommon.view.AdView;
import com.brinedor.antivirusnew.view.countview.CounterView;
import com.brinedor.antivirusnew.view.waveview.WaveView;
import com.brinedor.security.R;

public class JunkCleanActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private JunkCleanActivity target;

  /**
   * These four clickable views are kept separately so unbind can still remove their listeners
   * after the target's fields have been cleared.
   */
  private View viewJunkClean;

  private View viewJunkCleanComp;

  private View viewJunkCleanStop;

  private View viewTitleBack;

  public JunkCleanActivity_ViewBinding(JunkCleanActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has another type,
    // so a layout lacking any of these ids fails right here.
    target.rl_junk_stop_click = Utils.findRequiredViewAsType(source, R.id.rl_junk_stop_click, "field 'rl_junk_stop_click'", RelativeLayout.class);
    target.rlytToolbar = Utils.findRequiredViewAsType(source, R.id.rlyt_toolbar, "field 'rlytToolbar'", RelativeLayout.class);
    target.rlytCleanJunkHeader = Utils.findRequiredViewAsType(source, R.id.rlyt_clean_junk_header, "field 'rlytCleanJunkHeader'", RelativeLayout.class);
    target.rlytCleanJunkSizeHeader = Utils.findRequiredViewAsType(source, R.id.rlyt_clean_junk_size_header, "field 'rlytCleanJunkSizeHeader'", RelativeLayout.class);
    target.rlytJunkComp = Utils.findRequiredViewAsType(source, R.id.rlyt_junk_comp, "field 'rlytJunkComp'", RelativeLayout.class);
    target.tvCleanSize = Utils.findRequiredViewAsType(source, R.id.tv_clean_size, "field 'tvCleanSize'", CounterView.class);
    target.tv_junk_cleanned_dis = Utils.findRequiredViewAsType(source, R.id.tv_junk_cleanned_dis, "field 'tv_junk_cleanned_dis'", TextView.class);
    target.tvCleanSizeType = Utils.findRequiredViewAsType(source, R.id.tv_clean_size_type, "field 'tvCleanSizeType'", TextView.class);
    target.tvScanDir = Utils.findRequiredViewAsType(source, R.id.tv_scan_dir, "field 'tvScanDir'", TextView.class);
    target.tvJunkCleannedSize = Utils.findRequiredViewAsType(source, R.id.tv_junk_cleanned_size, "field 'tvJunkCleannedSize'", TextView.class);
    target.rl_rem_item_title = Utils.findRequiredViewAsType(source, R.id.rl_rem_item_title, "field 'rl_rem_item_title'", RelativeLayout.class);
    // The view is fetched uncast first, because the same reference is stored, cast into the field
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.btn_junk_clean, "field 'btnJunkClean' and method 'onClick'");
    target.btnJunkClean = Utils.castView(view, R.id.btn_junk_clean, "field 'btnJunkClean'", Button.class);
    viewJunkClean = view;
    // The debouncing listener shares one enabled flag among all such listeners and re-enables it
    // on the next main-thread pass, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound and wired the same way as the clean button, and it reports to the same onClick.
    view = Utils.findRequiredView(source, R.id.btn_junk_clean_comp, "field 'btnJunkCleanComp' and method 'onClick'");
    target.btnJunkCleanComp = Utils.castView(view, R.id.btn_junk_clean_comp, "field 'btnJunkCleanComp'", Button.class);
    viewJunkCleanComp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Field btnJunkCleanStop is bound to the btn_junk_scan_stop id, so the field name and the id
    // differ.
    view = Utils.findRequiredView(source, R.id.btn_junk_scan_stop, "field 'btnJunkCleanStop' and method 'onClick'");
    target.btnJunkCleanStop = Utils.castView(view, R.id.btn_junk_scan_stop, "field 'btnJunkCleanStop'", Button.class);
    viewJunkCleanStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llytCleanItem = Utils.findRequiredViewAsType(source, R.id.llyt_clean_item, "field 'llytCleanItem'", LinearLayout.class);
    target.wv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wv'", WaveView.class);
    // The title back arrow is an ImageView, but its clicks go to the same onClick as the three
    // buttons.
    view = Utils.findRequiredView(source, R.id.iv_title_back, "field 'ivTitleBack' and method 'onClick'");
    target.ivTitleBack = Utils.castView(view, R.id.iv_title_back, "field 'ivTitleBack'", ImageView.class);
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sv_junk_scrollview = Utils.findRequiredViewAsType(source, R.id.sv_junk_scrollview, "field 'sv_junk_scrollview'", ScrollView.class);
    target.sv_clean_item = Utils.findRequiredViewAsType(source, R.id.sv_clean_item, "field 'sv_clean_item'", ScrollView.class);
    target.fl_junk_content_part = Utils.findRequiredViewAsType(source, R.id.fl_junk_content_part, "field 'fl_junk_content_part'", FrameLayout.class);
    // adView comes from the ad_weather id, and its container from ad_container.
    target.adView = Utils.findRequiredViewAsType(source, R.id.ad_weather, "field 'adView'", AdView.class);
    target.adview_parent = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adview_parent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    JunkCleanActivity target = this.target;
    // A second call throws instead of failing later on the nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder's reference is dropped first, so the activity is no longer held even while the
    // fields below are being cleared.
    this.target = null;

    target.rl_junk_stop_click = null;
    target.rlytToolbar = null;
    target.rlytCleanJunkHeader = null;
    target.rlytCleanJunkSizeHeader = null;
    target.rlytJunkComp = null;
    target.tvCleanSize = null;
    target.tv_junk_cleanned_dis = null;
    target.tvCleanSizeType = null;
    target.tvScanDir = null;
    target.tvJunkCleannedSize = null;
    target.rl_rem_item_title = null;
    target.btnJunkClean = null;
    target.btnJunkCleanComp = null;
    target.btnJunkCleanStop = null;
    target.llytCleanItem = null;
    target.wv = null;
    target.ivTitleBack = null;
    target.sv_junk_scrollview = null;
    target.sv_clean_item = null;
    target.fl_junk_content_part = null;
    target.adView = null;
    target.adview_parent = null;

    // Listeners are removed through the stored views, because the target's button fields were
    // nulled just above.
    viewJunkClean.setOnClickListener(null);
    viewJunkClean = null;
    viewJunkCleanComp.setOnClickListener(null);
    viewJunkCleanComp = null;
    viewJunkCleanStop.setOnClickListener(null);
    viewJunkCleanStop = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
