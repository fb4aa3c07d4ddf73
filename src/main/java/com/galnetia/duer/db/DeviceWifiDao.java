/*
 * Reads and writes the device-to-Wi-Fi rows on the shared database. Device ids are stored
 * upper-cased and lookups upper-case their argument, so callers may pass any case. Passwords are
 * written through AES.encrypt and read back through AES.decrypt. saveWifi combines the two queries
 * to choose between an insert and targeted updates.
 */
package com.galnetia.duer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.galnetia.duer.security.util.AES;

public class DeviceWifiDao
{
    private static String tableName = "deviceconnectwifi";

    private static String columnDeviceId = "deviceid";

    private static String columnWifiSsid = "wifissid";

    private static String columnWifiPsw = "wifipsw";

    private SQLiteDatabase database;

    DeviceWifiDao(SQLiteDatabase database)
    {
        this.database = database;
    }

    /**
     * A null id drops the where clause, so the result is the SSID of the last row in the whole
     * table. With several matching rows the last one read wins, and no match gives null.
     */
    public String queryWifiSsid(String connectDeviceId)
    {
        String wifissid = null;
        String querySql = "select * from " + tableName;
        String[] selectionArgs = null;
        if (connectDeviceId != null)
        {
            querySql = querySql + " where " + columnDeviceId + " = ?";
            selectionArgs = new String[]{connectDeviceId.toUpperCase()};
        }
        Cursor cursor = database.rawQuery(querySql, selectionArgs);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                wifissid = readWifiSsid(cursor);
            }
            cursor.close();
        }
        Log.w("DeviceWifiDao", "wifissid == " + (wifissid == null ? "null" : wifissid));
        return wifissid;
    }

    private String readWifiSsid(Cursor cursor)
    {
        return cursor.getString(cursor.getColumnIndex(columnWifiSsid));
    }

    /**
     * Matches the SSID exactly, without case folding. When no row matches, the empty string is
     * passed to AES.decrypt. Any exception from decryption is logged and an empty string is
     * returned, so callers cannot tell a missing row from a failed decryption.
     */
    public String queryWifiPsw(String wifissid)
    {
        String querySql = "select * from " + tableName;
        String[] selectionArgs = null;
        if (wifissid != null)
        {
            querySql = querySql + " where " + columnWifiSsid + " = ?";
            selectionArgs = new String[]{wifissid};
        }
        Log.w("DeviceWifiDao", "wifiPsw sql == " + querySql + " $" + wifissid);
        Cursor cursor = database.rawQuery(querySql, selectionArgs);
        String wifipsw = "";
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                wifipsw = cursor.getString(cursor.getColumnIndex(columnWifiPsw));
            }
            cursor.close();
        }
        Log.w("DeviceWifiDao", "before decrypt wifiPsw");
        String psw = "";
        try
        {
            psw = AES.decrypt(wifipsw, "AES_KEY_PLACEHOLDER");
            Log.w("DeviceWifiDao", "after decrypt wifiPsw");
        }
        catch (Exception e)
        {
            Log.w("DeviceWifiDao", "wifiPsw exception --> " + e.getMessage());
        }
        return psw;
    }

    public void saveWifi(String connectDeviceId, String wifiSSID, String wifiPSW)
    {
        // Any empty argument makes the call a no-op, so this method never writes an empty id, SSID
        // or password.
        if (TextUtils.isEmpty(connectDeviceId) || TextUtils.isEmpty(wifiSSID) || TextUtils.isEmpty(wifiPSW))
        {
            return;
        }
        String ssid = queryWifiSsid(connectDeviceId);
        // Looks up the decrypted password stored under the new SSID, so it can be compared with
        // the plaintext argument below.
        String previousPSW = queryWifiPsw(wifiSSID);
        if (ssid == null)
        {
            database.insert(tableName, null, buildContentValues(connectDeviceId, wifiSSID, wifiPSW));
        }
        else
        {
            // An existing row for the device gets its SSID replaced: with "A" stored and "B"
            // passed, that row is rewritten to "B".
            if (!ssid.equals(wifiSSID))
            {
                ContentValues cv = new ContentValues();
                cv.put(columnWifiSsid, wifiSSID);
                database.update(tableName, cv, columnDeviceId + "=?",
                        new String[]{connectDeviceId.toUpperCase()});
            }

            // The password update is keyed by SSID, so every row with that SSID gets the new
            // encrypted password, whichever device the row belongs to.
            if (!TextUtils.equals(wifiPSW, previousPSW))
            {
                ContentValues cv = new ContentValues();
                cv.put(columnWifiPsw, AES.encrypt(wifiPSW, "AES_KEY_PLACEHOLDER"));
                database.update(tableName, cv, columnWifiSsid + "=?", new String[]{wifiSSID});
            }
        }
    }

    /**
     * Upper-cases the device id so that later lookups, which also upper-case their argument, find
     * the row.
     */
    private ContentValues buildContentValues(String connectDeviceId, String wifiSsid, String wifiPsw)
    {
        ContentValues cv = new ContentValues();
        cv.put(columnDeviceId, connectDeviceId.toUpperCase());
        cv.put(columnWifiSsid, wifiSsid);
        cv.put(columnWifiPsw, AES.encrypt(wifiPsw, "AES_KEY_PLACEHOLDER"));
        return cv;
    }
}
