/*
 * Lists the pattern lock themes. The list starts with the themes held by AppLockThemeManager;
 * online themes are then parsed from a cached JSON response, or fetched from the network when the
 * cache gives none, and put in front. While offline it shows a banner and registers
 * NetWorkReceiver, which reloads once connectivity returns. Download and apply broadcasts update
 * entries in place, and tapping an entry opens AppLockThemeDetailsActivity. After each merge or
 * download, the themes list is handed to the adapter and copied into the manager's list.
 */
package com.brinedor.antivirusnew.applock.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brinedor.antivirusnew.applock.AppLockThemeManager;
import com.brinedor.antivirusnew.applock.activity.AppLockThemeDetailsActivity;
import com.brinedor.antivirusnew.applock.cache.ThemeCache;
import com.brinedor.antivirusnew.applock.model.AppLockPatternThemeInfo;
import com.brinedor.antivirusnew.applock.theme.PatternThemeParser;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Description: 9宫格本地和在线主题选择界面
 */
public class AppLockPatternThemeFramgent extends Fragment {
    private final String TAG = "AppLockPatternThemeFramgent";
    private ListView listView;
    private ViewGroup rootView;
    private Context context;
    private ThemeAdapter2 adapter;
    /**
     * Backing list given to ThemeAdapter2 and copied into AppLockThemeManager; merged online
     * entries go at the front.
     */
    private ArrayList<AppLockPatternThemeInfo> themes = new ArrayList<AppLockPatternThemeInfo>();

    private RelativeLayout networkLayout;
    private LinearLayout headerView;

    private BroadcastReceiver themeReceiver;
    private BroadcastReceiver networkReceiver;

    /**
     * True while a reload is pending for when a network appears; cleared by the first connectivity
     * event that finds one.
     */
    private boolean needLoad = true;
    private CustomStyleDialog dialog = null;

    private ThemeAdapter2.ThemeItemClickListener itemClickListener;

    private ThemeCache themeCache;

    /**
     * The stored context is replaced by getActivity() in onCreateView, so it only matters until
     * the view is created.
     */
    public static AppLockPatternThemeFramgent newInstance(Context context) {
        AppLockPatternThemeFramgent fragment = new AppLockPatternThemeFramgent();
        fragment.context = context;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "AppLockPatternThemeFramgent" + "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.v(TAG, "AppLockPatternThemeFramgent" + "onCreateView");
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_app_lock_pattern_theme, container, false);

