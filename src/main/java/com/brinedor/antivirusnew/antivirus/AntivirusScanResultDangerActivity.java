/*
 * Shows the threats found by a scan in two expandable lists, one for viruses and one for risks.
 * From these lists the user can delete APK files, request uninstalls, ignore entries or kill the
 * listed background processes. initData copies the scan results from the launching intent, and
 * worker threads attach behaviour descriptions before handing back to uiHandler, which installs
 * the adapters on the UI thread. Removals from the lists are followed by refreshLists, which
 * recomputes problemCount, and by checkFinish, which opens the safe-result screen once both lists
 * are empty and processes are handled. Package-removal broadcasts, the ignore-list screen's result
 * and the handle button all add to or remove from the same two lists, and on stop and destroy the
 * remaining count is saved and an EventBus refresh event is posted.
 */
package com.brinedor.antivirusnew.antivirus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyroza.engine.AVLAppInfo;
import com.cyroza.engine.AVLEngine;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.Software.ApkArchiveUtils;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.junkclean.FileSizeFormatter;
import com.brinedor.antivirusnew.model.MessageEventBus;
import com.brinedor.antivirusnew.model.RiskInfo;
import com.brinedor.antivirusnew.model.SimpleProcessInfo;
import com.brinedor.antivirusnew.model.VirusInfo;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.antivirusnew.view.ApplockTipView;
import com.brinedor.antivirusnew.view.CustomStyleBigDialog;
import com.brinedor.antivirusnew.view.InScroviewListView;
import com.brinedor.security.R;

