/*
 * Lets the user pick hobbies from a three-column grid split into a selected section and an
 * unselected section, then submit the choice. The type extra picks the flow: 0 loads all hobbies
 * with a passed-in preselection and just returns the picks, 1 loads the user's hobbies and syncs
 * the chosen ids, and 2 loads certifications in edit mode and syncs those. Taps on hobby labels
 * move items between the two lists and the adapter data in step. Each request runs on the io
 * scheduler, answers on the main thread, and is added to the inherited subscriptions.
 */
package com.ixmeza.wolan.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.profile.InterestAudotActivity;
import com.ixmeza.wolan.search.adapter.InterestAdapter;
import com.ixmeza.wolan.search.api.HobbyApi;
import com.ixmeza.wolan.search.entity.Hobby;
import com.ixmeza.wolan.search.entity.HobbyFollowInfo;
import com.ixmeza.wolan.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InterestActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_operate)
    Button mBtnOperate;

    private HobbyApi mHobbyService;
    private Observable<ObjectResponse<HobbyFollowInfo>> mHobbyObservable;

    private int mType; // chooses the title, the data source and what the submit button does

    /**
     * Holds the current picks. It is also passed to the adapter and returned in the result intent
     * under "data", and it is created eagerly because type 0 fills it from the intent before
     * loading.
     */
    private ArrayList<Hobby> mSelectedHobbies = new ArrayList<>();
    private ArrayList<Hobby> mUnselectedHobbies;

    private InterestAdapter mAdapter;
    /**
     * Flat adapter list laid out as [null, selected..., null, unselected...], with a null marking
     * the start of each section. So selected item i sits at index i + 1, and unselected item j
     * sits at j + selected count + 2.
     */
    private List<Hobby> mAdapterData = new ArrayList<>();

    /**
     * Appends to the lists rather than replacing them, so it must run only once, after the first
     * response. Unselected entries equal (by equals) to a selected one are removed, so no hobby
     * shows in both sections.
     */
    private void setupLists(ArrayList<Hobby> selectedList, ArrayList<Hobby> unselectedList) {
        mSelectedHobbies.addAll(selectedList);
        mUnselectedHobbies = unselectedList;
        mUnselectedHobbies.removeAll(mSelectedHobbies);
        mAdapterData.add(null);
        mAdapterData.addAll(mSelectedHobbies);
        mAdapterData.add(null);
        mAdapterData.addAll(mUnselectedHobbies);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new InterestAdapter(mAdapterData, this, mSelectedHobbies);
        // Edit mode is on only for the certification flow, type 2.
        mAdapter.setEditMode(mType == 2);
        mAdapter.setItemClickListener(mItemClickListener);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 4 and 5 span all three columns; every other cell takes one column.
                switch (mAdapter.getItemViewType(position)) {
                    case 4:
                    case 5:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Linear scan by id; returns -1 when no hobby in the list has that id.
     */
    private int findHobbyPosition(int id, List<Hobby> list) {
        for (int i = 0; i < list.size(); i++) {
            if (id == list.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_operate://提交
                    // An empty selection is refused with a message instead of being submitted.
                    if (mSelectedHobbies.size() == 0) {
                        showMessage("至少选择一项兴趣");
                        break;
                    }
                    switch (mType) {
                        case 0:
                            finishWithResult();
                            break;
                        case 1:
                            submitHobbyIds();
                            break;
                        case 2:
                            submitHobbyList();
                            break;
                    }
                    break;
                case R.id.btn_label:
                    // The label's tag carries the hobby id. The selected list is searched first,
                    // so where the id is found decides which way the item moves.
                    final int hobbyId = (int) v.getTag();
                    int position;
                    if ((position = findHobbyPosition(hobbyId, mSelectedHobbies)) != -1) {// clicked when selected
                        LogUtils.debug(className, "onclick 上面", "id = " + hobbyId + "&pos = " + position);
                        Hobby hobby = mSelectedHobbies.remove(position);
                        mUnselectedHobbies.add(hobby);
                        // The adapter index is the list index + 1 because of the leading null. The
                        // item moves to the end both as the last unselected hobby and as the last
                        // adapter entry; for example, for selected position 1 the adapter moves
                        // index 2 to the last index.
                        mAdapterData.remove(position + 1);
                        mAdapterData.add(hobby);
                        mAdapter.notifyItemMoved(position + 1, mAdapter.getItemCount() - 1);
                        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                    } else {// clicked when unselected
                        int pos = findHobbyPosition(hobbyId, mUnselectedHobbies);
                        LogUtils.debug(className, "onclick 下面", "id = " + hobbyId + "&pos = " + pos);
                        Hobby hobby = mUnselectedHobbies.remove(pos);
                        mSelectedHobbies.add(hobby);
                        // mSelectedHobbies.size() has already grown by one, so size - 1 + 2 equals
                        // the old selected count plus the two nulls. Example: with 2 selected and
                        // the tapped hobby at unselected index 3, it is removed from adapter index
                        // 7 and inserted at index 3, the new last slot of the selected section.
                        mAdapterData.remove(pos + mSelectedHobbies.size() - 1 + 2);
                        mAdapterData.add(mSelectedHobbies.size(), hobby);
                        mAdapter.notifyItemMoved(pos + mSelectedHobbies.size() - 1 + 2, mSelectedHobbies
                                .size());
                        mAdapter.notifyItemChanged(mSelectedHobbies.size());
                    }
                    break;
            }
        }
    };

    /**
     * Shared submit path for flows 1 and 2. It shows progress and sends the request; when
     * handleResponse returns false, it hides progress and finishes with the current selection as
     * the result.
     */
    private void subscribeHobbyRequest(Observable<ObjectResponse<String>> request) {
        showProgress(null);
        Subscription s = request.subscribeOn(Schedulers.io())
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
                            finishWithResult();
                        }
                    }
                });
        subscriptions.add(s);
    }

    /**
     * Used by flows 0 and 1 with whichever observable initToolbar chose. Hobbies already in
     * mSelectedHobbies (the type 0 preselection) are taken out of the not-followed list before the
     * followed list is added to the selection.
     */
    private void loadHobbies() {
        Subscription s = mHobbyObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ObjectResponse<HobbyFollowInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<HobbyFollowInfo> response) {
                        if (!handleResponse(response)) {
                            HobbyFollowInfo data = response.getData();
                            ArrayList<Hobby> unfollowedHobbies = data.getNotfollow();
                            unfollowedHobbies.removeAll(mSelectedHobbies);
                            setupLists(data.getFollow(), unfollowedHobbies);
                        }
                    }
                });
        subscriptions.add(s);
    }

    private void loadFeatures() {
        Subscription s = mHobbyService.getHobbyCertifications().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ObjectResponse<HashMap<String, ArrayList<Hobby>>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<HashMap<String, ArrayList<Hobby>>> response) {
                        if (!handleResponse(response)) {
                            HashMap<String, ArrayList<Hobby>> map = response.getData();
                            // Uncertified hobbies get status -1 before display; certified ones
                            // keep the status from the response.
                            ArrayList<Hobby> unselectedHobbies = map.get("uncertify");
                            for (Hobby hobby : unselectedHobbies) {
                                hobby.setStatus(-1);
                            }
                            setupLists(map.get("certify"), unselectedHobbies);
                        }
                    }
                });
        subscriptions.add(s);
    }

    private void submitHobbyIds() {
        // Sent as a map whose "hobbies" key holds an int array of the selected ids, in selection
        // order.
        HashMap<String, int[]> hashmap = new HashMap<>();
        int[] hobbyIds = new int[mSelectedHobbies.size()];
        for (int i = 0; i < hobbyIds.length; i++) {
            hobbyIds[i] = mSelectedHobbies.get(i).getId();
        }
        hashmap.put("hobbies", hobbyIds);
        subscribeHobbyRequest(mHobbyService.syncFollowedHobbies(hashmap));
    }

    private void submitHobbyList() {
        final List<Integer> hobbyIds = new ArrayList<>();
        HashMap<String, List<Integer>> hashmap = new HashMap<>();
        // Observable.from over a list with no scheduler emits synchronously, so hobbyIds is
        // complete before the map is sent.
        Observable.from(mSelectedHobbies).subscribe(new Action1<Hobby>() {
            @Override
            public void call(Hobby hobby) {
                hobbyIds.add(hobby.getId());
            }
        });
        hashmap.put("hobbies", hobbyIds);
        subscribeHobbyRequest(mHobbyService.syncCertifiedHobbies(hashmap));
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The result is set before any dialog, so either dialog choice closes with RESULT_OK and
        // the selected list under "data".
        intent.putParcelableArrayListExtra("data", mSelectedHobbies);
        setResult(RESULT_OK, intent);
        // Only the certification flow asks whether to go on to InterestAudotActivity; both buttons
        // finish this screen.
        if (mType == 2) {
            new AlertDialog.Builder(InterestActivity.this).setMessage("兴趣提交成功，现在去审核？")
                    .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            navigateTo(InterestAudotActivity.class);
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest);
        ButterKnife.bind(this);
        initToolbar();

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        mHobbyService = RetrofitClient.getRetrofit().create(HobbyApi.class);

        // A missing type extra defaults to 0.
        mType = getIntent().getIntExtra("type", 0);
        switch (mType) {
            case 0:
                ArrayList<Hobby> selectedList = getIntent().getParcelableArrayListExtra
                        ("selectedList");
                // Type 0 reads a "selectedList" parcelable list extra. It is copied into the
                // selection before loading so loadHobbies can strip those items from the
                // not-followed list.
                mSelectedHobbies.addAll(selectedList);
                titleView.setText(R.string.hobby);
                mBtnOperate.setText(R.string.app_complete);
                mHobbyObservable = mHobbyService.getHobbies();
                loadHobbies();
                break;
            case 1:
                mHobbyObservable = mHobbyService.getUserHobbies();
                titleView.setText(R.string.hobby);
                mBtnOperate.setText(R.string.sure);
                loadHobbies();
                break;
            case 2:
                loadFeatures();
                titleView.setText(R.string.feature);
                mBtnOperate.setText(R.string.sure);
                break;
        }
        // The submit button shares the label listener, which tells them apart by view id.
        mBtnOperate.setOnClickListener(mItemClickListener);
    }
}
