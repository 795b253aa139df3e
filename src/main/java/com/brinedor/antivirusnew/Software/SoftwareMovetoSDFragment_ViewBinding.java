/*
 * Connects SoftwareMovetoSDFragment to its inflated layout by filling its four bound view fields
 * and sending bt_yes clicks to the fragment's onClick through a DebouncingOnClickListener. unbind
 * clears those fields and the click listener, and it throws if called a second time.
 */
package com.brinedor.antivirusnew.Software;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinedor.security.R;

public class SoftwareMovetoSDFragment_ViewBinding implements Unbinder
{
    private SoftwareMovetoSDFragment target;

    private View btYesView;

    public SoftwareMovetoSDFragment_ViewBinding(final SoftwareMovetoSDFragment target, View source)
    {
        this.target = target;

        View view;
        target.rl_uninstall_loading = Utils.findRequiredViewAsType(source, R.id.rl_uninstall_loading, "field 'rl_uninstall_loading'", RelativeLayout.class);
        target.mRlButton = Utils.findRequiredViewAsType(source, R.id.rl_button, "field 'mRlButton'", RelativeLayout.class);
        // The description string names both the field and the method, so a missing bt_yes view
        // reports both in its error.
        view = Utils.findRequiredView(source, R.id.bt_yes, "field 'mBtYes' and method 'onClick'");
        target.mBtYes = Utils.castView(view, R.id.bt_yes, "field 'mBtYes'", Button.class);
        btYesView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onClick(clicked);
            }
        });
        target.mNoInstallPackage = Utils.findRequiredViewAsType(source, R.id.no_install_package, "field 'mNoInstallPackage'", RelativeLayout.class);
    }

    @Override
    public void unbind()
    {
        SoftwareMovetoSDFragment target = this.target;
        // target is set to null on the first unbind, so a second call fails here.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rl_uninstall_loading = null;
        target.mRlButton = null;
        target.mBtYes = null;
        target.mNoInstallPackage = null;

        // Removing the listener means the button no longer refers to the fragment after unbinding.
        btYesView.setOnClickListener(null);
        btYesView = null;
    }
}
