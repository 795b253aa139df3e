/*
 * Shows the list of number-button lock themes and opens a details screen for the tapped one.
 * onCreateView wires the views, registers a receiver for theme-in-use and download-finished
 * broadcasts, fills the list from the theme manager's shared list, then calls loadThemes.
 * loadThemes tries JSON cached in ThemeCache and otherwise fetches the theme list over HTTP. When
 * offline it shows a network banner in the list header and registers NetWorkReceiver, which
 * reloads once connectivity returns. After each change the manager's shared list is refilled from
 * the fragment's themeList, and the adapter is created from whichever source first yields themes.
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
import com.brinedor.antivirusnew.applock.cache.ThemeCache;
import com.brinedor.antivirusnew.applock.activity.AppLockThemeDetailsActivity;
import com.brinedor.antivirusnew.applock.model.AppLockNumThemeInfo;
import com.brinedor.antivirusnew.applock.theme.NumberThemeParser;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class AppLockNumBtnThemeFramgent extends Fragment{

	private ThemeAdapter adapter;
	private ThemeAdapter.ThemeItemClickListener itemListener;
	private Context context;
	private ViewGroup rootView;
	private ThemeCache appCache;
    private final  String  TAG = "AppLockNumBtnThemeFramgent";
	private BroadcastReceiver themeReceiver;
	private RelativeLayout networkLayout;
	private BroadcastReceiver networkReceiver;
	private LinearLayout headerView ;
	/**
	 * Local copy of the themes shown. The theme manager's shared list is cleared and refilled from
	 * it after each change.
	 */
	private ArrayList<AppLockNumThemeInfo> themeList = new ArrayList<>();
	/**
	 * Set when the list could not be fetched for lack of network. NetWorkReceiver reloads only
	 * while it is true and then clears it.
	 */
	private boolean shouldReload = true;

	private CustomStyleDialog dialog = null;
	private ListView listView;
	
	/**
	 * The stored context is replaced with the hosting activity in onCreateView.
	 */
	public static  AppLockNumBtnThemeFramgent newInstance(Context context){
		AppLockNumBtnThemeFramgent instance = new AppLockNumBtnThemeFramgent();
		instance.context = context;
		return instance;
	}


	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.v(TAG,"AppLockNumBtnThemeFramgent"+"onCreate");
	}

	private void bindListeners() {
		// Tapping the banner opens the system settings screen and hides the banner straight away.
		networkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent("android.settings.SETTINGS");
				startActivity(mIntent);
				setNetworkLayoutVisible(networkLayout, false);
			}
		});
	}

	/**
	 * The banner's space comes from the list header. The header is set to 56 dp when the banner is
	 * shown and to 0 when it is hidden.
	 */
	private void setNetworkLayoutVisible(RelativeLayout networkLayout,
			boolean isVisible) {
		if (isVisible) {
			networkLayout.setVisibility(View.VISIBLE);
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
			lp.height = ScreenUtils2.dip2px(context, 56.0f);
			headerView.setLayoutParams(lp);
		} else {
			networkLayout.setVisibility(View.GONE);
			if (this.networkLayout.getVisibility() == View.GONE) {
				AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
				lp.height = 0;
				headerView.setLayoutParams(lp);
			}


		}
	}

	/**
	 * Cached JSON that parses into at least one new theme avoids a network call. A missing cache
	 * entry, or one that yields no new themes, triggers a fetch when online. When offline it
	 * registers for connectivity broadcasts and shows the banner instead.
	 */
	private void loadThemes() {
		JSONObject themeObj = appCache.getAsJSONObject(PrefKeys.acacheAppNumThemeOnlineLibJsonTag);
		boolean load = false;
		if (themeObj != null) {
			Log.v(TAG, "AppLockNumBtnThemeFramgent" +"get data from Cache");
			boolean ret = parseThemes(themeObj);
			if (ret == true) {
				load = false;
			} else {
				load = true;
			}
		} else {

			load = true;
		}
		if (load) {
			boolean isNetWorkConnected = ScreenUtils2.isNetworkAvailable(context);
			if (!isNetWorkConnected) {
				IntentFilter intentFilter = new IntentFilter();  
                intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");  
				intentFilter.addAction("android.net.wifi.STATE_CHANGE");
				intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				context.registerReceiver(networkReceiver, intentFilter);

				setNetworkLayoutVisible(networkLayout, true);
				shouldReload = true;
			} else {
				
				String url = NumberThemeParser.getNumberThemeListUrl();
				AsyncHttpClient request = new AsyncHttpClient();

				// Requests time out after 20000 ms, and the result arrives asynchronously in the
				// handler below.
				request.setTimeout(20000);
				request.get(url, null, new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject obj) {

						if (statusCode == 200) {
							if (obj != null) {
								boolean ret = parseThemes(obj);
								if (ret == true) {

                                    try{
                                        // Once themes have loaded, connectivity broadcasts are no
                                        // longer needed. The exception is ignored because the
                                        // receiver is only registered when the device was offline.
                                        context.unregisterReceiver(networkReceiver);
                                    }catch (Exception e)
                                    {

                                    }


									appCache.remove(PrefKeys.acacheAppNumThemeOnlineLibJsonTag);
									// The cached copy is replaced with the fresh JSON, passing 600
									// as the entry's lifetime argument, so the next loadThemes
									// call can read it instead of the network.
									appCache.put(PrefKeys.acacheAppNumThemeOnlineLibJsonTag, obj, 600);
								}
							}
						}
					}
									
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						// Failures are only logged. The list keeps whatever it already shows, and
						// no retry is scheduled.
						if (errorResponse != null ) {
                            Log.v(TAG,"AppLockNumBtnThemeFramgent"+"onFailure errorResponse:"+errorResponse.toString() );
						}
						
					}
				});

			}
		}
	}

	/**
	 * NumberThemeParser receives the current list along with the JSON, and only the themes it
	 * returns are prepended. The result is true only when that returned list is non-empty. The
	 * adapter is created on the first success and updated with the full list after that.
	 */
	private boolean parseThemes(JSONObject obj) {
		boolean retValue = false;
		ArrayList<AppLockNumThemeInfo> newThemes = NumberThemeParser.parseThemeList(themeList, obj);
		if (newThemes != null && newThemes.size() > 0) {
			themeList.addAll(0, newThemes);

			if ( AppLockThemeManager.getInstance().getNumThemeList() != null ) {
				AppLockThemeManager.getInstance().getNumThemeList().clear();
				AppLockThemeManager.getInstance().getNumThemeList().addAll(themeList);
			}

			if (adapter == null) {
				adapter = new ThemeAdapter(context, themeList);
				initItemListener();
				adapter.setItemClickListener(itemListener);
				listView.setAdapter(adapter);
			} else {
				adapter.updateThemes(themeList);
			}

			retValue = true;
		}
		return retValue;
	}
	
	private void initItemListener() {
		// Opens AppLockThemeDetailsActivity with type 0 and the tapped theme's id, using a fade-in
		// transition. A null theme is only logged.
		itemListener = new ThemeAdapter.ThemeItemClickListener() {
			@Override
			public void onItemClick(AppLockNumThemeInfo themeInfo, View v) {
				if(themeInfo != null){
					Intent it = new Intent(context,AppLockThemeDetailsActivity.class);
					it.putExtra("type",  0);
					it.putExtra("themeId" ,themeInfo.themeId );
					getActivity().startActivity(it);
					getActivity().overridePendingTransition(R.anim.fade_in , R.anim.hold );
				}
				else
				{
					Log.v(TAG, "AppLockNumBtnThemeFramgent" + "   onclick:info:" + themeInfo);
				}

			}
		};
	}
	
	/**
	 * Adds the header and footer to each new list view. The header starts at height 0, and the 10 dp
	 * footer is not selectable. Here the adapter is created only when the manager has cached themes.
	 */
	private void initListView() {
			if(context == null){
				context = getActivity();
			}
			headerView = new LinearLayout(context);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 0);
			headerView.setLayoutParams(lp);
			headerView.setEnabled(false);
			this.listView.addHeaderView(headerView);

			LinearLayout footView = new LinearLayout(context);
			AbsListView.LayoutParams lp2 = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils2.dip2px(
							context, 10));
			footView.setLayoutParams(lp2);
			footView.setEnabled(false);
			this.listView.addFooterView(footView, null, false);

		// If this fragment already has an adapter from an earlier view, it is reused and bound to
		// the new list at the end of this method.
		if (this.adapter == null) {
			ArrayList<AppLockNumThemeInfo> themeList = AppLockThemeManager.getInstance().getNumThemeList();

			if (themeList != null && themeList.size() > 0) {
				// The manager's themes are appended to the fragment's list, and the manager's list
				// is then refilled from it, so both hold the same items in the same order.
				this.themeList.addAll(themeList);

				if ( AppLockThemeManager.getInstance().getNumThemeList() != null ) {
					AppLockThemeManager.getInstance().getNumThemeList().clear();
					AppLockThemeManager.getInstance().getNumThemeList().addAll(this.themeList);
				}

				adapter = new ThemeAdapter(context, this.themeList);

				initItemListener();
				this.adapter.setItemClickListener(itemListener);
			}
		}
		if (this.adapter != null) {
			this.listView.setAdapter(adapter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.v(TAG, "AppLockNumBtnThemeFramgent" +"onCreateView");

		// The fragment reads its context, cache and receivers here, so each new view re-registers
		// the theme receiver.
		rootView =  (ViewGroup)inflater.inflate(R.layout.fragment_app_lock_num_theme, container, false);

		listView = (ListView) rootView.findViewById(R.id.theme_simple_list_view);
		networkLayout = (RelativeLayout) rootView.findViewById(R.id.network_layout);
		this.context = getActivity();
		appCache = ThemeCache.getInstance(this.context);
		// Only created here. loadThemes registers it when the device is offline.
		networkReceiver = new NetWorkReceiver();
		registerReceivers();
		bindListeners();
		initListView();
		// loadThemes runs after initListView so cached or fetched themes are added on top of those
		// already taken from the manager.
		loadThemes();

		return rootView;
	}

	private void registerReceivers() {
		// Both actions come from PrefKeys. Registration is skipped when there is no context.
		themeReceiver = new Receiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PrefKeys.usePasswordThemeDone);
		intentFilter.addAction(PrefKeys.passwordThemeDownloadDone);

		if (this.context != null) {
			this.context.registerReceiver(themeReceiver, intentFilter);
		}
	}


	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class Receiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A change of the theme in use only redraws the rows, since each row decides its own
			// badges.
			if (intent.getAction().equals(PrefKeys.usePasswordThemeDone)) {
				adapter.notifyDataSetChanged();
			} else if (intent.getAction().equals(PrefKeys.passwordThemeDownloadDone)) {
				// Ids of 0 or less, including the default -1 when the extra is missing, are
				// ignored.
				int downloadedId = intent.getIntExtra(("downloadThemeId"), -1);
				if (downloadedId > 0) {
					AppLockNumThemeInfo downloadedTheme = AppLockThemeManager.getInstance().getNumberThemeById(downloadedId);
					if (downloadedTheme != null) {
						// The entry with the same id is replaced by the manager's copy. For
						// example, a downloaded theme 7 at position 2 replaces position 2 and
						// refreshes the adapter. A theme not in the list changes nothing here.
						for (int i = 0; i < themeList.size(); i++) {
							 if ( themeList.get(i).themeId == downloadedTheme.themeId) {
						            themeList.set(i, downloadedTheme);
								    adapter.updateThemes(themeList);
								    break;
							 }
						}
				        // After the loop, the shared list is refilled from the fragment's list
				        // even when no entry matched.
				        if ( AppLockThemeManager.getInstance().getNumThemeList() != null ) {
							   AppLockThemeManager.getInstance().getNumThemeList().clear();
							   AppLockThemeManager.getInstance().getNumThemeList().addAll(themeList);
						}
					}
				}
			}
		}
	}

	public class NetWorkReceiver extends BroadcastReceiver {  
	   
		  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	            // All three wifi and connectivity actions pass this check, but only
	            // CONNECTIVITY_ACTION leads to a reload.
	            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)  
                        || intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)  
                        || intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {  
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    	
                        if (ScreenUtils2.isNetworkAvailable(context)) {
                            Log.v(TAG, "AppLockNumBtnThemeFramgent" +"  有网络连接");
                            // The reload runs once per offline period. After the first connected
                            // broadcast, later ones only log.
                            if (shouldReload) {
								loadThemes();
								setNetworkLayoutVisible(networkLayout, false);
							}
                            shouldReload = false;
                        } else {  
                            Log.e(TAG, "AppLockNumBtnThemeFramgent" +"  无网络连接");
                        }  
                    }  
                }  
	    }  
	}  
	  
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each unregister is wrapped separately, because networkReceiver is registered only when
		// the device was offline, and a failure for one receiver must not skip the other.
		try {
			context.unregisterReceiver(themeReceiver);
		} catch (Exception e) {
		}
		try {
			context.unregisterReceiver(networkReceiver);
		} catch (Exception e) {
		}
	}

    @Override
    public void onDetach() {
        Log.v(TAG,"AppLockNumBtnThemeFramgent"+"onDetach");
        super.onDetach();
        // clear the support library's child fragment manager through reflection
        try {
            // Fragment's private child manager field is set to null after detaching. Any
            // reflection failure is ignored, so detaching proceeds even if the field is absent.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (Exception e) {

        }
    }


}
