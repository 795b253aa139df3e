/*
 * Writes and reads scan-log rows in the "log" table through LogDBOpenHelper. Each method opens the
 * database, does its one operation and closes it again, so no connection is held between calls.
 * insertLog stores six columns, and queryLogs reads those same six back into LogInfo objects by
 * position. deleteLogDatabase drops the entire file through the helper.
 */
package com.brinedor.antivirusnew.antivirus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinedor.antivirusnew.model.LogInfo;

import java.util.ArrayList;
import java.util.List;

public class LogInfoDao {

        private LogDBOpenHelper dbHelper;
        private Context context;

        public LogInfoDao(Context context){
            this.context = context;
            dbHelper = new LogDBOpenHelper(context);
        }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails. The delNum and ignoreNum
     * columns are not set here, so they stay null in new rows.
     */
    public long insertLog(long timeId, String time, int scanType, int total, int virusNum, int warnNum){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("timeId", timeId);
        values.put("time",time);
        values.put("scanType",scanType);
        values.put("total",total);
        values.put("virusNum", virusNum);
        values.put("warnNum",warnNum);
        long rowId = db.insert("log", null, values);
        // Closing right after the insert keeps each call self-contained; the next call reopens
        // through the helper.
        db.close();
        return rowId;
    }

    public List<LogInfo> queryLogs(){
        List<LogInfo> logs = new ArrayList<LogInfo>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No selection or ordering is given, so every row is returned in whatever order SQLite
        // yields. An empty table gives an empty list.
        Cursor cursor = db.query("log", new String[]{"timeId","time","scanType","total","virusNum","warnNum"}, null, null, null, null, null);
        while(cursor.moveToNext()){
            // The indices 0 to 5 follow the order of the projection array above; reordering one
            // without the other would read the wrong columns.
            long ltimeId = cursor.getLong(0);
            String ltime = cursor.getString(1);
            int  lscanType = cursor.getInt(2);
            int  ltotal = cursor.getInt(3);
            int  lvirusNum = cursor.getInt(4);
            int  lwarnNum = cursor.getInt(5);
            LogInfo log = new LogInfo();
            log.timeId = ltimeId;
            log.time = ltime;
            log.scanType = lscanType;
            log.total = ltotal;
            log.virusNum = lvirusNum;
            log.warnNum = lwarnNum;
            logs.add(log);
        }
        cursor.close();
        db.close();
        return logs;
    }


    /**
     * 删除日志数据库
     */
    public boolean deleteLogDatabase() {
        // Goes through the helper using the Context kept from the constructor, and returns whether
        // the file was actually deleted.
        return dbHelper.deleteLogDatabase(context);
    }

}
