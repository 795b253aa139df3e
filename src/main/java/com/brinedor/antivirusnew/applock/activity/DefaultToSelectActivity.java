/*
 * Lets the user pick which installed apps the app lock should protect, as the guide step after a
 * password is chosen. On create, a background task fills a shared list of AppInfo entries. It
 * first loads the packages stored in PrefKeys.safeAppPackages, and only if none of those yields an
 * entry, every launcher activity on the device. When loading ends, the list is bound to an
 * AppSelectAdapter on the UI thread, and its selection changes update the next button's count and
 * background. Pressing the button collects the ticked packages into a ";"-framed string. If at
 * least one is ticked, it finishes the guide, turns the lock on and opens the main lock screen.
 */
package com.brinedor.antivirusnew.applock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.applock.AppLockAnalytics;
import com.brinedor.antivirusnew.applock.AppSelectAdapter;
import com.brinedor.antivirusnew.applock.model.AppInfo;
import com.brinedor.antivirusnew.applock.views.CircleProgressBar;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.service.AppLockService;
import com.brinedor.antivirusnew.utils.CharIndexHelper;
import com.brinedor.antivirusnew.utils.DeviceCheck;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;

public class DefaultToSelectActivity extends FullscreenActivity{

	/**
	 * Filled on the LoadAppsTask worker thread and read on the UI thread only after onPostExecute,
	 * so the adapter and the button code see the finished list; its entries' select states are
	 * what the button counts.
	 */
	private ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
	private ListView listView ;
	private AppSelectAdapter appAdapter;
	private CircleProgressBar progressBar;
	public static DefaultToSelectActivity instance;
	private Button nextButton;
	/**
	 * Recounted on each button press and passed to the guide-finished analytics event.
	 */
	public int selectedCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        AppLockAnalytics.logSelectAppsGuide();

