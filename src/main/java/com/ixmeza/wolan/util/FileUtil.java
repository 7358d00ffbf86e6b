package com.ixmeza.wolan.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {
    /**
     * Returns null for an empty filename or when the directory cannot be created. Only the
     * directories are created, not the file itself.
     */
    public static File createFile(String directory, String filename) {
        File file = null;
        if (!TextUtils.isEmpty(filename)) {
            File f = new File(directory);
            if (f.exists() || f.mkdirs()) {
                file = new File(directory, filename);
            }
        }
        return file;
    }

    public static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        // For a directory, only the files inside it and its subdirectories are deleted. The
        // directories themselves remain.
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            for (File subFile : childFiles) {
                if (subFile.isDirectory()) {
                    deleteRecursively(subFile);
                } else {
                    subFile.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
