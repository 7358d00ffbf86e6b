/*
 * Shows a list of KuaJieBanner items fetched from the server and hands the tapped one back to the
 * calling screen. onCreate binds the views and calls initToolbar, which creates the API service,
 * sets up the RecyclerView with an adapter over the shared banners list, and starts the load. The
 * network reply is appended into that same list and the adapter is refreshed. A tap puts the
 * banner into the result under "_apply_theme" with RESULT_OK and closes the screen.
 */
package com.ixmeza.wolan.kuajie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.kuajie.api.KuaJieApi;
import com.ixmeza.wolan.kuajie.adapter.ApplyThemeAdapter;
import com.ixmeza.wolan.kuajie.entity.KuaJieBanner;
import com.ixmeza.wolan.widgets.DividerItemDecoration;
import com.ixmeza.wolan.widgets.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApplyThemeActivity extends BaseActivity{
    @BindView(R.id.recyclerview) EndlessRecyclerView mRecyclerview;

    private ApplyThemeAdapter adapter;

    private List<KuaJieBanner> banners = new ArrayList<>();

    private KuaJieApi themeService;

    /**
     * Reads the banner from the clicked view's tag, so the adapter must set each item view's tag
     * to its KuaJieBanner for this cast to work.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KuaJieBanner tag = (KuaJieBanner) v.getTag();
            Intent data = new Intent();
            data.putExtra("_apply_theme",tag);
            setResult(RESULT_OK,data);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_theme);
        // Binding must follow setContentView so that the recycler view exists in the layout when
        // mRecyclerview is filled.
        ButterKnife.bind(this);

        initToolbar();

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The service is created here, before loadBanners runs at the end of this method, because
        // loadBanners uses it.
        themeService = RetrofitClient.getRetrofit().create(KuaJieApi.class);
        titleView.setText(R.string.app_apply_theme);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));

        // The adapter holds this same list instance, so addAll in onNext followed by
        // notifyDataSetChanged is enough to show new rows.
        adapter = new ApplyThemeAdapter(banners,this);
        mRecyclerview.setAdapter(adapter);

        adapter.setItemClickListener(itemClickListener);

        loadBanners();
    }

    private void loadBanners(){
        // subscribeOn moves the request onto the io scheduler, while observeOn delivers onNext and
        // onError on the main thread, where touching the adapter and views is allowed.
        Subscription subscription = themeService.getBanners()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<PageResponse<KuaJieBanner>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(PageResponse<KuaJieBanner> kuaJieBannerPageResponse) {
                        // When handleResponse returns true, the data is skipped and the list stays
                        // as it was.
                        if(handleResponse(kuaJieBannerPageResponse)){
                            return;
                        }
                        // Items are appended rather than replaced, so each further call of
                        // loadBanners would add the same banners again.
                        banners.addAll(kuaJieBannerPageResponse.getData());
                        adapter.notifyDataSetChanged();
                    }
                });
        // The subscription is kept in the inherited subscriptions collection.
        subscriptions.add(subscription);
    }
}