		setContentView(R.layout.activity_defaultselect);
		instance = this;
		listView = (ListView) findViewById(R.id.lv_select);
		progressBar = (CircleProgressBar) findViewById(R.id.progressWithoutBg);
		progressBar.setColorSchemeResources(android.R.color.holo_red_light);
        setupNextButton();		
        // A freshly created cached thread pool is used rather than the default serial executor, so
        // loading does not queue behind other AsyncTasks.
        new LoadAppsTask().executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * The label set here is the base text that updateNextButtonText later extends with the
	 * selection count.
	 */
	private void setupNextButton() {
        nextButton = (Button) findViewById(R.id.btn_down);
        if (isSpecialRom()) {
            nextButton.setText(getResources().getString(R.string.complete_set));
        }else {
            nextButton.setText(getResources().getString(R.string.complete_set));
        }
        
        nextButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("InlinedApi")
            @Override
            public void onClick(View v) {
                // Counter and package string restart on each press so repeated presses don't
                // accumulate; each package is framed by ";", e.g. ticking com.a and com.b gives
                // ";com.a;com.b;".
                selectedCount = 0;
                selectedPackages = ";";
                for (int i = 0; i < appList.size(); i++) {
                    if (appList.get(i).isSelectState()) {
                        selectedCount++;
                        selectedPackages += appList.get(i).getPackageName() + ";";
                    }
                }
                // With nothing ticked a toast asks for a selection and the guide stays open.
                if (selectedCount > 0 && selectedCount <= appList.size()) {
                    completeSelection();
                }else {
                    Toast.makeText(
                            DefaultToSelectActivity.this,
                            getText(R.string.toast_defauletselect),
                            Toast.LENGTH_SHORT
                            ).show();
                }
            }
        });

    }
	
	/**
	 * Called from onPostExecute; the null check makes it bind the list and listener only once.
	 */
	private void initListAdapter() {
	    if (appAdapter == null) {
	        appAdapter = new AppSelectAdapter(this, appList);
	        // The adapter calls back on every tick change, so the button label and background
	        // follow the current selection.
	        appAdapter.setListener(new AppSelectAdapter.OnSelectionChangedListener() {

	            @Override
	            public void onSelectionChanged() {
	                updateNextButtonText();
	            }
	        });
	        listView.setAdapter(appAdapter);

	        // Colours the button if any loaded entry arrived already ticked, which happens for
	        // packages taken from the stored safe list.
	        if (appList != null && appList.size() > 0) {
	            for (int i = 0; i < appList.size(); i++) {
	                if (appList.get(i).isSelectState()) {
	                    nextButton.setBackgroundColor(getResources().getColor(R.color.app_lock_next_done_color) );
	                    break;
	                }
	            }
	        }
	        
	        // Sets the first count label, e.g. "( 0 ) " when nothing is preselected.
	        updateNextButtonText();
	    } 
    }
	
	/**
	 * Rebuilds the label as base text plus live count: the text before the first " (" is kept, so
	 * "Done ( 2 ) " becomes "Done" and then, with three ticks, "Done ( 3 ) ". The background
	 * switches between the active and gray drawables on whether the count is above zero.
	 */
	private void updateNextButtonText() {
	    if (nextButton != null) {
        String btnText = nextButton.getText().toString();
	        try {
                if (btnText.contains(" (")) {
                    btnText = btnText.substring(0, btnText.indexOf(" ("));
                }
            } catch (Exception e) {
                e.printStackTrace();
                btnText = nextButton.getText().toString();
            }
	        
            int count = 0;
            if (appList != null && appList.size() > 0) {
	            for (int i = 0; i < appList.size(); i++) {
                    if (appList.get(i).isSelectState()) {
                        count++;
                        
                    }
	            }
	        }
            
            if (count > 0) {
                nextButton.setBackgroundResource(R.drawable.add_button_initialize);
            } else {
                nextButton.setBackgroundResource(R.drawable.button_gray);
            }
            nextButton.setText(btnText + " ( " + count + " ) ");
	    } 
	}
	
 	/**
 	 * Builds the list from every activity that answers MAIN with the LAUNCHER category, so apps
 	 * without a launcher entry never appear and an app with several launcher activities yields one
 	 * entry per activity. Entries missing a package or label are skipped, and this app's own
 	 * package is left out.
 	 */
 	public void loadLauncherApps() {


		PackageManager pm = this.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> homeApps = pm.queryIntentActivities(intent, 0);

		for (int i=0; i<homeApps.size(); i++) {
			ResolveInfo ri = homeApps.get(i);
			String packageName = ri.activityInfo.packageName;
			String appName = ri.loadLabel(pm).toString();
			if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName))  continue;
			AppInfo appInfo = new AppInfo();
			appInfo.setPackageName(packageName);
			appInfo.setAppName(appName);
			// The ";pkg;" framing matches whole entries only, so "com.a" does not match inside
			// ";com.ab;".
			if (PrefKeys.safeAppPackages.contains(";"+ packageName +";")) {
				appInfo.setSelectState(true);
			}
			// Index letter for the list: digits map to "#", letters to upper case, Chinese
			// characters to the helper's index char, other kinds to "?". For example "7zip" gives
			// "#" and "mail" gives "M"; a blank label starts from a space.
			char firstC = appName.toString().trim().length() > 0 ? appName.toString().trim().charAt(0) : ' ';
			CharIndexHelper.CharType charType = CharIndexHelper.getCharType(firstC);
			if(CharIndexHelper.CharType.NUM == charType){
			    firstC = '#';
			}else if(CharIndexHelper.CharType.CHINESE == charType){
			    firstC = CharIndexHelper.getChineseIndexChar(firstC);
			}else if(CharIndexHelper.CharType.ELSE == charType){
			    firstC = '?';
			}else if(CharIndexHelper.CharType.ALPHABET == charType){
			    firstC = Character.toUpperCase(firstC);
			}
			appInfo.indexChar = String.valueOf(firstC);
			if (!packageName.equalsIgnoreCase(getApplicationContext().getPackageName())) {
				appList.add(appInfo);
			}
			
		}
		// Two passes: first by index char, then by select state. Collections.sort is stable, so
		// the second pass moves ticked apps ahead while each group keeps its index-char order,
		// e.g. [B unticked, A ticked, C ticked] ends as [A, C, B].
		Collections.sort(appList, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
                    AppInfo app1 = (AppInfo) lhs;
                    AppInfo app2 = (AppInfo) rhs;
                    
                    result = app1.indexChar.compareTo(app2.indexChar);

                } 
                    
                return result;
            }
        });
		
        Collections.sort(appList, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
                    AppInfo app1 = (AppInfo) lhs;
                    AppInfo app2 = (AppInfo) rhs;
                    if (app1.isSelectState() && !app2.isSelectState()) {
                        result = -1;
                    }else if(!app1.isSelectState() && app2.isSelectState()){
                        result = 1;
                    }
                    
                } 
                return result;
            }
        });

		

	}
 	
    /**
     * Builds the list only from packages in PrefKeys.safeAppPackages, all marked ticked, and skips
     * pieces that isAppInstalled rejects. A NameNotFoundException from getApplicationInfo ends the
     * loop and propagates to LoadAppsTask.
     */
    public void loadSelectedApps() throws PackageManager.NameNotFoundException {
        PackageManager pm = getPackageManager();
        String [] appString = PrefKeys.safeAppPackages.split(";");
        for (String packageName : appString) {
            boolean isExist = ScreenUtils2.isAppInstalled(this, packageName);
            if (isExist) {
                String appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName)) continue;
                AppInfo appInfo = new AppInfo();
                appInfo.setPackageName(packageName);
                appInfo.setAppName(appName);
                appInfo.setSelectState(true);
                
                char firstC = appName.toString().trim().length() > 0 ? appName.toString().trim().charAt(0) : ' ';
                CharIndexHelper.CharType charType = CharIndexHelper.getCharType(firstC);
                if(CharIndexHelper.CharType.NUM == charType){
                    firstC = '#';
                }else if(CharIndexHelper.CharType.CHINESE == charType){
                    firstC = CharIndexHelper.getChineseIndexChar(firstC);
                }else if(CharIndexHelper.CharType.ELSE == charType){
                    firstC = '?';
                }else if(CharIndexHelper.CharType.ALPHABET == charType){
                    firstC = Character.toUpperCase(firstC);
                }
                appInfo.indexChar = String.valueOf(firstC);
                appList.add(appInfo);
            }
        }
        // Same two stable passes as in loadLauncherApps; since every entry here is ticked, the
        // second pass keeps the index-char order.
        Collections.sort(appList, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
                    AppInfo app1 = (AppInfo) lhs;
                    AppInfo app2 = (AppInfo) rhs;
                    result = app1.indexChar.compareTo(app2.indexChar);
                } 
                    
                return result;
            }
        });
        
        Collections.sort(appList, new Comparator<Object>() {

            @Override
            public int compare(Object lhs, Object rhs) {
                int result = 0;
                if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
                    AppInfo app1 = (AppInfo) lhs;
                    AppInfo app2 = (AppInfo) rhs;
                    if (app1.isSelectState() && !app2.isSelectState()) {
                        result = -1;
                    }else if(!app1.isSelectState() && app2.isSelectState()){
                        result = 1;
                    }
                    
                } 
                return result;
            }
        });
        
    }
	
	/**
	 * Loads the list off the UI thread with the progress bar shown, then hides the bar and binds
	 * the adapter back on the UI thread.
	 */
	class LoadAppsTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            long start = System.currentTimeMillis();
            long dur = 0;
            // If loadSelectedApps throws midway, dur stays 0 and any entries it had already added
            // remain in the list.
            try {
                loadSelectedApps();
                dur = System.currentTimeMillis() - start;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Falls back to all launcher apps only when no stored package produced an entry; the
            // analytics label tells which path ran, and "all" times both loads together.
            if (appList.size() == 0) {
                loadLauncherApps();
                AppLockAnalytics.logAppListShown("all", System.currentTimeMillis() - start);
            } else {
                AppLockAnalytics.logAppListShown("recommand", dur);
            }
            return null;
        }
       

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            initListAdapter();
        }
	    
	}

    /**
     * Only this screen finishes, so the password guide screen beneath it is shown again.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }
    
    private String selectedPackages = ";";
    /**
     * Closes the password guide through its static instance, then this screen, and marks the lock
     * verified and set up. It starts the lock service and main lock screen, stores the picked
     * packages and broadcasts "SelectAppForLockDone". Setting isLockVerified here means
     * FullscreenNeedPasswordActivity.onStart does not ask at once for the password just created.
     */
    private void completeSelection(){
        if (GuideSetupPasswordActivity.instance != null) {
            GuideSetupPasswordActivity.instance.finish();
        }
        
        finish();
        AntivirusApplication.isLockVerified = true;
        PrefUtils.putBoolean(PrefKeys.applockInitSet, true);
        PrefUtils.putBoolean(PrefKeys.lockerOpenKey, true);

        AppLockService.start(this);
        startActivity(new Intent(this,AppLockNewActivity.class));
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
        
        AppLockAnalytics.logGuideFinished(selectedCount);
        
        PrefUtils.putString(PrefKeys.selectedToLocked, selectedPackages);
        sendBroadcast(new Intent("SelectAppForLockDone"));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    

    /**
     * Compares Build.BRAND and Build.DISPLAY with fixed vendor strings, then asks
     * DeviceCheck.isSpecialDevice; any match returns true.
     */
    private boolean isSpecialRom() {
        String brand = Build.BRAND;
        if (brand.toLowerCase().contains("xiaomi")) { 
            return true;
        } else if (brand.toLowerCase().contains("meizu") && Build.DISPLAY.startsWith("Flyme OS 4")) {
            return true;
        } else if (DeviceCheck.isSpecialDevice(this)){
            return true;
        } else {
            return false;
        }
    }
    
    
	
}
