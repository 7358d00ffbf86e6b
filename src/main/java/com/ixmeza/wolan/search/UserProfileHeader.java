/*
 * Header view shown above the themes list in UserProfileActivity. It inflates
 * layout_profile_header into itself and binds the child views to package-private fields.
 * UserProfileActivity fills and wires those fields directly in bindProfile and initToolbar.
 */
package com.ixmeza.wolan.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.widgets.CircleImageView;

public class UserProfileHeader extends RelativeLayout {
    @BindView(R.id.tv_city)
    TextView mTvCity;
    @BindView(R.id.avatar)
    CircleImageView mAvatar;
    @BindView(R.id.tv_follow)
    TextView mTvFollow;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.ll_profile)
    LinearLayout mLlProfile;
    @BindView(R.id.tv_hobbies)
    TextView mTvHobbies;
    @BindView(R.id.divider)
    View mDivider;
    @BindView(R.id.personal_photos)
    LinearLayout mPersonalPhotos;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.iv_sex)
    ImageView mIvSex;
    @BindView(R.id.tv_view_kuajie)
    TextView mTvViewKuajie;

    public UserProfileHeader(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout must be inflated into this view before binding, since binding finds the child
        // views by id inside this view.
        inflater.inflate(R.layout.layout_profile_header, this);
        ButterKnife.bind(this);
    }
}
