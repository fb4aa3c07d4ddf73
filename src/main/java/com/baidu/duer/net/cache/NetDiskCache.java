/*
 * Writes each Serializable to a file named from the MD5 of its key, and reads it back only while
 * the file's age is within the current network's limit. Each save trims the directory afterwards.
 * All public methods except the two time setters are synchronized on the instance, so a save and
 * its trim never interleave with a read or a clear. setCachDir must come first, since every path
 * is built from cachDir.
 */
package com.baidu.duer.net.cache;

import android.content.Context;

import com.baidu.duer.net.config.NetConstant;
import com.baidu.duer.net.utils.CloseUtil;
import com.baidu.duer.net.utils.NetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Serialized objects on disk, one file per key. An entry read on Wi-Fi expires after the Wi-Fi
 * time, otherwise after the other time; past the size limit the oldest files go first.
 */
public class NetDiskCache {

    private File cachDir;
    /**
     * Ages in milliseconds, as they are compared with a currentTimeMillis difference in
     * readObject.
     */
    private int cacheTimeWifi = NetConstant.CACHE.CATCHE_TIME_WIFI;
    private int cacheTimeOther = NetConstant.CACHE.CATCHE_TIME_OTHER;

    public synchronized void setCachDir(File dir) {
        // The mkdirs result is ignored, so a directory that already exists is fine.
        dir.mkdirs();
        cachDir = dir;
    }

    public void setCacheTime_Wifi(int time) {
        cacheTimeWifi = time;
    }

    public void setCacheTime_Other(int time) {
        cacheTimeOther = time;
    }

    public synchronized void saveObject(Serializable object, String key) {
        File file = file(key);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
        } catch (Exception e) {
            // Removes a half-written file, so it is neither read later nor counted against the
            // size limit.
            file.delete();
        } finally {
            if (out != null) CloseUtil.close(out);
        }
        // Runs after the stream is closed, so the new file's full length is counted.
        trim();
    }

    public synchronized Serializable readObject(Context context, String key) {
        File file = file(key);
        // The limit is picked by the network at read time, not at save time: an entry saved on
        // Wi-Fi and read on mobile uses cacheTimeOther.
        long maxAge = NetUtil.isWifi(context) ? cacheTimeWifi : cacheTimeOther;
        // Example: with a limit of 60000 ms, a file modified 61000 ms ago is reported as missing
        // but stays on disk until trim or clear removes it.
        if (!file.exists() || System.currentTimeMillis() - file.lastModified() > maxAge) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Any failure to open or decode the file, including a class that changed since the
            // save, gives null, the same as a miss.
            return (Serializable) in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) CloseUtil.close(in);
        }
    }

    public synchronized void clear() {
        File[] files = cachDir.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
    }

    private void trim() {
        File[] files = cachDir.listFiles();
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        // Sorts by modification time with the oldest first, so the loop below deletes the oldest
        // files first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Stops once the running total is within the limit. Example: files of 3, 4 and 5 units
        // from oldest to newest against a limit of 8 (total 12): deleting 3 leaves 9, deleting 4
        // leaves 5, and the loop stops.
        for (int i = 0; i < files.length && total > NetConstant.CACHE.CATCHE_MAX_SIZE; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File file(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            // %032x pads with leading zeros, so every name has 32 hex digits even when the digest
            // starts with zero bytes.
            return new File(cachDir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            // Used when the digest or encoding is unavailable; keys with equal hashCode then map
            // to the same file name.
            return new File(cachDir, String.valueOf(key.hashCode()));
        }
    }
}
