/*
 * Builds a list where each row shows a date label above a nested grid of intruder photos for that
 * date, with `dates` and `groups` read at the same index. For each row, getView sizes the grid to
 * fit its photos in three columns and gives it a fresh IntruderGridAdapter. It also turns that
 * adapter's photo clicks into a (date index, photo index) pair for the registered
 * OnGridItemClickListener. `dates` must hold at least as many entries as `groups`, since getCount
 * counts `groups` but the label is read from `dates`.
 */
package com.brinedor.antivirusnew.intruder.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.brinedor.antivirusnew.intruder.model.IntruderModel;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;

import java.util.ArrayList;

public class IntruderDateAdapter extends BaseAdapter {

	/**
	 * Receives the row position and the photo's position inside that row's group.
	 */
	public interface OnGridItemClickListener {
		void onGridItemClick(int dateIndex, int itemIndex);
	}

	private LayoutInflater inflater;
	ArrayList<String> dates;
	ArrayList<ArrayList<IntruderModel>> groups;
	private OnGridItemClickListener listener;

	public void setOnGridItemClickListener(OnGridItemClickListener listener) {
		this.listener = listener;
	}

	Context context;

	public IntruderDateAdapter(Context context, ArrayList<String> dates,
			ArrayList<ArrayList<IntruderModel>> groups) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.dates = dates;
	}

	@Override
	public int getCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return groups != null ? groups.get(position) : null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	private static class DateHolder {
		private Button dateButton;
		private GridView gridView;

	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		DateHolder holder;
		if (convertView == null) {
			holder = new DateHolder();
			convertView = inflater.inflate(R.layout.view_intruder_list_item,
					null);
			holder.dateButton = (Button) convertView.findViewById(R.id.btn_date);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.grid_view);
			convertView.setTag(holder);
		} else {
			holder = (DateHolder) convertView.getTag();
		}

		holder.dateButton.setText(dates.get(position));

		// Item width depends only on the screen width, so every row's cells are the same size, and
		// the grid height is set by hand from the photo count.
		int itemWidth = computeItemWidth();
		int gridHeight = computeGridHeight(position, itemWidth);
		ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
		params.height = gridHeight;
		holder.gridView.setLayoutParams(params);

		// A new grid adapter is built on every bind, so a recycled row never keeps the previous
		// group's photos, and the listener below captures this bind's position.
		IntruderGridAdapter adapter = new IntruderGridAdapter(context,
				groups.get(position), itemWidth, itemWidth);
		holder.gridView.setAdapter(adapter);

		adapter.setOnImageClickListener(new IntruderGridAdapter.OnImageClickListener() {
			@Override
			public void onImageClick(int itemIndex) {
				if (listener != null) {
					listener.onGridItemClick(position, itemIndex);
				}
			}
		});

		return convertView;
	}

	/**
	 * Takes the screen width, minus 50dp of margin and 10dp of padding on each side, and splits it
	 * into three columns. Example: on a 1080px screen where dip2px gives 150 for 50 and 30 for 10,
	 * the result is (1080 - 150 - 60) / 3 = 290.
	 */
	private int computeItemWidth() {
		int padding = ScreenUtils2.dip2px(context, 10.0F);
		int width = (ScreenUtils2.getScreenWidth(context) - ScreenUtils2
				.dip2px(context, 50.0F)) - padding * 2;
		return width / 3;
	}

	/**
	 * Height is rows × itemWidth + gaps × padding, with count / 3 + 1 rows and count / 3 gaps.
	 * Example: 4 photos with itemWidth 290 and 30px padding give 2 × 290 + 1 × 30 = 610.
	 */
	private int computeGridHeight(int position, int itemWidth) {
		int padding = ScreenUtils2.dip2px(context, 10.0F);
		int count = groups.get(position).size();
		return (count / 3 + 1) * itemWidth + (count / 3) * padding;
	}
}
