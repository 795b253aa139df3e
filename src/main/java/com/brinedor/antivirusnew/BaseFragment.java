/*
 * Base for lazily initialised fragments: a subclass supplies a layout id and an initViews body.
 * initViews runs only once both the view exists and the fragment is marked visible. Two paths can
 * trigger it: onViewCreated when the visibility hint came first, or setUserVisibleHint when the
 * view was created first. isDataLoaded is never cleared, so initViews runs at most once per
 * fragment instance. onDestroyView drops the root view, saved state, subscriptions and view
 * bindings.
 */
package com.brinedor.antivirusnew;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    private boolean isDataLoaded = false;
    private boolean isUIVisible = false;
    private boolean isViewCreated = false;
    private Unbinder unbinder;

    private CompositeSubscription subscriptions;

    private Bundle savedInstanceState;


    public abstract int getLayoutResId();

    public abstract void initViews(View rootView, Bundle instanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A zero id falls back to Fragment's default view creation, so a subclass returning 0 gets
        // no inflated layout here.
        return getLayoutResId() != 0 ? inflater.inflate(getLayoutResId(), container, false)
                : super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        this.savedInstanceState = savedInstanceState;

        // Binding happens before initViews may run, so bound fields are ready inside it. The
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, mRootView);
        if (isUIVisible && !isDataLoaded) {
            isDataLoaded = true;
            initViews(mRootView, savedInstanceState);
        }
        isViewCreated = true;

    }

    @Override
    public void setUserVisibleHint(boolean isUIVisible) {
        super.setUserVisibleHint(isUIVisible);
        this.isUIVisible = isUIVisible;
        // Handles the fragment becoming visible after its view exists. isViewCreated keeps
        // initViews from being called with a null root view.
        if (isUIVisible && !isDataLoaded && isViewCreated) {
            isDataLoaded = true;
            initViews(mRootView, savedInstanceState);
        }
    }


    /**
     * RxJava 取消订阅。
     */
    protected void unsubscribeAll() {
        // Calling this again is a no-op, because the field is nulled after unsubscribing.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            mRootView = null;
            savedInstanceState = null;
            unsubscribeAll();
            if (unbinder != null) {
                unbinder.unbind();
                unbinder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
