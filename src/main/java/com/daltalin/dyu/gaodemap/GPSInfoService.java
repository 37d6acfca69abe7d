/*
 * Stores rides in one SQLite table, with one text column per GPSInfo field plus an autoincrement
 * id. insert and delete each open a writable database and close it afterwards. findAll reads every
 * row into new GPSInfo objects and also closes the database before returning.
 */
package com.daltalin.dyu.gaodemap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The rides saved on the phone (SQLite): insert, delete by start time, and the list newest first.
 */
public class GPSInfoService extends SQLiteOpenHelper {
    private static final String DB_NAME = "gpsinfo.db";
    private static final String TABLE = "gpsinfo";

    public GPSInfoService(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every value column is TEXT, matching GPSInfo's string fields; the values are interpreted
        // as numbers only when sorting.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, location TEXT, timeStart TEXT,"
                + " distance TEXT, time TEXT, topSpeed TEXT, avgSpeed TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(GPSInfo gpsInfo) {
        ContentValues values = new ContentValues();
        values.put("location", gpsInfo.getLocation());
        values.put("timeStart", gpsInfo.getTimeStart());
        values.put("distance", gpsInfo.getDistance());
        values.put("time", gpsInfo.getTime());
        values.put("topSpeed", gpsInfo.getTopSpeed());
        values.put("avgSpeed", gpsInfo.getAvgSpeed());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE, null, values);
        db.close();
    }

    /**
     * Deletes the rides whose start time is gpsInfo's.
     */
    public void delete(GPSInfo gpsInfo) {
        SQLiteDatabase db = getWritableDatabase();
        // Matching is on the start-time text alone, so every ride sharing that exact string is
        // removed, and a value with no match deletes nothing.
        db.delete(TABLE, "timeStart = ?", new String[]{gpsInfo.getTimeStart()});
        db.close();
    }

    /**
     * Every saved ride, the latest start first.
     */
    public List<GPSInfo> findAll() {
        List<GPSInfo> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // The cast makes the sort numeric: as text "99" would come before "100" in descending
        // order, but as integers 100 comes first. Rows with equal start times fall back to the
        // latest insert first.
        Cursor cursor = db.query(TABLE, new String[]{"location", "timeStart", "distance", "time", "topSpeed", "avgSpeed"},
                null, null, null, null, "CAST(timeStart AS INTEGER) DESC, id DESC");
        while (cursor.moveToNext()) {
            list.add(new GPSInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        db.close();
        return list;
    }
}
