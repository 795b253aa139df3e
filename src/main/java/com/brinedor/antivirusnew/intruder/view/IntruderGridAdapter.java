/*
 * Grid adapter that shows one group's intruder photos as fixed-size image cells, decoding each
 * photo from its path through BitmapLoader on every bind. The constructor copies the given list
 * into its own. Each image view carries its current position in its tag, so the single click
 * listener set on each inflated cell still reports the right position after the cell is recycled.
 * Click positions go to the OnImageClickListener set by the caller.
 */
package com.brinedor.antivirusnew.intruder.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinedor.antivirusnew.applock.utils.BitmapLoader;
import com.brinedor.antivirusnew.intruder.model.IntruderModel;
import com.brinedor.security.R;

import java.util.ArrayList;

public class IntruderGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<IntruderModel> items;
	private int itemWidth;
	private int itemHeight;
	private OnImageClickListener listener;

	public interface OnImageClickListener {
		void onImageClick(int position);
	}

	public void setOnImageClickListener(OnImageClickListener listener) {
		this.listener = listener;
	}

	private Context context;

	public IntruderGridAdapter(Context context, ArrayList<IntruderModel> datas,
			int itemWidth, int itemHeight) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The caller's list is copied, so later changes to it do not reach this adapter; `datas`
		// must not be null because addAll is called on it.
		items = new ArrayList<IntruderModel>();
		if (items != null) {
			items.addAll(datas);
		}
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	private static class ImageHolder {
		private ImageView imageView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageHolder holder;
		if (convertView == null) {
			holder = new ImageHolder();
			convertView = inflater.inflate(R.layout.view_intruder_grid_item,
					null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_intruder);

			// Attached only once, when the cell is inflated. The position comes from the tag set
			// at the end of each bind, so a recycled cell reports its new position rather than the
			// one it was created for.
			holder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick((Integer) v.getTag());
                    }
                }
            });

			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}

		// Every cell is forced to the size passed to the constructor, overriding the layout's own
		// size.
		ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
		params.width = itemWidth;
		params.height = itemHeight;
		holder.imageView.setLayoutParams(params);

		// The bitmap is loaded on the calling thread during every bind, including each time a cell
		// is rebound after scrolling.
		Bitmap bitmap = BitmapLoader.loadBitmap(items.get(position).photoPath);
		holder.imageView.setImageBitmap(bitmap);
		// Must be set on every bind, because the click listener above reads this tag back as an
		// Integer.
		holder.imageView.setTag(position);

		return convertView;
	}
}
