/*
 * Process-wide singleton that lazily opens one writable database through DeviceWifiDBHelper and
 * hands out DAOs over it. setContext must run before the first getDeviceWifiDao, because the
 * helper is built from that context.
 */
package com.galnetia.duer.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DaoManager
{
    @SuppressLint("StaticFieldLeak")
    private static DaoManager instance = new DaoManager();

    private Context context;

    private SQLiteDatabase database;

    public static synchronized DaoManager getInstance()
    {
        return instance;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls open the database only once; later calls reuse
     * it.
     */
    private synchronized SQLiteDatabase openDatabase()
    {
        if (database == null)
        {
            DeviceWifiDBHelper deviceWifiDBHelper = new DeviceWifiDBHelper(context);
            database = deviceWifiDBHelper.getWritableDatabase();
        }
        return database;
    }

    public DeviceWifiDao getDeviceWifiDao()
    {
        // Each call builds a new DAO, but every DAO shares the same open database.
        return new DeviceWifiDao(openDatabase());
    }
}
