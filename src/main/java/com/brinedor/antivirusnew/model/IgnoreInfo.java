/*
 * Mutable record holding a name, package name, icon, an integer type and a flag for whether the
 * entry is an APK file.
 */
package com.brinedor.antivirusnew.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class IgnoreInfo implements Serializable {

	private static final long serialVersionUID = 5176827324110410200L;

	public String name;
	public String pkgName;
	public Drawable icon;
	public int type;
	public boolean isApkFile;
}
