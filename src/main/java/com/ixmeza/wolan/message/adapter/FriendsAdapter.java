/*
 * Renders user rows with avatar, sex icon, name with remark, introduction and three action
 * buttons. relationMode decides at holder creation which of the three buttons stay visible. View
 * type 0 is a user row, 1 is the base class's footer and 2 wraps the base class's headerView;
 * other types get null. onBindViewHolder turns the adapter position into a list index through
 * getDataPosition before reading items. All three buttons and the item area report to
 * itemClickListener, and itemView is tagged with the bean's id.
 */
package com.ixmeza.wolan.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseRecyclerAdapter;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.profile.entity.User;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.widgets.CircleImageView;

import java.util.List;

/**
 * 好友、粉丝、关注适配器
 * 
 */
public class FriendsAdapter extends BaseRecyclerAdapter<UserBean> {
    /**
     * -1 or any unmatched value keeps all three buttons. 1 hides mark. 2 hides mark and unfollow.
     * 3 hides both and relabels block as unblacklist.
     */
    private int relationMode;

    public FriendsAdapter(List<UserBean> items, Context context) {
        // -1 matches no case in the holder's switch, so every button stays visible.
        this(items, context, -1);
    }

    public FriendsAdapter(List<UserBean> items, Context context, int relationMode) {
        super(items, context);
        this.relationMode = relationMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.item_xiao_xi, parent, false);
                return new ViewHolder(view, relationMode);
            }
            case 1: {
                return createFooterViewHolder(parent);
            }
            case 2: {
                // Wraps the one headerView held by the base class, so every type-2 holder gets the
                // same view object.
                return new DefaultViewHolder(headerView);
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int recyclerViewItemType = getItemViewType(position);
        if (recyclerViewItemType == 0) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Maps the adapter position to an index in items, since type-2 header rows also take
            // adapter positions.
            int dataPosition = getDataPosition(position);
            UserBean userBean = items.get(dataPosition);
            User user = userBean.getProfile();
            ImageLoader.loadAvatar(context, user.getAvator(), viewHolder.mCivHead);
            // Only sex 1 gives the boy icon; 0 or any other value gives the girl icon.
            viewHolder.mIvSex.setImageResource(user.getSex() == 1 ? R.drawable.boy_icon
                    : R.drawable.girl_icon);
            viewHolder.mTvName.setText(user.getNickname());
            // getRemark_name must not return null. A null or empty name inside it skips the
            // suffix, while "Li" turns "Amy" into "Amy(Li)".
            String remark = userBean.getRemark_name().getName();
            if (!TextUtils.isEmpty(remark)) {
                viewHolder.mTvName.append("(" + remark + ")");
            }
            viewHolder.mTvMessageContent.setText(user.getIntroduction());

            viewHolder.mBtnBlock.setOnClickListener(itemClickListener);
            viewHolder.mBtnUnfollow.setOnClickListener(itemClickListener);
            viewHolder.mBtnMark.setOnClickListener(itemClickListener);
            // The tag is the bean's id, not the bean itself as in SelectFriendsAdapter.
            viewHolder.itemView.setTag(userBean.getId());
            viewHolder.mRlItem.setOnClickListener(itemClickListener);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_head)
        CircleImageView mCivHead;
        @BindView(R.id.iv_sex)
        ImageView mIvSex;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_message_content)
        TextView mTvMessageContent;
        @BindView(R.id.btn_block)
        Button mBtnBlock;
        @BindView(R.id.btn_unfollow)
        Button mBtnUnfollow;
        @BindView(R.id.btn_mark)
        Button mBtnMark;
        @BindView(R.id.rl_item)
        RelativeLayout mRlItem;

        /**
         * The mode is applied once here. A recycled holder keeps the same hidden buttons, which is
         * consistent because one adapter has a single relationMode.
         */
        ViewHolder(View view, int relationMode) {
            super(view);
            ButterKnife.bind(this, view);
            // 根据关系类型隐藏按钮
            switch (relationMode) {
                case 1:
                    mBtnMark.setVisibility(View.GONE);
                    break;
                case 2:
                    mBtnMark.setVisibility(View.GONE);
                    mBtnUnfollow.setVisibility(View.GONE);
                    break;
                case 3:
                    mBtnUnfollow.setVisibility(View.GONE);
                    mBtnMark.setVisibility(View.GONE);
                    // Block stays visible in mode 3 with new text, so the listener receives the
                    // same btn_block view id for the unblacklist action.
                    mBtnBlock.setText("移除黑名单");
                    break;
                default:
                    break;
            }
        }
    }
}
