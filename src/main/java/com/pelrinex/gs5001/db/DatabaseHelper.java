/*
 * Creates the SQLite database with two tables; each row is keyed by a text id and holds a name,
 * text data columns, a duration and a time.
 */
package com.pelrinex.gs5001.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "two-channel";

    private static final int DATABASE_VERSION = 1;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists  Attentions (id text primary key, name text, atts text, duration integer,time integer)");

        db.execSQL("create table if not exists  BrainLinkDual (id text primary key, name text, eeg text, relativity text, balance text, duration integer,time integer)");
    }

    /**
     * Empty, so raising the version leaves existing tables untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