        listView = (ListView) rootView.findViewById(R.id.theme_simple_list_view);
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.network_layout);
        context = getActivity();
        themeCache = ThemeCache.getInstance(context);
        networkReceiver = new NetWorkReceiver();
        // Order matters: themeCache and networkReceiver must exist before loadThemes, which may
        // register the receiver. initAdapter must also run first, because loadThemes calls
        // adapter.setData and may resize headerView.
        registerReceivers();
        initNetworkClick();
        initAdapter();
        loadThemes();
        return rootView;
    }

    private void initNetworkClick() {
        networkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system settings screen and hides the banner at once, without waiting
                // for a connection.
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
                setNetworkLayoutVisible(networkLayout, false);
            }
        });
    }

    /**
     * The list header's height follows the banner: 56dp while it is shown and 0 once it is gone.
     */
    private void setNetworkLayoutVisible(RelativeLayout layout, boolean visible) {
        if (visible == true) {
            layout.setVisibility(View.VISIBLE);
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
            layoutParams.height = ScreenUtils2.dip2px(context, 56);
            headerView.setLayoutParams(layoutParams);
        } else {
            layout.setVisibility(View.GONE);
            if (networkLayout.getVisibility() == View.GONE) {
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
                layoutParams.height = 0;
                headerView.setLayoutParams(layoutParams);
            }

        }
    }

    private void loadThemes() {
        // Stays 1 when the cache is missing or yields no online themes, so the network path runs.
        int loadFromNet = 1;
        JSONObject onlineJsonOject = themeCache.getAsJSONObject(PrefKeys.acacheAppPatternThemeOnlineLibJsonTag);
        if (onlineJsonOject != null) {
            Log.v(TAG, "AppLockPatternThemeFramgent" + "get data from Cache");
            boolean success = mergeThemes(onlineJsonOject);
            if (success) loadFromNet = 0;
        }

        if (loadFromNet == 1) {
            // When offline, it listens for Wi-Fi and connectivity broadcasts and shows the banner;
            // NetWorkReceiver calls this method again once a network appears.
            if (!ScreenUtils2.isNetworkAvailable(context)) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(networkReceiver, intentFilter);
                setNetworkLayoutVisible(networkLayout, true);
                needLoad = true;
            } else {
                String url = PatternThemeParser.getPatternThemeListUrl();
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(20 * 1000);

                client.get(url, null, new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Only a 200 response that yields at least one theme is cached. The
                        // unregister is wrapped because networkReceiver is registered only on the
                        // offline path, and unregistering an unregistered receiver throws.
                        if (statusCode == 200 && response != null) {
                            boolean success = mergeThemes(response);
                            if (success) {
                                try {
                                    context.unregisterReceiver(networkReceiver);
                                } catch (Exception e) {
                                }

                                // The old cached copy is removed before the fresh response is
                                // stored under the same key.
                                themeCache.remove(PrefKeys.acacheAppPatternThemeOnlineLibJsonTag);
                                themeCache.put(PrefKeys.acacheAppPatternThemeOnlineLibJsonTag, response, 600);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // Failures are only logged; the list keeps what it already shows and no
                        // retry is scheduled.
                        if (errorResponse != null) {
                            Log.v(TAG, "AppLockPatternThemeFramgent" + "onFailure errorResponse:" + errorResponse.toString());
                        }
                    }
                });

            }
        }

    }

    private boolean mergeThemes(JSONObject response) {
        // The parser gets the current list along with the response. Only a non-empty result is put
        // in front, after which the manager's list is refilled from the full list and the adapter
        // is updated. A null or empty result returns false, so loadThemes falls back to the
        // network.
        ArrayList<AppLockPatternThemeInfo> onLines = PatternThemeParser.parseThemeList(themes, response);
        if (onLines != null && onLines.size() > 0) {
            themes.addAll(0, onLines);
            if (AppLockThemeManager.getInstance().getPatternThemes() != null) {
                AppLockThemeManager.getInstance().getPatternThemes().clear();
                AppLockThemeManager.getInstance().getPatternThemes().addAll(themes);
            }
            adapter.setData(themes);
            return true;
        }
        return false;
    }

    private void initItemListener() {
        itemClickListener = new ThemeAdapter2.ThemeItemClickListener() {
            @Override
            public void onItemClick(AppLockPatternThemeInfo info, View view) {
                // Opens the detail screen with type 1 and the theme id; a null info is only
                // logged.
                if (info != null) {
                    Intent intent = new Intent(context, AppLockThemeDetailsActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("themeId", info.themeId);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
                } else {
                    Log.v(TAG, "AppLockPatternThemeFramgent" + "   onclick:info:" + info);
                }

            }

        };

    }

    /**
     * Header and footer are added before setAdapter. The header starts at height 0 and the footer
     * is a 10dp spacer that cannot be selected. When the manager has no themes, the adapter
     * starts with an empty list.
     */
    private void initAdapter() {
        if (context == null) context = getActivity();
        headerView = new LinearLayout(context);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        headerView.setLayoutParams(layoutParams);
        headerView.setEnabled(false);
        listView.addHeaderView(headerView);
        //foot view
        LinearLayout footView = new LinearLayout(context);
        AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.dip2px(context, 10));
        footView.setLayoutParams(layoutParams1);
        footView.setEnabled(false);
        listView.addFooterView(footView, null, false);
        // The adapter is built once per fragment instance, so a recreated view reuses the same
        // adapter and themes list instead of adding the manager's themes again.
        if (adapter == null) {
            ArrayList<AppLockPatternThemeInfo> temp = AppLockThemeManager.getInstance().getPatternThemes();
            if (temp != null) {
                themes.addAll(temp);
            }
            adapter = new ThemeAdapter2(context, themes);
            initItemListener();
            adapter.setItemClickListener(itemClickListener);
        }
        listView.setAdapter(adapter);
    }


    public class NetWorkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    || intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    || intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Only CONNECTIVITY_ACTION leads to any work; the two Wi-Fi actions pass the outer
                // test but not this one.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    if (ScreenUtils2.isNetworkAvailable(context)) {
                        Log.v(TAG, "AppLockPatternThemeFramgent" + "  有网络连接");
                        // needLoad lets only the first connected event reload; later events just
                        // keep it false.
                        if (needLoad) {
                            loadThemes();
                            setNetworkLayoutVisible(networkLayout, false);
                        }
                        needLoad = false;
                    } else {
                        Log.e(TAG, "AppLockPatternThemeFramgent" + "  无网络连接");
                    }
                }
            }
        }

    }

    private void registerReceivers() {
        // Listens for the app's theme-applied and theme-downloaded broadcasts from view creation
        // until onDestroyView.
        themeReceiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PrefKeys.usePasswordThemeDone);
        filter.addAction(PrefKeys.passwordThemeDownloadDone);
        if (context != null) {
            context.registerReceiver(themeReceiver, filter);
        }
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(PrefKeys.usePasswordThemeDone)) {
                // Applying a theme changes no list data, so only the rows are redrawn.
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals(PrefKeys.passwordThemeDownloadDone)) {
                // Defaults to -1 when the extra is missing, and any id not above 0 is ignored.
                int downloadThemeId = intent.getIntExtra("downloadThemeId", -1);
                if (downloadThemeId > 0) {

                    AppLockPatternThemeInfo info = AppLockThemeManager.getInstance().getPatternThemeById(downloadThemeId);
                    if (info != null) {
                        // The fresh info from the manager replaces the entry with the same themeId
                        // and keeps its position; only the first match is replaced. The manager's
                        // list is refilled from themes afterward even if nothing matched.
                        for (int i = 0; i < themes.size(); i++) {    //find sequence
                            if (themes.get(i).themeId == info.themeId) {
                                themes.set(i, info);
                                adapter.setData(themes);
                                break;
                            }
                        }
                        if (AppLockThemeManager.getInstance().getPatternThemes() != null) {
                            AppLockThemeManager.getInstance().getPatternThemes().clear();
                            AppLockThemeManager.getInstance().getPatternThemes().addAll(themes);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both unregisters share one try block and any exception is ignored; networkReceiver is
        // registered only when loading started offline.
        try {
            context.unregisterReceiver(themeReceiver);
            context.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        Log.v(TAG, "AppLockPatternThemeFramgent" + "onDetach");
        super.onDetach();

        try {
            // After detach, the support Fragment's private mChildFragmentManager field is set to
            // null by reflection; if the field is missing or inaccessible, the exception is
            // swallowed and detach still completes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (Exception e) {
        }


    }
}
