/*
 * Mutable record of one process's package, pid, name, time and power share, with equality and
 * string form keyed on the package name.
 */
package com.brinedor.antivirusnew.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class BatteryInfo implements Serializable {

	private static final long serialVersionUID = 5298885805095500670L;

	/**
	 * 包名
	 */
	public String pkgName;
	/**
	 * pid
	 */
	public int pid;
	/**
	 * 进程名
	 */
	public String name;
	/**
	 * 耗时
	 */
	public long processTime;
	/**
	 * 图标
	 */
	public Drawable icon;
	/**
	 * 耗电百分比
	 */
	public double powerPercent;

	@Override
	public boolean equals(Object o) {
		// Compares pkgName case-insensitively with o's toString(), so it matches another
		// BatteryInfo or a plain String; "com.app" equals "Com.App".
		return pkgName.equalsIgnoreCase(o.toString());

	}

	@Override
	public String toString() {
		return pkgName;
	}
}
