/*
 * Lists every intruder record grouped by its date string, with groups in the order their dates
 * first appear, and opens the detail screen at the tapped record. Loading goes through the
 * handler. In onCreate a worker thread posts refreshWhat, which builds the groups and creates the
 * list adapter. In onRestart it posts reloadWhat, which rebuilds the groups and notifies the
 * existing adapter. collectGroupNames must run before groupIntruders, because one group slot is
 * made for each name. The adapter holds the groupNames and groupedIntruders objects themselves, so
 * they are cleared and refilled, never replaced. Clear-all deletes every stored photo and saves an
 * empty list.
 */
package com.brinedor.antivirusnew.intruder;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.applock.utils.BitmapLoader;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.intruder.model.IntruderManager;
import com.brinedor.antivirusnew.intruder.model.IntruderModel;
import com.brinedor.antivirusnew.intruder.view.IntruderDateAdapter;
import com.brinedor.antivirusnew.view.CustomStyleBigDialog;
import com.brinedor.security.R;

import java.util.ArrayList;

public class IntruderListActivity extends FullscreenActivity {

	private IntruderDateAdapter adapter;
	private ListView listView;

	private ArrayList<String> groupNames;
	private ArrayList<ArrayList<IntruderModel>> groupedIntruders;

	/**
	 * Set in onCreate, so it refers to the most recently created list screen.
	 */
	public static IntruderListActivity instance;
	private ImageView backButton;
	private ImageView cleanButton;
	/**
	 * True when opened with the PrefKeys.isFromShow extra; detail screens opened from here then
	 * clear the task.
	 */
	private boolean newTaskFlag;
	private CustomStyleBigDialog dialog = null;
	private int refreshWhat = 101;
	private int reloadWhat = 102;
	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread even
	 * though the messages are sent from worker threads.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if(msg.what==refreshWhat){
				ArrayList<IntruderModel> list = IntruderManager.getInstance().getIntruders();
				collectGroupNames(list);
				groupIntruders(list);
				// Only the refresh message creates the adapter; the reload message and the clear
				// dialog both expect it to exist already.
				initListView();
			}
			if(msg.what==reloadWhat){
				ArrayList<IntruderModel> list = IntruderManager.getInstance().getIntruders();
				collectGroupNames(list);
				groupIntruders(list);
				// Keeps the existing adapter, which sees the new groups because collectGroupNames
				// and groupIntruders refilled the same list objects it holds.
				adapter.notifyDataSetChanged();
				if (adapter.getCount() == 0) {
					onBackPressed();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_list);

		instance = this;

		this.newTaskFlag=this.getIntent().getBooleanExtra(PrefKeys.isFromShow, false);

		// The worker thread only posts the message; all loading and view work then runs on the UI
		// thread inside the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what=refreshWhat;
				handler.sendMessage(msg);
			}
		}).start();

		initBackButton();
		initCleanButton();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what=reloadWhat;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void initBackButton() {
		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		this.overridePendingTransition(R.anim.hold,R.anim.fade_out);
	}

	private void initCleanButton() {
		cleanButton = (ImageView) findViewById(R.id.img_clean);
		cleanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter.getCount() > 0) {
					showClearDialog();
				}else{
					Toast.makeText(IntruderListActivity.this, getResources().getString(R.string.no_intruder_found), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.listview);
		adapter = new IntruderDateAdapter(this, groupNames, groupedIntruders);
		listView.setAdapter(adapter);
		adapter.setOnGridItemClickListener(new IntruderDateAdapter.OnGridItemClickListener() {

			@Override
			public void onGridItemClick(int groupPos, int childPos) {
				// Receives the group and the position within that group, which openDetail turns
				// into one flat index.
				openDetail(groupPos, childPos);
			}
		});
	}

	private void openDetail(int groupPosition, int childPosition) {
		// Position in the flat list = size of all earlier groups + position in the group.
		int index = 0;
		for (int i = 0; i < groupPosition; i++) {
			index = index + groupedIntruders.get(i).size();
		}

		Intent intent = new Intent(this, IntruderDetailActivity.class);
		// For example, with group sizes 3 and 2, a tap on group 2, child 1 gives 3 + 2 + 1 = 6.
		intent.putExtra("index", index + childPosition);
		if (newTaskFlag)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		this.overridePendingTransition(R.anim.center_scale_in,R.anim.hold);
	}

	/**
	 * Collects the distinct dates in first-seen order; for example, dates A, B, A give [A, B]. The
	 * list is cleared rather than replaced because the adapter holds it.
	 */
	private void collectGroupNames(ArrayList<IntruderModel> intruders) {
		if (groupNames != null) {
			groupNames.clear();
		} else
			groupNames = new ArrayList<String>();

		for (int i = 0; i < intruders.size(); i++) {
			String groupName = intruders.get(i).date;
			if (!groupNames.contains(groupName))
				groupNames.add(groupName);
		}
	}

	private void groupIntruders(ArrayList<IntruderModel> intruders) {
		if (groupedIntruders != null) {
			groupedIntruders.clear();
		} else
			groupedIntruders = new ArrayList<ArrayList<IntruderModel>>();

		// Makes one empty list per name in the same order, so group i holds the records whose date
		// is groupNames.get(i).
		for (int i = 0; i < groupNames.size(); i++) {
			ArrayList<IntruderModel> list = new ArrayList<IntruderModel>();
			groupedIntruders.add(list);
		}

		for (int i = 0; i < intruders.size(); i++) {
			int index = indexOfGroup(intruders.get(i));
			// Records whose date matches no name (index -1) are left out of every group.
			if (index >= 0)
				groupedIntruders.get(index).add(intruders.get(i));
		}
	}

	private int indexOfGroup(IntruderModel intruder) {
		for (int j = 0; j < groupNames.size(); j++) {
			if (groupNames.get(j).equals(intruder.date)) {
				return j;
			}
		}

		return -1;
	}

	private void showClearDialog() {
		CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.clear_all_intruders_photo));

		builder.setPositiveButton(
				getResources().getString(R.string.cance),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(
				getResources().getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog1, int which) {
						
						dialog1.dismiss();
						
						// Photos are taken from the manager's stored list, not from the grouped
						// lists shown on screen.
						ArrayList<IntruderModel> arrayList=IntruderManager.getInstance().getIntruders();
						if(arrayList!=null&&arrayList.size()>0){
							for(int i=0;i<arrayList.size();i++){
								BitmapLoader.deleteBitmap(arrayList.get(i).photoPath);
							}
						}
						
						groupedIntruders.clear();
						ArrayList<IntruderModel> list = new ArrayList<IntruderModel>();
						// Persisting an empty list is what removes the records; the photo files
						// were deleted above.
						IntruderManager.getInstance().saveIntruders(list);

						// Refills the adapter's own lists from the empty list, so they are empty
						// before notifyDataSetChanged runs.
						collectGroupNames(list);
						groupIntruders(list);
						

						adapter.notifyDataSetChanged();
						if (adapter.getCount() == 0) {
							onBackPressed();
						}
					}
				});
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	@Override
	protected void onStop() {
	    super.onStop();
	    // Leaving the app closes the intruder screens.
	    if(!isRunningForeground()){

	        // Marks the app as inactive once it leaves the foreground, then finishes this screen.
	        AntivirusApplication.isAppActive=false;

	        IntruderListActivity.this.finish();
	        try{
	            // Any exception from finishing the show screen through its static instance is
	            // swallowed, so onStop still completes.
	            IntruderShowActivity.instance.finish();
	        }catch(Exception ex){

	        }

	    }
	}
}
