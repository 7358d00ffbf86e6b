/*
 * Drives a form that creates or edits a post of type 1 or type 2. For type 1 the form shows a link
 * field; for type 2 it shows a mention row. initToolbar reads the intent extras, fills the form
 * and prepares selectedPaths, which the picture grid adapter shares; a trailing null entry is the
 * add-picture slot. Tapping issue validates the fields. uploadImages then drops the slot, counts
 * pictures already stored on the item as uploaded and sends only new local files to the uploader.
 * Each upload success adds to uploadedUrls. Once that list matches selectedPaths in size,
 * buildRequest turns the form into a request, and the update or create call finishes the screen on
 * success.
 */
package com.ixmeza.wolan.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.multiselector.SelectActivity;
import com.ixmeza.multiselector.model.PhotoInfo;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.common.PhotoActivity;
import com.ixmeza.wolan.common.PictureAdapter;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.exchange.api.ExchangeApi;
import com.ixmeza.wolan.exchange.entity.ThemeAndPoint;
import com.ixmeza.wolan.exchange.entity.ThemeAndPointRequest;
import com.ixmeza.wolan.kuajie.entity.Images;
import com.ixmeza.wolan.message.SelectFriendsActivity;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.util.AliyunOssUploader;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.util.RegexUtils;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IssueThemeAndPointActivity extends BaseActivity {

    @BindView(R.id.et_title)
    EditText mEtTitle;
    @BindView(R.id.et_input_content)
    EditText mEtInputContent;

    @BindView(R.id.recyclerview)
    EndlessRecyclerView mRecyclerview;
    @BindView(R.id.tv_at_friends)
    TextView mTvAtFriends;
    @BindView(R.id.btn_issue)
    Button mBtnIssue;
    @BindView(R.id.tv_title_class)
    TextView mTvTitleClass;
    @BindView(R.id.rl_at_friend)
    RelativeLayout mRlAtFriend;
    @BindView(R.id.et_url)
    EditText mEtUrl;
    @BindView(R.id.rl_link)
    RelativeLayout mRlLink;
    /**
     * Read from the "type" extra, defaulting to -1. A value of 1 hides the mention row, 2 hides
     * the link row, and buildRequest sends 2 for anything that is not 1.
     */
    int type = 0;
    private PictureAdapter adapter;
    private ExchangeApi api;
    private ThemeAndPointRequest request;
    private ThemeAndPoint themeAndPoint;
    private boolean isUpdate;//是否是更新主题或点子
    /**
     * Holds the stored names of pictures already on the item, followed by each path the upload
     * callback reports. It is cleared whenever an upload or request fails, so the next submit
     * starts counting again.
     */
    private List<String> uploadedUrls = new ArrayList<>();//已上传图片的地址
    /**
     * The same list object is handed to PictureAdapter, so changes here followed by
     * notifyDataSetChanged show in the grid. Pictures already stored enter as a base URL plus the
     * stored name.
     */
    private List<String> selectedPaths = new ArrayList<>();//选择或已上传的图片的地址
    /**
     * Sent only for type 2: as ids in the request, and as whole objects on themeAndPoint.
     */
    private List<UserBean> atUsers = new ArrayList<>();

    /**
     * Shared by the issue button, the mention row and the adapter's picture and delete views, told
     * apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_issue:
                    if (validateInput()) {
                        //上传图片至阿里云服务器
                        showProgress(null);
                        uploadImages();
                    }
                    break;
                case R.id.iv_picture: {
                    // The picture view keeps its grid position in a tag keyed by its own id, while
                    // the delete view below uses its plain tag.
                    int pos = (int) v.getTag(v.getId());
                    // A null entry is the add slot. The picker limit subtracts the current size,
                    // which includes the slot itself: with two pictures plus the slot, 5 - 3
                    // allows two more.
                    if (selectedPaths.get(pos) == null) {
                        Intent intent = new Intent(IssueThemeAndPointActivity.this, SelectActivity.class);
                        intent.putExtra("LIMIT_PICK_PHOTO", 5 - selectedPaths.size());
                        startActivityForResult(intent, 1102);
                    } else {
                        Intent intent = new Intent(IssueThemeAndPointActivity.this, PhotoActivity.class);
                        intent.putExtra("position", pos);
                        // The preview list leaves out the null slot, so positions match the grid
                        // while the slot is last.
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            if (selectedPaths.get(i) != null)
                                list.add(selectedPaths.get(i));
                        }
                        intent.putStringArrayListExtra("urls", list);
                        startActivity(intent);
                    }
                }
                break;
                case R.id.iv_delete:
                    int pos = (int) v.getTag();
                    // If the last entry is a picture, no slot is showing, so one is appended
                    // before removing. Deleting from [a, b, c, d] therefore leaves [a, b, c,
                    // null].
                    if (selectedPaths.get(selectedPaths.size() - 1) != null) {
                        selectedPaths.add(null);
                    }
                    selectedPaths.remove(pos);
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.rl_at_friend: {
                    Intent intent = new Intent(IssueThemeAndPointActivity.this, SelectFriendsActivity.class);
                    // The item's current mentions go to the picker as its starting selection.
                    intent.putExtra("ats_friend", (ArrayList<? extends Parcelable>) themeAndPoint.getAts());
                    startActivityForResult(intent, 1120);
                }
                break;
            }
        }
    };
    /**
     * Receives each local picture handed over by uploadPicture; its callback decides when the
     * final submit happens.
     */
    private AliyunOssUploader uploadManager = new AliyunOssUploader(new AliyunOssUploader.UploadCallback() {
        // Called on the uploads' worker threads: synchronized, so only the last one submits.
        @Override
        public synchronized void onUploadSuccess(String path) {
            uploadedUrls.add(path);
            LogUtils.debug("IssueThemeAndPointActivity.calss", "onUploadSuccess", path + "mList_size----->" + selectedPaths.size() + "uploads.size()----->" + uploadedUrls.size());
            // Submits only when every entry has a URL. For example, two stored pictures plus three
            // new ones submit when the third upload reports back and the count reaches five.
            if (selectedPaths.size() == uploadedUrls.size()) {
                if (isUpdate)
                    updateTheme();
                else
                    publishTheme();
            }
        }

        @Override
        public void onUploadFailure(final Throwable t) {
            // Failure may be reported off the UI thread, so the views are touched through
            // runOnUiThread, and the count is reset for a later retry.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    uploadedUrls.clear();
                    showMessage(t.getMessage());
                }
            });
        }
    });


    /**
     * Splits selectedPaths against the item's stored pictures by file name, meaning the text after
     * the last slash. With isDiff true it returns the full paths whose names are not stored, which
     * are the ones to upload. With isDiff false it returns just the stored names, the form the
     * request keeps them in. With no stored list, true returns selectedPaths itself and false
     * returns an empty list.
     */
    private List<String> filterPaths(boolean isDiff, List<Images> storedImages) {
        List<String> sameList = new ArrayList<>();
        List<String> diffList = new ArrayList<>();
        List<String> storedNames = new ArrayList<>();
        if (storedImages == null) {
            if (isDiff) {
                return selectedPaths;
            } else {
                return sameList;
            }
        } else {
            for (int i = 0; i < storedImages.size(); i++) {
                storedNames.add(storedImages.get(i).getPath());
                LogUtils.debug("IssueThemeAndPointActivity.calss", "templist size", storedNames.size() + "");
            }
            for (int j = 0; j < selectedPaths.size(); j++) {
                String selectedPath = selectedPaths.get(j);
                // Stored pictures were loaded as base URL plus name, so the last path segment of
                // such an entry equals its stored name.
                String fileName = selectedPath.substring(selectedPath.lastIndexOf("/") + 1);
                if (storedNames.contains(fileName)) {
                    sameList.add(selectedPath.substring(selectedPath.lastIndexOf("/") + 1));
                    LogUtils.debug("IssueThemeAndPointActivity.calss", "sameList size", "" + sameList.size());
                } else {
                    diffList.add(selectedPath);
                    LogUtils.debug("IssueThemeAndPointActivity.calss", "diffList size", "" + diffList.size());
                }
            }
            if (isDiff) {
                return diffList;
            } else {
                return sameList;
            }
        }
    }

    private void fillForm(ThemeAndPoint themeAndPoint) {
        mEtTitle.setText(themeAndPoint.getTitle());
        mEtInputContent.setText(themeAndPoint.getContent());
        mEtUrl.setText(themeAndPoint.getLink());
    }

    /**
     * Uploads straight away while isStsValid reports true; otherwise it goes through
     * refreshStsAndUpload for the same path.
     */
    private void uploadPicture(String path) {
        if (uploadManager.isStsValid()) {
            uploadManager.uploadFileToDefault(path);
        } else {
            uploadManager.refreshStsAndUpload(path);
        }
    }


    /**
     * 上传图片至阿里云OSS服务器
     */

    private void uploadImages() {
        // Drops the trailing add slot so only real pictures are compared with uploadedUrls. The
        // slot is not put back here.
        if (selectedPaths.size() > 0) {
            if (selectedPaths.get(selectedPaths.size() - 1) == null) {
                selectedPaths.remove(selectedPaths.size() - 1);
            }
        }
        // With no pictures the request goes out at once, and collectImages then sends an empty
        // image list.
        if (selectedPaths.size() == 0) {
            LogUtils.debug("IssueThemeAndPointActivity.calss", "issue theme no change", selectedPaths.size() + "");
            if (isUpdate) {
                updateTheme();
            } else {
                publishTheme();
            }
        } else {
            // Stored pictures count as already uploaded. If none are new, the sizes already match
            // and the request is sent without any upload.
            uploadedUrls.addAll(filterPaths(false, themeAndPoint.getImages()));
            LogUtils.debug("IssueThemeAndPointActivity.calss", "issue theme 123", uploadedUrls.size() + "");
            if (selectedPaths.size() == uploadedUrls.size()) {
                if (isUpdate) {
                    updateTheme();
                } else {
                    publishTheme();
                }
            } else {
                // Each new path goes to the uploader; the success callback sends the request once
                // the counts meet.
                for (int i = 0; i < filterPaths(true, themeAndPoint.getImages()).size(); i++) {
                    uploadPicture(filterPaths(true, themeAndPoint.getImages()).get(i));
                    LogUtils.debug("IssueThemeAndPointActivity.calss", "mList", filterPaths(true, themeAndPoint.getImages()).get(i) + "");

                }
            }

        }
    }

    /**
     * Returns false after showing a message, so the caller only starts uploading on true.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(getTitleText())) {
            showMessage("标题不能为空！");
            return false;
        }

        // No picture is chosen when index 0 is the null add slot, or the list is empty because a
        // failed submit dropped that slot. The link is checked only when the description and
        // pictures are both empty.
        if (TextUtils.isEmpty(getContentText()) && (selectedPaths.isEmpty() || selectedPaths.get(0) == null)) {
            if (TextUtils.isEmpty(getLinkText())) {
                showMessage("请将描述、图片或链接地址任选其一填写！");
                return false;
            } else if (!RegexUtils.isMatch("^[a-zA-z]+://[^\\s]*$", getLinkText())) {
                showMessage("请输入正确的作品链接");
                return false;
            }
        }

        return true;
    }

    /**
     * Copies uploadedUrls, skipping nulls, into the request as strings and into themeAndPoint as
     * Images. Order follows uploadedUrls: stored names first, then uploads in the order they
     * finished.
     */
    private void collectImages() {
        List<Images> list = new ArrayList<>();
        List<String> filterlist = new ArrayList<>();
        for (int i = 0; i < uploadedUrls.size(); i++) {
            if (uploadedUrls.get(i) == null) {
                continue;
            }
            Images images = new Images();
            images.setPath(uploadedUrls.get(i));
            list.add(images);
            filterlist.add(uploadedUrls.get(i));
            LogUtils.debug("IssueThemeAndPointActivity.calss", "issue", "" + uploadedUrls.get(i));
        }
        request.setImages(filterlist);
        themeAndPoint.setImages(list);
    }

    /**
     * Sends the edit for the item's id, with the call made on the io scheduler and results
     * observed on the main thread. When handleResponse returns false, the locally updated
     * themeAndPoint goes back to the caller under "data" and the screen closes.
     */
    private void updateTheme() {
        Subscription subscription = api.updateCommunion(themeAndPoint.getId(), buildRequest())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ObjectResponse<ThemeAndPoint>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        // Clearing the count lets a retry recount the stored names instead of
                        // adding them a second time.
                        uploadedUrls.clear();
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<ThemeAndPoint> response) {
                        if (!handleResponse(response)) {
                            hideProgress();
                            showMessage("修改成功");
                            Intent intent = new Intent();
                            intent.putExtra("data", themeAndPoint);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });

        // Added to the subscriptions collection inherited from BaseActivity.
        subscriptions.add(subscription);
    }

    /**
     * Creates a new item. Unlike updateTheme, its result intent carries no data.
     */
    private void publishTheme() {
        Subscription subscription = api.createCommunion(buildRequest())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new rx.Subscriber<ObjectResponse<ThemeAndPointRequest>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        uploadedUrls.clear();
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<ThemeAndPointRequest> response) {
                        if (!handleResponse(response)) {
                            hideProgress();
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            showMessage("发布成功");
                            finish();
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // onCreate calls this right after binding views, so the API, extras and grid are all set
        // up here.
        api = RetrofitClient.getRetrofit().create(ExchangeApi.class);
        type = getIntent().getIntExtra("type", -1);
        // Update versus create comes from its own extra, separate from whether an item was passed
        // in "theme_point".
        isUpdate = getIntent().getBooleanExtra("is_update", false);

        if (type == 1) {
            mTvTitleClass.setText(R.string.text_theme_desc);
            mRlAtFriend.setVisibility(View.GONE);
            if (getIntent().getParcelableExtra("theme_point") != null) {
                titleView.setText(R.string.app_update_theme);
                themeAndPoint = getIntent().getParcelableExtra("theme_point");
                // Stored pictures hold only a name. Prefixing the base URL lets the grid load them
                // and lets filterPaths recover the name again.
                for (int i = 0; i < themeAndPoint.getImages().size(); i++) {
                    selectedPaths.add("http://oss.example/picture/" + themeAndPoint.getImages().get(i).getPath());
                }
                fillForm(themeAndPoint);
            } else {
                titleView.setText(R.string.app_issue_theme);
                themeAndPoint = new ThemeAndPoint();
            }
        } else if (type == 2) {
            mRlLink.setVisibility(View.GONE);
            mTvTitleClass.setText(R.string.text_point_desc);
            mRlAtFriend.setVisibility(View.VISIBLE);

            if (getIntent().getParcelableExtra("theme_point") != null) {
                titleView.setText(R.string.app_update_point);
                themeAndPoint = getIntent().getParcelableExtra("theme_point");
                fillForm(themeAndPoint);
                for (int i = 0; i < themeAndPoint.getImages().size(); i++) {
                    selectedPaths.add("http://oss.example/picture/" + themeAndPoint.getImages().get(i).getPath());
                }
                // Existing mentions are kept, and their nicknames are shown run together, e.g.
                // @a@b.
                atUsers.addAll(themeAndPoint.getAts());
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < themeAndPoint.getAts().size(); i++) {
                    sb.append("@").append(themeAndPoint.getAts().get(i).getProfile().getNickname());
                }
                mTvAtFriends.setText(sb);

            } else {
                titleView.setText(R.string.app_issue_point);
                themeAndPoint = new ThemeAndPoint();
            }
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerview.setLayoutManager(layoutManager);
        // The add slot is appended only when fewer than five pictures are loaded.
        if (selectedPaths.size() < 5) {
            selectedPaths.add(null);
        }
        adapter = new PictureAdapter(selectedPaths, IssueThemeAndPointActivity.this);
        mRecyclerview.setAdapter(adapter);
        adapter.setItemClickListener(onClickListener);
        mBtnIssue.setOnClickListener(onClickListener);
        mRlAtFriend.setOnClickListener(onClickListener);
    }

    /**
     * Builds a new request from the form and mirrors each field onto themeAndPoint, so an edit can
     * be returned to the caller. It must run after uploads finish, because collectImages reads
     * uploadedUrls and writes into the request assigned just above it.
     */
    public ThemeAndPointRequest buildRequest() {
        request = new ThemeAndPointRequest();
        request.setTitle(getTitleText());
        themeAndPoint.setTitle(getTitleText());

        request.setContent(getContentText());
        themeAndPoint.setContent(getContentText());

        request.setLink(getLinkText());
        themeAndPoint.setLink(getLinkText());

        if (type == 1) {
            request.setType(1);
            themeAndPoint.setType(1);
        } else {
            request.setType(2);
            themeAndPoint.setType(2);
        }
        collectImages();
        // Mentions are set only for type 2; type 1 requests leave them unset.
        if (type == 2) {
            List<Long> data = new ArrayList<>();
            for (int i = 0; i < atUsers.size(); i++) {
                data.add(atUsers.get(i).getId());
            }
            request.setAts(data);
            themeAndPoint.setAts(atUsers);
        }
        return request;
    }

    public String getTitleText() {
        return mEtTitle.getText().toString();
    }

    public String getContentText() {
        return mEtInputContent.getText().toString();
    }

    public String getLinkText() {
        return mEtUrl.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1102) {
                // The list may be missing, in which case the loop adds nothing.
                ArrayList<Parcelable> list = data.getParcelableArrayListExtra("data");
                List<String> tmpList = new ArrayList<>();
                for (int i = 0; list != null && i < list.size(); i++) {
                    PhotoInfo photoInfo = (PhotoInfo) list.get(i);
                    tmpList.add(photoInfo.getPhotoPath());
                }

                // With fewer than four picks and room left, the add slot is replaced by the picks,
                // and a slot is re-added unless exactly four pictures remain. For example, [a, b,
                // null] plus [c, d] gives [a, b, c, d] with no slot, while [a, null] plus [p]
                // gives [a, p, null].
                if (tmpList.size() < 4 && selectedPaths.size() < 5) {
                    selectedPaths.remove(selectedPaths.size() - 1);
                    selectedPaths.addAll(tmpList);
                    if (selectedPaths.size() != 4) {
                        selectedPaths.add(null);
                    }
                } else if (tmpList.size() == 4 && selectedPaths.size() == 1) {
                    selectedPaths.clear();
                    selectedPaths.addAll(tmpList);
                }
                adapter.notifyDataSetChanged();
            }

            if (requestCode == 1120) {
                // The picker hands back the whole selection, which replaces the earlier one.
                ArrayList<UserBean> list = data.getParcelableArrayListExtra("data");
                atUsers.clear();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    atUsers.add(list.get(i));
                    sb.append("@").append(list.get(i).getProfile().getNickname());
                }
                mTvAtFriends.setText(sb);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_theme_and_point);
        // Views must be bound before initToolbar, which reads and configures them.
        ButterKnife.bind(this);
        initToolbar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every item, home included, is passed on to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
        }
        return super.onOptionsItemSelected(item);
    }
}
