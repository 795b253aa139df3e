/*
 * Holds one junk entry: the app's package name, display name, icon and byte size, all public and
 * set once by the constructor.
 */
package com.brinedor.antivirusnew.junkclean;

import android.graphics.drawable.Drawable;

public class JunkItem {
    public long    size;
    public String  packageName;
    public String  appName;
    public Drawable icon;
    public JunkItem(String pn, String appname, Drawable icon, long size) {
        this.size = size;
        this.packageName = pn;
        this.appName = appname;
        this.icon = icon;
    }

}
