/*
 * A GridView that measures its height against a bound of Integer.MAX_VALUE >> 2, so it grows to
 * fit all its rows instead of scrolling.
 */
package com.brinedor.antivirusnew.view;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
