/*
 * Keeps a single process-wide list of PhotoCleanInfo entries and persists it as a JSON string
 * through AppLockHelper's object store under one fixed key. The constructor starts with an empty
 * list and then loads any stored JSON, replacing the list when parsing succeeds. instance() builds
 * that one manager lazily, checking for null again inside a synchronized block. setPhotoCleanInfos
 * replaces the contents and writes them back at once, while getAllPhotoCleans hands out the
 * in-memory list.
 */
package com.brinedor.antivirusnew.model;

import android.util.Log;

import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.utils.storage.ObjectSerializer;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PhotoCleanManager {
    private static final String TAG = "PhotoCleanManager";
	/**
	 * Both the save and load paths use this key, so changing it leaves earlier saved data unread.
	 */
	private static final String kPhotoCleanFileName = "kPhotoCleanFileName";
	private static PhotoCleanManager instance = null;
	private List<PhotoCleanInfo> items = null;


	public PhotoCleanManager() {
		// Created before loading so items is non-null even when nothing is stored or the stored
		// JSON fails to parse.
		items = new ArrayList<>();
        unArchiveIntruderModels();
	}

	public static PhotoCleanManager instance() {
		if (instance == null) {
			synchronized (PhotoCleanManager.class) {
				// Second check inside the lock stops two threads that both passed the first check
				// from building two managers.
				if (instance == null) {
					instance = new PhotoCleanManager();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * Returns the live list, not a copy; changes made through it are not persisted until
	 * setPhotoCleanInfos runs.
	 */
	public List<PhotoCleanInfo> getAllPhotoCleans() {
		return items;
	}

	/**
	 * Null input is ignored. The input is copied before clear, so passing the list from
	 * getAllPhotoCleans keeps its entries.
	 */
	public void setPhotoCleanInfos(List<PhotoCleanInfo> list) {
		if (list != null) {
			List<PhotoCleanInfo> copy = new ArrayList<>(list);
            items.clear();
			items.addAll(copy);
			// Saves after every replacement, so an empty input also overwrites stored data with an
			// empty JSON array.
			saveIntruderModelsToDataFile();
		}
	}

    private void unArchiveIntruderModels() {
        Object obj = deserializeInfoByCacheObject(kPhotoCleanFileName);
        if (obj != null) {
            try {
                // The store holds the JSON text, so the loaded object is cast to String before
                // parsing.
                String temp = (String) obj;
                Gson gson = new Gson();
                // TypeToken keeps the generic element type, so Gson builds PhotoCleanInfo objects
                // rather than generic maps.
                Type GSON_TYPE = new TypeToken<ArrayList<PhotoCleanInfo>>() {
                }.getType();
                items = gson.fromJson(temp, GSON_TYPE);
                // Gson returns null for empty input; replacing that with a new list keeps items
                // non-null.
                if (items != null) {
                    Log.e(TAG, "PhotoCleanManagerunArchiveMagThemeInfos size:" + items.size());
                } else {
                    items = new ArrayList<>();
                }
            } catch (JsonSyntaxException e) {
                // On malformed JSON, items keeps the empty list the constructor created.
                Log.e(TAG, "PhotoCleanManagerunarchive error:" + e.toString());
            }
        }

    }

    private void saveIntruderModelsToDataFile() {
        if (items != null) {
            // When no AppLockHelper instance exists, nothing is saved and nothing is logged.
            if (AppLockHelper.getInstance() != null) {
                try {
                    Log.e(TAG, "保存数据");
                    Gson gson = new Gson();
                    String temp = gson.toJson(items);
                    AppLockHelper.getInstance().saveObject(kPhotoCleanFileName, temp, new ObjectSerializer());
                } catch (Exception e) {
                    Log.e(TAG, "saveIntruderModelsToDataFile: " + e);
                    e.printStackTrace();
                }
            }
        }
    }
    private Object deserializeInfoByCacheObject(String name) {

        // Null or empty names return null without touching the store.
        if (name == null || name.length() == 0) {
            return null;
        }
        Object obj = null;
        try {
            if (AppLockHelper.getInstance() != null) {
                obj = AppLockHelper.getInstance().loadObject(name, new ObjectSerializer());
            }
        } catch (Exception e) {
            Log.v(TAG, "PhotoCleanManagerdeserializeAblumCacheObject error:" + e.toString());
        }
        if (obj == null) {
            Log.v(TAG, "PhotoCleanManagerdeserializeAblumCacheObject is null");
        }

        return obj;
    }
}
