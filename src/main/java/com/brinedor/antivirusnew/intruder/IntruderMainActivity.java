/*
 * Shows a preview of the first three intruder records together with two settings: how many wrong
 * password entries are allowed, and whether a photo is taken. Three fixed preview views show the
 * records. A placeholder fills the screen when there are none, and a More button leads to the full
 * list when there are more than three. The wrong-entry count is stored under PrefKeys.codeEntry
 * and kept between 1 and 5 by enabling and disabling the plus and minus buttons. The take-photo
 * setting is a boolean preference that the switch toggles. In onCreate, initViews must come first,
 * because every other step uses those view fields. loadIntruders must come before the layout and
 * More-button updates, which read intruders. onRestart repeats the load so that deletions made on
 * the detail or list screens are shown.
 */
package com.brinedor.antivirusnew.intruder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.antivirusnew.FullscreenActivity;
import com.brinedor.antivirusnew.applock.utils.BitmapLoader;
import com.brinedor.antivirusnew.common.PrefKeys;
import com.brinedor.antivirusnew.intruder.model.IntruderManager;
import com.brinedor.antivirusnew.intruder.model.IntruderModel;
import com.brinedor.antivirusnew.intruder.view.CustomIntruderView;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.antivirusnew.view.CustomStyleBigDialog;
import com.brinedor.security.R;

import java.util.ArrayList;

public class IntruderMainActivity extends FullscreenActivity {

	private Button addButton;
	private Button subButton;
	private TextView wrongTimesText;
	private TextView setTimeText;
	private ImageView takePhotoSwitch;
	private TextView takePhotoText;
	
	private LinearLayout intruderLayout;
	private Button moreButton;
	
	/**
	 * The three preview views in display order; view i shows record i and opens the detail screen
	 * at index i.
	 */
	private ArrayList<CustomIntruderView> intruderViews;
	
	/**
	 * The first load stores the list the manager returns; later loads clear and refill that same
	 * object.
	 */
	private ArrayList<IntruderModel> intruders;
	
	private ImageView backButton;
	
	private RelativeLayout noIntruderLayout;
	private ImageView cleanButton;
	
