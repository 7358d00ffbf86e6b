/*
 * Lets the user edit their profile: it fetches the profile and hobbies from the server, fills the
 * form and a picture grid, and on submit uploads new local pictures and any newly cropped avatar
 * before sending the updated User and saving it locally. The photos list is shared with
 * PictureAdapter and is kept ending in a null slot that acts as the add tile. Uploads report to
 * the uploader callback, which counts successes in uploadCount and calls submitProfile once every
 * pending file has succeeded. loadProfile must have set user before a submit, because
 * filterPictures and submitProfile read it.
 */
package com.ixmeza.wolan.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.multiselector.model.PhotoInfo;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.base.BaseUploadPhotoActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.common.PictureAdapter;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.common.SelectCityActivity;
import com.ixmeza.wolan.db.UserDao;
import com.ixmeza.wolan.profile.api.UserApi;
import com.ixmeza.wolan.profile.entity.City;
import com.ixmeza.wolan.profile.entity.ExpandableBean;
import com.ixmeza.wolan.profile.entity.User;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.search.InterestActivity;
import com.ixmeza.wolan.search.api.HobbyApi;
import com.ixmeza.wolan.search.entity.Hobby;
import com.ixmeza.wolan.util.AliyunOssUploader;
import com.ixmeza.wolan.util.FileUtil;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.util.SqliteHelper;
import com.ixmeza.wolan.widgets.CircleImageView;
import com.ixmeza.wolan.widgets.EmojiFilterEditText;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * User Data
 */

public class UpdateDataActivity extends BaseUploadPhotoActivity {

    @BindView(R.id.civ_head) CircleImageView mCivHead;
    @BindView(R.id.tv_update_head) TextView mTvUpdateHead;
    @BindView(R.id.et_nickname) EmojiFilterEditText mEtNickname;
    @BindView(R.id.tv_address) TextView mTvAddress;
    @BindView(R.id.item_choose_city) RelativeLayout mItemChooseCity;
    @BindView(R.id.tv_hobbies) TextView mTvHobbies;
    @BindView(R.id.item_choose_hobbies) RelativeLayout mItemChooseHobbies;
    @BindView(R.id.et_profile_sign) EditText mEtProfileSign;
    @BindView(R.id.recyclerview) RecyclerView mRecyclerview;
    @BindView(R.id.btn_update) TextView mBtnUpdate;
    @BindView(R.id.rg_sex) RadioGroup mRgSex;
    /**
     * Set only when a crop result comes back; it decides whether the cropped file joins the
     * uploads and whether submitProfile takes the avatar from the uploaded names or keeps the old
     * one.
     */
    private boolean avatarChanged;

    private UserApi profileService;
    private HobbyApi hobbyService;

    /**
     * Server pictures as full URLs (the media prefix plus the stored name) and local file paths,
     * followed by one null entry that the grid shows as the add tile.
     */
    private List<String> photos = new ArrayList<>();
    private PictureAdapter pictureAdapter;
    /**
     * Local paths to upload in this submit; the index of each path here is passed to the uploader.
     */
    private List<String> pendingUploads = new ArrayList<>();
    /**
     * Names reported by successful uploads in completion order; submitProfile then removes the
     * avatar and appends the kept server names.
     */
    private List<String> uploadedNames = new ArrayList<>();

    private User user;

