/*
 * Keeps a whitelist of package names in the SQLite table processwhite (column packname) and
 * returns it either as plain names or as ProcessInfo entries whose label and icon come from
 * PackageManager. One shared instance owns the database helper. Each method opens the database,
 * runs a single insert, delete or query, and closes it again, so no connection is held between
 * calls.
 */
package com.brinedor.antivirusnew.process;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinedor.antivirusnew.model.ProcessInfo;
import com.brinedor.security.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WhiteProcessManager {

	private static WhiteProcessManager instance = null;
	/**
	 * Held weakly so the manager does not keep the Context alive; getProcessInfos reads it for the
	 * PackageManager and the fallback icon.
	 */
	private WeakReference<Context> contextRef = null;
	private WhiteProcessDBOpenHelper dbHelper;

	private WhiteProcessManager(Context ctx) {
		this.contextRef = new WeakReference<Context>(ctx);
		this.dbHelper = new WhiteProcessDBOpenHelper(ctx);
	}
	
	/**
	 * The Context passed on the first call is the one kept for the life of the process, and later
	 * arguments are ignored.
	 */
	public static WhiteProcessManager getInstance(Context ctx) {
		if (instance == null) {
			synchronized (WhiteProcessManager.class) {
				if (instance == null) {
					instance = new WhiteProcessManager(ctx);
				}
			}
		}
		return instance;
	}
	
	public boolean addPackage(String pn) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("packname", pn);
		// insert returns the new row id, or -1 when the row could not be written, and -1 becomes
		// the false result.
		long id = db.insert("processwhite", null, values);
		db.close();
		return (id != -1);
	}
	
	public boolean removePackage(String pn) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String wherec = "packname=?";
		// Deletes every row with this name, so the result is true if at least one row matched.
		int d = db.delete("processwhite", wherec, 
				new String[]{pn});
		db.close();
		return (d > 0);
	}
	
	public List<String> getPackageNames() {
		// Stays null if opening or querying the database throws before the list is created, so
		// callers can get null rather than an empty list.
		List<String> pns = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor c = db.query("processwhite", 
					new String[]{"packname"}, null, null, null, null, null);
			pns = new ArrayList<String>();
			while (c.moveToNext()) {
				pns.add(c.getString(0));
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pns;
	}
	
	public List<ProcessInfo> getProcessInfos() {
		PackageManager pm = contextRef.get().getPackageManager();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("processwhite", 
				new String[]{"packname"}, null, null, null, null, null);
		// Created before the try so the method always returns a list; if a row throws outside the
		// inner catch, the entries built so far are returned.
		List<ProcessInfo> infos = new ArrayList<ProcessInfo>();
		try {
			while (c.moveToNext()) {
				ProcessInfo info = new ProcessInfo();
				String pn = c.getString(0);
				info.setPackName(pn);
				
				try {
					PackageInfo pi = pm.getPackageInfo(pn, 0);
					info.setAppIcon(pi.applicationInfo.loadIcon(pm));
					info.setAppName(pi.applicationInfo.loadLabel(pm).toString());
				} catch (PackageManager.NameNotFoundException e) {
					// package is gone: fall back to its name and the default icon
					info.setAppName(pn);
					info.setAppIcon(contextRef.get().getResources()
							.getDrawable(R.drawable.ic_launcher));
				}
				
				infos.add(info);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}
	
}