	private CustomStyleBigDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_main);
		
		initViews();
		initBackButton();

		loadIntruders();
		initIntruderViews();

		updateNoIntruderLayout();

		updateMoreButton();
		initMoreButton();
		
		// Falls back to PrefKeys.defaultOne when no count has been saved yet.
		int time = PrefUtils.getInt(PrefKeys.codeEntry, PrefKeys.defaultOne);
		updateButtons(time);
		showWrongTimes(time);
		
		initAddButton();
		initSubButton();
		
		updateTakePhotoSwitch();
		initTakePhotoSwitch();
		
		initCleanButton();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		loadIntruders();
		updateNoIntruderLayout();
		updateMoreButton();
	}
	
	private void initViews() {
		backButton = (ImageView)findViewById(R.id.img_back);
		cleanButton = (ImageView)findViewById(R.id.img_clean);
		takePhotoText = (TextView)findViewById(R.id.tv_take_photo);
		takePhotoSwitch = (ImageView)findViewById(R.id.switch_take_photo);
		addButton = (Button)findViewById(R.id.btn_add);
		subButton = (Button)findViewById(R.id.btn_sub);
		wrongTimesText = (TextView)findViewById(R.id.wrong_password_times);
		setTimeText = (TextView)findViewById(R.id.tv_set_time);
		intruderLayout = (LinearLayout)findViewById(R.id.lin_intruder_layout);
		noIntruderLayout = (RelativeLayout)findViewById(R.id.no_intruder_layout);
		moreButton = (Button)findViewById(R.id.btn_more);
		
		intruderViews = new ArrayList<CustomIntruderView>();
		intruderViews.add((CustomIntruderView)findViewById(R.id.one_intruder_view));
		intruderViews.add((CustomIntruderView)findViewById(R.id.two_intruder_view));
		intruderViews.add((CustomIntruderView)findViewById(R.id.three_intruder_view));
	}
	
	private void updateNoIntruderLayout() {
		if (intruders.size() > 0) {
			noIntruderLayout.setVisibility(View.GONE);
		} else {
			noIntruderLayout.setVisibility(View.VISIBLE);
			// Fill the space below the intruder layout once it has been measured.
			noIntruderLayout.post(new Runnable() {

				@Override
				public void run() {
					// For example, if the intruder layout is 600 px tall and 50 dp converts to 100
					// px, the top margin is 700 px, and on a 1920 px screen the height is 1220 px.
					int marginTop = intruderLayout.getHeight() + ScreenUtils2.dip2px(getApplicationContext(), 50.0F);
					int height = ScreenUtils2.getScreenHeight(getApplicationContext()) - marginTop;
					// This cast requires the placeholder's parent to be a FrameLayout.
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)noIntruderLayout.getLayoutParams();
					params.topMargin = marginTop;
					params.height = height;
					noIntruderLayout.setLayoutParams(params);
				}
			});
		}
	}
	
	private void updateButtons(int time) {
		// Minus is enabled only above 1 and plus only below 5, so clicking keeps the count within
		// 1 to 5. For example, at 5 only minus works.
		if (time > 1) {
			subButton.setEnabled(true);
		} else {
			subButton.setEnabled(false);
		}
		if (time < 5) {
			addButton.setEnabled(true);
		} else {
			addButton.setEnabled(false);
		}
	}
	
	private void initAddButton() {
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the stored count and adds one, then updates the buttons and text before
				// saving, relying on the button being disabled at the limit.
				int time = PrefUtils.getInt(PrefKeys.codeEntry, PrefKeys.defaultOne) + 1;
				updateButtons(time);
				showWrongTimes(time);
				PrefUtils.putInt(PrefKeys.codeEntry, time);
			}
		});
	}
	
	private void initSubButton() {
		subButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the add handler; the disabled minus button at 1 keeps the count from
				// dropping below 1.
				int time = PrefUtils.getInt(PrefKeys.codeEntry, PrefKeys.defaultOne) - 1;
				updateButtons(time);
				showWrongTimes(time);
				PrefUtils.putInt(PrefKeys.codeEntry, time);
			}
		});
	}
	
	private void showWrongTimes(int time) {
		String timeStr = String.valueOf(time);
		String text = String.format(getResources().getString(R.string.wrong_password_times), timeStr);
		// Colors the first occurrence of the number in the formatted text; for example, for 3 the
		// span covers the single character "3".
		int start = text.indexOf(timeStr);
		int end = start + timeStr.length();
		SpannableStringBuilder sp = new SpannableStringBuilder(text);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(com.brinedor.adcommon.R.color.main_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wrongTimesText.setText(sp);
		setTimeText.setText(timeStr);
	}
	
	private void updateTakePhotoSwitch() {
		// A switch that was never set counts as on.
		if (PrefUtils.getBoolean(PrefKeys.switchTakePhoto, true)) {
			takePhotoSwitch.setImageDrawable(getResources().getDrawable(R.drawable.take_photo_on));
			takePhotoText.setText(getResources().getString(R.string.take_photo_on));
		} else {
			takePhotoSwitch.setImageDrawable(getResources().getDrawable(R.drawable.take_photo_off));
			takePhotoText.setText(getResources().getString(R.string.take_photo_off));
		}
	}
	
	private void initTakePhotoSwitch() {
		takePhotoSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean on = PrefUtils.getBoolean(PrefKeys.switchTakePhoto, true);
				// Stores the opposite of the current value, then redraws the switch from the
				// preference.
				PrefUtils.putBoolean(PrefKeys.switchTakePhoto, !on);
				updateTakePhotoSwitch();
			}
		});
	}
	
	private void initCleanButton() {
		cleanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (intruders.size() > 0) {
					showClearDialog();
				}else{
					Toast.makeText(IntruderMainActivity.this, getResources().getString(R.string.no_intruder_found), Toast.LENGTH_SHORT).show();
				}
			}
		});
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
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						// Deletes each photo file before emptying the list, then saves the empty
						// list and reloads, which hides all three preview views.
						for(int i=0;i<intruders.size();i++){
							BitmapLoader.deleteBitmap(intruders.get(i).photoPath);
						}
						intruders.clear();
						IntruderManager.getInstance().saveIntruders(intruders);
						loadIntruders();
						updateNoIntruderLayout();
						updateMoreButton();
					}
				});
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void loadIntruders() {
		if (intruders != null) {
			intruders.clear();
			intruders.addAll(IntruderManager.getInstance().getIntruders());
		} else {
			intruders = IntruderManager.getInstance().getIntruders();
		}
		
		ArrayList<IntruderModel> temp = new ArrayList<IntruderModel>();
		// Caps the preview at three; for example, 5 records fill all three views, while 1 record
		// leaves the second and third views GONE.
		int count = intruders.size() > 3 ? 3 : intruders.size();
		for (int i = 0; i < count; i++) {
			temp.add(intruders.get(i));
		}
		
		// Only the first intruder of each date shows the date header.
		String groupName = "";
		// A view shows the date header only when its date differs from the previous shown one; for
		// example, dates A, A, B put headers on the first and third views.
		for (int i = 0; i < 3; i++) {
			if (i < count) {
				intruderViews.get(i).setVisibility(View.VISIBLE);
				
				if (intruders.get(i).date.equals(groupName)) {
					intruderViews.get(i).bindIntruderModel(intruders.get(i), false);
				} else {
					groupName = intruders.get(i).date;
					intruderViews.get(i).bindIntruderModel(intruders.get(i), true);
				}
			} else {
				intruderViews.get(i).setVisibility(View.GONE);
			}
		}
	}

	private void initIntruderViews() {
		for (int i = 0; i < intruderViews.size(); i++) {
			// A final copy is made so each listener keeps its own view position as the detail
			// index.
			final int index = i;
			intruderViews.get(i).setCustomIntruderViewListener(new CustomIntruderView.IntruderClickListener() {
				
				@Override
				public void onIntruderClick() {
					Intent intent = new Intent(IntruderMainActivity.this, IntruderDetailActivity.class);
					intent.putExtra("index", index);
					startActivity(intent);
					IntruderMainActivity.this.overridePendingTransition(R.anim.center_scale_in,R.anim.hold);
				}
			});
		}
	}
	
	private void initBackButton() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.hold,R.anim.fade_out);
	}
	
	private void initMoreButton() {
		moreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntruderMainActivity.this, IntruderListActivity.class);
				startActivity(intent);
				IntruderMainActivity.this.overridePendingTransition(R.anim.center_scale_in,R.anim.hold);
			}
		});
	}
	
	private void updateMoreButton() {
		// More appears only when some records do not fit in the three preview views.
		if (intruders.size() > 3) {
			moreButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.GONE);
		}
	}
	
}
