/*
 * Creates the SQLite file "log.db" with a single table of scan-log rows on first open, and can
 * delete that file. Version 1 is passed to the framework, which calls onCreate only when the file
 * does not yet exist.
 */
package com.brinedor.antivirusnew.antivirus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDBOpenHelper extends SQLiteOpenHelper {
        private static LogDBOpenHelper instance = null;

        public LogDBOpenHelper(Context context){
            // The file name here must match the one in deleteLogDatabase, or deletion would target
            // a different file.
            super(context, "log.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            //创建日志表
            String sql = "create table log (_id integer primary key autoincrement,time varchar(20),timeId varchar(20),scanType varchar(6),total varchar(6),virusNum varchar(6),warnNum varchar(6),delNum varchar(6),ignoreNum varchar(6))";
            // The count columns are declared varchar, so SQLite stores the integers written by
            // LogInfoDao as text; Cursor.getInt converts them back when read.
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int i, int i1) {

        }
        /**
         * Removes the whole file, table included; the next open through this helper runs onCreate
         * again and yields an empty log table.
         */
        public boolean deleteLogDatabase(Context context){
            return context.deleteDatabase("log.db");
        }
}
