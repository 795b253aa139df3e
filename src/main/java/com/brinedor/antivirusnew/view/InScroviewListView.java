/*
 * A ListView that measures itself tall enough for all its rows, whatever height its parent offers,
 * so it does not scroll on its own.
 */
package com.brinedor.antivirusnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class InScroviewListView extends ListView
{
	public InScroviewListView(Context context, AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	public InScroviewListView(Context context)
	{
		super(context);
	}
	public InScroviewListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits beside the two mode bits
		// packed into a MeasureSpec int.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
