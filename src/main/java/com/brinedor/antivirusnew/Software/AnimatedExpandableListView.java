/*
 * Expanding marks the group in an ExpandableAdapterBase adapter, so that getChildView fades in the
 * rows it builds, and clears the mark after ANIMATION_DURATION. Collapsing fades out the group's
 * child rows on screen and collapses only after the same delay. With any other adapter, expanding
 * is plain.
 */
package com.brinedor.antivirusnew.Software;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups open and close with a fade of their rows. Its adapter is an
 * ExpandableAdapterBase.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    /**
     * In milliseconds; shared by the fades and by the posted delays.
     */
    static final long ANIMATION_DURATION = 300;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Expands the group; its rows fade in as they are laid out.
     */
    public boolean expandGroupWithAnimation(final int groupPosition) {
        final ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter instanceof ExpandableAdapterBase) {
            ((ExpandableAdapterBase) adapter).setFadingInGroup(groupPosition);
            // Resetting to -1 matches no group, so rows built after the fade window appear without
            // animation.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ExpandableAdapterBase) adapter).setFadingInGroup(-1);
                }
            }, ANIMATION_DURATION);
        }
        return expandGroup(groupPosition);
    }

    /**
     * Fades out the group's rows on screen, then collapses it.
     */
    public boolean collapseGroupWithAnimation(final int groupPosition) {
        // A collapsed group returns false and posts nothing.
        if (!isGroupExpanded(groupPosition)) {
            return false;
        }
        int firstPosition = getFirstVisiblePosition();
        // getChildCount counts only rows on screen, so index i matches flat position firstPosition
        // + i; with the first visible row at 5, i = 2 unpacks flat position 7.
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(firstPosition + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPosition) {
                AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(ANIMATION_DURATION);
                // Fill-after keeps the rows transparent until the collapse removes them;
                // ExpandableAdapterBase clears the leftover animation when a row is reused.
                fadeOut.setFillAfter(true);
                View row = getChildAt(i);
                row.startAnimation(fadeOut);
            }
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPosition);
            }
        }, ANIMATION_DURATION);
        // True means the collapse is scheduled, not done yet.
        return true;
    }
}
