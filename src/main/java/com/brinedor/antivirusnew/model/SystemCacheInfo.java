/*
 * Mutable record pairing an application name and package name with a cache size and an icon.
 */
package com.brinedor.antivirusnew.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class SystemCacheInfo implements Serializable{
	private static final long serialVersionUID = 1853874630730981369L;
	public String applicationname  ;
	public String packname ;
	public long systemcachesize;
	public Drawable icon;
	
}
