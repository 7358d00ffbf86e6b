/*
 * Shows the current user's profile header (avatar, background, sex icon, nickname, ID) and an
 * unread system-message badge, and links to related screens. lazyLoad registers a local broadcast
 * receiver, creates the message repository and fills the header from WolanApplication's current
 * user. A matching broadcast refreshes the badge, and an OK return from UpdateDataActivity redraws
 * the header. Tapping the background opens a photo-source dialog. The chosen image is compressed
 * and uploaded by AliyunOssUploader, and its success callback posts the returned URL to the server
 * and then saves it to the local user table.
 */
package com.ixmeza.wolan.profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.base.BaseUploadPhotoFragment;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.db.UserDao;
import com.ixmeza.wolan.profile.api.UserApi;
import com.ixmeza.wolan.profile.entity.User;
import com.ixmeza.wolan.profile.message.SystemMsgRepository;
import com.ixmeza.wolan.search.UserProfileActivity;
import com.ixmeza.wolan.util.AliyunOssUploader;
import com.ixmeza.wolan.util.FileUtil;
import com.ixmeza.wolan.util.SqliteHelper;
import com.ixmeza.wolan.widgets.BadgeView;
import com.ixmeza.wolan.widgets.CircleImageView;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ProfileFragment extends BaseUploadPhotoFragment {


    @BindView(R.id.tv_message_num)
    BadgeView mTvMessageNum;
    @BindView(R.id.iv_prefile_head)
    CircleImageView mIvPrefileHead;
    @BindView(R.id.iv_sex)
    ImageView mIvSex;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;
    @BindView(R.id.tv_id)
    TextView mTvId;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.ll_item)
    LinearLayout mLlItem;

    private SystemMsgRepository messageRepository;

    /**
     * Only the system-message action refreshes the badge, and any other action is ignored. The
     * receiver is registered in lazyLoad and unregistered in onDestroyView.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ixmeza.wolan.ACTION_SYSTEM_MEASSEGE".equals(intent.getAction())) {
                refreshMessageBadge();
            }
        }
    };

    /**
     * The failure path moves the error onto the main thread with Observable.just before it hides
     * progress and shows a message. The success path passes the URL straight to uploadBackground.
     */
    private AliyunOssUploader imageUploader = new AliyunOssUploader(new AliyunOssUploader.UploadCallback() {
        @Override
        public void onUploadSuccess(String url) {
            uploadBackground(url);
        }

        @Override
        public void onUploadFailure(Throwable e) {
            Observable.just(e)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideProgress();
                            throwable.printStackTrace();
                            showMessage("上传失败");
                        }
                    });
        }
    });

    /**
     * Posts the uploaded URL as "background". Only on success does it copy that value into the
     * current user, write the user to the local UserDao with insertOrReplace and reload mIvBg. The
     * map is final so the subscriber can read the URL back from it.
     */
    private void uploadBackground(String url) {
        UserApi api = RetrofitClient.getRetrofit().create(UserApi.class);
        final HashMap<String, String> map = new HashMap<>();
        map.put("background", url);
        Subscription subscription = api.updateBackground(map)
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
                    public void onNext(ObjectResponse<String> stringObjectResponse) {
                        if (!handleResponse(stringObjectResponse)) {
                            hideProgress();

                            UserDao userDao = SqliteHelper.getSession().getUserDao();
                            User user = WolanApplication.getCurrentUser();
                            user.setBackground(map.get("background"));
                            userDao.insertOrReplace(user);
                            // The image shown comes from the local photo URI, not from the
                            // uploaded URL.
                            ImageLoader.loadUrl(getContext(), getPhotoUri(), mIvBg);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void lazyLoad() {

        // When the host activity was started with the boolean extra "intent_extra" set to true,
        // the message screen opens at once.
        if (getActivity().getIntent().getBooleanExtra("intent_extra", false)) {
            navigateTo(SystemMessageActivity.class);
        }
        IntentFilter filter = new IntentFilter("com.ixmeza.wolan.ACTION_SYSTEM_MEASSEGE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(messageReceiver, filter);
        // Must be set before refreshUserInfo, which ends in refreshMessageBadge and uses
        // messageRepository.
        messageRepository = new SystemMsgRepository();
        refreshUserInfo();
    }

    /**
     * Uses the in-memory current user. With no background it shows the default drawable. Otherwise
     * it gives the item strip an ARGB backdrop with alpha 0xE5 and has Glide load the stored value
     * appended to a fixed image base URL, caching the transformed result on disk and showing
     * placeholder and error drawables.
     */
    private void refreshUserInfo() {
        User user = WolanApplication.getCurrentUser();
        ImageLoader.loadAvatar(getContext(), user.getAvator(), mIvPrefileHead);
        if (TextUtils.isEmpty(user.getBackground())) {
            mIvBg.setImageResource(R.drawable.my_bg);
        } else {
            mLlItem.setBackgroundColor(0xE5E8E8E7);
            Glide.with(this).load("http://images.example/picture/" + user.getBackground())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.my_bg).placeholder(R.drawable.placeholder).into(mIvBg);
        }

        // A sex value of 1 shows the boy icon; every other value, including 0, shows the girl
        // icon.
        mIvSex.setImageResource(user.getSex() == 1 ? R.drawable.boy_icon : R.drawable.girl_icon);
        mTvNickname.setText(user.getNickname());
        mTvId.setText("ID:" + user.getId());
        refreshMessageBadge();
    }

    /**
     * Errors are ignored, so the badge keeps its last count. This method needs messageRepository,
     * which lazyLoad sets.
     */
    private void refreshMessageBadge() {
        Subscription subscription = messageRepository.getUnreadCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer count) {
                        mTvMessageNum.setBadgeCount(count);
                    }
                });
        subscriptions.add(subscription);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_prefile, container, false);
        // The Unbinder is kept in the inherited unbinder field.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;

    }

    @OnClick({R.id.iv_prompt, R.id.tv_my_profile, R.id.tv_data_update,
            R.id.tv_interest_audit, R.id.tv_system_setting, R.id.iv_bg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_prompt:
                navigateTo(SystemMessageActivity.class);
                break;
            case R.id.tv_my_profile:
                navigateTo(UserProfileActivity.class);
                break;
            case R.id.tv_data_update:
                // Request code 301 makes onActivityResult redraw the header when this screen
                // returns RESULT_OK.
                startActivityForResult(new Intent(getContext(), UpdateDataActivity.class), 301);
                break;
            case R.id.tv_interest_audit:
                navigateTo(InterestAudotActivity.class);
                break;
            case R.id.tv_system_setting:
                navigateTo(SettingActivity.class);
                break;
            case R.id.iv_bg:
                createSourceDialog().setTitle(R.string.change_bg).show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // photo taken with the camera
                case 10:
                    showProgress(null);
                    imageUploader.uploadFileAuto(FileUtil.compressImage(getContext(), getPhotoUri()));
                    break;
                // photo picked from the album
                case 11:
                    // The album result carries the picked image's URI in data. That URI replaces
                    // the stored one before compression, while the camera case uses the stored URI
                    // as it is.
                    setPhotoUri(data.getData());
                    showProgress(null);
                    imageUploader.uploadFileAuto(FileUtil.compressImage(getContext(), getPhotoUri()));
                    break;
                case 301:
                    refreshUserInfo();
                    break;
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver that lazyLoad registered, so broadcasts no longer refresh views
        // that are gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messageReceiver);
    }
}
