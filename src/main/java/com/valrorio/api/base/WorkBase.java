/*
 * Resolves and creates the app's working folder. The preferred location is a folder on external
 * storage named by the WORKBASENAME meta-data value, or by the package name when that value is
 * blank, with a files/ subfolder inside it. The fallback is the internal
 * /data/data/<package>/files/ path. getWorkBasePath falls back to internal storage,
 * getSDCardWorkBasePath returns null instead, and getDataWorkBasePath uses only the internal path.
 */
package com.valrorio.api.base;

import android.content.Context;

import com.valrorio.app.base.utils.SystemComm;

import java.io.File;
import java.util.Objects;

/**
 * 获取根
 * 
 *
 */
public class WorkBase {

    /**
     * Get the work base path on the sdcard, or the app's data files path when there is no sdcard
     * 
     * @param context:Activity 对象
     */
    public static String getWorkBasePath(Context context) {
        String path = SystemComm.getSDPath();
        String pg = SystemComm.getPackageName(context);
        if (path != null) {
            // Objects.toString yields null when the meta value is absent; a null or blank name
            // falls back to the package. Example: SD path "/sdcard", no WORKBASENAME, package
            // "com.x" gives "/sdcard/com.x/files/".
            String workBaseName = Objects.toString(SystemComm.getMetaValue(context,
                    "WORKBASENAME"), null);
            if (workBaseName == null || "".equals(workBaseName.trim())) {
                workBaseName = pg;
            }
            path = path + "/" + workBaseName + "/";
            File file = new File(path);
            if (!file.exists()) {
                // mkdir creates only the last segment, so the parent folder is made before files/
                // is appended; its result is ignored and the path is returned either way.
                file.mkdir();
            }
            path += "files/";
        } else {
            path = "/data/data/" + pg + "/files/";
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }

    /**
     * Returns null when there is no SD path or when any step throws, instead of falling back to
     * internal storage.
     */
    public static String getSDCardWorkBasePath(Context context) {
        String path = null;
        try {
            path = SystemComm.getSDPath();
            String pg = SystemComm.getPackageName(context);
            if (path != null) {
                String workBaseName = Objects.toString(SystemComm.getMetaValue(context,
                        "WORKBASENAME"), null);
                if (workBaseName == null || "".equals(workBaseName.trim())) {
                    workBaseName = pg;
                }
                path = path + "/" + workBaseName + "/";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }
                path += "files/";
                file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    public static String getDataWorkBasePath(Context context) {
        String pg = SystemComm.getPackageName(context);
        // Hard-coded internal files path built from the package name alone.
        String path = "/data/data/" + pg + "/files/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }

}
