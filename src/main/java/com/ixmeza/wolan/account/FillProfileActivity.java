/*
 * Second registration step: collects nickname, sex, city and hobbies, may upload a chosen avatar,
 * then registers the account and logs in with the same credentials. It takes the RegisterEntity
 * passed as the "account_info" intent extra and adds a profile to it. On submit, onClick either
 * goes to the uploader, whose success callback sets avatarPath and calls register, or calls
 * register directly. After register, login may follow, and its LoginView callbacks end the flow.
 * City and hobby choices come back through onActivityResult under request codes 101 and 102.
 */
package com.ixmeza.wolan.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.account.api.AccountApi;
import com.ixmeza.wolan.account.entity.RegisterEntity;
import com.ixmeza.wolan.base.BaseUploadPhotoActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.common.SelectCityActivity;
import com.ixmeza.wolan.profile.entity.City;
import com.ixmeza.wolan.search.InterestActivity;
import com.ixmeza.wolan.search.entity.Hobby;
import com.ixmeza.wolan.util.AliyunOssUploader;
import com.ixmeza.wolan.util.FileUtil;
import com.ixmeza.wolan.widgets.CircleImageView;
import com.ixmeza.wolan.widgets.EmojiFilterEditText;
import com.soundcloud.android.crop.Crop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FillProfileActivity extends BaseUploadPhotoActivity implements LoginView {
    @BindView(R.id.avatar)
    CircleImageView mAvatar;
    @BindView(R.id.tv_upload_avatar)
    TextView mTvUploadAvatar;
    @BindView(R.id.et_nickname)
    EmojiFilterEditText mEtNickname;
    @BindView(R.id.rg_sex)
    RadioGroup mRgSex;
    @BindView(R.id.tv_city)
    TextView mTvCity;
    @BindView(R.id.tv_interest)
    TextView mTvInterest;
    private LoginPresenter loginPresenter;
    private AccountApi accountApi;

    @NonNull
    private String getNickname() {
        return mEtNickname.getText().toString();
    }

    @NonNull
    private String getCity() {
        return mTvCity.getText().toString();
    }

    @NonNull
    private String getInterest() {
        return mTvInterest.getText().toString();
    }

    /**
     * rb_male maps to 1; any other checked button, or none (id -1), maps to 0.
     */
    private int getSex() {
        return mRgSex.getCheckedRadioButtonId() ==
                R.id.rb_male ? 1 : 0;
    }

    /**
     * Sent as the avatar when no photo was picked; replaced by the uploaded URL on upload success.
     */
    private String avatarPath = "default.jpg";
    /**
     * Kept across picker launches so InterestActivity can show the current selection; its ids go
     * into the profile.
     */
    private ArrayList<Hobby> selectedHobbies = new ArrayList<>();
    /**
     * On upload success, register runs at once with the new URL and progress stays shown. On
     * failure, progress is hidden and an upload-failed message is shown on the UI thread.
     */
    private AliyunOssUploader photoUploader = new AliyunOssUploader(new AliyunOssUploader.UploadCallback() {
        @Override
        public void onUploadSuccess(String url) {
            avatarPath = url;
            register();
        }

        @Override
        public void onUploadFailure(Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    showMessage("上传失败");
                }
            });

        }
    });

    /**
     * Reports only the first empty field, checked as nickname, then city, then interest. Sex
     * always has a value, so it is not checked.
     */
    private boolean validateInput() {
        boolean valid = false;
        if (TextUtils.isEmpty(getNickname())) {
            showMessage("昵称不能为空");
        } else if (TextUtils.isEmpty(getCity())) {
            showMessage("请选择所在城市");
        } else if (TextUtils.isEmpty(getInterest())) {
            showMessage("请选择你的特长");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Reuses the account_info extra, so its username and password travel with the new profile. The
     * city code is the GB code that the city-picker result stored as an Integer in the city view's
     * tag.
     */
    private RegisterEntity buildRegisterEntity() {
        RegisterEntity entity = getIntent().getParcelableExtra("account_info");
        RegisterEntity.ProfileBean bean = new RegisterEntity.ProfileBean();
        bean.setNickname(getNickname());
        bean.setSex(getSex());
        // The city view's tag is read as the Integer GB code stored by the 101 result.
        bean.setCity_code((Integer) mTvCity.getTag());
        bean.setCity_name(getCity());

        List<Integer> ids = new ArrayList<>();
        for (Hobby hobby : selectedHobbies) {
            ids.add(hobby.getId());
        }
        bean.setHobbies(ids);

        bean.setAvator(avatarPath);
        entity.setProfile(bean);
        return entity;
    }


    /**
     * The request runs on the io scheduler and its result arrives on the main thread. The
     * subscription is added to the inherited subscriptions holder, and login follows only when
     * handleResponse returns false.
     */
    private void register() {
        Subscription s = accountApi.register(buildRegisterEntity())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                            login();
                        }
                    }
                });
        subscriptions.add(s);
    }

    /**
     * Credentials come from the account_info extra, not from any field on this screen, so the new
     * account signs in straight after registering.
     */
    private void login() {
        RegisterEntity entity = getIntent().getParcelableExtra("account_info");
        HashMap<String, String> map = new HashMap<>();
        map.put("username", entity.getUsername());
        map.put("password", entity.getPassword());
        loginPresenter.login(map);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        accountApi = RetrofitClient.getRetrofit().create(AccountApi.class);
        loginPresenter = new LoginPresenter(this);
        // OR-ing keeps the view's existing paint flags and only adds the underline.
        mTvUploadAvatar.setPaintFlags(mTvUploadAvatar.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Unlike the login screen, any login failure here sends the user to ChooseActivity to sign in
     * by hand. Only code 0 shows the error message first.
     */
    @Override
    public void onLoginError(final int errorCode, final Throwable throwable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 0)
                    showMessage(throwable.getMessage());
                hideProgress();
                navigateTo(ChooseActivity.class);
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                // Same back-job broadcast and navigation as ChooseActivity's success path, then
                // this screen finishes.
                Intent intent = new Intent("com.ixmeza.wolan.ACTION_BACKJOB");
                intent.putExtra("job_type", 1);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                navigateTo(MainActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled picker leaves the previous avatar, city
        // and hobbies unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Codes 10 and 11 both lead into cropping. Code 10 crops the photo URI already
                // set, while 11 first takes the picked image's URI from the result data.
                case 10:
                    startCrop(getPhotoUri());
                    break;
                case 11:
                    setPhotoUri(data.getData());
                    startCrop(getPhotoUri());
                    break;
                case Crop.REQUEST_CROP:
                    // After cropping, the avatar previews the photo URI; the upload on submit
                    // later reads the file at that same URI.
                    ImageLoader.loadUri(this, getPhotoUri(), mAvatar);
                    break;
                case 101:
                    City city = data.getParcelableExtra("intent_city");
                    mTvCity.setTag(city.getGbCode());
                    String address = data.getStringExtra("intent_address");
                    mTvCity.setText(address);
                    break;

                case 102:
                    selectedHobbies = data.getParcelableArrayListExtra("data");
                    // Hobby titles are joined with spaces and the trailing space is cut off:
                    // titles A and B build "A B ", which is shown as "A B".
                    StringBuilder builder = new StringBuilder();
                    for (Hobby hobby : selectedHobbies) {
                        builder.append(hobby.getTitle()).append(" ");
                    }
                    mTvInterest.setText(builder.substring(0, builder.length() - 1));
                    break;
            }
        }

    }

    @OnClick({R.id.btn_register, R.id.tv_upload_avatar, R.id.tv_city, R.id.tv_interest})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                if (validateInput()) {
                    showProgress(null);
                    // With a photo chosen, the uploader uploads directly while its STS credentials
                    // are valid, or refreshes them first. Without a photo, registration runs at
                    // once with default.jpg.
                    if (getPhotoUri() != null) {
                        if (photoUploader.isStsValid()) {
                            photoUploader.uploadFileToDefault(FileUtil.getFilePath(this, getPhotoUri()));
                        } else {
                            photoUploader.refreshStsAndUpload(FileUtil.getFilePath(this, getPhotoUri()));
                        }
                    } else {
                        register();
                    }
                }
                break;
            case R.id.tv_upload_avatar:
                showImageChooser();
                break;

            case R.id.tv_city:
                Intent intent = new Intent(this, SelectCityActivity.class);
                startActivityForResult(intent, 101);
                break;

            case R.id.tv_interest:
                intent = new Intent(this, InterestActivity.class);
                intent.putExtra("type", 0);
                // Passes type 0 and the current selection so the picker opens pre-filled; its
                // result returns under request code 102.
                intent.putParcelableArrayListExtra("selectedList", selectedHobbies);
                startActivityForResult(intent, 102);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_profile);
        ButterKnife.bind(this);
        initToolbar();
    }
}
