/*
 * Builds the form for creating a new item or editing an existing one, with up to four pictures,
 * and submits it through KuaJieApi. initToolbar, called from onCreate, picks the mode: an item
 * passed as "list_data" fills the form and sets kuaJieId, otherwise a blank KuaJie is used. Picker
 * screens report back through onActivityResult, which updates the shared fields and labels.
 * Tapping issue validates, uploads only the pictures the server lacks, and then buildRequest turns
 * those fields into one request. The last upload callback, or uploadPictures itself when nothing
 * needs uploading, calls submitNew when kuaJieId is 0 and submitUpdate otherwise.
 */
package com.ixmeza.wolan.kuajie;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.ixmeza.wolan.base.BaseUploadPhotoActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.common.PhotoActivity;
import com.ixmeza.wolan.common.PictureAdapter;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.kuajie.api.KuaJieApi;
import com.ixmeza.wolan.kuajie.entity.Images;
import com.ixmeza.wolan.kuajie.entity.IssueAndUpdate;
import com.ixmeza.wolan.kuajie.entity.KuaJie;
import com.ixmeza.wolan.kuajie.entity.KuaJieBanner;
import com.ixmeza.wolan.message.SelectFriendsActivity;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.search.InterestActivity;
import com.ixmeza.wolan.search.entity.Hobby;
import com.ixmeza.wolan.util.AliyunOssUploader;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewKuaijieActivity extends BaseUploadPhotoActivity{
    @BindView(R.id.tv_item_name)
    TextView mTvItemName;
    @BindView(R.id.et_item_name)
    EditText mEtItemName;
    @BindView(R.id.ll_apply_theme)
    RelativeLayout mLlApplyTheme;
    @BindView(R.id.tv_apply_theme)
    TextView mTvApplyTheme;
    @BindView(R.id.tv_apply_theme_name)
    TextView mTvApplyThemeName;
    @BindView(R.id.tv_item_class)
    TextView mTvItemClass;
    @BindView(R.id.tv_input_item_class)
    TextView mTvInputItemClass;
    @BindView(R.id.ll_item_class)
    RelativeLayout mLlItemClass;
    @BindView(R.id.tv_complete_status)
    TextView mTvCompleteStatus;
    @BindView(R.id.tv_input_complete_status)
    TextView mTvInputCompleteStatus;
    @BindView(R.id.ll_compete_status)
    RelativeLayout mLlCompeteStatus;
    @BindView(R.id.tv_content_desc)
    TextView mTvContentDesc;
    @BindView(R.id.et_content_desc)
    EditText mEtContentDesc;
    @BindView(R.id.recyclerview)
    EndlessRecyclerView mRecyclerview;
    @BindView(R.id.tv_url_name)
    TextView mTvUrlName;
    @BindView(R.id.et_link_address)
    EditText mEtLinkAddress;
    @BindView(R.id.tv_expected_period)
    TextView mTvExpectedPeriod;
    @BindView(R.id.et_expected_period)
    EditText mEtExpectedPeriod;
    @BindView(R.id.ll_at_friends)
    RelativeLayout mLlAtFriends;
    @BindView(R.id.tv_at_friends)
    TextView mTvAtFriends;
    @BindView(R.id.tv_at_friends_name)
    TextView mTvAtFriendsName;
    @BindView(R.id.et_pravite_money)
    EditText mEtPraviteMoney;
    @BindView(R.id.et_price)
    EditText mEtPrice;
    @BindView(R.id.et_important_thing)
    EditText mEtImportantThing;
    @BindView(R.id.btn_issue)
    Button mBtnIssue;

    /**
     * Shared by reference with pictureAdapter, so changes show after notifyDataSetChanged. It
     * holds local paths or full image URLs, plus a trailing null that serves as the "add picture"
     * slot while fewer than four pictures are held.
     */
    private List<String> pictures = new ArrayList<>();
    /**
     * Server-side names of pictures that are already stored, plus names reported by successful
     * uploads; submission starts once this count reaches the size of pictures.
     */
    private List<String> uploadedPaths = new ArrayList<>();
    /**
     * One request object reused on every submit, so a field that buildRequest skips keeps any
     * value set earlier, such as the banner id from fillForm.
     */
    private IssueAndUpdate issueRequest = new IssueAndUpdate();
    private KuaJieApi api;
    /**
     * Completion code sent to the server: set from the edited item or from the status picker's
     * "_choose_code", which defaults to 0.
     */
    private int state;
    private KuaJie kuaJie;
    private KuaJieBanner banner;
    private PictureAdapter pictureAdapter;
    /**
     * 0 selects creation; a non-zero id from the edited item selects the update call.
     */
    private int kuaJieId;
    private List<Long> atFriendIds = new ArrayList<>();
    /**
     * Replaced wholesale by the interest picker's result, and also passed to that picker as the
     * current selection.
     */
    private ArrayList<Hobby> hobbies=new ArrayList<>();


    /**
     * One listener serves the form rows, the issue button and, through pictureAdapter, each
     * picture cell's image and delete icon.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_issue:
                    if (validateInput()) {
                        showProgress(null);
                        uploadPictures();
                    }
                    break;
                case R.id.ll_at_friends:
                    Intent intent = new Intent(NewKuaijieActivity.this, SelectFriendsActivity.class);
                    if (kuaJie.getAts() != null) {
                        LogUtils.debug("NewKuaijieActivity.class", "user name size", kuaJie.getAts().size() + "");
                    }
                    intent.putParcelableArrayListExtra("ats_friend", (ArrayList<? extends Parcelable>) kuaJie.getAts());
                    startActivityForResult(intent, AT_FRIEND);

                    break;
                case R.id.ll_apply_theme://项目主题
                    openApplyTheme();
                    break;
                case R.id.ll_item_class://项目类
                    openInterestPicker();
                    break;
                case R.id.ll_compete_status://完成状态
                    openStatusPicker();
                    break;
                case R.id.iv_delete://删除照片
                    // The delete icon's plain tag holds the cell's index in pictures.
                    int tag = (int) view.getTag();
                    // The null slot is appended before removing, so the tagged index still points
                    // at the same entry. Example: [a,b,c,d] with tag 1 becomes [a,b,c,d,null],
                    // then [a,c,d,null], so the add slot reappears once the grid drops below four.
                    if (pictures.get(pictures.size() - 1) != null) {
                        pictures.add(null);
                    }
                    pictures.remove(tag);
                    pictureAdapter.notifyDataSetChanged();
                    break;
                case R.id.iv_picture:
                    onPictureClick(view);
                default:
                    break;
            }
        }
    };


    /**
     * Checks the required fields in this order and shows only the first failing message; the hobby
     * limit of 7 is tested before the empty item-class check. Item class and status are read from
     * their display TextViews, so they count as filled once a picker has set their text.
     */
    private boolean validateInput() {
        boolean isValid = false;
        if (TextUtils.isEmpty(getItemName())) {
            showMessage("项目名称不能为空");
        } else if(hobbies.size()>7){
            showMessage("项目类型不能超过7个");
        }
        else if (TextUtils.isEmpty(getItemClass())) {
            showMessage("项目类型不能为空");
        } else if (TextUtils.isEmpty(getCompleteStatus())) {
            showMessage("完成状态不能为空");
        } else if (TextUtils.isEmpty(getContent())) {
            showMessage("内容描述不能为空");
        } else if (TextUtils.isEmpty(getSchedule())) {
            showMessage("预期时期不能为空");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 过滤图片
     *
     * @param fromList  过滤的图片来源
     * @param uploadeds 已上传的图片
     * @return 过滤后的图片list
     */
    private List<String> filterPictures(boolean fromList, List<Images> uploadeds) {
        // sameList collects bare file names of pictures already on the server; diffList collects
        // full entries that still need uploading.
        List<String> sameList = new ArrayList<>();
        List<String> diffList = new ArrayList<>();
        List<String> uploadedNames = new ArrayList<>();
        if (uploadeds == null) {
            // With no server images, every entry counts as new: the live pictures list itself is
            // returned for uploading, and an empty list for the already-uploaded side.
            return fromList ? pictures : sameList;
        } else {
            for (int i = 0; i < uploadeds.size(); i++) {
                uploadedNames.add(uploadeds.get(i).getPath());
                LogUtils.debug("NewKuaijieActivity.class", "templist size", uploadedNames.size() + "");
            }
            for (int i = 0; i < pictures.size(); i++) {
                String url = pictures.get(i);
                // Takes the text after the last '/'; for a URL built by loadImageUrls this is the
                // server path. Example: pictures ["<base>/a.jpg", "/sdcard/b.jpg"] with server
                // path "a.jpg" gives sameList ["a.jpg"] and diffList ["/sdcard/b.jpg"].
                String photoName = url.substring(url.lastIndexOf("/") + 1);
                // Callers strip the trailing null placeholder before calling, because a null entry
                // here would fail on substring.
                if (uploadedNames.contains(photoName)) {
                    sameList.add(photoName);
                    LogUtils.debug("NewKuaijieActivity.class", "sameList size", sameList.size() + "");
                } else {
                    diffList.add(url);
                    LogUtils.debug("NewKuaijieActivity.class", "diffList size", diffList.size() + "");
                }
            }
            return fromList ? diffList : sameList;
        }
    }

    private void onPictureClick(View view) {
        // The cell index is stored as a tag keyed by the view's id, unlike the delete icon's plain
        // tag.
        int index = (int) view.getTag(view.getId());
        if (pictures.get(index) == null) {
            Intent selectIntent = new Intent(NewKuaijieActivity.this, SelectActivity.class);
            // pictures.size() includes the null slot, so the limit is 4 minus the real pictures.
            // Example: [a, null] gives 5 - 2 = 3.
            selectIntent.putExtra("LIMIT_PICK_PHOTO", 5 - pictures.size());
            startActivityForResult(selectIntent, PICTURE_REQUEST_CODE);
        } else {
            Intent intent = new Intent(NewKuaijieActivity.this, PhotoActivity.class);
            intent.putExtra("position", index);
            // The null slot is dropped; it sits at the end, so index still matches the position in
            // this list.
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < pictures.size(); i++) {
                if (pictures.get(i) != null) {
                    list.add(pictures.get(i));
                }
            }
            intent.putStringArrayListExtra("urls", list);
            startActivity(intent);
        }
    }

    /**
     * Copies an existing item into the views and into the shared state (hobbies, state,
     * atFriendIds, pictures) that buildRequest and onActivityResult later read. The hobby and
     * @-friend loops call size() on getHobbies() and getAts() directly, so both must be non-null
     * here.
     */
    private void fillForm(KuaJie kuajie) {
        mEtItemName.setText(kuajie.getTitle());
        if (kuajie.getKuaJieBanner() != null) {
            mTvApplyTheme.setText(kuajie.getKuaJieBanner().getTitle());//项目主题
            issueRequest.setBanner_id(kuajie.getBanner_id());
        }
        mTvInputItemClass.setText(buildHobbyText(kuajie));
        for(int i=0;i<kuajie.getHobbies().size();i++){
            hobbies.add(kuajie.getHobbies().get(i));
        }
        // Only state 0 shows as incomplete; any other value shows as complete.
        if (kuajie.getState() == 0) {//完成状态
            mTvInputCompleteStatus.setText(R.string.app_incomplete);
        } else {
            mTvInputCompleteStatus.setText(R.string.app_complete);
        }
        state = kuajie.getState();
        mEtContentDesc.setText(kuajie.getContent());//内容描述
        mEtLinkAddress.setText(kuajie.getLink());//链接
        mEtExpectedPeriod.setText(kuajie.getSchedule());//预计时程
        List<Long> friendlist = new ArrayList<>();
        for (int i = 0; i < kuajie.getAts().size(); i++) {
            friendlist.add(kuajie.getAts().get(i).getId());
        }
        atFriendIds.addAll(friendlist);
        mTvAtFriends.setText(buildAtFriendsText(kuajie));
        // Investment and price are shown as their numeric text, which getInvestment and getPrice
        // parse back when the form is submitted.
        mEtPraviteMoney.setText(String.valueOf(kuajie.getInvestment()));//寻求投资
        mEtPrice.setText(String.valueOf(kuajie.getPrice()));//意向价钱
        mEtImportantThing.setText(kuajie.getMilestone());//项目重点
        loadImageUrls(kuajie);
    }

    /**
     * Adds the fixed base URL to each stored path; filterPictures strips it again, keeping the
     * text after the last '/', to recognise pictures the server already has.
     */
    private void loadImageUrls(KuaJie kuajie) {
        if (kuajie.getImages() != null) {
            for (int i = 0; i < kuajie.getImages().size(); i++) {
                pictures.add("http://pictures.example/picture/" + kuajie.getImages().get(i).getPath());
            }
        }
    }
    @Nullable
    private StringBuilder buildAtFriendsText(KuaJie kuajie) {
        StringBuilder atFriendsText;
        if (kuajie.getAts() == null) {
            atFriendsText = null;
        } else {
            atFriendsText = new StringBuilder();
            for (int i = 0; i < kuajie.getAts().size(); i++) {
                atFriendsText.append("@").append(kuajie.getAts().get(i).getProfile().getNickname());
            }
        }
        return atFriendsText;
    }

    /**
     * Uploads with the current temporary credentials when they are still valid; otherwise it
     * refreshes them before uploading. Either way the result arrives in the uploader callback
     * below.
     */
    private void uploadPicture(String path) {
        if (uploader.isStsValid()) {
            uploader.uploadFileToDefault(path);
        } else {
            uploader.refreshStsAndUpload(path);
        }
    }

    private AliyunOssUploader uploader = new AliyunOssUploader(new AliyunOssUploader.UploadCallback() {
        // Called on the uploads' worker threads: synchronized, so only the last one submits.
        @Override
        public synchronized void onUploadSuccess(String path) {
            LogUtils.debug("NewKuaijieActivity.class", "onUploadSuccess", path + "upload_size----->" + uploadedPaths.size());
            uploadedPaths.add(path);
            // 全部图片上传完成后再提交
            if (uploadedPaths.size() >= pictures.size()) {
                if (kuaJieId == 0) {
                    submitNew();
                } else {
                    submitUpdate();
                }
            }
        }

        @Override
        public void onUploadFailure(final Throwable throwable) {
            // Failures may arrive off the main thread, so the progress and message updates are
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    showMessage(throwable.getMessage());
                }
            });
        }
    });

    /**
     * Returns null when the item has no hobbies; otherwise each title is preceded by two spaces,
     * e.g. "  A  B", unlike the "+"-joined text the picker result produces.
     */
    private StringBuilder buildHobbyText(KuaJie kuaJie) {
        StringBuilder hobbyText;
        if (kuaJie.getHobbies() == null) {
            hobbyText = null;
        } else {
            hobbyText = new StringBuilder();
            for (int i = 0; i < kuaJie.getHobbies().size(); i++) {
                hobbyText.append("  ").append(kuaJie.getHobbies().get(i).getTitle());
            }
        }
        return hobbyText;
    }

    /**
     * Picture cells are not bound here; pictureAdapter receives the same listener in initToolbar.
     */
    private void bindClicks() {
        mBtnIssue.setOnClickListener(clickListener);
        mLlApplyTheme.setOnClickListener(clickListener);
        mLlItemClass.setOnClickListener(clickListener);
        mLlCompeteStatus.setOnClickListener(clickListener);
        mLlAtFriends.setOnClickListener(clickListener);
    }

    /**
     * The labels marked here match the fields validateInput requires: item name, item class,
     * status, description and expected period.
     */
    private void initLabels() {
        //  必填项标签首字标红
        SpannableStringBuilder spannable=new SpannableStringBuilder(getString(R.string.text_item_name));
        spannable.setSpan(new ForegroundColorSpan(0xffe3393c), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvItemName.setText(spannable);

        spannable = new SpannableStringBuilder(getString(R.string.text_item_class));
        spannable.setSpan(new ForegroundColorSpan(0xffe3393c), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvItemClass.setText(spannable);

        spannable = new SpannableStringBuilder(getString(R.string.text_complete_status));
        spannable.setSpan(new ForegroundColorSpan(0xffe3393c), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvCompleteStatus.setText(spannable);

       spannable = new SpannableStringBuilder(getString(R.string.text_content_desc));
        spannable.setSpan(new ForegroundColorSpan(0xffe3393c), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvContentDesc.setText(spannable);

        spannable = new SpannableStringBuilder(getString(R.string.text_expected_period));
        spannable.setSpan(new ForegroundColorSpan(0xffe3393c), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvExpectedPeriod.setText(spannable);


    }

    public String getItemName() {
        return mEtItemName.getText().toString();
    }

    public String getContent() {
        return mEtContentDesc.getText().toString();
    }

    public String getLink() {
        return mEtLinkAddress.getText().toString();
    }

    public String getSchedule() {
        return mEtExpectedPeriod.getText().toString();
    }

    /**
     * Integer.valueOf throws on empty or non-numeric text, so buildRequest calls this and getPrice
     * only when the field is not empty.
     */
    public Integer getInvestment() {
        return Integer.valueOf(mEtPraviteMoney.getText().toString());
    }

    public Integer getPrice() {
        return Integer.valueOf(mEtPrice.getText().toString());
    }

    public String getMilestone() {
        return mEtImportantThing.getText().toString();
    }

    public String getCompleteStatus() {
        return mTvInputCompleteStatus.getText().toString();
    }

    public String getItemClass() {
        return mTvInputItemClass.getText().toString();
    }

    private void uploadPictures() {
        // A new tap of issue after a failed upload or submit counts its uploads afresh.
        uploadedPaths.clear();
        // Removes the add-slot placeholder so that every remaining entry is a real picture for
        // filterPictures and the size comparisons. Because the list is shared, the adapter also
        // loses that slot.
        if (pictures.size() > 0 && pictures.get(pictures.size() - 1) == null) {
            pictures.remove(pictures.size() - 1);
        }
        // With no pictures at all, the request is submitted at once and carries no images.
        if (pictures.size() == 0) {
            LogUtils.debug("NewKuaijieActivity.class", "issue theme no change", "" + pictures.size());
            if (kuaJieId == 0) {
                submitNew();
            } else {
                submitUpdate();
            }
        } else {
            if (kuaJie != null) {
                // Pre-counts pictures already on the server. For a new item kuaJie has no images,
                // so nothing is added and every picture goes to upload.
                uploadedPaths.addAll(filterPictures(false, kuaJie.getImages()));
                LogUtils.debug("NewKuaijieActivity.class", "uploads size 1", "" + uploadedPaths.size());
            }
            LogUtils.debug("NewKuaijieActivity.class", "uploads size 2", "" + uploadedPaths.size());
            // When every picture is already stored, for example an edit that changed only text,
            // the request is submitted without any uploads.
            if (pictures.size() == uploadedPaths.size()) {
                if (kuaJieId == 0) {
                    submitNew();
                } else {
                    submitUpdate();
                }
            } else {
                // Each call recomputes the same list of pictures still to upload; every one goes
                // to uploadPicture, and the callback submits once the counts match.
                for (int i = 0; i < filterPictures(true, kuaJie.getImages()).size(); i++) {
                    uploadPicture(filterPictures(true, kuaJie.getImages()).get(i));
                    LogUtils.debug("NewKuaijieActivity.class", "mList", "" + filterPictures(true, kuaJie.getImages()).get(i));
                }
            }
        }
    }

    private void submitNew() {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // it can be started from the upload worker thread.
        Subscription subscription = api.createEvent(buildRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<String> response) {
                        // A false result from handleResponse means success: the screen closes with
                        // RESULT_OK and returns no data.
                        if (!handleResponse(response)) {
                            hideProgress();
                            showMessage("发布成功，等待后台审核");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });

        // Kept in the shared subscriptions collection of the base activity.
        subscriptions.add(subscription);
    }

    private void submitUpdate() {
        Subscription subscription = api.updateEvent(kuaJieId, buildRequest())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ObjectResponse<KuaJie>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<KuaJie> response) {
                        // On success the updated item returned by the server goes back to the
                        // caller under "_kuajie".
                        if (!handleResponse(response)) {
                            hideProgress();
                            showMessage("修改成功");
                            Intent it = new Intent();
                            it.putExtra("_kuajie", response.getData());
                            setResult(RESULT_OK, it);
                            finish();
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    private IssueAndUpdate buildRequest() {
        LogUtils.debug("NewKuaijieActivity.class", "getEtItemName", getItemName() + "");
        issueRequest.setTitle(getItemName());
        // The banner id is overwritten only when a theme title is shown and a banner was picked or
        // passed in; otherwise the id set by fillForm, if any, is kept.
        if (!Objects.equals(mTvApplyTheme.getText().toString(), "") && banner != null) {
            issueRequest.setBanner_id(banner.getId());
        }
        // state comes from the item being edited, or from the status picker result.
        issueRequest.setState(state);
        // Only hobby ids are sent, in the order the picker returned them.
        ArrayList<Integer> hobbyList=new ArrayList<>();
        for(int i=0;i<hobbies.size();i++){
            hobbyList.add(hobbies.get(i).getId());
        }
        issueRequest.setHobbies(hobbyList);
        issueRequest.setContent(getContent());
        // Optional fields are set only when filled in; an empty field leaves whatever the shared
        // request already held.
        if (!Objects.equals(getLink(), "")) {
            issueRequest.setLink(getLink());
        }
        issueRequest.setSchedule(getSchedule());
        if (atFriendIds.size() != 0) {
            issueRequest.setAts(atFriendIds);
        }
        if (!Objects.equals(mEtPraviteMoney.getText().toString(), "")) {
            issueRequest.setInvestment(getInvestment());
        }
        if (!Objects.equals(mEtPrice.getText().toString(), "")) {
            issueRequest.setPrice(getPrice());
        }
        if (!Objects.equals(getMilestone(), "")) {
            issueRequest.setMilestone(getMilestone());
        }
        if (uploadedPaths.size() != 0) {
            attachImages();
        }
        return issueRequest;
    }

    /**
     * Sends the server-side names collected in uploadedPaths as plain strings, skipping null
     * entries.
     */
    private void attachImages() {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < uploadedPaths.size(); i++) {
            if (uploadedPaths.get(i) != null) {
                Images im = new Images();
                im.setPath(uploadedPaths.get(i));
                images.add(uploadedPaths.get(i));
                LogUtils.debug("NewKuaijieActivity.class", "issue", uploadedPaths.get(i) + "");
            }
        }
        issueRequest.setImages(images);
    }

    private void openApplyTheme() {
        Intent applyTheme = new Intent(this, ApplyThemeActivity.class);
        startActivityForResult(applyTheme, APPLY_THEME);
    }

    private void openInterestPicker() {
        Intent interestPicker = new Intent(this, InterestActivity.class);
        // Passes the current selection so the picker can show what is already chosen.
        interestPicker.putExtra("type", 0);
        interestPicker.putParcelableArrayListExtra("selectedList",hobbies);
        startActivityForResult(interestPicker, HOBBY);

    }

    private void openStatusPicker() {
        Intent statusPickerIntent = new Intent(this, ChooseStatusActivity.class);
        startActivityForResult(statusPickerIntent, STATUS_CHOOSE);
    }


    /**
     * Request codes that onActivityResult uses to tell which picker returned.
     */
    private static final int APPLY_THEME = 1001;
    private static final int HOBBY = 1121;
    private static final int PICTURE_REQUEST_CODE = 1011;
    private static final int STATUS_CHOOSE = 1104;
    private static final int AT_FRIEND = 1122;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, and each handler reads the extras without a null check on
        // data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case APPLY_THEME:
                    banner = data.getParcelableExtra("_apply_theme");//项目标题
                    mTvApplyTheme.setText(banner.getTitle());
                    break;
                case HOBBY:
                    // Replaces the whole selection and rebuilds the label with "+" between titles.
                    // Example: A, B, C gives "A+B+C".
                    hobbies=data.getParcelableArrayListExtra("data");
                    StringBuilder hobbyText = new StringBuilder();
                    for (int i = 0; i < hobbies.size(); i++) {
                        Hobby hobby = hobbies.get(i);
                        if(i==hobbies.size()-1){
                            hobbyText.append(hobby.getTitle());
                        }else{
                            hobbyText.append(hobby.getTitle()).append("+");
                        }
                    }
                    mTvInputItemClass.setText(hobbyText);
                    break;
                case STATUS_CHOOSE:
                    LogUtils.debug("NewKuaijieActivity.class", "_choose_status", data.getStringExtra("_choose_status") + "");
                    mTvInputCompleteStatus.setText(data.getStringExtra("_choose_status"));//完成状态
                    state = data.getIntExtra("_choose_code", 0);
                    break;
                case AT_FRIEND:
                    ArrayList<UserBean> at_friends = data.getParcelableArrayListExtra("data");
                    StringBuilder atFriendText = new StringBuilder();
                    // The selection replaces the previous @-friends both in atFriendIds and on
                    // kuaJie, so the next time the friend picker opens it receives this list.
                    if (kuaJie.getAts() != null) {
                        kuaJie.getAts().clear();
                    }
                    if (atFriendIds != null) {
                        atFriendIds.clear();
                    }
                    for (int i = 0; i < at_friends.size(); i++) {
                        atFriendIds.add(at_friends.get(i).getId());
                        atFriendText.append("@").append(at_friends.get(i).getProfile().getNickname());
                        LogUtils.debug("NewKuaijieActivity.class", "user name", at_friends.get(i).getProfile().getNickname() + "");
                    }
                    kuaJie.setAts(at_friends);
                    mTvAtFriends.setText(atFriendText);
                    break;
                case PICTURE_REQUEST_CODE:
                    List<PhotoInfo> extras = data.getParcelableArrayListExtra("data");
                    List<String> pickedPaths = new ArrayList<>();
                    for (int i = 0; extras != null && i < extras.size(); i++) {
                        PhotoInfo photoInfo = extras.get(i);
                        pickedPaths.add(photoInfo.getPhotoPath());
                    }
                    // Swaps the null slot for the picked paths and adds a new slot unless four
                    // pictures are now held. Example: [a, null] plus two picks becomes [a,b,c],
                    // then [a,b,c,null]; with three picks it becomes [a,b,c,d] and gets no slot.
                    if (extras.size() < 4 && pictures.size() < 5) {
                        pictures.remove(pictures.size() - 1);
                        pictures.addAll(pickedPaths);
                        if (pictures.size() != 4) {
                            pictures.add(null);
                        }
                    } else if (extras.size() == 4 && pictures.size() == 1) {
                        pictures.clear();
                        pictures.addAll(pickedPaths);
                    }
                    pictureAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_kuaijie);
        // Views must be bound before initToolbar runs, since it fills them and builds the picture
        // grid.
        ButterKnife.bind(this);
        initToolbar();
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        api = RetrofitClient.getRetrofit().create(KuaJieApi.class);
        // An item passed as "list_data" switches to edit mode; otherwise a new item is created,
        // optionally with a theme banner passed by the caller.
        if (getIntent().getParcelableExtra("list_data") != null) {//修改
            titleView.setText(R.string.app_update_kuajie);
            kuaJie = getIntent().getParcelableExtra("list_data");
            kuaJieId = kuaJie.getId();
            LogUtils.debug("NewKuaijieActivity.class", "id", kuaJieId + "");
            fillForm(kuaJie);
        } else {//新建
            titleView.setText(R.string.text_item_apply);
            kuaJie = new KuaJie();   //非修改时调用
            banner = getIntent().getParcelableExtra("_theme_apply_banner");
            if (banner != null) {
                kuaJie.setKuaJieBanner(banner);
                if (kuaJie.getKuaJieBanner() != null) {
                    mTvApplyTheme.setText(kuaJie.getKuaJieBanner().getTitle());
                }
            }
        }
        // Four columns match the four-picture limit kept by the picker logic.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerview.setLayoutManager(layoutManager);
        // This runs after fillForm has loaded any existing images, so an item that already has
        // four images gets no add slot.
        if (pictures.size() < 4) {
            pictures.add(null);
        }

        pictureAdapter = new PictureAdapter(pictures, this);
        mRecyclerview.setAdapter(pictureAdapter);
        pictureAdapter.setItemClickListener(clickListener);

        initLabels();
        bindClicks();
    }


}
