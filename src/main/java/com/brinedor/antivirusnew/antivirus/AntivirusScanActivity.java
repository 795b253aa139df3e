/*
 * Runs a quick antivirus scan screen. It starts the engine's full scan with a listener that sorts
 * reported samples into virus and risk lists and queues each sample name. A 330 ms timer drains
 * that queue, and chained value animators move a staged progress display from 0 to 100; a
 * main-thread handler ties these steps together through numbered messages. A background thread
 * loads high-memory processes for the boost figure. At 100 the views fade out and the handler
 * opens a safe or danger result screen with the collected lists. Leaving through back or the
 * deep-scan button first asks for confirmation and then stops the engine.
 */
package com.brinedor.antivirusnew.antivirus;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanListener;
import com.flurry.android.FlurryAgent;
import com.brinedor.adcommon.Constants;
import com.brinedor.adcommon.SharedPreferencesUitl;
import com.brinedor.adcommon.interstitial.AdInterstitialManagerFactory;
import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.ad.EventLogger;
import com.brinedor.antivirusnew.antivirus.db.LogInfoDao;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.model.LogInfo;
import com.brinedor.antivirusnew.model.RiskInfo;
import com.brinedor.antivirusnew.model.SimpleProcessInfo;
import com.brinedor.antivirusnew.model.VirusInfo;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.antivirusnew.view.CircularRingPercentageView;
import com.brinedor.antivirusnew.view.CustomStyleBigDialog;
import com.brinedor.security.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class AntivirusScanActivity extends FullscreenActivity implements View.OnClickListener {
	
	private RelativeLayout	scanStepsLayout;
	
	private RelativeLayout	rootLayout;
	private RelativeLayout  depthScanLayout;
	
	private CircularRingPercentageView progressRing;
	private ImageView		scanningIcon;
	private TextView		processText;	
	private TextView		appNameText;
	private TextView		virusCountText;
	private TextView		riskCountText;
	private TextView		boostSizeText;
	private TextView		dbText;
	private TextView		dbNeedText;
	
	private TextView		titleText;

	private ImageView		backIcon;

	private ImageView		virusIcon;
	
	private ImageView		virusScanningIcon;
	
	private ImageView		riskIcon;

	private ImageView		riskScanningIcon;
	
	private ImageView		boostIcon;

	private ImageView		boostScanningIcon;
	private RelativeLayout	circleLayout;
	private LinearLayout	tipsLayout;
	private LinearLayout	virusVersionLayout;
	private ImageView		arrowIcon;
	private FrameLayout		adLayout;

	private RelativeLayout	locationHideLayout;
	private RelativeLayout	iconsHideLayout;
	private ImageView		circleHideIcon;
	private LinearLayout	tipsHideLayout;

	/**
	 * Built again on each back press; it is made non-cancelable so only its two buttons close it.
	 */
	private CustomStyleBigDialog stopDialog = null;
	/**
	 * Ensures the background red transition in colorChangeAnim plays at most once, because every
	 * path that starts it checks and sets this flag first.
	 */
	private boolean colorChanged = false;
	/**
	 * When true, the risk counter shows one more than the number of risks found. It is set in
	 * onCreate when the app-lock setup flag is false and the last app-lock tip is more than three
	 * days old.
	 */
	private boolean addExtraRisk;

	/**Rotate view*/
	boolean virusAnimStarted = false;
	/**
	 * These flags matter because updateScanProgress runs on every animation frame. Without them a
	 * new rotation would restart the spinner on each frame.
	 */
	boolean riskAnimStarted = false;
	boolean boostAnimStarted = false;
	
	/**
	 * The timer is a daemon timer; both the timer and its task are cancelled and nulled in
	 * stopProgressTimer.
	 */
	private TimerTask progressTask;
	private Timer progressTimer;
	
	/**
	 * Assigned on the worker thread in loadProcessList, so it stays null until that thread
	 * finishes. Handler case 3 and both result screens read it.
	 */
	private List<SimpleProcessInfo> processList;
	private List<VirusInfo> virusList = new ArrayList<VirusInfo>();
	private List<RiskInfo> riskList = new ArrayList<RiskInfo>();
	/**
	 * Synchronized because the engine callback appends names while the timer thread removes them
	 * from the head.
	 */
	private List<String> pendingSamples = Collections.synchronizedList(new ArrayList<String>());
	
	/**
	 * Counts only samples that the timer has already drained and that match a virus entry, so it
	 * can lag behind virusList.size().
	 */
	private int virusFoundCount = 0;
	private long processMemTotal;
	/**
	 * Raw preference string; packages are filtered by substring containment, not by exact entries.
	 */
	private String whiteList;
	
	public int screenWidth;
	public int screenHeight;
	/**
	 * Total reported by the engine's scanCount callback. It sets the length of the first progress
	 * segment, is saved into the log and is passed to the safe result screen.
	 */
	private int scanCount;
	private int pendingCount = 0;
	
	/**
	 * Created on scan start and set to null once saved, so a stop followed by a finish still
	 * inserts only one log row.
	 */
	private LogInfo logInfo;
	public float screenDensity;
	private Context appContext;
	private long scanStartTime;
	
	/**
	 * Full wake lock held only while the activity is resumed, which keeps the screen on during the
	 * scan.
	 */
	PowerManager.WakeLock wakeLock;
	private AVLScanListener scanListener;
	
	/**
	 * These window coordinates are filled by captureLocations. animateSlideUp uses the differences
	 * between each visible view and its hidden placeholder as translation distances.
	 */
	int[] circleLocation = new int[2];
	int[] circleHideLocation = new int[2];
	int[] tipsLocation = new int[2];
	int[] tipsHideLocation = new int[2];
	int[] stepsLocation = new int[2];
	int[] iconsHideLocation = new int[2];
	
	/**
	 * A 115 dp lift, converted to pixels, applied to the version and ad layouts during the
	 * slide-up so they stop above the icon row.
	 */
	private int tipsOffsetPx;
	
	/**
	 * Just do animations and UI stuff
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// Sent when the first segment reaches 66; continues from 67 to 80 over 2 s.
			case 1:
				animateProgress(67, 80, 2000L);
				break;
				
			// Sent at 80: runs the last segment from 81 to 100 over 3 s and stops the timer, so no
			// further sample names are shown.
			case 2:
				titleText.setText(R.string.quick_scan_step_dis_new2);
				appNameText.setVisibility(View.INVISIBLE);
				animateProgress(81, 100, 3000L);
				stopProgressTimer();
				break;
				
			// Sent once the process list has loaded. The summed memory is divided by 1048576 with
			// integer division, so a total of 3,500,000 shows as "3M".
			case 3:
				processMemTotal = 0;
				if (processList!=null && processList.size()>0) {
					for(SimpleProcessInfo info:processList){
						processMemTotal += info.getMemSize();
					}
					boostSizeText.setText(processMemTotal/(1024*1024)+"M");
				}else{
					boostSizeText.setText("0M");
				}
				break;
				
			// Sent when the steps layout has finished fading. Elapsed seconds are reported in
			// buckets, so a 45 s scan logs "[30,60)". The safe screen opens only when both lists
			// are empty.
			case 4:
				long scanTime = (System.currentTimeMillis() - scanStartTime) / 1000;
				String res;
				if (scanTime < 30) {
					res = "[0,30)";
				} else if (scanTime < 60) {
					res = "[30,60)";
				} else if (scanTime < 120) {
					res = "[60,120)";
				} else {
					res = "[120,+∞)";
				}
				// Analytics calls catch every Throwable so that a logging failure cannot stop
				// navigation to the result screen.
				try {
					HashMap<String, String> values = new HashMap<String, String>();
					values.put("scan_time", res);
					FlurryAgent.logEvent("AntivirusScan_快速扫描花费时间",values);
					EventLogger.logEventWithAttributes("AntivirusScan_快速扫描花费时间",values);
				} catch (Throwable e) {
				}

				
				if (virusList!=null && virusList.size()==0 && riskList!=null &&  riskList.size()==0) {
					try {
						HashMap<String, String> values = new HashMap<String, String>();
						values.put("result", "safe");
						FlurryAgent.logEvent("AntivirusScan_快速扫描_跳转结果页面",values);
						EventLogger.logEventWithAttributes("AntivirusScan_快速扫描_跳转结果页面", values);
					} catch (Throwable e) {
					}
					openSafeResult();
				} else {
					try {
						HashMap<String, String> values = new HashMap<String, String>();
						values.put("result", "danger");
						FlurryAgent.logEvent("AntivirusScan_快速扫描_跳转结果页面",values);
						EventLogger.logEventWithAttributes("AntivirusScan_快速扫描_跳转结果页面", values);
					} catch (Throwable e) {
					}
					openDangerResult();
				}
				break;
				
			// Timer tick: an empty name means the queue was empty and nothing changes. Each virus
			// entry whose sample name matches adds one to the count, so a name matching two
			// entries adds two.
			case 5:
				String sampleName = (String) msg.obj;
				if (!TextUtils.isEmpty(sampleName)) {
					appNameText.setText(sampleName);
					if(virusList!=null){
						for(VirusInfo info:virusList){
							if (info.sampleName.equals(sampleName)) {
								virusFoundCount++;
								virusIcon.setImageDrawable(getResources().getDrawable(R.drawable.quick_has_problem));
								virusCountText.setVisibility(View.VISIBLE);
								virusCountText.setText(virusFoundCount+"");
								if (!colorChanged) {
									colorChanged = true;
									colorChangeAnim(rootLayout);
								}
							}
						}
					}

				}
				break;
			
			// Slides the scan views up over 800 ms.
			case 7:
			animateSlideUp(1, 800L);
			break;
				
			}
		}
	};


	
	/**
	 * Order matters here. Views must be bound before setupScanListener attaches a click handler,
	 * and the listener and whitelist must exist before startScan, because engine callbacks use
	 * both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_antivirus_scan);
		loadScreenMetrics();
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
		this.appContext = this;
		tipsOffsetPx = ScreenUtils2.dip2px(appContext, 115f);
		
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 3*24*60*60*1000 is 259,200,000 ms (three days), which still fits in an int.
		if (!PrefUtils.getBoolean(PrefKeys.applockInitSet, false) && System.currentTimeMillis()-PrefUtils.getLong(PrefKeys.lastShowApplockTipTime, 0L)>3*24*60*60*1000) {
			addExtraRisk=true;
		}
		bindViews();
		setupScanListener();
		loadProcessList();
		
		whiteList = PrefUtils.getString(PrefKeys.ignoreList, "");
		startScan();
		startProgressTimer();
		updateVirusDbText();
		
		scanStartTime = System.currentTimeMillis();
		
		try {
			// An interstitial loads only if more than config_time seconds (default 120, so 120,000
			// ms) have passed since the stored timestamp. The timestamp is updated before loading,
			// so a failed load still resets the interval.
			int config_time =  SharedPreferencesUitl.getSharedPreferencesInt(appContext, Constants.AD_TWO_INTERSTITIAL_TIME, 120); //两次插屏广告的间隔时间
			long targetTime = SharedPreferencesUitl.getUserDefaultLong(AntivirusScanActivity.this, "tabs_main_clean_interstital", 0L);
			long currentTime = System.currentTimeMillis();
			if ((currentTime-targetTime)>config_time*1000) {
				SharedPreferencesUitl.setUserDefaultLong(AntivirusScanActivity.this, "tabs_main_clean_interstital", System.currentTimeMillis());
				AdInterstitialManagerFactory.instance(AntivirusScanActivity.this, getString(com.brinedor.adcommon.R.string.ad_position_security_a_interstitial)).facotryInterstitialAdManager()
						.initAdMobAndShowInterstitialAd().loadInterstitial();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	// records on-screen positions used by the slide animation
	private void captureLocations() {
		circleLayout.getLocationInWindow(circleLocation);
		circleHideIcon.getLocationInWindow(circleHideLocation);
		tipsLayout.getLocationInWindow(tipsLocation);
		tipsHideLayout.getLocationInWindow(tipsHideLocation);
		scanStepsLayout.getLocationInWindow(stepsLocation);
		iconsHideLayout.getLocationInWindow(iconsHideLocation);
		
		circleLayout.setPivotX(0);
		circleLayout.setPivotY(0);
		tipsLayout.setPivotX(0);
		tipsLayout.setPivotY(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Acquired without a timeout, so the release in onPause is what keeps the lock from
		// outliving the visible screen.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so it no longer posts sample-name messages after the activity is
		// gone.
		stopProgressTimer();
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createLogInfo() {
		logInfo = new LogInfo();
		// The same timestamp is the log's id and the source of its formatted time text.
		long timeId = System.currentTimeMillis();
		logInfo.timeId = timeId;
		logInfo.time = ScreenUtils2.formatTime(timeId);
		logInfo.scanType = 0;
	}
	
	/**
	 * Totals are copied into the log only at save time, so they reflect the lists as they stand
	 * when the engine stops or finishes.
	 */
	private void saveLogInfo() {
		if(logInfo!=null){
			logInfo.total = scanCount;
			logInfo.virusNum = virusList.size();
			logInfo.warnNum = riskList.size();
			LogInfoDao dao = new LogInfoDao(appContext);
			dao.insertLog(logInfo.timeId, logInfo.time, logInfo.scanType, logInfo.total, logInfo.virusNum, logInfo.warnNum);
			logInfo = null;
		}
	}
	
	/**
	 * Process samples in list when new path get by scan callback
	 */
	public void startProgressTimer() {
		progressTask = new TimerTask() {
			@Override
			public void run() {
				String sampleName = "";
				// get and remove are separate calls; they pair correctly because the timer thread
				// is the only code that removes from this list.
				if (pendingSamples!=null && pendingSamples.size()>0) {
					sampleName = pendingSamples.get(0);
					pendingSamples.remove(0);
				}
				Message msg = Message.obtain();
				msg.what = 5;
				msg.obj = sampleName;
				uiHandler.sendMessage(msg);
			}
		};
		progressTimer = new Timer(true);
		progressTimer.schedule(progressTask, 330L, 330L);
	}

	public void stopProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
	}

	private void setupScanListener() {
		// The version row only becomes clickable when a slide-up animation ends (see
		// animateSlideUp), so this does nothing before that.
		virusVersionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				animateSlideUp(1,500);
			}
		});

		scanListener = new AVLScanListener() {

			// Starts a fresh log and clears results so that a restarted scan does not merge with
			// earlier findings.
			@Override
			public void scanStart() {
				createLogInfo();
				virusList.clear();
				riskList.clear();

			}

			@Override
			public void scanSingleIng(String appName) {

			}

			@Override
			public void scanSingleIngEx(String displayName, String packageName) {


			}

			// Every sample from a package not in the whitelist is queued for display, even one
			// later skipped as an own-package or ad sample. Type 1 becomes a virus and type 2 a
			// risk; other types are only displayed.
			@Override
			public void scanSingleEnd(int type, String virusName, String pkgName, String sampleName, String path) {

				if (!whiteList.contains(pkgName)) { //white list filter
					pendingSamples.add(sampleName);
					if (pkgName.contains("com.brinedor")) {
						return;
					}
					if (isAdsSample(virusName)) {
						return;
					}
					if (type==1) {
						VirusInfo info = new VirusInfo();
						info.virusName = virusName;
						info.pkgName = pkgName;
						info.sampleName = sampleName;
						virusList.add(info);
					} else if (type==2) {
						RiskInfo info = new RiskInfo();
						info.virusName = virusName;
						info.pkgName = pkgName;
						info.sampleName = sampleName;
						riskList.add(info);
					}
				}
			}

			@Override
			public void scanSingleEndEx(int type, String virusName,
					String pkgName, String sampleName, String desc, String path) {
					
				
			}

			// The first segment lasts 330 ms per item, matching the timer period. For 200 items 0
			// to 66 takes 66,000 ms, about the time the timer needs to show each name once.
			@Override
			public void scanCount(int count) {
				scanCount = count;
				animateProgress(0, 66, count * 330L);

			}

			// Both stop and finish save; saveLogInfo nulls the log, so whichever comes second does
			// nothing.
			@Override
			public void scanStop() {
				saveLogInfo();
			}
			
			@Override
			public void scanFinished() {
				saveLogInfo();
			}

			@Override
			public void onCrash() {

			}

		
		};
	}

	private void bindViews() {
		
		scanStepsLayout = (RelativeLayout) findViewById(R.id.rl_scan_steps);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_rootview);
		depthScanLayout = (RelativeLayout) findViewById(R.id.rl_go_depth_scan);
		progressRing = (CircularRingPercentageView) findViewById(R.id.progress);
		scanningIcon = (ImageView) findViewById(R.id.iv_quick_scaning);
		processText = (TextView) findViewById(R.id.tv_quick_scan_process);
		appNameText = (TextView) findViewById(R.id.tv_scan_single_appname);
		virusCountText = (TextView) findViewById(R.id.tv_quick_virus_number);
		riskCountText = (TextView) findViewById(R.id.tv_quick_risky_number);
		boostSizeText = (TextView) findViewById(R.id.tv_quick_boost_number);
		dbText = (TextView) findViewById(R.id.tv_scan_db_dis);
		dbNeedText = (TextView) findViewById(R.id.tv_scan_db_need_dis);
		titleText = (TextView) findViewById(R.id.tvScanTitle);
		backIcon = (ImageView) findViewById(R.id.iv_quick_scan_back);
		virusIcon = (ImageView) findViewById(R.id.iv_scan_virus_icon);
		virusScanningIcon = (ImageView) findViewById(R.id.iv_scan_virus_scaning);
		riskIcon = (ImageView) findViewById(R.id.iv_scan_risky_icon);
		riskScanningIcon = (ImageView) findViewById(R.id.iv_scan_risky_scaning);
		boostIcon = (ImageView) findViewById(R.id.iv_scan_boost_icon);
		boostScanningIcon = (ImageView) findViewById(R.id.iv_scan_boost_scaning);
		circleLayout = (RelativeLayout) findViewById(R.id.rl_sacn_crile_layout);
		tipsLayout = (LinearLayout) findViewById(R.id.llTips);
		virusVersionLayout = (LinearLayout) findViewById(R.id.llVirusVertion);
		arrowIcon = (ImageView) findViewById(R.id.ivArrow);
		adLayout = (FrameLayout) findViewById(R.id.flAd);
		locationHideLayout = (RelativeLayout) findViewById(R.id.rlLocationHide);
		iconsHideLayout = (RelativeLayout) findViewById(R.id.rlIconsHide);
		circleHideIcon = (ImageView) findViewById(R.id.ivCircleHide);
		tipsHideLayout = (LinearLayout) findViewById(R.id.llTipsHide);
		processText.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeue-Light.otf"));
		
		// The main scanning ring starts spinning as soon as the views are bound, before any
		// progress arrives.
		scanIVRun(scanningIcon);
		
		backIcon.setOnClickListener(this);
		depthScanLayout.setOnClickListener(this);
		
		// The version row stays unclickable with its arrow hidden until the slide-up animation
		// finishes.
		virusVersionLayout.setClickable(false);
		arrowIcon.setVisibility(View.INVISIBLE);
		
	}
	
	public void loadScreenMetrics(){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		screenDensity = displayMetrics.density;
	}

	/**
	 * Linear integer animation. Each frame updates the number, stage icons and ring. The final
	 * frame always lands on the end value, so a segment ending at 66 or 80 triggers the next
	 * segment through the handler.
	 */
	public void animateProgress(int fromsv,int tosv,Long durationtime){
		ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{fromsv,tosv});
		valueAnimator.setDuration(durationtime.longValue());
		valueAnimator.setInterpolator(new LinearInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int currentValue = (Integer)animation.getAnimatedValue();
				processText.setText(String.valueOf(currentValue));
				updateScanProgress(currentValue);
				progressRing.setProgress(currentValue, null);
				if (currentValue==66) {
					Message msg = Message.obtain();
					msg.what = 1;
					uiHandler.sendMessage(msg);
				}
				if (currentValue==80) {
					Message msg = Message.obtain();
					msg.what = 2;
					uiHandler.sendMessage(msg);
				}
			}
		});
		valueAnimator.start();
	}
	
	/**
	 * finish() removes the scan screen, so back from the result screen does not return here.
	 */
	public void openSafeResult(){
		Intent intent = new Intent(this, AntivirusSafeActivity.class);
		intent.putExtra("process", (Serializable)processList);
		intent.putExtra("saferesult",true);
		intent.putExtra("scannumber",scanCount);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in,R.anim.hold);
		finish();
	}
	
	private void openDangerResult(){
		Intent intent = new Intent(this, AntivirusScanResultDangerActivity.class);
		intent.putExtra("virus", (Serializable) virusList);
		intent.putExtra("risk", (Serializable) riskList);
		intent.putExtra("process", (Serializable) processList);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in,R.anim.hold);

		finish();

	}


	/**
	 * Stages by value: below 66 is the virus step, 66 to 79 the risk step, 80 to 99 the boost
	 * step, and exactly 100 completes the scan. Values above 100 match no branch.
	 */
	public void updateScanProgress(int progress){
		processText.setText(""+progress);
		
		if (progress<66) {
			
			virusScanningIcon.setVisibility(View.VISIBLE);
            if (!virusAnimStarted) {
				virusAnimStarted = true;
				scanIVRun(virusScanningIcon);
            }
			
			riskScanningIcon.setVisibility(View.INVISIBLE);
			boostScanningIcon.setVisibility(View.INVISIBLE);
			
		}else if (progress<80) {
				
				// The virus icon switches to the problem drawable at this stage whether or not any
				// virus was found.
				virusIcon.setImageDrawable(getResources().getDrawable(R.drawable.quick_has_problem));
				virusScanningIcon.clearAnimation();
				virusScanningIcon.setVisibility(View.INVISIBLE);
				
				virusCountText.setVisibility(View.VISIBLE);
				if (virusList!=null && virusList.size()>0) {
					if (!colorChanged) {
						colorChanged = true;
						colorChangeAnim(rootLayout);
					}
					virusCountText.setText(""+virusList.size());
				}
			
			riskScanningIcon.setVisibility(View.VISIBLE);
			
            if (!riskAnimStarted) {
				riskAnimStarted = true;
				scanIVRun(riskScanningIcon);
            }
			
			boostIcon.setImageDrawable(getResources().getDrawable(R.drawable.quick_scan_boost));
			boostScanningIcon.setVisibility(View.INVISIBLE);
			
		}else if (progress<100) {
			
				virusIcon.setImageDrawable(getResources().getDrawable(R.drawable.quick_has_problem));
				virusScanningIcon.setVisibility(View.INVISIBLE);
			
			riskIcon.setImageDrawable(getResources().getDrawable(R.drawable.quick_has_problem));
			riskScanningIcon.clearAnimation();
			riskScanningIcon.setVisibility(View.INVISIBLE);
			
			riskCountText.setVisibility(View.VISIBLE);
			
			// With the extra risk the count is the list size plus one, so two risks show "3" and
			// none shows "1". The background only turns red when real risks exist.
			if (addExtraRisk) {
				if (riskList!=null && riskList.size()>0) {
					if (!colorChanged) {
						colorChanged = true;
						colorChangeAnim(rootLayout);
					}
					riskCountText.setText((riskList.size()+1)+"");
				}else{
					riskCountText.setText("1");
				}
			}else{
				if (riskList!=null && riskList.size()>0) {
					if (!colorChanged) {
						colorChanged = true;
						colorChangeAnim(rootLayout);
					}
					riskCountText.setText(riskList.size()+"");
				}
			}
			
			boostScanningIcon.setVisibility(View.VISIBLE);
	
			 if (!boostAnimStarted) {
	             boostAnimStarted = true;
	             scanIVRun(boostScanningIcon);
	         }
			
		}else if (progress==100) {
			
			scanningIcon.clearAnimation();
			scanningIcon.setVisibility(View.INVISIBLE);
			
			virusIcon.setImageDrawable(getResources().getDrawable(R.drawable.quick_has_problem));
			virusScanningIcon.setVisibility(View.INVISIBLE);			

			riskIcon.setImageDrawable(getResources().getDrawable(R.drawable.quick_has_problem));
			riskScanningIcon.setVisibility(View.INVISIBLE);	
			
			boostIcon.setImageDrawable(getResources().getDrawable(R.drawable.quick_has_problem));
			boostScanningIcon.clearAnimation();
			boostScanningIcon.setVisibility(View.INVISIBLE);
			
			boostSizeText.setVisibility(View.VISIBLE);
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideScanViews();
				}
			}, 500);
			
		}
	}
	
	/**
	 * Only the part before the first '&' of the stored version string is shown. The "needs update"
	 * line appears when the old-version flag is set.
	 */
	public void updateVirusDbText(){
		String[] strArray = PrefUtils.getString(PrefKeys.virusPresentVersions, "20160929&v2").split("&");
		dbText.setText(getResources().getString(R.string.quick_scan_virusdb_tip)+  strArray[0]);
		if (PrefUtils.getBoolean(PrefKeys.virusVersionsOld,false)) {
			dbNeedText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * All five views fade over the same 500 ms. Only the steps layout carries a listener, so
	 * navigation is posted once. fillAfter keeps them transparent afterwards.
	 */
	public void hideScanViews(){
		
		fadeView(tipsLayout,1,0,500,null);
		fadeView(adLayout,1,0,500,null);
		fadeView(circleLayout,1,0,500,null);
		fadeView(virusVersionLayout,1,0,500,null);
		fadeView(scanStepsLayout,1,0,500, new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Message msg = Message.obtain();
				msg.what = 4;
				uiHandler.sendMessage(msg);
			}
		});
		
	}
	/**
	 * Infinite rotation around the view's centre, one full turn every 2.5 s. The callers stop it
	 * with clearAnimation.
	 */
	public void scanIVRun(View v){
        RotateAnimation rt = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rt.setDuration(2500L);
        rt.setRepeatCount(Animation.INFINITE);
        rt.setRepeatMode(Animation.RESTART);
        rt.setInterpolator(new LinearInterpolator());
        v.startAnimation(rt);
	}


	/**
	 * Picks the process lister by API level, then posts message 3 so the handler can compute the
	 * boost size on the UI thread.
	 */
	public void loadProcessList(){
		new Thread(new Runnable() {
			public void run() {
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
					processList = ProcessScanner.listHighMemoryAppProcesses(AntivirusScanActivity.this);
				}else{
					processList = ProcessScanner.listHighMemoryProcesses(AntivirusScanActivity.this);
				}
				Message msg = Message.obtain();
				msg.what = 3;
				uiHandler.sendMessage(msg);
			}
		}).start();
	}


	@Override
	public void onClick(View view) {	
		switch(view.getId()) {
			case R.id.rl_go_depth_scan:
			showDepthScanDialog();
			break;
				case R.id.iv_quick_scan_back:
					onBackPressed();
				break;

		}
	}
	
	/**
	 * The positive button is labelled cancel and only dismisses. The negative button confirms: it
	 * stops the engine, logs, opens the deep scan and finishes this screen.
	 */
	private void showDepthScanDialog() {
		CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.sure_to_deep_scan));
		
		builder.setPositiveButton(getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		builder.setNegativeButton(getResources().getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AVLEngine.stopScan(appContext);
						try {
							FlurryAgent.logEvent("AntivirusScan_快速扫描中途进入深度扫描");
							EventLogger.logEvent("AntivirusScan_快速扫描中途进入深度扫描");
						} catch (Throwable e) {
						}
						startActivity(new Intent(appContext, AntivirusDepthScanActivity.class));
						finish();
						overridePendingTransition(R.anim.hold, R.anim.fade_out);
					}
				});
		builder.create().show();
	}
	
	/**
	 * When the engine has not been initialised, this call starts nothing and no listener callbacks
	 * come from it.
	 */
	public void startScan(){
		if (AntivirusApplication.engineInitialized) {
			AVLEngine.scanAll(this, scanListener, 1);
		}
	}

	/**
	 * Back never closes the screen directly; the stop dialog decides.
	 */
	@Override
	public void onBackPressed() {
		showStopDialog();
	}

	/**
	 * fillAfter keeps the final alpha after the animation ends instead of snapping back to the
	 * original.
	 */
	public void fadeView(View view, float fromAlpha, float toAlpha,
			long duration, Animation.AnimationListener listener) {
		Animation fadeView = new AlphaAnimation(fromAlpha, toAlpha);
		fadeView.setDuration(duration);
		fadeView.setAnimationListener(listener);
		fadeView.setFillAfter(true);// 设置动画结束后保持当前的位置
		view.startAnimation(fadeView);
	}


	/**
	 * ArgbEvaluator blends each colour channel separately; plain int interpolation of packed
	 * colours would pass through unrelated colours.
	 */
	public void colorChangeAnim(View target){
		ObjectAnimator anim = ObjectAnimator.ofInt(target, "backgroundColor", new int[]{getResources().getColor(R.color.antivirus_safe),getResources().getColor(R.color.antivirus_danger)});
	    anim.setDuration(500);
	    anim.setEvaluator(new ArgbEvaluator());
	    anim.start();
	}

	/**
	 * Made non-cancelable so back or an outside tap cannot dismiss it without a choice.
	 */
	private void showStopDialog() {
		CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.sure_to_stop_scan));
		
		builder.setPositiveButton(getResources().getString(R.string.cance),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		builder.setNegativeButton(getResources().getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AVLEngine.stopScan(appContext);
						try {
							FlurryAgent.logEvent("AntivirusScan_快速扫描中途退出");
							EventLogger.logEvent("AntivirusScan_快速扫描中途退出");
						} catch (Throwable e) {
						}
						finish();
						overridePendingTransition(R.anim.hold, R.anim.fade_out);
					}
				});
		
		stopDialog = builder.create();
		stopDialog.setCancelable(false);
		stopDialog.show();
		
	}
	
	@SuppressWarnings("deprecation")
	private boolean isAdsSample(String sample) {
		boolean res = false;
		if(!TextUtils.isEmpty(sample)) {
			String[] tmps = sample.replace("[", "/").replace("]", "/").split("/");
			if(null!=tmps && tmps.length>2 && tmps[2].startsWith("ads")) {
				res = true;
			}
		}
		return res;
	}
	
	@SuppressWarnings("deprecation")
	private void animateSlideUp(int direction,long time) {

		PropertyValuesHolder circleTranslateX = PropertyValuesHolder.ofFloat("translationX", 0, direction*(circleHideLocation[0] - circleLocation[0]));
		PropertyValuesHolder circleTranslateY = PropertyValuesHolder.ofFloat("translationY", 0, direction*(circleHideLocation[1] - circleLocation[1]));
		PropertyValuesHolder circleScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f*direction);
		PropertyValuesHolder circleScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f*direction);

		ObjectAnimator circleAnimator = ObjectAnimator.ofPropertyValuesHolder(circleLayout,circleTranslateX, circleTranslateY, circleScaleX,circleScaleY).setDuration(time);

		PropertyValuesHolder tipsTranslateX = PropertyValuesHolder.ofFloat("translationX", 0, direction*(tipsHideLocation[0]-tipsLocation[0]));
		PropertyValuesHolder tipsTranslateY = PropertyValuesHolder.ofFloat("translationY", 0, direction*(tipsHideLocation[1]-tipsLocation[1]));

		ObjectAnimator tipsAnimator = ObjectAnimator.ofPropertyValuesHolder(tipsLayout,tipsTranslateX, tipsTranslateY).setDuration(time);

		PropertyValuesHolder stepsTranslateY = PropertyValuesHolder.ofFloat("translationY", 0, direction*(iconsHideLocation[1]-stepsLocation[1]));
		PropertyValuesHolder versionTranslateY = PropertyValuesHolder.ofFloat("translationY", 0, direction*(iconsHideLocation[1]-stepsLocation[1]-tipsOffsetPx));

		ObjectAnimator stepsAnimator = ObjectAnimator.ofPropertyValuesHolder(scanStepsLayout,stepsTranslateY).setDuration(time);
		ObjectAnimator versionAnimator = ObjectAnimator.ofPropertyValuesHolder(virusVersionLayout,versionTranslateY).setDuration(time);
		ObjectAnimator adAnimator = ObjectAnimator.ofPropertyValuesHolder(adLayout,versionTranslateY).setDuration(time);

		// Only the ad animator's listener toggles clickability and the title width, so these
		// changes follow the ad animation's own start and end.
		adAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				virusVersionLayout.setClickable(false);
				setTitleExpanded(true);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				virusVersionLayout.setClickable(true);
				arrowIcon.setImageResource(R.drawable.arrow_down_scan);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		
		circleAnimator.start();
		tipsAnimator.start();
		stepsAnimator.start();
		versionAnimator.start();
		adAnimator.start();
	}

	/**
	 * Locations are captured on each focus change, when layout is complete, so getLocationInWindow
	 * returns real positions rather than zeros.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		captureLocations();
	}

	/**
	 * Expanded, the title gets a fixed 200 dp width; otherwise it goes back to wrap_content.
	 */
	private void setTitleExpanded(boolean expand) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)titleText.getLayoutParams();
		if (expand) {
			lp.width = ScreenUtils2.dip2px(appContext, 200f);
		} else {
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		titleText.setLayoutParams(lp);
	}


}
