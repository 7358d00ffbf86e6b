/*
 * Base activity for screens that pick or take photos. It offers a camera-or-gallery chooser, with
 * the camera path gated behind the CAMERA permission through EasyPermissions. It also offers
 * multi-photo selection, square cropping and a full-screen photo preview. Results come back
 * through request codes: 10 for the camera, 11 for the gallery, 13 for multi-select and 101 for
 * the permission. The shared photoUri records where the camera or cropper will write.
 */
package com.ixmeza.wolan.base;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ixmeza.multiselector.SelectActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.common.PhotoActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseUploadPhotoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Set by openCamera and startCrop before launching them, and read back through getPhotoUri;
     * each call replaces the previous target.
     */
    private Uri photoUri;


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Points photoUri at a new timestamp-named jpg in the app's external pictures directory. It
     * then starts a square crop of uri, capped at 200x200, written to that file.
     */
    protected void startCrop(Uri uri) {
        setPhotoUri(Uri.fromFile(new File(getExternalFilesDir(
                Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg")));
        Crop.of(uri, getPhotoUri()).asSquare().withMaxSize(200, 200).start(this);
    }

    /**
     * The loop stops before the last entry and drops nulls. For example, [a, null, b, c] sends [a,
     * b]. position is passed through unchanged.
     */
    protected void openPhotoPreview(View cover, int position, List<String> photoUrls) {
        Intent intent = new Intent(BaseUploadPhotoActivity.this, PhotoActivity.class);
        intent.putExtra("position", position);
        ArrayList<String> result = new ArrayList<>();
        for (int x = 0; x < photoUrls.size() - 1; x++) {
            if (photoUrls.get(x) != null) {
                result.add(photoUrls.get(x));
            }
        }
        intent.putStringArrayListExtra("urls", result);
        // From Lollipop on, the cover view animates into the preview as the shared element named
        // "photo"; older versions fall back to a fade-in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, cover, "photo");
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, 0);
        }
    }

    /**
     * Opens the multi-select screen, limited to maxPhotos, with request code 13.
     */
    protected void selectPhotos(int maxPhotos) {
        Intent intent = new Intent(this, SelectActivity.class);
        intent.putExtra("LIMIT_PICK_PHOTO", maxPhotos);
        startActivityForResult(intent, 13);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showMessage(R.string.permission_denied);
        // A plain denial only shows a message. A permanent denial also offers the app settings
        // screen, since the system will no longer prompt.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.camera_permission_setting))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .build()
                    .show();
        }
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    /**
     * Gallery pick with request code 11; mimeType narrows which media entries are offered.
     */
    protected void pickImage(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType);
        startActivityForResult(intent, 11);
    }

    protected void showImageChooser() {
        new AlertDialog.Builder(this).setItems(R.array.img_choose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 1 opens the gallery; item 0, or any other index, goes through the camera
                // permission path.
                if (which == 1) {
                    pickFromGallery();
                } else {
                    requestCameraPermission();
                }
            }
        }).show();
    }

    protected void pickFromGallery() {
        pickImage("image/*");
    }

    protected void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture writes to a new timestamp-named jpg in the external cache directory;
        // photoUri keeps its location for reading once request 10 returns.
        setPhotoUri(Uri.fromFile(new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg")));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri());
        startActivityForResult(intent, 10);
    }

    /**
     * When the grant for request 101 arrives, EasyPermissions calls this method again, and the
     * hasPermissions branch then opens the camera.
     */
    @AfterPermissionGranted(101)
    public void requestCameraPermission() {
        String[] perms = {android.Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            openCamera();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_permission),
                    101, perms);
        }
    }


    public Uri getPhotoUri() {
        return photoUri;
    }

    /**
     * Forwards the system result to EasyPermissions, which routes it to onPermissionsGranted,
     * onPermissionsDenied or the annotated method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
