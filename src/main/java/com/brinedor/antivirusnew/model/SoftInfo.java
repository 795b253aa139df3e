/*
 * Mutable record of one app's package, name, APK path, size and flags for SD storage, selection
 * and system status.
 */
package com.brinedor.antivirusnew.model;

import java.io.Serializable;

public class SoftInfo implements Serializable {

	private static final long serialVersionUID = -6189333496515367080L;

	public String packageName;
	public String appName;
	public String apkPath = "";
	public long size;
	public boolean isInSd;
	public boolean isSelected;
	public boolean isSystemApp;
}
