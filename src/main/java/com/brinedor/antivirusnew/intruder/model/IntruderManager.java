/*
 * Keeps the intruder list in a singleton that is created lazily and loads the list once from
 * AppLockHelper storage. Every write replaces the list and saves all of it as Gson JSON. All the
 * public methods lock on the instance, and readers get copies, never the live list.
 */
package com.brinedor.antivirusnew.intruder.model;

import com.brinedor.antivirusnew.applock.AppLockHelper;
import com.brinedor.antivirusnew.utils.storage.ObjectSerializer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The intruder photos, newest first, kept as Gson text through AppLockHelper.
 */
public class IntruderManager {

    private static final String INTRUDERS_FILE = "intruder_models";

    private static IntruderManager instance;

    /**
     * The single in-memory list, changed only through saveIntruders.
     */
    private final ArrayList<IntruderModel> intruders;

    private IntruderManager() {
        intruders = load();
    }

    public static synchronized IntruderManager getInstance() {
        if (instance == null) {
            instance = new IntruderManager();
        }
        return instance;
    }

    private static ArrayList<IntruderModel> load() {
        Object json = AppLockHelper.getInstance().loadObject(INTRUDERS_FILE, new ObjectSerializer());
        // Anything other than a String, a parse failure or a null result all end in an empty list,
        // so callers never receive null.
        if (json instanceof String) {
            try {
                ArrayList<IntruderModel> list = new Gson().fromJson((String) json,
                        new TypeToken<ArrayList<IntruderModel>>() {}.getType());
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<IntruderModel>();
    }

    /**
     * A copy: changes reach the stored list only through saveIntruders.
     */
    public synchronized ArrayList<IntruderModel> getIntruders() {
        return new ArrayList<IntruderModel>(intruders);
    }

    public synchronized void saveIntruders(ArrayList<IntruderModel> list) {
        // Replaces the whole list, then saves the full list as JSON, not just the change.
        intruders.clear();
        intruders.addAll(list);
        AppLockHelper.getInstance().saveObject(INTRUDERS_FILE, new Gson().toJson(intruders), new ObjectSerializer());
    }

    /**
     * Puts a new photo first and saves.
     */
    public synchronized void addIntruder(IntruderModel model) {
        // Works on a copy and hands it to saveIntruders. The lock is reentrant, so these nested
        // synchronized calls run under the same lock.
        ArrayList<IntruderModel> list = getIntruders();
        list.add(0, model);
        saveIntruders(list);
    }
}
