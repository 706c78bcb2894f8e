package com.oblera.scm.nextgenapp.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for the photos the app takes.
 */
public class GraphicsUtils {

    /**
     * A new empty JPEG file in the shared pictures folder, for the camera to write a photo into.
     */
    public static File createImageFile() throws IOException {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("No pictures folder at " + directory);
        }
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        return File.createTempFile(name, ".jpg", directory);
    }
}
