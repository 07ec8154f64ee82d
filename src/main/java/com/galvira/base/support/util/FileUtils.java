/*
 * Works out where an act's pictures live on disk: one folder for each record id, and picture files
 * named by the time they are taken.
 */
package com.galvira.base.support.util;

import android.content.Context;

import java.io.File;
import java.util.Date;

public class FileUtils {

    /**
     * The folder of a record's pictures, made when it is missing: under the app's own files, or
     * under its external files when external is true.
     */
    public static String getPictureFolder(Context context, String recordId, boolean external) {
        // With record id abc, the folder is pictures/abc under the chosen files directory.
        File folder = new File(external ? context.getExternalFilesDir(null) : context.getFilesDir(), "pictures/" + recordId);
        // The result is not checked, because a folder that already exists also gives false.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * The path of a new picture in the record's folder, named by the time it is taken.
     */
    public static String getPictureFilename(Context context, String recordId) {
        // Always in the internal folder. The name is IMG_, then the current time as FormatUtils'
        // trace format writes it, then .jpg.
        return new File(getPictureFolder(context, recordId, false), "IMG_" + FormatUtils.getTraceNumberFormat().format(new Date()) + ".jpg").getAbsolutePath();
    }
}
