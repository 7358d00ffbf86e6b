/*
 * File helpers: build a File inside a directory, delete files in a tree, check external storage,
 * resolve a Uri to a path, and shrink an image into the cache directory. compressImage uses
 * createFile to name its output.
 */
package com.ixmeza.wolan.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * Creates the directory chain if needed but not the file itself. Returns null for a null or
     * empty filename, or when the directory cannot be created.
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

    /**
     * Walks a directory depth-first and deletes each plain file found. A plain file passed in is
     * deleted directly, and a missing path does nothing.
     */
    public static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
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

    /**
     * The file path behind a file or media-store Uri; null when there is none.
     */
    public static String getFilePath(Context context, Uri uri) {
        // file Uris carry the path directly. Any other Uri is queried for the MediaStore DATA
        // column, and the first row's value is used.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Writes the picture as a JPEG of at most 1280 px a side into the cache dir and returns that
     * file's path; null when the picture cannot be read or written.
     */
    public static String compressImage(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options, so no pixels are loaded.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits in 1280 px. For 4000x3000 it goes
            // 1, 2, 4, giving roughly 1000x750. If the bounds could not be read, the sides are -1
            // and the loop is skipped.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
                options.inSampleSize *= 2;
            }
            // The second pass decodes the pixels; the stream is reopened because the bounds pass
            // consumed the first one.
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            File file = createFile(context.getCacheDir().getAbsolutePath(),
                    System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
