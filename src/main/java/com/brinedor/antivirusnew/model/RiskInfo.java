/*
 * Mutable record holding sample, package and virus names, a path, APK and shown flags, a behaviour
 * description and a first tag.
 */
package com.brinedor.antivirusnew.model;

import java.io.Serializable;

public class RiskInfo implements Serializable{

	private static final long serialVersionUID = 2429596684893429093L;

	public String sampleName;
	public String pkgName;
	public String virusName;
	public String path;
	public boolean isApk;
	public String behaviorDesc;
	public String firstTag;
	public boolean isShown;
}
