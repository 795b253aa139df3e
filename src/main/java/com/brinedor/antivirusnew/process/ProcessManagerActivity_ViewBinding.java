/*
 * Connects ProcessManagerActivity's fields and click handler to its inflated views in
 * ButterKnife's generated form. The constructor looks up each view by id, checks its type and
 * stores it in the matching field. It also attaches debounced click listeners that forward to
 * target.onClick. The views that get listeners are kept in this object's own fields so that unbind
 * can detach them. unbind then clears every field and listener, and it refuses a second call.
 */
package com.brinedor.antivirusnew.process;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.adcommon.view.AdView;
import com.brinedor.security.R;

/**
 * Implements ButterKnife's Unbinder so the activity can release its view references through one
 * unbind call.
 */
public class ProcessManagerActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is how a second unbind is detected.
     */
    private ProcessManagerActivity target;
    /**
     * These seven references exist only so unbind can remove the click listeners attached in the
     * constructor.
     */
    private View freeProcessView;
    private View releaseCompleteView;
    private View grayCoverView;
    private View backView;
    private View laterView;
    private View openView;
    private View whiteListView;

    /**
     * Every lookup is a required one: ButterKnife throws if an id is missing from source or has
     * the wrong type, and the quoted description goes into that error message.
     */
    public ProcessManagerActivity_ViewBinding(final ProcessManagerActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequiredViewAsType call both finds the view by id and casts it to the given
        // class.
        target.lv_process = Utils.findRequiredViewAsType(source, R.id.lv_process, "field 'lv_process'", ListView.class);
        target.ll_open_tip_content = Utils.findRequiredViewAsType(source, R.id.ll_open_tip_content, "field 'll_open_tip_content'", RelativeLayout.class);
        target.rl_process_buttons_layout = Utils.findRequiredViewAsType(source, R.id.rl_process_buttons_layout, "field 'rl_process_buttons_layout'", RelativeLayout.class);
        target.rl_secondin_head = Utils.findRequiredViewAsType(source, R.id.rl_secondin_head, "field 'rl_secondin_head'", RelativeLayout.class);
        target.rl_scan_process_title = Utils.findRequiredViewAsType(source, R.id.rl_scan_process_title, "field 'rl_scan_process_title'", RelativeLayout.class);
        target.rl_button_boost = Utils.findRequiredViewAsType(source, R.id.rl_button_boost, "field 'rl_button_boost'", RelativeLayout.class);
        target.rl_process_loading = Utils.findRequiredViewAsType(source, R.id.rl_process_loading, "field 'rl_process_loading'", RelativeLayout.class);
        target.rl_change_bg = Utils.findRequiredViewAsType(source, R.id.rl_change_bg, "field 'rl_change_bg'", RelativeLayout.class);
        target.rl_cleanable_jihe = Utils.findRequiredViewAsType(source, R.id.rl_cleanable_jihe, "field 'rl_cleanable_jihe'", RelativeLayout.class);
        target.tv_process_stutas = Utils.findRequiredViewAsType(source, R.id.tv_process_stutas, "field 'tv_process_stutas'", TextView.class);
        // For views that have both a field and a handler, the view is looked up once. It is cast
        // into the field and then also given the click listener.
        view = Utils.findRequiredView(source, R.id.tv_free_process, "field 'tv_free_process' and method 'onClick'");
        target.tv_free_process = Utils.castView(view, R.id.tv_free_process, "field 'tv_free_process'", TextView.class);
        freeProcessView = view;
        // DebouncingOnClickListener drops further clicks that arrive before the previous one has
        // been handled, so a rapid double tap calls target.onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_real_release_size = Utils.findRequiredViewAsType(source, R.id.tv_real_release_size, "field 'tv_real_release_size'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_release_complete, "field 'tv_release_complete' and method 'onClick'");
        target.tv_release_complete = Utils.castView(view, R.id.tv_release_complete, "field 'tv_release_complete'", TextView.class);
        releaseCompleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rnt_cleanable_size = Utils.findRequiredViewAsType(source, R.id.rnt_cleanable_size, "field 'rnt_cleanable_size'", RiseNumberTextView.class);
        target.rnt_process_count_text = Utils.findRequiredViewAsType(source, R.id.rnt_process_count_text, "field 'rnt_process_count_text'", RiseNumberTextView.class);
        target.rl_tips_new_part = Utils.findRequiredViewAsType(source, R.id.rl_tips_new_part, "field 'rl_tips_new_part'", LinearLayout.class);
        target.ll_process_rem_content = Utils.findRequiredViewAsType(source, R.id.ll_process_rem_content, "field 'll_process_rem_content'", LinearLayout.class);
        target.ll_process_count = Utils.findRequiredViewAsType(source, R.id.ll_process_count, "field 'll_process_count'", LinearLayout.class);
        target.ll_release_complete_rocket = Utils.findRequiredViewAsType(source, R.id.ll_release_complete_rocket, "field 'll_release_complete_rocket'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_gray_cover, "field 'll_gray_cover' and method 'onClick'");
        target.ll_gray_cover = Utils.castView(view, R.id.ll_gray_cover, "field 'll_gray_cover'", LinearLayout.class);
        grayCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.fl_item_content = Utils.findRequiredViewAsType(source, R.id.fl_item_content, "field 'fl_item_content'", FrameLayout.class);
        target.fl_open_tip_content = Utils.findRequiredViewAsType(source, R.id.fl_open_tip_content, "field 'fl_open_tip_content'", FrameLayout.class);
        target.sv_process_scrollview = Utils.findRequiredViewAsType(source, R.id.sv_process_scrollview, "field 'sv_process_scrollview'", ScrollView.class);
        // Field names differ from some ids here: ad_weather fills adView, and ad_container fills
        // adview_parent.
        target.adView = Utils.findRequiredViewAsType(source, R.id.ad_weather, "field 'adView'", AdView.class);
        target.adview_parent = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adview_parent'", FrameLayout.class);
        // Bound as a plain View, so no cast is needed.
        target.top = Utils.findRequiredView(source, R.id.top, "field 'top'");
        // These four views are bound only for click handling; the activity holds no field for
        // them.
        view = Utils.findRequiredView(source, R.id.iv_scan_process_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dialog_open_later, "method 'onClick'");
        laterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_dialog_open, "method 'onClick'");
        openView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_process_white_list, "method 'onClick'");
        whiteListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls each view field on the activity and detaches each click listener, so the activity no
     * longer holds the views.
     */
    @Override
    public void unbind() {
        ProcessManagerActivity target = this.target;
        // A second unbind throws instead of doing nothing, because target was set to null on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lv_process = null;
        target.ll_open_tip_content = null;
        target.rl_process_buttons_layout = null;
        target.rl_secondin_head = null;
        target.rl_scan_process_title = null;
        target.rl_button_boost = null;
        target.rl_process_loading = null;
        target.rl_change_bg = null;
        target.rl_cleanable_jihe = null;
        target.tv_process_stutas = null;
        target.tv_free_process = null;
        target.tv_real_release_size = null;
        target.tv_release_complete = null;
        target.rnt_cleanable_size = null;
        target.rnt_process_count_text = null;
        target.rl_tips_new_part = null;
        target.ll_process_rem_content = null;
        target.ll_process_count = null;
        target.ll_release_complete_rocket = null;
        target.ll_gray_cover = null;
        target.fl_item_content = null;
        target.fl_open_tip_content = null;
        target.sv_process_scrollview = null;
        target.adView = null;
        target.adview_parent = null;
        target.top = null;

        // Detaching the listeners also drops each listener's reference back to the target
        // activity.
        freeProcessView.setOnClickListener(null);
        freeProcessView = null;
        releaseCompleteView.setOnClickListener(null);
        releaseCompleteView = null;
        grayCoverView.setOnClickListener(null);
        grayCoverView = null;
        backView.setOnClickListener(null);
        backView = null;
        laterView.setOnClickListener(null);
        laterView = null;
        openView.setOnClickListener(null);
        openView = null;
        whiteListView.setOnClickListener(null);
        whiteListView = null;
    }
}
