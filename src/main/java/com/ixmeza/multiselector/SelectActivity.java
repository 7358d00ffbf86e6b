/*
 * Screen that lets the user pick photos from the device's images and returns them as a result. On
 * creation it sets up a 3-column grid and asks for read-storage permission; once granted, the
 * folder scan runs on an io thread and the all-photos folder is copied into the adapter's list on
 * the main thread. One click listener toggles selection up to a limit passed in the intent and
 * updates the toolbar title. The complete button returns the selection. If the permission is
 * denied, the activity finishes, or it first offers the app settings when the denial is permanent.
 */
package com.ixmeza.multiselector;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixmeza.multiselector.model.CheckCircleView;
import com.ixmeza.multiselector.model.PhotoFolderInfo;
import com.ixmeza.multiselector.model.PhotoInfo;
import com.ixmeza.multiselector.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SelectActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private Toolbar toolbar;
    private RecyclerView photoList;
    private ImageButton completeButton;
    private PhotoAdapter adapter;
    /**
     * Maximum number of photos that can be picked, read from the intent extra. With the default of
     * 0 the first tap already equals the limit, so nothing can be selected.
     */
    private int limit;

    /**
     * The adapter holds this same list, so filling it in place and notifying is enough to show new
     * photos.
     */
    private ArrayList<PhotoInfo> photos = new ArrayList<>();
    /**
     * Shared with the adapter to draw check marks, and sent back as the result.
     */
    private ArrayList<PhotoInfo> selectedPhotos = new ArrayList<>();

    private void initViews() {
        limit = getIntent().getIntExtra("LIMIT_PICK_PHOTO", 0);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        photoList = (RecyclerView) findViewById(R.id.all_photos);
        completeButton = (ImageButton) findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(itemClickListener);

        // Three columns, matching the width / 3 cell size in PhotoAdapter.
        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        photoList.setLayoutManager(manager);

        // Two 6dp gaps across three columns make the 12dp that PhotoAdapter subtracts from the
        // screen width.
        int spacing = DisplayUtil.dp2px(this, 6.0F);
        photoList.addItemDecoration(new GridSpacingItemDecoration(spacing, manager.getSpanCount()));

        adapter = new PhotoAdapter(photos, this, selectedPhotos);
        adapter.setOnItemClickListener(itemClickListener);

        photoList.setAdapter(adapter);

        // This comes last because loadPhotos notifies the adapter, which must already be attached.
        requestStoragePermission();
    }

    private void loadPhotos() {
        // The given MIME types are excluded from the query, so GIFs never appear in the grid.
        // fromCallable defers the scan to subscription, so it runs on the io scheduler.
        Observable.fromCallable(new Callable<List<PhotoFolderInfo>>() {
                    @Override
                    public List<PhotoFolderInfo> call() {
                        return PhotoScanner.loadFolders(SelectActivity.this, new String[]{"image/gif"});
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PhotoFolderInfo>>() {
                    @Override
                    public void call(List<PhotoFolderInfo> folders) {
                        // Only the all-photos folder at index 0 is used; the per-bucket folders
                        // are ignored.
                        PhotoFolderInfo allPhotosFolder = folders.get(0);
                        photos.addAll(allPhotosFolder.getPhotoList());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Handles both the complete button and grid cells, told apart by the view id; any other view
     * is treated as a cell whose tag is its photo.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_complete) {
                Intent data = new Intent();
                // The list goes through the Serializable overload of putExtra under the key
                // "data".
                data.putExtra("data", selectedPhotos);
                setResult(RESULT_OK, data);
                finish();
            } else {
                PhotoInfo photoInfo = (PhotoInfo) v.getTag();
                ViewGroup container = (ViewGroup) v;
                // Index 1 is the check circle PhotoAdapter added after the inflated thumbnail.
                CheckCircleView checkCircleView = (CheckCircleView) container.getChildAt(1);
                // The state is read from the view, and the list is changed to match, so the two
                // stay in step.
                if (checkCircleView.isChecked()) {
                    checkCircleView.setChecked(false, true);
                    selectedPhotos.remove(photoInfo);
                    updateTitle();
                } else {
                    // The size is compared for equality with the limit: with a limit of 9 and 9
                    // photos picked, a tenth tap shows a toast and nothing is added.
                    if (selectedPhotos.size() == limit) {
                        Toast.makeText(SelectActivity.this, "已达到最大选择数", Toast.LENGTH_SHORT).show();
                    } else {
                        checkCircleView.setChecked(true, true);
                        selectedPhotos.add(photoInfo);
                        updateTitle();
                    }
                }
            }
        }
    };

    private void updateTitle() {
        // Shows the picked count over the limit, for example 3/9.
        toolbar.setTitle("已选(" + selectedPhotos.size() + "/" + limit + ")");
        // INVISIBLE keeps the button's layout space, so nothing shifts when the first photo is
        // picked.
        completeButton.setVisibility(selectedPhotos.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * EasyPermissions calls this method again once request code 90 is granted, so the photos load
     * there and onPermissionsGranted can stay empty.
     */
    @AfterPermissionGranted(90)
    public void requestStoragePermission() {
        if (EasyPermissions.hasPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
            loadPhotos();
        } else {
            // Ask for the storage permission
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                    90, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If a permission was permanently denied, show a dialog directing the user to the app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                    .setTitle(getString(R.string.title_settings_dialog))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .build()
                    .show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so returning true shows an empty options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the result to EasyPermissions, which calls the grant or deny callbacks and the
     * annotated method for code 90.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
