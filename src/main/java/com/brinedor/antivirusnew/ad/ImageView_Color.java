/*
 * An ImageView that tints its background drawable with one of two colours, depending on whether it
 * is selected. setColors only stores the colours, and they show on the next setSelected call.
 */
package com.brinedor.antivirusnew.ad;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

public class ImageView_Color extends ImageView {
    int selectedColor = 0xff007aff;
    int normalColor = 0xffffffff;
    
	public ImageView_Color(Context context) {
		super(context);
	}
	public void setColors(int normal,int selected){
		normalColor  = normal;
		selectedColor  = selected;
	}
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		try {
			if(selected){
				// mutate() gives this view its own drawable state, so the tint does not spread to
				// other views sharing the same background resource. A view with no background
				// throws here, and the catch ignores it.
				getBackground().mutate().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
			}else{
				getBackground().mutate().setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
			}
		} catch (Exception e) {
		}
	}
}