import io.fabric.sdk.android.Fabric;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AntivirusScanResultDangerActivity extends FullscreenActivity {
	
	/**
	 * Entries rated as viruses, filled from the intent's "virus" extra. Rescans of restored ignore
	 * entries add to it, and delete, ignore and package removal take entries out. The adapters
	 * read it by position, so additions go through runOnUiThread.
	 */
	private List<VirusInfo> virusList;
	private List<RiskInfo> riskList;
	/**
	 * Background processes passed in the "process" extra. It may be null, and initData and the
	 * kill loop both check for that. Their memory sizes are summed for the RAM figure shown in the
	 * boost row.
	 */
	private List<SimpleProcessInfo> processList;

	private Context context;
	/**
	 * A new popup is built on each tap of the more button. onStop dismisses the latest one so it
	 * does not stay up after the activity leaves the screen.
	 */
	private PopupWindow morePopup;

	private RelativeLayout topLayout;
	private ImageView backButton;
	private ImageView moreButton;
	private TextView topCountText;
	private ScrollView resultScroll;
	
	private LinearLayout virusLayout;
	private ListView virusListView;
	private VirusAdapter virusAdapter;
	
	private LinearLayout riskLayout;
	private ListView riskListView;
	private RiskAdapter riskAdapter;
	
	private LinearLayout boostLayout;
	private RelativeLayout boostItemLayout;
	private RelativeLayout bottomLayout;
	private TextView handleButton;
	private RelativeLayout beforeLayout;
	
	/**
	 * Registered in onCreate, then unregistered and set to null in onDestroy.
	 */
	private BroadcastReceiver packageReceiver;
	
	/**
	 * True when the launching intent marks the scan as deep. Such results have no RAM boost row
	 * and no applock tip, and they send no RAM figure on.
	 */
	private boolean fromDeepScan;
	/**
	 * Decided in onCreate before initData reads it. While the tip has not been dismissed, it
	 * counts as one extra problem.
	 */
	private boolean showApplockTip;
	/**
	 * Ensures the tip is subtracted from problemCount only once, whether the user taps it or
	 * presses the handle button.
	 */
	private boolean applockTipDismissed;
	/**
	 * Counts as one outstanding problem until it is set. It is set up front for deep scans;
	 * otherwise the handle-button worker sets it once.
	 */
	private boolean processesKilled;
	
	/**
	 * Outstanding items shown in the header: viruses plus risks, plus one for the boost row and
	 * one for the applock tip when those apply. refreshLists recomputes it from scratch, while the
	 * handle button and tip click adjust it by one.
	 */
	private int problemCount;
	/**
	 * Whole megabytes followed by "M", built in initData and reused for the post-handling RAM
	 * text. It stays null for deep scans.
	 */
	private String ramSizeText;
	/**
	 * Semicolon-joined virus count, risk count and RAM text, handed to the safe screen when
	 * everything is handled.
	 */
	private String resultSummary;
	
	/**
	 * Time of the last handle-button tap, read by the one-second debounce.
	 */
	private long lastHandleClickTime;
	
	/**
	 * What-codes for uiHandler. Worker threads post these so that all view and dialog work happens
	 * on the main looper.
	 */
	private final int msgShowAfterAnim = 0;
	private final int msgVirusListReady = 1;
	private final int msgRiskListReady = 2;
	private final int msgRefreshLists = 3;
	private final int msgOpenSafe = 4;
	private final int msgDeleteVirusFile = 5;
	private final int msgDeleteRiskFile = 6;
	private final int msgUpdateCount = 7;
	
	private ApplockTipView applockTip;
	private TextView tipCountText;
	private RelativeLayout afterLayout;
	private RelativeLayout headLayout;
	private TextView shortTipTitle;
	private TextView topTitle;
	private TextView ramToReleaseText;
	private ImageView iconView;
	private ImageView headIcon;
	
	/**
	 * Created on the main thread, so handleMessage runs there. This is how the worker threads
	 * started by initData, onActivityResult and the handle button reach the views.
	 */
	private Handler uiHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			
				case msgShowAfterAnim:{
					fadeInAfterLayout();
					break;
				}
				
				// Sent once tags have been applied to every virus entry, so rows are not drawn
				// before behaviorDesc and firstTag are set.
				case msgVirusListReady:{
					virusAdapter = new VirusAdapter();
			        virusListView.setAdapter(virusAdapter);
			        virusListView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							
							// Tapping a row flips its expanded state, and getView reads isShown to
							// show or hide the detail block on the next bind.
							VirusInfo info = virusList.get(arg2);
							info.isShown = !info.isShown;
							
							virusAdapter.notifyDataSetChanged();
						}
					});
					break;
				}
				
				// Same as the virus case, for the risk list once its entries are tagged.
				case msgRiskListReady:{
					riskAdapter = new RiskAdapter();
			        riskListView.setAdapter(riskAdapter);
			        riskListView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							
							RiskInfo info = riskList.get(arg2);
							info.isShown = !info.isShown;
							riskAdapter.notifyDataSetChanged();
						}
					});
					break;
				}
				
				case msgRefreshLists:{
					refreshLists();
					break;
				}
				
				// Sent by checkFinish. It passes the summary on and finishes this screen, so back
				// does not return to an empty result list.
				case msgOpenSafe:{
					Intent intent = new Intent(context, AntivirusSafeActivity.class);
					intent.putExtra("result", resultSummary);
					intent.putExtra("isfromdeep", fromDeepScan);
					// hasram is the inverse of fromDeepScan, because deep scans carry no RAM
					// figure.
					if(fromDeepScan){
						intent.putExtra("hasram", false);
					}else{
						intent.putExtra("hasram", true);
					}
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.hold);
					break;
				}
				
				// Confirmation dialogs need the UI thread, so the handle-button worker routes APK
				// entries here instead of deleting them itself.
				case msgDeleteVirusFile:{
					VirusInfo info = (VirusInfo) msg.obj;
					confirmDeleteVirus(info);
					break;
				}
				
				case msgDeleteRiskFile:{
					RiskInfo info = (RiskInfo) msg.obj;
					confirmDeleteRisk(info);
					break;
				}
				
				// Sent after processes are killed. It slides the boost row away and shows the
				// count the worker has already lowered by one.
				case msgUpdateCount:{
					slideOutView(boostLayout);
					
					tipCountText.setText(formatProblemCount(problemCount));
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Crash reporting setup and the page-view event are wrapped, so a failure there is only
		// logged and does not stop the screen from opening.
		try{
			Fabric.with(this, new Crashlytics());
			final String pg = "Antivirus_danger_activity_扫描危险结果页面";
			EventLogger.logEvent(pg);
		}
		catch (Exception e){
			Crashlytics.logException(e);
		}
		
		context = this;
		setContentView(R.layout.activity_scan_result_danger);
		
		// show the applock tip at most once every three days while applock is not set up
		if(!PrefUtils.getBoolean(PrefKeys.applockInitSet, false)){
			// 3*24*3600*1000 is 259,200,000 ms, three days, which still fits in an int. With no
			// stored time the default of 0 makes the difference huge, so the tip qualifies on the
			// first visit.
			if(System.currentTimeMillis()-PrefUtils.getLong(PrefKeys.lastShowApplockTipTime, 0)>3*24*3600*1000){
				showApplockTip = true;
			}
		}
		
		// The intro animation reads on-screen view positions, so it waits 1.5 s for layout to
		// finish. The inner runOnUiThread keeps the animation on the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run(){
		        runOnUiThread(new Runnable() {
		       		@Override
					public void run(){
		       			playIntroAnimation();
		       		}
		        });
			}
		}, 1500);
		
		// Registering first means uninstalls done through this screen are caught as soon as the
		// user confirms them.
		registerPackageReceiver();
		// bindViews must run before initData, which writes to applockTip, tipCountText and the
		// other views it looks up. setListeners comes last because its handlers read the lists
		// that initData creates.
		bindViews();
		initData();
		setListeners();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Covers the case where uninstalls and kills finished while another screen, such as the
		// system uninstall prompt, was in front.
		checkFinish();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(morePopup!=null){
			morePopup.dismiss();
		}
		// Stores how many viruses and risks remain so other screens can show the figure. It then
		// posts a "RefreshMainDis" event so subscribers redraw.
		PrefUtils.putInt(PrefKeys.antivirusNoDealProblem, virusList.size()+riskList.size());
		MessageEventBus messageEventBus = new MessageEventBus();
		messageEventBus.receiveName = "RefreshMainDis";
		EventBus.getDefault().post(messageEventBus);
	}
	@Override
	public void onDestroy(){
		// Unregistering before super.onDestroy keeps the receiver from outliving the activity.
		// Resetting the field to null means a second pass does not unregister twice.
		if(packageReceiver!=null){
			unregisterReceiver(packageReceiver);
			packageReceiver = null;
		}
		
		// Repeats the onStop bookkeeping, so the saved count reflects any change made after the
		// last stop.
		PrefUtils.putInt(PrefKeys.antivirusNoDealProblem, virusList.size()+riskList.size());
		MessageEventBus messageEventBus = new MessageEventBus();
		messageEventBus.receiveName = "RefreshMainDis";
		EventBus.getDefault().post(messageEventBus);

		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 is the ignore-list screen opened from the more popup. Result code 1 means
		// entries were taken off the ignore list and must be rescanned and shown here again.
		if(requestCode==1 && resultCode==1){
			String resultString = data.getStringExtra("remove");
			// The extra follows the saveIgnored format, so a leading separator yields an empty
			// first item that addScanResult skips. For ";v_a_com.example;r_f_/sdcard/a.apk" the
			// items are "", "v_a_com.example" and "r_f_/sdcard/a.apk".
			final String[] removed = resultString.split(";");
			
			if(removed!=null && removed.length>0){
				// Rescanning runs on a worker thread. Each item is added to its list on the UI
				// thread, and one final refresh is queued after the loop.
				new Thread(new Runnable() {
					@Override
					public void run(){
						for(String item : removed){
							addScanResult(item);
						}
						uiHandler.sendEmptyMessage(msgRefreshLists);
					}
				}).start();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void initData(){
		virusList = new ArrayList<VirusInfo>();
    	riskList = new ArrayList<RiskInfo>();
    	
    	Intent intent = getIntent();
    	
    	// Both extras must be present, since addAll on a null extra throws. The process extra, by
    	// contrast, may be absent.
    	virusList.addAll((List<VirusInfo>) intent.getSerializableExtra("virus"));
    	riskList.addAll((List<RiskInfo>) intent.getSerializableExtra("risk"));
    	processList = (List<SimpleProcessInfo>) intent.getSerializableExtra(("process"));
    	
    	fromDeepScan = intent.getBooleanExtra("isfromdeep", false);
    	// Example: 2 viruses and 1 risk from a normal scan with the tip shown give 2 + 1 + 1 + 1 =
    	// 5.
    	problemCount+=virusList.size()+riskList.size();
    	if(!fromDeepScan){
    		problemCount+=1;
    		if(showApplockTip){
    			problemCount+=1;
    			applockTip.setVisibility(View.VISIBLE);
    			// Recording the show time starts the three-day wait that onCreate checks next
    			// time.
    			PrefUtils.putLong(PrefKeys.lastShowApplockTipTime, System.currentTimeMillis());
    			try{
    				HashMap<String,String> attr = new HashMap<String,String>();
    				attr.put("page", "danger");
    				FlurryAgent.logEvent("ApplockTipView_显示引导打开applock条目", attr);
    				EventLogger.logEventWithAttributes("ApplockTipView_显示引导打开applock条目", attr);
    			}catch(Throwable e){}
    		}else{
    			applockTip.setVisibility(View.GONE);
    		}
    	}
    	
    	tipCountText.setText(formatProblemCount(problemCount));
    	topCountText.setText(formatProblemCount(problemCount));
    	
    	// An empty list hides its section and gets no adapter here; refreshLists creates one if
    	// entries arrive later.
    	if(virusList.size()==0){
    		virusLayout.setVisibility(View.GONE);
    	}else{
    		// Tagging looks up string resources for each entry on a worker thread. Posting
    		// msgVirusListReady afterwards ensures the adapter is not set before the tags exist.
    		new Thread(new Runnable() {
				@Override
				public void run(){
					Iterator<VirusInfo> iterator = virusList.iterator();
		    		while(iterator.hasNext()){
		    			VirusInfo info = iterator.next();
		    			applyBehaviorTags(info);
		    		}
		    		uiHandler.sendEmptyMessage(msgVirusListReady);
				}
    		}).start();
    	}
    	
    	if(riskList.size()==0){
    		riskLayout.setVisibility(View.GONE);
    	}else{
    		// Same pattern for risks, ending with msgRiskListReady.
    		new Thread(new Runnable() {
				@Override
				public void run() {
					Iterator<RiskInfo> riskIt = riskList.iterator();
		    		while(riskIt.hasNext()){
		    			RiskInfo info = riskIt.next();
		    			applyBehaviorTags(info);
		    		}
					uiHandler.sendEmptyMessage(msgRiskListReady);
				}
    		}).start();
    	}
    	
    	if(!fromDeepScan){
    		long ramBytesReleased = 0;
    		
    		String rTR = getResources().getString(R.string.ram_to_release);
    		if(processList!=null && processList.size()>0){
    			
    			// getMemSize values are summed in bytes, then integer-divided by 1,048,576. For
    			// example, 157,286,400 bytes become 150 and the text "150M", while totals under 1
    			// MB show as "0M".
    			for(SimpleProcessInfo info : processList){
    				ramBytesReleased+=info.getMemSize();
    			}
    			
    			long ramBytesReleaseInMB = ramBytesReleased/(1024*1024);
    			
    			ramSizeText = ramBytesReleaseInMB+"M";
    			
    		}else{
    			ramSizeText = "0M";
    		}
    		
    		// ram_to_release must hold one string placeholder for the size text.
    		String ramText = String.format(rTR, ramSizeText);

			ramToReleaseText.setText(ramText);
    		
    		// Example: 2 viruses, 1 risk and 150 MB give "2;1;150M", which the safe screen
    		// receives through msgOpenSafe.
    		resultSummary = virusList.size()+";"+riskList.size()+";"+ramSizeText;
    		
    	}else{
    		// Deep scans mark processes as done, so checkFinish waits only on the two lists, and
    		// the boost row and tip are hidden.
    		processesKilled = true;
    		boostLayout.setVisibility(View.GONE);
    		applockTip.setVisibility(View.GONE);
    		resultSummary = virusList.size()+";"+riskList.size()+";null";
    	}
	}
	
	/**
	 * Looks up every view this screen uses. Both list views are InScroviewListView instances held
	 * as plain ListView. refresh lets the tip view update itself before initData decides whether
	 * it is visible.
	 */
	private void bindViews(){
		tipCountText = (TextView) findViewById(R.id.tvShortTipCount);
		topLayout = (RelativeLayout) findViewById(R.id.rlTop);
		backButton = (ImageView) findViewById(R.id.ivBack);
		moreButton = (ImageView) findViewById(R.id.ivMore);
		topCountText = (TextView) findViewById(R.id.tvTopCount);

		resultScroll = (ScrollView) findViewById(R.id.svResult);
		virusLayout = (LinearLayout) findViewById(R.id.llVirus);
		virusListView = (InScroviewListView) findViewById(R.id.lvVirus);
		riskLayout = (LinearLayout) findViewById(R.id.llRisk);
		riskListView = (InScroviewListView) findViewById(R.id.lvRisk);
		boostLayout = (LinearLayout) findViewById(R.id.llBoost);
		boostItemLayout = (RelativeLayout) findViewById(R.id.rlBoost);
		
		bottomLayout = (RelativeLayout) findViewById(R.id.rlBottom);
		handleButton = (TextView) findViewById(R.id.btnHandle);
		beforeLayout = (RelativeLayout) findViewById(R.id.llBefore);
		
		afterLayout = (RelativeLayout) findViewById(R.id.rlAfter);
		headLayout = (RelativeLayout) findViewById(R.id.rl_head);
		iconView = (ImageView) findViewById(R.id.ivIcon1);
		headIcon = (ImageView) findViewById(R.id.iv_virus_safe_head_icon);
		shortTipTitle = (TextView) findViewById(R.id.tvShortTipTitle);
		topTitle = (TextView) findViewById(R.id.tvTopTitle);
		ramToReleaseText = (TextView) findViewById(R.id.tvRamToRelease);
		
		applockTip = (ApplockTipView) findViewById(R.id.applockTipView);
		applockTip.refresh();
	}
	
	/**
	 * The package data scheme is required because removal broadcasts carry a package: URI; a
	 * filter with only the action would not match them.
	 */
	private void registerPackageReceiver(){
		packageReceiver = new PackageRemovedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}
	
	private void setListeners(){
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The top-left arrow goes through the same leave confirmation as the back key.
				onBackPressed();
			}
		});
		
		moreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showMorePopup(arg0);
			}
		});
		
		handleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A tap within 1000 ms of the previous tap is ignored, and the time is updated
				// even then. A burst of taps therefore stays ignored until the user pauses for a
				// full second.
				if(System.currentTimeMillis()-lastHandleClickTime<1000){
					lastHandleClickTime = System.currentTimeMillis();
					
					return;
				}else{
					lastHandleClickTime = System.currentTimeMillis();
				}
				
				try {
					final String pg = "AntivirusDangerResultActivity_点击立即处理";
			        FlurryAgent.logEvent(pg);
			        EventLogger.logEvent(pg);
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
				
				// Walks the lists on a worker thread. Uninstall requests for installed apps go
				// straight out, and those entries leave the lists only when PackageRemovedReceiver
				// sees the removal.
				new Thread(new Runnable() {
					@Override
					public void run(){
						Iterator<VirusInfo> it = virusList.iterator();
						VirusInfo info;
						while(it.hasNext()){
							info = it.next();
							// APK files need a user confirmation, which is shown on the UI thread
							// through uiHandler.
							if(info.isApk){
								Message msg = Message.obtain();
								msg.obj = info;
								msg.what = msgDeleteVirusFile;
								uiHandler.sendMessage(msg);
							}else{
								ScreenUtils2.uninstallApp(context, info.pkgName);
							}
						}
						Iterator<RiskInfo> riskIt = riskList.iterator();
						RiskInfo risk;
						while(riskIt.hasNext()){
							risk = riskIt.next();
							if(risk.isApk){
								Message msg = Message.obtain();
								msg.obj = risk;
								msg.what = msgDeleteRiskFile;
								uiHandler.sendMessage(msg);
							}else{
								ScreenUtils2.uninstallApp(context, risk.pkgName);
							}
						}
						if(!fromDeepScan){
							// Processes are killed at most once. With a null processList the flag
							// is still set, but the count and the boost row stay as they are.
							if(!processesKilled){
								processesKilled = true;
								ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
								if(processList!=null){
									Iterator<SimpleProcessInfo> iterator = processList.iterator();
									while(iterator.hasNext()){
										SimpleProcessInfo process = iterator.next();
										manager.killBackgroundProcesses(process.getPackName());
									}
									problemCount-=1;
									uiHandler.sendEmptyMessage(msgUpdateCount);
								}
							}
						}
						
						// checkFinish only writes a preference and posts to uiHandler, so it does
						// no view work on this thread.
						checkFinish();
					}
				}).start();
				
				// Runs on the UI thread right after the worker starts. The RAM text switches to
				// the handled wording, and the applock tip is animated out and subtracted from the
				// count once.
				if(!fromDeepScan){
					String rTR = getResources().getString(R.string.scan_safe_deal_ram);
					String ramText = String.format(rTR, ramSizeText);
					ramToReleaseText.setText(ramText);
				
					if(showApplockTip && !applockTipDismissed){
						applockTip.animateOut(false);
				    	applockTipDismissed = true;
				    	problemCount-=1;
				    	tipCountText.setText(formatProblemCount(problemCount));
					}
				}
			}
		});
		
		// Subtracts the tip once when the user taps it. applockTipDismissed keeps a later
		// handle-button tap from subtracting again.
		applockTip.setClickListener(new ApplockTipView.OnTipClickListener() {
			@Override
			public void onTipClick() {
				if(!applockTipDismissed){
		    		applockTipDismissed = true;
		    		problemCount-=1;
		    		tipCountText.setText(formatProblemCount(problemCount));
		    	}
			}
		});
	}
	
	/**
	 * Anchors a freshly inflated popup below the tapped view. The transparent background drawable
	 * together with outside touch lets taps outside close it, and the interceptor returns false so
	 * touches are handled normally.
	 */
	private void showMorePopup(View view){
		LayoutInflater inflater = LayoutInflater.from(context);
		View popupView = inflater.inflate(R.layout.view_popup_more, null, false);
        TextView editText = (TextView) popupView.findViewById(R.id.tvIgnoreList);
        morePopup = new PopupWindow(context);
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        morePopup.setContentView(popupView);
        morePopup.setTouchable(true);
        morePopup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        morePopup.setOutsideTouchable(true);
        
        morePopup.showAsDropDown(view, 0, 0);
        
        editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				morePopup.dismiss();
				
				try {
					final String pg = "AntivirusDangerResultActivity_进入忽略列表";
			        FlurryAgent.logEvent(pg);
			        EventLogger.logEvent(pg);
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
				
				// Request code 1 ties the result to onActivityResult, which restores the entries
				// the user removed from the ignore list.
				startActivityForResult(new Intent(context, VirusIgnoreActivity.class), 1);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
	}
	
	@Override
	public void onBackPressed(){
		confirmLeave();
	}
	
	/**
	 * Passes the count as a string, so the problems_to_handle resource must use a placeholder that
	 * accepts a string.
	 */
	private String formatProblemCount(int count){
		return String.format(getResources().getString(R.string.problems_to_handle), String.valueOf(count));
	}
	
	/**
	 * Derives the description and tag from the third "/"-separated segment of virusName, after
	 * brackets are turned into slashes. For "Trojan/Android.X[prv,rmt]" the text becomes
	 * "Trojan/Android.X/prv,rmt/" and splits into "Trojan", "Android.X" and "prv,rmt";
	 * String.split drops the trailing empty piece. The codes segment is then "prv,rmt".
	 */
	private void applyBehaviorTags(VirusInfo info){
		String virusBehaviors = info.virusName.replace("[", "/");
		virusBehaviors = virusBehaviors.replace("]", "/");
		String[] behas = virusBehaviors.split("/");
		StringBuilder builder = new StringBuilder();

		// Names with fewer than three segments leave behaviorDesc and firstTag untouched.
		if(behas!=null && behas.length>2){
			
			String behaviorCodes = behas[2];

			// Each code found anywhere in the segment appends its description. The order follows
			// these checks, not the order in the name, so "rmt,prv" yields the same text as
			// "prv,rmt".
			if(behaviorCodes.contains("prv")){
				builder.append(getString(R.string.behavior_desc_prv));
			}
			
			if(behaviorCodes.contains("rmt")){
				builder.append(getString(R.string.behavior_desc_rmt));
			}
			
			if(behaviorCodes.contains("pay")){
				builder.append(getString(R.string.behavior_desc_pay));
			}
			
			if(behaviorCodes.contains("spr")){
				builder.append(getString(R.string.behavior_desc_spr));
			}
			
			if(behaviorCodes.contains("exp")){
				builder.append(getString(R.string.behavior_desc_exp));
			}
			
			if(behaviorCodes.contains("sys")){
				builder.append(getString(R.string.behavior_desc_sys));
			}
			
			if(behaviorCodes.contains("fra")){
				builder.append(getString(R.string.behavior_desc_fra));
			}
			
			if(behaviorCodes.contains("rog")){
				builder.append(getString(R.string.behavior_desc_rog));
			}
			
			if(behaviorCodes.contains("ads")){
				builder.append(getString(R.string.behavior_desc_ads));
			}
			
			if(behaviorCodes.contains("pack")){
				builder.append(getString(R.string.behavior_desc_pack));
			}
			
			if(behaviorCodes.contains("sms")){
				builder.append(getString(R.string.behavior_desc_sms));
			}
			
			if(behaviorCodes.contains("spy")){
				builder.append(getString(R.string.behavior_desc_spy));
			}
			
			if(behaviorCodes.contains("bkd")){
				builder.append(getString(R.string.behavior_desc_bkd));
			}
			
			if(behaviorCodes.contains("rtt")){
				builder.append(getString(R.string.behavior_desc_rtt));
			}
			
			info.behaviorDesc = builder.toString();
			
			//add tags

			if(behaviorCodes.startsWith("prv")){
				info.firstTag = getString(R.string.behavior_tag_prv);
			}else if(behaviorCodes.startsWith("rmt")){
				info.firstTag = getString(R.string.behavior_tag_rmt);
			}else if(behaviorCodes.startsWith("pay")){
				info.firstTag = getString(R.string.behavior_tag_pay);
			}else if(behaviorCodes.startsWith("spr")){
				info.firstTag = getString(R.string.behavior_tag_spr);
			}else if(behaviorCodes.startsWith("exp")){
				info.firstTag = getString(R.string.behavior_tag_exp);
			}else if(behaviorCodes.startsWith("sys")){
				info.firstTag = getString(R.string.behavior_tag_sys);
			}else if(behaviorCodes.startsWith("fra")){
				info.firstTag = getString(R.string.behavior_tag_fra);
			}else if(behaviorCodes.startsWith("rog")){
				info.firstTag = getString(R.string.behavior_tag_rog);
			}else if(behaviorCodes.startsWith("ads")){
				info.firstTag = getString(R.string.behavior_tag_ads);
			}else if(behaviorCodes.startsWith("pack")){
				info.firstTag = getString(R.string.behavior_tag_pack);
			}else if(behaviorCodes.startsWith("sms")){
				info.firstTag = getString(R.string.behavior_tag_sms);
			}else if(behaviorCodes.startsWith("spy")){
				info.firstTag = getString(R.string.behavior_tag_spy);
			}else if(behaviorCodes.startsWith("bkd")){
				info.firstTag = getString(R.string.behavior_tag_bkd);
			}else if(behaviorCodes.startsWith("rtt")){
				info.firstTag = getString(R.string.behavior_tag_rtt);
			}
		}
	}
	
	/**
	 * Same parsing as the VirusInfo overload, applied to risk entries, which come from the intent
	 * and from addScanResult.
	 */
	private void applyBehaviorTags(RiskInfo info){
		String virusBehaviors = info.virusName.replace("[", "/");
		virusBehaviors = virusBehaviors.replace("]", "/");
		String[] behas = virusBehaviors.split("/");
		StringBuilder builder = new StringBuilder();
		
		if(behas!=null && behas.length>2){
			
			String behaviorCodes = behas[2];
			
			if(behaviorCodes.contains("prv")){
				builder.append(getString(R.string.behavior_desc_prv));
			}
			
			if(behaviorCodes.contains("rmt")){
				builder.append(getString(R.string.behavior_desc_rmt));
			}
			
			if(behaviorCodes.contains("pay")){
				builder.append(getString(R.string.behavior_desc_pay));
			}
			
			if(behaviorCodes.contains("spr")){
				builder.append(getString(R.string.behavior_desc_spr));
			}
			
			if(behaviorCodes.contains("exp")){
				builder.append(getString(R.string.behavior_desc_exp));
			}
			
			if(behaviorCodes.contains("sys")){
				builder.append(getString(R.string.behavior_desc_sys));
			}
			
			if(behaviorCodes.contains("fra")){
				builder.append(getString(R.string.behavior_desc_fra));
			}
			
			if(behaviorCodes.contains("rog")){
				builder.append(getString(R.string.behavior_desc_rog));
			}
			
			if(behaviorCodes.contains("ads")){
				builder.append(getString(R.string.behavior_desc_ads));
			}
			
			if(behaviorCodes.contains("pack")){
				builder.append(getString(R.string.behavior_desc_pack));
			}
			
			if(behaviorCodes.contains("sms")){
				builder.append(getString(R.string.behavior_desc_sms));
			}
			
			if(behaviorCodes.contains("spy")){
				builder.append(getString(R.string.behavior_desc_spy));
			}
			
			if(behaviorCodes.contains("bkd")){
				builder.append(getString(R.string.behavior_desc_bkd));
			}
			
			if(behaviorCodes.contains("rtt")){
				builder.append(getString(R.string.behavior_desc_rtt));
			}
			
			info.behaviorDesc = builder.toString();
			
			//add tags
			if(behaviorCodes.startsWith("prv")){
				info.firstTag = getString(R.string.behavior_tag_prv);
			}else if(behaviorCodes.startsWith("rmt")){
				info.firstTag = getString(R.string.behavior_tag_rmt);
			}else if(behaviorCodes.startsWith("pay")){
				info.firstTag = getString(R.string.behavior_tag_pay);
			}else if(behaviorCodes.startsWith("spr")){
				info.firstTag = getString(R.string.behavior_tag_spr);
			}else if(behaviorCodes.startsWith("exp")){
				info.firstTag = getString(R.string.behavior_tag_exp);
			}else if(behaviorCodes.startsWith("sys")){
				info.firstTag = getString(R.string.behavior_tag_sys);
			}else if(behaviorCodes.startsWith("fra")){
				info.firstTag = getString(R.string.behavior_tag_fra);
			}else if(behaviorCodes.startsWith("rog")){
				info.firstTag = getString(R.string.behavior_tag_rog);
			}else if(behaviorCodes.startsWith("ads")){
				info.firstTag = getString(R.string.behavior_tag_ads);
			}else if(behaviorCodes.startsWith("pack")){
				info.firstTag = getString(R.string.behavior_tag_pack);
			}else if(behaviorCodes.startsWith("sms")){
				info.firstTag = getString(R.string.behavior_tag_sms);
			}else if(behaviorCodes.startsWith("spy")){
				info.firstTag = getString(R.string.behavior_tag_spy);
			}else if(behaviorCodes.startsWith("bkd")){
				info.firstTag = getString(R.string.behavior_tag_bkd);
			}else if(behaviorCodes.startsWith("rtt")){
				info.firstTag = getString(R.string.behavior_tag_rtt);
			}
		}
	}
	
	/**
	 * Caches row subviews for both adapters, which inflate the same item layout. It is stored as
	 * the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		ImageView iconView;
		TextView typeText;
		ImageView arrowView;
		ImageView deleteView;
		TextView nameText;
		TextView virusNameText;
		TextView behaviorText;
		TextView adviceText;
		TextView ignoreText;
		ImageView apkTagView;
		
		LinearLayout contentLayout;
		RelativeLayout nameLayout;
	}
	
	/**
	 * Binds virusList by position. getCount reads the live list, so after any change to it
	 * notifyDataSetChanged must follow, which refreshLists does.
	 */
	private class VirusAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return virusList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return virusList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder = null;
			// arg1 is the recycled row offered by the list; a new one is inflated only when none
			// is offered.
			if(arg1 == null){
				holder = new ViewHolder();
				arg1 = LayoutInflater.from(context).inflate(R.layout.view_virus_item, null);
				
				holder.iconView = (ImageView) arg1.findViewById(R.id.ivIcon);
				holder.arrowView = (ImageView) arg1.findViewById(R.id.ivArrow);
				holder.deleteView = (ImageView) arg1.findViewById(R.id.ivDelete);
				holder.apkTagView = (ImageView) arg1.findViewById(R.id.ivApkTag);
				holder.nameLayout = (RelativeLayout) arg1.findViewById(R.id.rlName);
				holder.contentLayout = (LinearLayout) arg1.findViewById(R.id.llShowContent);
				holder.typeText = (TextView) arg1.findViewById(R.id.tvType);
				holder.nameText = (TextView) arg1.findViewById(R.id.tvName);
				holder.virusNameText = (TextView) arg1.findViewById(R.id.tvVirusName);
				holder.behaviorText = (TextView) arg1.findViewById(R.id.tvBehaDesc);
				holder.adviceText = (TextView) arg1.findViewById(R.id.tvAdvice);
				holder.ignoreText = (TextView) arg1.findViewById(R.id.tvIgnore);
				
				arg1.setTag(holder);
			}else{
				holder = (ViewHolder) arg1.getTag();
			}

			final VirusInfo info = virusList.get(arg0);

			Drawable icon = null;
			// APK files take their icon from the archive at path and show the APK badge. Installed
			// apps are looked up by package name, and their badge is hidden but keeps its space.
			if(info.isApk){
				holder.apkTagView.setVisibility(View.VISIBLE);
				icon = ApkArchiveUtils.getApkIcon(context, info.path);
			}else{
				holder.apkTagView.setVisibility(View.INVISIBLE);
				icon = ScreenUtils2.getAppIcon(context, info.pkgName);
			}
			
			holder.iconView.setTag(info.pkgName);
			if(holder.iconView.getTag()!=null){
				if(holder.iconView.getTag().equals(info.pkgName)){
					// A null icon leaves the image view as it is.
					if(icon!=null){
						holder.iconView.setImageDrawable(icon);
					}
				}
			}
			
			holder.typeText.setText(info.firstTag);
			holder.typeText.setTextColor(Color.RED);
			
			holder.nameText.setText(info.sampleName);
			
			// Listeners are set again on every bind, so a recycled row acts on the entry it now
			// shows, captured as the final info.
			holder.deleteView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Files are deleted after a dialog. Installed apps are handed to uninstallApp
					// and drop out of the list when the removal broadcast arrives.
					if(info.isApk){
						confirmDeleteVirus(info);
					}else{
						ScreenUtils2.uninstallApp(context, info.pkgName);
					}
					try {
						final String pg = "AntivirusDangerResultActivity_点击删除卸载按钮";
				        FlurryAgent.logEvent(pg);
				        EventLogger.logEvent(pg);
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
				}
			});
			
			holder.virusNameText.setText(info.virusName);
			holder.adviceText.setText(R.string.handle_advice_uninstall);
			holder.adviceText.setTextColor(Color.RED);
			holder.behaviorText.setText(info.behaviorDesc);
			
			// Expanded rows show the detail block and disable the arrow view; collapsed rows hide
			// it and enable the arrow.
			if(info.isShown){
				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.arrowView.setEnabled(false);
			}else{
				holder.contentLayout.setVisibility(View.GONE);
				holder.arrowView.setEnabled(true);
			}
			
			// Ignoring stores the entry under type 0, keyed by file path for APKs or package name
			// for apps. The entry is then removed at once, and the screen is checked for
			// completion.
			holder.ignoreText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(info.isApk){
						saveIgnored(info.path, 0, info.isApk);
					}else{
						saveIgnored(info.pkgName, 0, info.isApk);
					}
					virusList.remove(info);
					refreshLists();
					try {
						final String pg = "AntivirusDangerResultActivity_点击忽略";
				        FlurryAgent.logEvent(pg);
				        EventLogger.logEvent(pg);
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
					checkFinish();
				}
			});

			return arg1;
		}
	}
	
	/**
	 * Same binding as VirusAdapter over riskList, with orange type and advice text, the caution
	 * advice string and ignore type 1.
	 */
	private class RiskAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return riskList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return riskList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder = null;
			if(arg1 == null){
				holder = new ViewHolder();
				arg1 = LayoutInflater.from(context).inflate(R.layout.view_virus_item, null);
				
				holder.iconView = (ImageView) arg1.findViewById(R.id.ivIcon);
				holder.arrowView = (ImageView) arg1.findViewById(R.id.ivArrow);
				holder.deleteView = (ImageView) arg1.findViewById(R.id.ivDelete);
				holder.apkTagView = (ImageView) arg1.findViewById(R.id.ivApkTag);
				holder.nameLayout = (RelativeLayout) arg1.findViewById(R.id.rlName);
				holder.contentLayout = (LinearLayout) arg1.findViewById(R.id.llShowContent);
				holder.typeText = (TextView) arg1.findViewById(R.id.tvType);
				holder.nameText = (TextView) arg1.findViewById(R.id.tvName);
				holder.virusNameText = (TextView) arg1.findViewById(R.id.tvVirusName);
				holder.behaviorText = (TextView) arg1.findViewById(R.id.tvBehaDesc);
				holder.adviceText = (TextView) arg1.findViewById(R.id.tvAdvice);
				holder.ignoreText = (TextView) arg1.findViewById(R.id.tvIgnore);
				
				arg1.setTag(holder);
			}else{
				holder = (ViewHolder) arg1.getTag();
			}

			final RiskInfo info = riskList.get(arg0);
			
			Drawable icon = null;
			if(info.isApk){
				holder.apkTagView.setVisibility(View.VISIBLE);
				icon = ApkArchiveUtils.getApkIcon(context, info.path);
			}else{
				holder.apkTagView.setVisibility(View.INVISIBLE);
				icon = ScreenUtils2.getAppIcon(context, info.pkgName);
			}
			
			holder.iconView.setTag(info.pkgName);
			if(holder.iconView.getTag()!=null){
				if(holder.iconView.getTag().equals(info.pkgName)){
					if(icon!=null){
						holder.iconView.setImageDrawable(icon);
					}
				}
			}
			
			holder.typeText.setText(info.firstTag);
			holder.typeText.setTextColor(getResources().getColor(R.color.orange));
			
			holder.nameText.setText(info.sampleName);

			holder.deleteView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(info.isApk){
						// APK risks go through their own confirmation dialog, which removes the
						// entry from riskList on OK.
						confirmDeleteRisk(info);
					}else{
						ScreenUtils2.uninstallApp(context, info.pkgName);
					}
					try {
						final String pg = "AntivirusDangerResultActivity_点击删除卸载按钮";
				        FlurryAgent.logEvent(pg);
				        EventLogger.logEvent(pg);
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
				}
			});
			
			holder.virusNameText.setText(info.virusName);
			holder.adviceText.setText(R.string.handle_advice_caution);
			holder.adviceText.setTextColor(getResources().getColor(R.color.orange));
			holder.behaviorText.setText(info.behaviorDesc);
			
			if(info.isShown){
				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.arrowView.setEnabled(false);
			}else{
				holder.contentLayout.setVisibility(View.GONE);
				holder.arrowView.setEnabled(true);
			}
			
			holder.ignoreText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(info.isApk){
						// Type 1 marks the entry as a risk in the stored ignore list, so a later
						// restore puts it back in riskList.
						saveIgnored(info.path, 1, info.isApk);
					}else{
						saveIgnored(info.pkgName, 1, info.isApk);
					}
					riskList.remove(info);
					refreshLists();
					try {
						final String pg = "AntivirusDangerResultActivity_点击忽略";
				        FlurryAgent.logEvent(pg);
				        EventLogger.logEvent(pg);
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
					checkFinish();
				}
			});

			return arg1;
		}
	}
	
	/**
	 * Rebuilds one entry from an ignore-list string and rescans it; it is called on a worker
	 * thread. The four-character prefix written by saveIgnored picks the list and the source and
	 * is stripped, so "v_a_com.example" scans package "com.example". Empty strings and unknown
	 * prefixes are skipped.
	 */
	private void addScanResult(String entry){
		if(!TextUtils.isEmpty(entry)){
			if(entry.startsWith("r_f_")){
				RiskInfo info = new RiskInfo();
				info.isApk = true;
				info.path = entry.substring(4);
				
				// File entries are scanned by path, and the package name comes from the scan
				// result.
				AVLAppInfo scanResult = AVLEngine.Scan(info.path);
				
				info.pkgName = scanResult.getPackageName();
				info.virusName = scanResult.getVirusName();
				info.sampleName = scanResult.getAppName();
				
				if(TextUtils.isEmpty(info.sampleName)){
					// When the engine gives no app name, the APK's label is tried, then the path
					// itself, so the row gets a non-empty name.
					info.sampleName = java.util.Objects.toString(ApkArchiveUtils.getApkLabel(context, info.path), null);
					if(TextUtils.isEmpty(info.sampleName)){
						info.sampleName = info.path;
					}
				}
				
				applyBehaviorTags(info);

				addRiskOnUiThread(info);
			}else if(entry.startsWith("r_a_")){
				RiskInfo info = new RiskInfo();
				info.pkgName = entry.substring(4);
				
				// App entries are scanned by package name through the context.
				AVLAppInfo scanResult = AVLEngine.Scan(context, info.pkgName);
				
				info.virusName = scanResult.getVirusName();
				info.sampleName = scanResult.getAppName();
				
				if(TextUtils.isEmpty(info.sampleName)){
					// Installed apps fall back to the package name when no app name is returned.
					info.sampleName = info.pkgName;
				}
				
				applyBehaviorTags(info);

				addRiskOnUiThread(info);
			}else if(entry.startsWith("v_f_")){
				VirusInfo info = new VirusInfo();
				info.isApk = true;
				info.path = entry.substring(4);
				
				AVLAppInfo scanResult = AVLEngine.Scan(info.path);
				
				info.pkgName = scanResult.getPackageName();
				info.virusName = scanResult.getVirusName();
				info.sampleName = scanResult.getAppName();
				
				if(TextUtils.isEmpty(info.sampleName)){
					info.sampleName = java.util.Objects.toString(ApkArchiveUtils.getApkLabel(context, info.path), null);
					if(TextUtils.isEmpty(info.sampleName)){
						info.sampleName = info.path;
					}
				}
				
				applyBehaviorTags(info);

				addVirusOnUiThread(info);
			}else if(entry.startsWith("v_a_")){
				VirusInfo info = new VirusInfo();
				info.pkgName = entry.substring(4);
				
				AVLAppInfo scanResult = AVLEngine.Scan(context, info.pkgName);
				
				info.virusName = scanResult.getVirusName();
				info.sampleName = scanResult.getAppName();
				
				if(TextUtils.isEmpty(info.sampleName)){
					info.sampleName = info.pkgName;
				}
				
				applyBehaviorTags(info);
				addVirusOnUiThread(info);
			}
		}
	}
	
	/**
	 * The list changes on the UI thread because the adapters read it there; refreshLists then
	 * updates the views and count.
	 */
	private void addRiskOnUiThread(final RiskInfo info){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				riskList.add(info);
				refreshLists();
			}
		});
	}
	
	private void addVirusOnUiThread(final VirusInfo info){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				virusList.add(info);
				refreshLists();
			}
		});
	}
	
	/**
	 * Can be called from any thread, since all the work is posted with runOnUiThread. Each section
	 * is shown or hidden by its list size, and an adapter is created if the section was empty at
	 * start and never got one.
	 */
	private void refreshLists(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(virusList.size()==0){
		    		virusLayout.setVisibility(View.GONE);
		    	}else{
		    		if(virusAdapter!=null){
		    			virusAdapter.notifyDataSetChanged();
		    		}else{
		    			virusAdapter = new VirusAdapter();
		    			virusListView.setAdapter(virusAdapter);
		    		}
		    		virusLayout.setVisibility(View.VISIBLE);
		    	}
		    	
		    	if(riskList.size()==0){
		    		riskLayout.setVisibility(View.GONE);
		    	}else{
		    		if(riskAdapter!=null){
		    			riskAdapter.notifyDataSetChanged();
		    		}else{
		    			riskAdapter = new RiskAdapter();
				        riskListView.setAdapter(riskAdapter);
		    		}
		    		riskLayout.setVisibility(View.VISIBLE);
		    	}
		    	
		    	// Recomputed rather than adjusted. Example: 1 virus, 0 risks, a normal scan,
		    	// processes not yet killed and the tip still shown give 1 + 0 + 1 + 1 = 3.
		    	problemCount = virusList.size()+riskList.size();
		    	if(!fromDeepScan){
		    		if(!processesKilled){
		    			problemCount+=1;
		    		}
		    		if(showApplockTip && !applockTipDismissed){
		    			problemCount+=1;
		    		}
		    	}
		    	// Only the lower count text is updated here; topCountText keeps the value set in
		    	// initData.
		    	tipCountText.setText(formatProblemCount(problemCount));
			}
		});
	}
	
	// ignored entries are appended as ";"-separated items prefixed r_/v_ (risk/virus) and f_/a_ (apk file/app)
	private void saveIgnored(String string, int type, boolean isApk){
		// With an empty stored list, ignoring package com.example as a risk stores
		// ";r_a_com.example". Entries are appended without a duplicate check.
		String orignal = PrefUtils.getString(PrefKeys.ignoreList, "");
		String toSave = "";
		if(type==1){
			if(isApk){
				toSave = orignal+";r_f_"+string;
			}else{
				toSave = orignal+";r_a_"+string;
			}
		}else{
			if(isApk){
				toSave = orignal+";v_f_"+string;
			}else{
				toSave = orignal+";v_a_"+string;
			}
		}
		PrefUtils.putString(PrefKeys.ignoreList, toSave);
	}
	
	/**
	 * Asks before deleting the APK at virus.path. On OK the file is deleted, the entry removed,
	 * the lists refreshed and completion checked. Cancel only closes the dialog.
	 */
	private void confirmDeleteVirus(final VirusInfo virus){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String message = getResources().getString(R.string.sure_to_delete);
		
		builder.setMessage(message);
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				FileSizeFormatter.deleteFile(virus.path);

				virusList.remove(virus);
				
				refreshLists();
				checkFinish();
			}
		});
		
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Same confirmation flow as confirmDeleteVirus, for risk entries and riskList.
	 */
	private void confirmDeleteRisk(final RiskInfo risk){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String message = getResources().getString(R.string.sure_to_delete);
		
		builder.setMessage(message);
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				FileSizeFormatter.deleteFile(risk.path);
				riskList.remove(risk);
				refreshLists();
				checkFinish();
			}
		});
		
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Leaving needs a confirmation in the app's own dialog style. On OK the screen finishes with a
	 * slide transition and logs the exit, and cancel keeps the user here.
	 */
	private void confirmLeave(){
		CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(this);

		String message = getResources().getString(R.string.sure_to_leave);
		
		builder.setMessage(message);
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				
				try {
					final String pg = "AntivirusDangerResultActivity_返回退出";
			        FlurryAgent.logEvent(pg);
			        EventLogger.logEvent(pg);
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
			}
		});
		
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Registered in code without a handler, so onReceive runs on the main thread and can change
	 * the lists and views directly.
	 */
	private class PackageRemovedReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("android.intent.action.PACKAGE_REMOVED")){
				// data string has the form "package:<name>"
				String packName = intent.getDataString().substring(8);
				
				Iterator<VirusInfo> it = virusList.iterator();
				VirusInfo info;
				while(it.hasNext()){
					info = it.next();
					// The loop breaks right after a removal, because calling it.next() after
					// list.remove would throw ConcurrentModificationException. As a result, only
					// the first matching entry in each list is removed.
					if(info.pkgName.equals(packName)){
						virusList.remove(info);
						refreshLists();
						break;
					}
				}
				
				Iterator<RiskInfo> riskIt = riskList.iterator();
				RiskInfo risk;
				while(riskIt.hasNext()){
					risk = riskIt.next();
					if(risk.pkgName.equals(packName)){
						riskList.remove(risk);
						refreshLists();
						break;
					}
				}
				checkFinish();
			}
		}
	}
	
	/**
	 * Completion needs both lists empty and processes handled. Then the saved problem count is set
	 * to zero and msgOpenSafe is posted after 100 ms.
	 */
	private void checkFinish(){
		if(virusList.size()==0 && riskList.size()==0 && processesKilled){
			PrefUtils.putInt(PrefKeys.antivirusNoDealProblem, 0);
			uiHandler.sendEmptyMessageDelayed(msgOpenSafe, 100);
		}
	}
	
	/**
	 * Fades afterLayout in over one second. It becomes visible at the start, while alpha is still
	 * 0, so it does not flash at full opacity.
	 */
	private void fadeInAfterLayout(){
        ObjectAnimator oa = ObjectAnimator.ofFloat(afterLayout, "alpha", 0f, 1f).setDuration(1000);
        oa.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				afterLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
        oa.start();
	}

	/**
	 * Fades the view in while it rises from one view-height below its place to its place.
	 * RELATIVE_TO_SELF 1.0 as the start Y means an offset of the view's own height.
	 */
	public void animateViewIn(View view, long duration){
		AnimationSet set = new AnimationSet(true);
		
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(duration);
		set.addAnimation(animation);
		
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,0.0f,
				Animation.RELATIVE_TO_SELF,0.0f,
				Animation.RELATIVE_TO_SELF,1.0f,
				Animation.RELATIVE_TO_SELF,0.0f
		);
		
		animation.setDuration(duration);
		set.addAnimation(animation);
		
		view.startAnimation(set);
	}
	
    /**
     * Moves the big result icon into the header slot while scaling it down, and moves wzLayout to
     * oldLayout's spot at the same time. When the icon arrives, the header row fades in. It
     * depends on positions measured after layout, hence the delayed call from onCreate.
     */
    public void playIntroAnimation(){
    	final LinearLayout oldLayout = (LinearLayout) findViewById(R.id.ll_old);
        final LinearLayout wzLayout = (LinearLayout) findViewById(R.id.ll_wz);
        final ImageView headIcon = (ImageView) findViewById(R.id.iv_virus_safe_head_icon);
        final ImageView startIcon = (ImageView) findViewById(R.id.ivIcon1);
        
        // Window coordinates of all four views are read before any animation moves them.
        final int[] startLoc = new int[2];
        startIcon.getLocationInWindow(startLoc);
        final int[] headLoc = new int[2];
        headIcon.getLocationInWindow(headLoc);
        final int[] wzLoc = new int[2];
        wzLayout.getLocationInWindow(wzLoc);
        final int[] oldLoc = new int[2];
        oldLayout.getLocationInWindow(oldLoc);
        
    	// Putting the pivot at the top-left corner keeps that corner fixed while scaling, so the
    	// translation lands it exactly on the head icon's corner.
    	startIcon.setPivotX(0);
    	startIcon.setPivotY(0);
    	
        float endScaleX = 0.5833333f;
        float endScaleY = 0.5833333f;
        
        // Example: a start icon at (100, 400) and a head icon at (40, 60) give a move of (-60,
        // -340).
        PropertyValuesHolder ph1 = PropertyValuesHolder.ofFloat("translationX", 0, (headLoc[0] - startLoc[0]));
    	PropertyValuesHolder ph2 = PropertyValuesHolder.ofFloat("translationY", 0, (headLoc[1] - startLoc[1]));
        PropertyValuesHolder ph3 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, endScaleX);
        PropertyValuesHolder ph4 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, endScaleY);	
    	
        ObjectAnimator headAni = ObjectAnimator.ofPropertyValuesHolder(startIcon, ph1, ph2, ph3, ph4);
        headAni.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
				afterLayout.setVisibility(View.VISIBLE);
				animateViewIn(afterLayout, 800);
				
				// wzLayout slides to oldLayout's window position over 800 ms, the same length as
				// the icon move, while afterLayout rises in.
				PropertyValuesHolder ph1 = PropertyValuesHolder.ofFloat("translationX", 0, (oldLoc[0] - wzLoc[0]));
		        PropertyValuesHolder ph2 = PropertyValuesHolder.ofFloat("translationY", 0, (oldLoc[1] - wzLoc[1]));
		        
		        ObjectAnimator.ofPropertyValuesHolder(wzLayout, ph1, ph2).setDuration(800).start();
		        
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				
				// Once the icon has arrived, the head row fades in over 800 ms and the count text
				// is left-aligned to sit beside it.
				headLayout.setVisibility(View.VISIBLE);
				tipCountText.setGravity(Gravity.LEFT);
				
				ObjectAnimator hwa = ObjectAnimator.ofFloat(headLayout, "alpha", 0f, 1f).setDuration(800);
		        hwa.start();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
        headAni.setDuration(800).start();
    }

	/**
	 * Moves the view 600 px left while fading it out, both over 1000 ms. Translation and alpha do
	 * not change layout, so the view keeps its space.
	 */
	private void slideOutView(final View view){
		ObjectAnimator oa1 = ObjectAnimator.ofFloat(view, "translationX", 0, -600).setDuration(1000);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(1000);

        AnimatorSet as = new AnimatorSet();
        as.play(oa1).with(oa2);
        as.start();
	}
}
