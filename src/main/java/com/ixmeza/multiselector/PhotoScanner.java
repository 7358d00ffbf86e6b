/*
 * Queries the MediaStore for images and groups them into folders by bucket id, skipping paths
 * whose file is missing or empty. A synthetic folder at index 0 collects every kept photo, and
 * each bucket folder follows in order of first appearance. Rows come newest first, so the first
 * photo seen in a folder becomes its cover. A failed query returns whatever was collected before
 * the failure.
 */
package com.ixmeza.multiselector;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ixmeza.multiselector.model.PhotoFolderInfo;
import com.ixmeza.multiselector.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoScanner {

    /**
     * The selection arguments are MIME types to exclude; null or an empty array means no filter.
     */
    public static List<PhotoFolderInfo> loadFolders(Context context, String[] selectionAegs) {
        List<PhotoFolderInfo> foldersOut = new ArrayList<>();
        String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA};

        List<PhotoFolderInfo> groups = new ArrayList<>();
        // Maps boxed bucket ids to their folders; the get and put calls both box the int id the
        // same way, so lookups match.
        HashMap groupMap = new HashMap();
        // Folder id 0 holds all photos and is always at index 0, which callers rely on.
        PhotoFolderInfo allPhotosFolder = new PhotoFolderInfo();
        allPhotosFolder.setFolderId(0);
        allPhotosFolder.setFolderName("所有照片");
        allPhotosFolder.setPhotoList(new ArrayList<PhotoInfo>());
        groups.add(0, allPhotosFolder);


        Cursor cursor = null;
        try {
            StringBuilder selection = null;
            // Builds one "mime_type != ?" clause per argument joined by "and"; two types give
            // "mime_type !=? and mime_type !=?", so a row must match none of them.
            if (selectionAegs != null && selectionAegs.length > 0) {
                selection = new StringBuilder();
                for (int i = 0, len =selectionAegs.length; i < len; i++) {
                    if (i == 0) {
                        selection.append(MediaStore.Images.Media.MIME_TYPE).append(" !=?");
                    } else {
                        selection.append(" and ").append(MediaStore.Images.Media.MIME_TYPE).append(" !=?");
                    }
                }
            }
            // Sorting by date taken, descending, puts the newest photo first overall and within
            // each bucket.
            cursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    selection == null ? null : selection.toString(), selectionAegs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (cursor != null) {
                int nameCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int groupIdCol = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

                while (cursor.moveToNext()) {
                    int groupId = cursor.getInt(groupIdCol);
                    String groupName = cursor.getString(nameCol);

                    int photoDataCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int photoIdCol = cursor.getColumnIndex(MediaStore.Images.Media._ID);


                    int photoId = cursor.getInt(photoIdCol);
                    String photoPath = cursor.getString(photoDataCol);

                    File file = new File(photoPath);

                    // Rows whose file is gone or zero-length are dropped from every folder.
                    if (file.exists() && file.length() > 0) {
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setPhotoId(photoId);
                        photoInfo.setPhotoPath(photoPath);

                        // The first kept photo, the newest, becomes the cover of the all-photos
                        // folder.
                        if (allPhotosFolder.getCoverPhoto() == null) {
                            allPhotosFolder.setCoverPhoto(photoInfo);
                        }

                        allPhotosFolder.getPhotoList().add(photoInfo);
                        PhotoFolderInfo photoFolderInfo = (PhotoFolderInfo) groupMap.get(groupId);
                        if (photoFolderInfo == null) {
                            photoFolderInfo = new PhotoFolderInfo();
                            List<PhotoInfo> photos = new ArrayList<>();
                            photoFolderInfo.setPhotoList(photos);
                            photoFolderInfo.setFolderId(groupId);
                            photoFolderInfo.setFolderName(groupName);
                            photoFolderInfo.setCoverPhoto(photoInfo);
                            groupMap.put(groupId, photoFolderInfo);
                            // Folders are appended the first time their bucket is seen, so they
                            // are ordered by their newest photo.
                            groups.add(photoFolderInfo);
                        }

                        photoFolderInfo.getPhotoList().add(photoInfo);
                    }
                }

            }
        } catch (Exception exception) {
            // return whatever was collected before the failure
        } finally {
            // Closing in finally releases the cursor whether the loop finishes or throws.
            if (cursor != null) {
                cursor.close();
            }

        }
        foldersOut.addAll(groups);

        return foldersOut;
    }

}
