/*
 * Creates and opens the SQLite database whiteprocess.db at version 1, whose processwhite table
 * holds one package name per row.
 */
package com.brinedor.antivirusnew.process;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WhiteProcessDBOpenHelper extends SQLiteOpenHelper {

    public WhiteProcessDBOpenHelper(Context context) {
        super(context, "whiteprocess.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // packname has no uniqueness constraint, so the same name can be stored more than once.
        db.execSQL("create table processwhite (_id integer primary key autoincrement,packname varchar(40))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
