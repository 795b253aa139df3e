/*
 * Shows intruder records one per page in a swipeable pager, opened at the page given by the
 * "index" extra, and lets the user delete the page being shown. onCreate wires the back and delete
 * buttons, copies the records from the IntruderManager singleton into a local list, and then
 * builds the pager adapter over that same list object. Because of this, removing an entry in the
 * delete dialog and calling notifyDataSetChanged is enough to update the pages. A delete removes
 * the photo file, drops the entry and saves the shorter list through the manager. The screen
 * closes when the list is empty, whether on opening or after a delete.
 */
package com.brinedor.antivirusnew.intruder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.brinedor.antivirusnew.AntivirusApplication;
import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.applock.utils.BitmapLoader;
import com.brinedor.antivirusnew.intruder.model.IntruderManager;
import com.brinedor.antivirusnew.intruder.model.IntruderModel;
import com.brinedor.antivirusnew.intruder.view.IntruderDetailsFragment;
import com.brinedor.antivirusnew.view.CustomStyleBigDialog;
import com.brinedor.security.R;

import java.util.ArrayList;

public class IntruderDetailActivity extends FullscreenActivity {
	
	private ViewPager viewPager;
	/**
	 * Local copy of the manager's records; the adapter keeps a reference to this same list, so
	 * what is removed here is what disappears from the pager.
	 */
	private ArrayList<IntruderModel> intruders;
	private ImageView backButton;
	private ImageView deleteButton;
	IntruderPagerAdapter adapter;
	

	private CustomStyleBigDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_details);
		
		initBackButton();
		initDeleteButton();
		
		// Must run before initViewPager, because the adapter is built over the intruders list.
		loadIntruders();
		initViewPager();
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
	public void onBackPressed() {
		// Finishes directly instead of calling the default back handling, then replaces the exit
		// animation.
		finish();
		this.overridePendingTransition(R.anim.hold,R.anim.fade_out);
	}
	
	private void initDeleteButton() {
		deleteButton = (ImageView) findViewById(R.id.img_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteDialog();
			}
		});
	}
	
	private void loadIntruders() {
		// A new list is filled, so removals made on this screen reach the manager only through
		// saveIntruders.
		intruders = new ArrayList<IntruderModel>();
		intruders.addAll(IntruderManager.getInstance().getIntruders());
	}
	
	@SuppressLint("InflateParams")
	private void initViewPager() {
		adapter = new IntruderPagerAdapter(this.getSupportFragmentManager(),
				intruders, this);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				viewPager.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		// Defaults to the first page when the caller passes no "index" extra.
		int index = this.getIntent().getIntExtra("index", 0);
		if (adapter.getCount() == 0) {
			onBackPressed();
		} else {
			// The modulo keeps the start page in range; for example, index 5 with 3 records opens
			// page 2. The count is checked first so this never divides by zero.
			viewPager.setCurrentItem(index % adapter.getCount());
		}
	}
	
	
	private void showDeleteDialog() {
		CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.delete_intruder_photo));

		// The positive button carries the cancel text and only dismisses; deletion happens in the
		// negative (confirm) listener.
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
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						try{
							// Pager positions map one to one onto the intruders list, so the
							// current page is also the list index.
							int index = viewPager.getCurrentItem();
							// The photo file is deleted before the entry is removed, because after
							// remove(index) the same index refers to the next record.
							BitmapLoader.deleteBitmap(intruders.get(index).photoPath);
							
							intruders.remove(index);
							// Persists the whole remaining list, not just the removal.
							IntruderManager.getInstance().saveIntruders(intruders);
							
							// Since getItemPosition returns POSITION_NONE, this rebuilds every
							// page from the shortened list.
							adapter.notifyDataSetChanged();
							if (adapter.getCount() == 0) {
								onBackPressed();
							}
						}catch(Exception ex){
							Log.e("IntruderDetailActivity", ""+ex);
							ex.printStackTrace();
						}
					}
				});
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Supplies one new IntruderDetailsFragment per position, built from the shared intruders list.
	 */
	class IntruderPagerAdapter extends FragmentStatePagerAdapter {
		
		private ArrayList<IntruderModel> intruders;
		private Context context;
		
		public IntruderPagerAdapter(FragmentManager fm, ArrayList<IntruderModel> intruders,
				Context context) {
			super(fm);
			this.intruders = intruders;
			this.context = context;
		}

		@Override
		public Fragment getItem(int position) {
			return IntruderDetailsFragment.newInstance(context, intruders.get(position));
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return intruders != null ? intruders.size() : 0;
		}
        
		// Forces the pages to be rebuilt after the data changes.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    // Leaving the app closes the intruder screens.
	    if(!isRunningForeground()){
	        AntivirusApplication.isAppActive=false;
	        
	        IntruderDetailActivity.this.finish();
	        try{
	            // Any exception from finishing the show screen through its static instance is
	            // swallowed, so onStop still completes.
	            IntruderShowActivity.instance.finish();
	        }catch(Exception ex){
	        	
	        }
	        
	    }
	}
}
