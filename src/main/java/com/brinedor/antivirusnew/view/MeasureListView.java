/*
 * Measures its height against a near-unlimited bound, the same way InScroviewListView does, so the
 * list sizes itself to all its rows.
 */
package com.brinedor.antivirusnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 根据ListView的真实高度自适应
 */
public class MeasureListView extends ListView
{
	public MeasureListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MeasureListView(Context context)
	{
		super(context);
	}

	public MeasureListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// AT_MOST with 536870911 lets ListView add up its rows' heights; the height spec passed in
		// is ignored.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
