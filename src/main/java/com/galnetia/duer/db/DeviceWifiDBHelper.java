/*
 * Creates and versions the SQLite table that maps device ids to Wi-Fi SSIDs and passwords.
 * SQLiteOpenHelper calls onCreate for a new database file and onUpgrade when the stored version is
 * lower than dbVersion. Both paths end with the three-column layout of version 2. A fresh install
 * creates that layout directly, while an upgrade copies the old rows into a rebuilt table.
 */
package com.galnetia.duer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DeviceWifiDBHelper extends SQLiteOpenHelper
{
    private static String dbName = "devicewifi.db";

    private static String tableName = "deviceconnectwifi";

    private static int dbVersion = 2;

    DeviceWifiDBHelper(Context context)
    {
        super(context, dbName, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        createTable(db);
    }

    private void createTable(SQLiteDatabase db)
    {
        // The schema follows dbVersion, so with its value of 2 a fresh install gets the wifipsw
        // column directly and case 1 is not reached.
        switch (dbVersion)
        {
            case 1:
                db.execSQL("create table " + tableName + " (id integer primary key autoincrement, "
                      + "deviceid varchar(20), wifissid varchar(20))");
                break;
            case 2:
                db.execSQL("create table " + tableName + " (id integer primary key autoincrement, "
                      + "deviceid varchar(20), wifissid varchar(20), wifipsw varchar(20))");
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.i("DeviceWifiDao",
                "database upgrade start: " + oldVersion + "-->" + newVersion + "   " + System.currentTimeMillis());
        // Only a target version of 2 triggers migration; any other target leaves the table
        // untouched apart from the two log lines.
        if (newVersion == 2)
        {
            migrateTable(db);
        }
        Log.i("DeviceWifiDao",
                "database upgrade end: " + oldVersion + "-->" + newVersion + "   " + System.currentTimeMillis());
    }

    private void migrateTable(SQLiteDatabase db)
    {
        // Rows are read into memory first because the table is dropped before they can be
        // reinserted.
        String sql = "select * from " + tableName;
        Cursor cursor = db.rawQuery(sql, null);

        ArrayList<ContentValues> cvList = new ArrayList<>();
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                ContentValues cv = new ContentValues();
                cv.put("deviceid", cursor.getString(cursor.getColumnIndex("deviceid")));
                cv.put("wifissid", cursor.getString(cursor.getColumnIndex("wifissid")));
                // Version 1 rows had no password column, so each copy gets an empty password.
                cv.put("wifipsw", "");
                cvList.add(cv);
            }
            cursor.close();
        }

        // remove table
        String dropTable = "drop table " + tableName;
        db.execSQL(dropTable);
        // re-create table
        String createTBSql = "create table " + tableName + " (id integer primary key autoincrement, "
              + "deviceid varchar(20), wifissid varchar(20), wifipsw varchar(20))";
        db.execSQL(createTBSql);

        // migrate data
        if (cvList.size() > 0)
        {
            for (ContentValues cv : cvList)
            {
                // The id column is not copied, so autoincrement assigns new ids to the reinserted
                // rows; only deviceid, wifissid and the empty wifipsw survive.
                db.insert(tableName, null, cv);
            }
        }
    }
}
