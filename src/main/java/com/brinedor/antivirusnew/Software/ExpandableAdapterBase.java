package com.brinedor.antivirusnew.Software;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;

/**
 * Adapter of an AnimatedExpandableListView. Subclasses give the groups and their real child rows;
 * this base numbers the rows by position, makes children selectable so child clicks reach the
 * list's listener, and fades in the rows of a group the list is expanding.
 */
public abstract class ExpandableAdapterBase extends BaseExpandableListAdapter {
    /**
     * The group whose rows fade in as they are shown, or -1.
     */
    private int fadingInGroup = -1;

    public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    public abstract int getRealChildrenCount(int groupPosition);

    void setFadingInGroup(int groupPosition) {
        fadingInGroup = groupPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        if (groupPosition == fadingInGroup) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(AnimatedExpandableListView.ANIMATION_DURATION);
            view.startAnimation(fadeIn);
        } else {
            // A recycled row may still hold a collapse's fade-out.
            view.clearAnimation();
        }
        return view;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return getRealChildrenCount(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
