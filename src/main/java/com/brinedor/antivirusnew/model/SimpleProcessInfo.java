package com.brinedor.antivirusnew.model;

import java.io.Serializable;

/**
 * A running app found by the scan: package, label, the memory it holds in bytes and whether it is
 * ticked for freeing. Serializable so the scan result can travel in an Intent.
 */
public class SimpleProcessInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String packName;
	private String appName;
	private long memSize;
	private boolean checked;

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public long getMemSize() {
		return memSize;
	}

	public void setMemSize(long memSize) {
		this.memSize = memSize;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
