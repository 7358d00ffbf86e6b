/*
 * Lists the user's hobby audit entries. Each entry expands so the user can write a description,
 * pick photos and submit. Each entry's photo list always ends with a null slot, which acts as the
 * "add photo" tile. A click records the entry's index in currentPosition, and the photo picker
 * result, the uploads and the final request all read it. Submitting uploads every photo through
 * AliyunOssUploader and counts the successes. When the last one arrives, it posts the hobby id,
 * the description and the uploaded URLs.
 */
package com.ixmeza.wolan.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.multiselector.SelectActivity;
import com.ixmeza.multiselector.model.PhotoInfo;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseUploadPhotoActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.profile.adapter.InterestAudotAdapter;
import com.ixmeza.wolan.profile.entity.ExpandableBean;
import com.ixmeza.wolan.search.api.HobbyApi;
import com.ixmeza.wolan.util.AliyunOssUploader;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InterestAudotActivity extends BaseUploadPhotoActivity {
    @BindView(R.id.recyclerView)
    EndlessRecyclerView mRecyclerview;

    @BindView(R.id.empty_view)
    TextView mEmptyView;

    private InterestAudotAdapter adapter;
    private HobbyApi hobbyApi;

    private List<ExpandableBean> items = new ArrayList<ExpandableBean>();

    private int currentPosition;

    /**
     * Walks up the parent chain to the row root, whose tag holds the row's position. The clicked
     * view must sit inside an item_root view.
     */
    private int findItemPosition(View view) {
        if (view.getId() == R.id.item_root) {
            return (int) view.getTag();
        }

        return findItemPosition((View) view.getParent());
    }

    private boolean validate(ExpandableBean item) {
        if (TextUtils.isEmpty(item.getDesc())) {
            showMessage("请输入自我描述");
        } else if (item.getList().size() == 1) {
            showMessage("请选择需要上传的照片");
        } else {
            return true;
        }
        return false;
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentPosition = findItemPosition(v);
            final ExpandableBean expandableBean = items.get(currentPosition);

            switch (v.getId()) {
                case R.id.btn_cancel: {
                    // Cancel puts the list back to a single null slot, clears the description and
                    // collapses the row.
                    expandableBean.getList().clear();
                    expandableBean.getList().add(null);
                    expandableBean.setDesc(null);
                    expandableBean.setExpand(false);
                    adapter.notifyItemChanged(currentPosition);
                }
                break;
                case R.id.iv_delete: {
                    List<String> list = expandableBean.getList();
                    int position = (int) v.getTag();
                    LogUtils.debug("InterestAudotActivity.class", "position", position + "");
                    // Adds the null slot back first if the last entry is a photo, so after the
                    // removal an "add" tile remains. Appending at the end leaves the index being
                    // removed unchanged.
                    if (list.get(list.size() - 1) != null) {
                        list.add(null);
                    }
                    list.remove(position);
                    adapter.notifyItemChanged(currentPosition);
                }
                break;
                case R.id.iv_picture: {
                    // This tag is stored under the key R.id.iv_picture and holds the tile's index
                    // in the photo list.
                    int position = (int) v.getTag(R.id.iv_picture);
                    if (expandableBean.getList().get(position) == null) {
                        Intent intent = new Intent(InterestAudotActivity.this, SelectActivity.class);
                        // The null slot counts in the size, so a list of two photos plus the null
                        // slot gives a limit of 2. At most four photos fit in total.
                        intent.putExtra("LIMIT_PICK_PHOTO", 5 - expandableBean.getList().size());
                        startActivityForResult(intent, 1102);
                    } else {
                        openPhotoPreview(v, position, expandableBean.getList());
                    }
                    break;
                }
                case R.id.rl_spread_item: {
                    expandableBean.setExpand(!expandableBean.isExpand());
                    adapter.notifyItemChanged(currentPosition);
                }
                break;
                case R.id.btn_submit_auth: {
                    if (validate(expandableBean)) {
                        showProgress(null);

                        // Clears the previous attempt's URLs and count, so a retry starts from
                        // zero.
                        uploadedUrls.clear();
                        uploadedCount.set(0);
                        uploadPhotos();
                    }
                }
                break;
            }
        }
    };

    private void loadData() {
        Subscription subscription = hobbyApi.getHobbyAudits()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PageResponse<ExpandableBean>>() {
                    @Override
                    public void onCompleted() {
                        // nothing...
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(PageResponse<ExpandableBean> response) {
                        if (!handleResponse(response)) {
                            // The response is appended to the existing items, not used to replace
                            // them.
                            items.addAll(response.getData());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private AtomicInteger uploadedCount = new AtomicInteger(); // 上传图片的张数
    /**
     * Filled in completion order, not list order, from the uploads' threads.
     */
    private List<String> uploadedUrls = Collections.synchronizedList(new ArrayList<String>()); // 上传图片成功后的url
    private AliyunOssUploader uploader = new AliyunOssUploader(new AliyunOssUploader.UploadCallback() {
        @Override
        public void onUploadSuccess(String url) {
            uploadedUrls.add(url);

            // The target is the list size minus the trailing null slot. For example, three photos
            // (size 4) trigger submission on the third success. This callback can run off the main
            // thread, and submitInterest delivers its result on the main thread.
            if (uploadedCount.incrementAndGet() == items.get(currentPosition).getList().size() - 1) {
                submitInterest();
            }
        }

        @Override
        public void onUploadFailure(final Throwable throwable) {
            // The failure report is moved to the UI thread because it touches views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessage(throwable.getMessage());
                    hideProgress();
                }
            });
        }
    });

    private void uploadPhotos() {
        List<String> photos = items.get(currentPosition).getList();

        // The loop stops before the last element so that the null slot is never uploaded.
        for (int i = 0; i < photos.size() - 1; i++) {
            String filePath = photos.get(i);
            // Each file either uploads directly or first refreshes the STS credentials, depending
            // on isStsValid.
            if (uploader.isStsValid()) {
                uploader.uploadFileToDefault(filePath);
            } else {
                uploader.refreshStsAndUpload(filePath);
            }
        }
    }


    private void submitInterest() {
        Subscription subscription = hobbyApi.submitHobbyAudit(buildParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onCompleted() {
                        // nothing...
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<String> response) {
                        if (!handleResponse(response)) {
                            hideProgress();
                            ExpandableBean item = items.get(currentPosition);
                            item.setExpand(false);
                            // On success the row collapses and its status is set to 0, then it is
                            // redrawn.
                            item.setStatus(0);
                            adapter.notifyItemChanged(currentPosition);
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    @NonNull
    private HashMap<String, Object> buildParams() {
        ExpandableBean item = items.get(currentPosition);
        HashMap<String, Object> params = new HashMap<>();
        params.put("hobby_id", item.getId());
        params.put("description", item.getDesc());
        // The synchronized list is passed itself, not a copy.
        params.put("images", uploadedUrls);
        return params;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        // The API must exist before loadData runs at the end of this method.
        hobbyApi = RetrofitClient.getRetrofit().create(HobbyApi.class);

        titleView.setText(R.string.app_my_intrest);

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InterestAudotAdapter(items, this);

        mRecyclerview.setEmptyView(mEmptyView);
        mRecyclerview.swapAdapter(adapter, true);

        adapter.setItemClickListener(itemClickListener);

        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1102, which the iv_picture click starts, are handled here.
        if (resultCode == RESULT_OK && requestCode == 1102) {
            List<PhotoInfo> images = data.getParcelableArrayListExtra("data");

            List<String> imageUris = new ArrayList<>();
            for (int i = 0; images != null && i < images.size(); i++) {
                imageUris.add(images.get(i).getPhotoPath());
            }
            // New paths are inserted at the front, so the null slot stays last.
            items.get(currentPosition).getList().addAll(0, imageUris);
            adapter.notifyItemChanged(currentPosition);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intrest_audot);
        ButterKnife.bind(this);
        initToolbar();
    }
}
