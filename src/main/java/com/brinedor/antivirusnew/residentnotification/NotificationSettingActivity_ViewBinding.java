/*
 * Binds the switch field and the title-bar click handler of NotificationSettingActivity in the
 * constructor, and clears both in unbind.
 */
package com.brinedor.antivirusnew.residentnotification;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.antivirusnew.view.switchbutton.SwitchButton;
import com.brinedor.security.R;

public class NotificationSettingActivity_ViewBinding implements Unbinder {
  private NotificationSettingActivity target;

  private View titleBarView;

  public NotificationSettingActivity_ViewBinding(final NotificationSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.mSBNotificationSet = Utils.findRequiredViewAsType(source, R.id.SB_notification_set, "field 'mSBNotificationSet'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.title_bar, "method 'onClick'");
    titleBarView = view;
    // The debouncing listener ignores clicks that arrive in rapid succession, so onClick cannot
    // fire twice for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    NotificationSettingActivity target = this.target;
    // The target is cleared right after this check, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSBNotificationSet = null;

    titleBarView.setOnClickListener(null);
    titleBarView = null;
  }
}
