/*
 * Holds the same eight public fields as RiskInfo, as a separate Serializable type with its own
 * serialVersionUID.
 */
package com.brinedor.antivirusnew.model;

import java.io.Serializable;

public class VirusInfo implements Serializable {

	private static final long serialVersionUID = 3117161911644581455L;

	public String sampleName;
	public String pkgName;
	public String virusName;
	public String path;
	public boolean isApk;
	public String behaviorDesc;
	public String firstTag;
	public boolean isShown;
}
