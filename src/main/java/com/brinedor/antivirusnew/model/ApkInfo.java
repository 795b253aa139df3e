/*
 * Mutable record of one APK's identity, size, path, icon and flags, read and written through
 * public fields.
 */
package com.brinedor.antivirusnew.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ApkInfo implements Serializable {

	private static final long serialVersionUID = 5060115008558096445L;
	public String appName;
	/**
	 * Starts empty rather than null, so calling String methods on it before assignment does not
	 * throw.
	 */
	public String packageName = "";
	public String versionName;
	public int versionCode;
	public long size;
	public String apkPath;
	public boolean isSelected = true;
	public Drawable icon;
	public boolean isDamaged;
}