    /**
     * Shared by the header views, the submit button, the two chooser rows and the grid items set
     * through the adapter.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.civ_head:
                case R.id.tv_update_head:
                    showImageChooser(); // 上传图片
                    break;
                case R.id.btn_update:
                    if (validateInput()) {
                        // Reset per submit, so a retry after a failed upload starts its count and
                        // name list from zero.
                        pendingUploads.clear();
                        uploadedNames.clear();
                        uploadCount.set(0);
                        showProgress(null);
                        List<String> newPictures = filterPictures(true);
                        if (avatarChanged) {
                            // The avatar path is added after the pictures, so its index is the
                            // last one; submitProfile relies on that to pick it out.
                            pendingUploads.addAll(newPictures);
                            pendingUploads.add(FileUtil.getFilePath(getBaseContext(), getPhotoUri()));
                            uploadPendingPictures();
                        } else if (!newPictures.isEmpty()) {
                            pendingUploads.addAll(newPictures);
                            uploadPendingPictures();
                        } else {
                            submitProfile();
                        }
                    }
                    break;
                case R.id.item_choose_city:// choose city
                    Intent intent = new Intent(UpdateDataActivity.this, SelectCityActivity.class);
                    UpdateDataActivity.this.startActivityForResult(intent, 1103);
                    break;
                case R.id.item_choose_hobbies:
                    Intent interestIntent = new Intent(UpdateDataActivity.this, InterestActivity.class);
                    interestIntent.putExtra("type", 2);
                    UpdateDataActivity.this.startActivityForResult(interestIntent, 1104);
                    break;
                case R.id.iv_delete: {// delete photo
                    int position = (int) view.getTag();
                    // If the list has no trailing null yet, one is added before removing, so the
                    // add tile reappears after a deletion.
                    if(photos.get(photos.size() - 1) != null) {
                        photos.add(null);
                    }
                    photos.remove(position);
                    pictureAdapter.notifyDataSetChanged();
                    break;
                }
                case R.id.iv_picture: {
                    // The position is stored as a tag keyed by the view's id, unlike the delete
                    // button's plain tag.
                    int position = (int) view.getTag(view.getId());
                    if (photos.get(position) == null) {
                        // The null slot counts toward size, so with two pictures shown (size 3)
                        // the picker allows two more, and with none (size 1) it allows four.
                        selectPhotos(5 - photos.size());
                    } else {
                        openPhotoPreview(view, position, photos);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Compared with pendingUploads.size() after each success; only the success that reaches that
     * size starts the profile submit.
     */
    private AtomicInteger uploadCount = new AtomicInteger();
    private AliyunOssUploader uploader = new AliyunOssUploader(new AliyunOssUploader.UploadCallback() {
        @Override
        public void onUploadSuccess(String name) {
            uploadedNames.add(name);
            LogUtils.debug("UpdateDataActivity.class", "onUploadSuccess", "" + pendingUploads.size());
            if (uploadCount.incrementAndGet() == pendingUploads.size()) {
                submitProfile();
            }
        }

        @Override
        public void onUploadFailure(final Throwable e) {
            // Moved to the UI thread because it touches the progress view and shows a message.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    showMessage(e.getMessage());
                }
            });
        }
    });

    /**
     * Splits the grid into server pictures and local files by rebuilding the server URLs from
     * user's stored names with the same prefix used in loadProfile. The last entry, the add slot,
     * is skipped. With stored names ["a.jpg"] and photos [prefix+"a.jpg", "/sdcard/x.jpg", null],
     * the local list is ["/sdcard/x.jpg"] and the server list is [prefix+"a.jpg"].
     */
    private List<String> filterPictures(boolean localOnly) {
        List<String> serverPictures = new ArrayList<>();
        List<String> localPictures = new ArrayList<>();
        List<String> source = user.getIntroduction_images();
        List<String> serverUrls = new ArrayList<>();
        if(source != null) {
            for(String name : source) {
                serverUrls.add("http://media.example/picture/" + name);
            }
        }
        for(int i = 0; i < photos.size() - 1; i++) {
            String img = photos.get(i);
            if(serverUrls.contains(img)) {
                serverPictures.add(img);
            } else{
                localPictures.add(img);
            }
        }
        return localOnly ? localPictures : serverPictures;
    }

    /**
     * Runs after the update call. A status_code of 0 counts as success: the submitted User is
     * given the loaded user's id, phone and background, which the form does not carry, then made
     * the current user and written to the database. The response is emitted either way, and a
     * thrown exception becomes onError.
     */
    private Observable<ObjectResponse<String>> persistUser(final User user, final ObjectResponse<String> response) {
        return Observable.create(new Observable.OnSubscribe<ObjectResponse<String>>() {
            @Override
            public void call(Subscriber<? super ObjectResponse<String>> subscriber) {
                try {
                    if (response.getStatus_code() == 0) {
                        UserDao userDao = SqliteHelper.getSession().getUserDao();
                        user.setId(UpdateDataActivity.this.user.getId());
                        user.setPhone(UpdateDataActivity.this.user.getPhone());
                        user.setBackground(UpdateDataActivity.this.user.getBackground());
                        WolanApplication.setCurrentUser(user);
                        userDao.update(user);
                    }
                    subscriber.onNext(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    private void loadProfile() {
        Subscription subscription = profileService.getProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ObjectResponse<UserBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<UserBean> response) {
                        // Only a response that handleResponse does not consume fills the screen.
                        if (!handleResponse(response)) {
                            UserBean userbean = response.getData();
                            user = userbean.getProfile();
                            // The id comes from the outer bean, not from the profile object, so it
                            // is copied across.
                            user.setId(userbean.getId());
                            List<String> pics = user.getIntroduction_images();
                            if (pics != null) {
                                for(String pic: pics) {
                                    photos.add("http://media.example/picture/" + pic);
                                }
                            }
                            // Appended after the server pictures so the add tile sits last.
                            photos.add(null);
                            showProfile();
                            // Hobbies load only after a successful profile load.
                            loadHobbies();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void loadHobbies() {
        Subscription subscription = hobbyService.getHobbyAudits()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PageResponse<ExpandableBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(PageResponse<ExpandableBean> expandableBeanPageResponse) {
                        // The page data is copied into a raw ArrayList and read as Hobby items;
                        // the titles are joined with a trailing space each.
                        ArrayList<Hobby> hobbies = new ArrayList(expandableBeanPageResponse.getData());
                        StringBuilder sb = new StringBuilder();
                        for(Hobby hobby: hobbies) {
                            sb.append(hobby.getTitle()).append(" ");
                        }
                        mTvHobbies.setText(sb);
                    }
                });
        subscriptions.add(subscription);
    }

    private void showProfile() {
        ImageLoader.loadAvatar(this, user.getAvator(), mCivHead);
        mEtNickname.setText(user.getNickname());
        // Sex 1 selects male; any other value selects female.
        mRgSex.check(user.getSex() == 1? R.id.rb_male: R.id.rb_female);
        mTvAddress.setText(user.getCity_name());
        // The city code is kept in the address view's tag and read back as an Integer in
        // submitProfile.
        mTvAddress.setTag(user.getCity_code());
        mEtProfileSign.setText(user.getIntroduction());
        pictureAdapter.notifyDataSetChanged();
    }

    /**
     * Checks nickname, city and signature in that order and stops at the first empty one with a
     * prompt; hobbies and pictures are not checked.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(getNickname())) {
            showMessage("请输入昵称");
            return false;
        } else if (TextUtils.isEmpty(getCityName())) {
            showMessage("请选择所在城市");
            return false;
        } else if (TextUtils.isEmpty(getSignature())) {
            showMessage("请输入个性签名");
            return false;
        }
        return true;
    }

    private String getNickname() {
        return mEtNickname.getText().toString();
    }


    private String getCityName() {
        return mTvAddress.getText().toString();
    }
    private String getSignature() {
        return mEtProfileSign.getText().toString();
    }

    private int getSex() {
        // Inverse of showProfile's mapping: male is 1, otherwise 0.
        return mRgSex.getCheckedRadioButtonId() == R.id.rb_male? 1: 0;
    }

    private void uploadPendingPictures() {
        // Each file checks the uploader's STS state on its own: a valid one uploads at once,
        // otherwise it fetches new credentials first.
        for (int i = 0; i < pendingUploads.size(); i++) {
            String filePath = pendingUploads.get(i);
            if (uploader.isStsValid()) {
                uploader.uploadFile(filePath, i);
            } else {
                uploader.fetchStsAndUpload(filePath, i);
            }
        }
    }

    /**
     * Builds a fresh User from the form rather than editing the loaded one, so fields the form
     * lacks are filled in later by persistUser.
     */
    private void submitProfile() {
        final User user = new User();
        user.setNickname(getNickname());
        user.setSex(getSex());
        user.setCity_code((Integer) mTvAddress.getTag());
        user.setCity_name(getCityName());
        user.setIntroduction(getSignature());
        if(avatarChanged) {
            // With three uploads the suffix is "_2"; if completions arrive as ["x_0", "y_2",
            // "z_1"], "y_2" becomes the avatar and ["x_0", "z_1"] stay as pictures.
            String suffix = "_" + (uploadedNames.size() - 1);// new avatar is last
            for(int i = 0; i < uploadedNames.size(); i++) {
                String name = uploadedNames.get(i);
                if(name.contains(suffix)) {
                    user.setAvator(name);
                    uploadedNames.remove(i);
                    break;
                }
            }
        } else {
            user.setAvator(this.user.getAvator());
        }
        // Kept server pictures are turned back into bare names by removing the prefix and appended
        // after the new uploads.
        for(String url: filterPictures(false)) {
            uploadedNames.add(url.substring("http://media.example/picture/".length(), url.length()));
        }
        user.setIntroduction_images(uploadedNames);
        Subscription subscription = profileService.updateUser(user)
                .flatMap(new Func1<ObjectResponse<String>, Observable<ObjectResponse<String>>>() {
                    @Override
                    public Observable<ObjectResponse<String>> call(final ObjectResponse<String> response) {
                        return persistUser(user, response);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<String> response) {
                        if (!handleResponse(response)) {
                            hideProgress();
                            showMessage("修改成功");
                            // RESULT_OK tells the calling screen that the profile changed.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Services are created here, so loadProfile at the end of this method can use them.
        profileService = RetrofitClient.getRetrofit().create(UserApi.class);
        hobbyService = RetrofitClient.getRetrofit().create(HobbyApi.class);
        mTvUpdateHead.getPaint().setFlags(mTvUpdateHead.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
        mRecyclerview.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter holds the same photos list, so later edits to that list show up after
        // notifyDataSetChanged.
        pictureAdapter = new PictureAdapter(photos, this);
        mRecyclerview.setAdapter(pictureAdapter);
        pictureAdapter.setItemClickListener(clickListener);
        mCivHead.setOnClickListener(clickListener);
        mBtnUpdate.setOnClickListener(clickListener);
        mTvUpdateHead.setOnClickListener(clickListener);
        mItemChooseCity.setOnClickListener(clickListener);
        mItemChooseHobbies.setOnClickListener(clickListener);

        loadProfile();
    }

    // Crops via the system crop activity into a new jpg file
    protected void startSystemCrop(Uri uri) {
        // The output is square, 200 by 200 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        File outDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Without an external files directory there is nowhere to write the crop, so only a
        // message is shown and no crop starts.
        if (outDir == null) {
            showMessage(R.string.no_sdCard);
        } else {
            // The file name is the current time in milliseconds; the uri is stored so the crop
            // result handler can load it.
            setPhotoUri(Uri.fromFile(new File(outDir, System.currentTimeMillis() + ".jpg")));
            intent.putExtra("output", getPhotoUri());
            startActivityForResult(intent, 12);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    startCrop(getPhotoUri());
                    break;

                case 11:
                    setPhotoUri(data.getData());
                    // 头像为gif时，出现编辑界面
                    String filePath = FileUtil.getFilePath(this, getPhotoUri());
                    // A GIF goes to the system crop activity; other images go to Crop.
                    if(filePath.endsWith(".gif")) {
                        startSystemCrop(getPhotoUri());
                    } else {
                        startCrop(getPhotoUri());
                    }
                    break;

                case 12:
                case Crop.REQUEST_CROP:
                    // Both crop paths finish here; the avatar is only previewed now and is
                    // uploaded on submit.
                    avatarChanged = true;
                    ImageLoader.loadUri(this, getPhotoUri(), mCivHead);
                    break;

                case 13: {
                    List<PhotoInfo> pictures = data.getParcelableArrayListExtra("data");
                    List<String> urls = new ArrayList<>();
                    for (int i = 0; pictures != null && i < pictures.size(); i++) {
                        urls.add(pictures.get(i).getPhotoPath());
                    }
                    // New pictures are inserted at the front, which keeps the null add slot at the
                    // end.
                    photos.addAll(0, urls);
                    pictureAdapter.notifyDataSetChanged();
                    break;
                }
                case 1103:
                    String address = data.getStringExtra("intent_address");
                    City city = data.getParcelableExtra("intent_city");
                    mTvAddress.setText(address);
                    // The GB code becomes the tag that submitProfile sends as the city code.
                    mTvAddress.setTag(city.getGbCode());
                    break;
                case 1104:
                    ArrayList<Hobby> hobbies = data.getParcelableArrayListExtra("data");
                    StringBuilder sb = new StringBuilder();
                    for(Hobby hobby: hobbies) {
                        sb.append(hobby.getTitle()).append(" ");
                    }
                    mTvHobbies.setText(sb);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_data);
        // Binding must come before initToolbar, which uses the bound views.
        ButterKnife.bind(this);
        initToolbar();
    }
}
