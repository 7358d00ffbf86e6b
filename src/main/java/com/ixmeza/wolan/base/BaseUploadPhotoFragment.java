/*
 * Fragment version of the photo-upload base. It offers a camera-or-gallery source dialog, launches
 * camera capture under the CAMERA permission and starts gallery picks. It keeps both the File and
 * the Uri of the pending camera output. It reuses the request codes 10 for the camera, 11 for the
 * gallery and 101 for the permission; results are left to subclasses.
 */
package com.ixmeza.wolan.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.util.FileUtil;
import com.ixmeza.wolan.util.LogUtils;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseUploadPhotoFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Both refer to the same pending camera output, set together in openCamera: the File for
     * direct access, the Uri for the camera intent.
     */
    private File photoFile;
    private Uri photoUri;

    /**
     * Empty, so BaseFragment's first-visible hook does nothing unless a subclass overrides it.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void setPhotoFile(File photoFile) {
        this.photoFile = photoFile;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showMessage(R.string.permission_denied);
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // setRequestCode(101) makes the return from the settings screen arrive with the same
            // code as the permission request.
            new AppSettingsDialog.Builder(this, getString(R.string.camera_permission_setting))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(101)
                    .build()
                    .show();
        }
    }

    /**
     * Returns the builder without showing it, so the caller can add a title or buttons before
     * calling show. Index 1 picks from the gallery; any other index goes to the camera path.
     */
    protected AlertDialog.Builder createSourceDialog() {
        return new AlertDialog.Builder(getContext()).setItems(R.array.img_choose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    pickFromGallery();
                } else {
                    requestCameraPermission();
                }
            }
        });
    }

    protected void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 11);
    }

    protected void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Creates a timestamp-named jpg in the external cache directory. The File is stored first
        // because the log line and the Uri below both read it back.
        setPhotoFile(FileUtil.createFile(getContext().getExternalCacheDir().getAbsolutePath(), System.currentTimeMillis() + ".jpg"));
        LogUtils.debug("BaseUploadPhotoFragment.class", "OPEN CAMERA", getPhotoFile().getAbsolutePath());
        setPhotoUri(Uri.fromFile(getPhotoFile()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri());
        startActivityForResult(intent, 10);
    }


    /**
     * EasyPermissions calls this again with 101 after the grant.
     */
    @AfterPermissionGranted(101)
    public void requestCameraPermission() {
        String[] perms = {android.Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            openCamera();
        } else {
            EasyPermissions.requestPermissions(getContext(), getString(R.string.camera_permission),
                    101, perms);
        }
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public File getPhotoFile() {
        return photoFile;
    }

    /**
     * Passes the system result on to EasyPermissions, which triggers the annotated
     * requestCameraPermission or the callbacks above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
