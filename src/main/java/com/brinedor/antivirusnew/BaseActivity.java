/*
 * onCreate sets the layout from getLayoutId, binds the views, then calls init, so subclasses can
 * use bound fields inside init. Subscriptions added over the screen's life are all unsubscribed
 * together in onDestroy, before the views are unbound.
 */
package com.brinedor.antivirusnew;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * A screen with its layout, bound views and the subscriptions it releases when it ends.
 */
public abstract class BaseActivity extends FragmentActivity {

    private CompositeSubscription subscriptions;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        init(savedInstanceState);
    }

    public void addSubscription(Subscription subscription) {
        // Created lazily, so a screen that never subscribes allocates nothing and onDestroy skips
        // it.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
