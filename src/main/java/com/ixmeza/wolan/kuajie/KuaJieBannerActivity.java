/*
 * Shows one banner passed in by the launching intent: its title, issue date, content and, when
 * there is one, its image. A floating button opens NewKuaijieActivity with the same banner
 * attached. onCreate sets the layout, binds the views, then calls initToolbar, which does all the
 * filling; the click listener reads the banner field that initToolbar sets.
 */
package com.ixmeza.wolan.kuajie;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.kuajie.entity.KuaJieBanner;
import com.ixmeza.wolan.util.LogUtils;

public class KuaJieBannerActivity extends BaseActivity {
    @BindView(R.id.tv_banner_title)
    TextView mTvBannerTitle;
    @BindView(R.id.tv_banner_date)
    TextView mTvBannerDate;
    @BindView(R.id.tv_banner_content)
    TextView mTvBannerContent;
    @BindView(R.id.iv_new_kuajie)
    FloatingActionButton mIvNewKuajie;
    @BindView(R.id.iv_banner)
    ImageView mIvBanner;

    private KuaJieBanner banner;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The launching intent must carry a Parcelable under "_banner"; without it banner is null
        // and the getImage call below throws.
        banner = getIntent().getParcelableExtra("_banner");
        titleView.setText(R.string.kuajie);
        if(banner.getImage() != null) {
            LogUtils.debug(className,"img", banner.getImage().getPath() + "mBanner id" + banner.getId());
            ImageLoader.loadAvatarSafe(this,banner.getImage().getPath(),mIvBanner);
        }
        mTvBannerTitle.setText(banner.getTitle());
        // The date text is the resource string followed directly by created_at, with no separator
        // and no spans added.
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.app_issuse_date));
        builder.append(banner.getCreated_at());
        mTvBannerDate.setText(builder);
        mTvBannerContent.setText(banner.getContent());
        mIvNewKuajie.setOnClickListener(newKuajieClickListener);
    }

    /**
     * Created along with the activity, before onCreate, but it reads banner only at click time,
     * after initToolbar has set it.
     */
    View.OnClickListener newKuajieClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(KuaJieBannerActivity.this, NewKuaijieActivity.class);
            intent.putExtra("_theme_apply_banner", banner);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kua_jie_banner);
        // Must come after setContentView, since the views are looked up in the inflated layout,
        // and before initToolbar, which writes to them.
        ButterKnife.bind(this);
        initToolbar();
    }
}
