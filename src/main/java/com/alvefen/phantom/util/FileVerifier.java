package com.alvefen.phantom.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks a downloaded update package: an APK is a zip archive, so its file starts with the zip header.
 */
public class FileVerifier {

    /** Where the update downloads are saved (DownloadUtil.download). */
    public static final String downloadDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

    private static final byte[] ZIP_HEADER = {'P', 'K', 3, 4};

    private FileVerifier() {
    }

    /** True when the file exists and holds a zip archive. */
    public static boolean isValid(String path) {
        byte[] head = new byte[ZIP_HEADER.length];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) != head.length) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        for (int i = 0; i < head.length; i++) {
            if (head[i] != ZIP_HEADER[i]) {
                return false;
            }
        }
        return true;
    }

    /** Checks the downloaded file and, when it is a package, moves it to its final path. */
    public static boolean verify(String downloadedPath, String finalPath) {
        if (!isValid(downloadedPath)) {
            return false;
        }
        File target = new File(finalPath);
        target.delete();
        return new File(downloadedPath).renameTo(target);
    }
}
