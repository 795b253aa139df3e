/*
 * A RelativeLayout that lets a drag resize another RelativeLayout, which is passed in through
 * setRelativeLayout. A press below that layout's current height starts the drag. Each move then
 * sets the layout's height to its starting height plus the vertical drag distance, capped by the
 * rl_myscroll_top_height dimension. Presses that land within the layout's height are declined, so
 * the rest of that gesture is not handled here.
 */
package com.brinedor.antivirusnew.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brinedor.antivirusnew.process.ProcessManagerActivity;
import com.brinedor.security.R;

public class MyRelativelayoutScrollView extends RelativeLayout {
    private Context context;
    private RelativeLayout targetLayout;
    private ViewGroup.LayoutParams targetParams;
    private float touchDownX,touchDownY;

    public MyRelativelayoutScrollView(Context context) {
        super(context);
        init(context);
    }

    // Calculated style variables
    float touchY;
    int minHeightPx,maxHeightPx;
    float initialHeight;
    float scrollRatio;

    /**
     * Copies static screen values from ProcessManagerActivity as they stand when this view is
     * built.
     */
    public void init(Context context) {
        this.context = context;
        minHeightPx = ProcessManagerActivity.screenWidth;
        maxHeightPx = ProcessManagerActivity.screenHeight;
        scrollRatio = ProcessManagerActivity.screenDensity;

    }

    /**
     * Must be called before the first touch, because ACTION_DOWN reads this layout's params
     * without a null check.
     */
    public void setRelativeLayout(RelativeLayout rl) {
        targetLayout = rl;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Record where we touched and the height of the card
                touchDownX = (int)event.getX();
                touchDownY = (int)event.getY();
                targetParams = targetLayout.getLayoutParams();
                initialHeight = targetParams.height;
                // getY is measured from this view's top, so the check treats the target as
                // starting there. Returning false on the down event means the rest of that gesture
                // is not delivered to this view.
                if (touchDownY < targetParams.height)
                    return false;
                break;

            case MotionEvent.ACTION_MOVE:
                // See how far the card expanded and set new size
                touchY = (int) event.getY();
                // Example: at height 200 with a press at y 300, a move to y 350 gives 250; a move
                // up to y 80 gives -20, which the positive check below ignores.
                int newHeight = (int) (initialHeight + (touchY - touchDownY));

                if(newHeight> getResources().getDimension(R.dimen.rl_myscroll_top_height))
                {
                    newHeight = (int)getResources().getDimension(R.dimen.rl_myscroll_top_height);
                }
                // Only apply a positive height
                if (newHeight > 0) {
                    targetParams.height = newHeight;
                    targetLayout.setLayoutParams(targetParams);
                }
                break;
        }

        return super.dispatchTouchEvent(event);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
