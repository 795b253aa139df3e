/*
 * Fragment that lists custom button themes and keeps the list in step with theme broadcasts.
 * onCreateView inflates the layout, takes the host activity as context, registers a receiver for
 * two theme actions, wires the network bar and rebuilds the list from AppLockThemeManager's custom
 * themes. Tapping a theme opens AppLockThemeDetailsActivity, and the receiver refreshes the
 * adapter when usePasswordThemeDone arrives. onDestroyView unregisters the receiver from the same
 * context. The list header is shared with the network bar, and the bar's visibility decides the
 * header's height.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brinedor.antivirusnew.applock.activity.AppLockThemeDetailsActivity;
import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.model.AppLockCustomThemeInfo;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AppLockCustomBtnThemeFramgent extends Fragment {
    private Context context;
    private ListView listView;
    private ViewGroup rootView;
    /**
     * 主题列表
     */
    private ArrayList<AppLockCustomThemeInfo> themeInfos = new ArrayList<>();
    private LinearLayout headerView;
    private ThemeListAdapter adapter;
    private RelativeLayout networkLayout;
    private ThemeListAdapter.ThemeClickListener itemClickListener;
    private BroadcastReceiver receiver;

    private final String logTag = "AppLockCustomBtnThemeFramgent";

    /**
     * The context stored here is only a starting value; onCreateView overwrites it with the host
     * activity before anything registers or inflates with it.
     */
    public static AppLockCustomBtnThemeFramgent newInstance(Context mContext) {

        AppLockCustomBtnThemeFramgent appLockGradientThemeFramgent = new AppLockCustomBtnThemeFramgent();
        appLockGradientThemeFramgent.context = mContext;
        return appLockGradientThemeFramgent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(logTag, logTag + "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.v(logTag, logTag + "onCreateView");
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_app_lock_custom_theme, container, false);

        listView = (ListView) rootView.findViewById(R.id.theme_simple_list_view);
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.network_layout);
        // Take the host activity before registering the receiver, so onDestroyView unregisters from
        // the same context it was registered on.
        context = getActivity();
        registerNetworkReceiver();
        setupNetworkClick();
        // Each new list view needs its own header, footer and adapter.
        adapter = null;
        themeInfos.clear();
        setupListView();
        return rootView;
    }

    /**
     * Tapping the network bar opens the system Settings screen and then hides the bar, which also
     * collapses the list header to zero height.
     */
    private void setupNetworkClick() {
        networkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent networkintent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(networkintent);
                setNetworkVisible(networkLayout, false);
            }
        });
    }

    /**
     * Showing the bar gives the list header a 56dp height, and hiding it returns the header to 0.
     * Both branches cast headerView's AbsListView.LayoutParams, so setupListView must have created
     * the header first. This holds for clicks because they arrive after onCreateView has returned.
     */
    private void setNetworkVisible(RelativeLayout layout, boolean isvisible) {
        if (isvisible) {
            layout.setVisibility(View.VISIBLE);
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
            layoutParams.height = ScreenUtils2.dip2px(context, 56f);
            headerView.setLayoutParams(layoutParams);

        } else {
            layout.setVisibility(View.GONE);
            // Callers pass networkLayout itself, so after the line above this check is true and
            // the header collapses.
            if (networkLayout.getVisibility() == View.GONE) {
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
                layoutParams.height = 0;
                headerView.setLayoutParams(layoutParams);
            }

        }
    }


    /**
     * A non-null theme opens the details screen with type 2 and the theme's id, then applies a
     * fade-in transition; a null theme only logs.
     */
    private void createItemClickListener() {
        itemClickListener = new ThemeListAdapter.ThemeClickListener() {
            @Override
            public void onThemeClick(AppLockCustomThemeInfo locker, View view) {
                if (locker != null) {
                    Intent intent = new Intent(context, AppLockThemeDetailsActivity.class);

                    intent.putExtra("type", 2);
                    intent.putExtra("themeId", locker.themeId);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
                } else {
                    Log.v(logTag,logTag +"   onclick:info:"+locker);
                }
            }
        };
    }

    /**
     * Builds the list once per adapter: a zero-height disabled header that setNetworkVisible can
     * grow, a 10dp footer added as not selectable, and an adapter over the manager's custom
     * themes.
     */
    private void setupListView() {
        if (adapter == null) {
            if (context == null) {
                context = getActivity();
            }

            headerView = new LinearLayout(context);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);

            headerView.setLayoutParams(layoutParams);
            headerView.setEnabled(false);
            listView.addHeaderView(headerView);

            LinearLayout linearLayout = new LinearLayout(context);
            int footerHeight = ScreenUtils2.dip2px(context, 10);
            AbsListView.LayoutParams footparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight);
            linearLayout.setLayoutParams(footparams);
            linearLayout.setEnabled(false);
            listView.addFooterView(linearLayout,null,false);

            ArrayList<AppLockCustomThemeInfo> themeLists = AppLockThemeManager.getInstance().getCustomThemeInfos();
            // When the manager returns null or an empty list, no adapter is set and adapter stays
            // null, so the receiver's refresh does nothing.
            if (themeLists != null && themeLists.size() > 0) {
                // The entries are copied into themeInfos, the list handed to the adapter;
                // onCreateView clears it first so a rebuilt view does not show each theme twice.
                themeInfos.addAll(themeLists);
                adapter =
                        new ThemeListAdapter(context, themeInfos);
                createItemClickListener();
                adapter.setThemeClickListener(itemClickListener);
                listView.setAdapter(adapter);
            }

        }
    }


    /**
     * Nothing is registered when context is null; onDestroyView tolerates that case.
     */
    private void registerNetworkReceiver() {
        receiver = new AppLockCustomBtnThemeFramgent.Receiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(PrefKeys.usePasswordThemeDone);
        filter.addAction(PrefKeys.passwordThemeDownloadDone);
        if (context != null) {
            context.registerReceiver(receiver, filter);
        }

    }



    /**
     * The filter admits only the two actions, so getAction() is one of them here; only
     * usePasswordThemeDone makes the adapter redraw its rows from current data.
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(PrefKeys.usePasswordThemeDone)) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals(PrefKeys.passwordThemeDownloadDone)) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * Any exception from unregistering is swallowed so view teardown continues, such as a
     * NullPointerException when context is null or an IllegalArgumentException for a receiver that
     * was never registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * After the normal detach, reflection sets the support Fragment's private
     * mChildFragmentManager field to null; if the field is missing or cannot be written, the
     * exceptions are ignored and detach finishes as usual.
     */
    @Override
    public void onDetach() {
        Log.v(logTag, logTag + "onDetach");
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (Exception e) {
        }
    }
}
