/*
 * Lists visitor users as RecyclerView rows, followed by a footer row. onCreateViewHolder inflates
 * a visitor row for view type 0 or asks the base class for a footer for type 1. onBindViewHolder
 * fills a visitor row from the UserBean at that position. Only the chat button is made clickable,
 * and it is tagged with the whole user so the shared itemClickListener can read it back from the
 * clicked view.
 */
package com.ixmeza.wolan.exchange.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseRecyclerAdapter;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.widgets.CircleImageView;

import java.util.List;

public class VisitorAdapter extends BaseRecyclerAdapter<UserBean> {
    public VisitorAdapter(List<UserBean> items, Context context) {
        super(items, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 0 is a user row; type 1 only makes the footer visible.
        if (getItemViewType(position) == 0) {
            ViewHolder viewHolder = (ViewHolder) holder;
            UserBean userBean = items.get(position);
            ImageLoader.loadAvatar(context, userBean.getProfile().getAvator(),
                    viewHolder.mAvatar);
            // Sex 0 shows the girl icon; any other value shows the boy icon.
            viewHolder.mIvSex.setImageResource(userBean.getProfile().getSex() == 0 ?
                    R.drawable.girl_icon : R.drawable.boy_icon);
            viewHolder.mTvName.setText(userBean.getProfile().getNickname());
            viewHolder.mTvAddress.setText(userBean.getProfile().getCity_name());
            // Certification titles are joined with no separator, so "A" and "B" become "AB". With
            // no certifications the text is cleared, so a recycled row shows none of its old
            // titles.
            if (userBean.getCertifications().size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < userBean.getCertifications().size(); i++) {
                    stringBuilder.append(userBean.getCertifications().get(i).getTitle());
                }
                viewHolder.mInterest.setText(stringBuilder);
            } else {
                viewHolder.mInterest.setText("");
            }
            // The remark name is optional. When it is null the sign text is cleared.
            if (userBean.getRemark_name() != null) {
                viewHolder.mTvSign.setText(userBean.getRemark_name().getName());
            } else {
                viewHolder.mTvSign.setText("");
            }

            // The tag is set again on every bind so a recycled button refers to the current user.
            viewHolder.mBtnChat.setTag(userBean);
            viewHolder.mBtnChat.setOnClickListener(itemClickListener);
        } else if (getItemViewType(position) == 1) {
            ((FooterViewHolder) holder).itemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for view types other than 0 and 1.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new ViewHolder(inflater.inflate(R.layout.item_visiter, parent, false));
                break;
            case 1:
                viewHolder = createFooterViewHolder(parent);
                break;
        }
        return viewHolder;
    }

    /**
     * Visitor row holder; ButterKnife.bind in its constructor fills the annotated fields from the
     * inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        CircleImageView mAvatar;
        @BindView(R.id.iv_sex)
        ImageView mIvSex;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_address)
        TextView mTvAddress;
        @BindView(R.id.interest)
        TextView mInterest;
        @BindView(R.id.btn_chat)
        Button mBtnChat;
        @BindView(R.id.tv_sign)
        TextView mTvSign;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
