/*
 * Shows users to pick from. Each row has avatar, sex icon, name with remark, introduction and a
 * checkbox reflecting whether the bean is in selectedUsers. Only view type 0 is created; any other
 * type gets null. A click anywhere on a row goes to itemClickListener with the UserBean as the
 * row's tag. Checked state is read again from selectedUsers on every bind.
 */
package com.ixmeza.wolan.message.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * 选择好友适配器
 * 
 */
public class SelectFriendsAdapter extends BaseRecyclerAdapter<UserBean> {
    /**
     * The caller's list, shared and not copied. Adding or removing beans in it shows after those
     * rows are bound again.
     */
    private List<UserBean> selectedUsers;

    public SelectFriendsAdapter(List<UserBean> items, List<UserBean> selectedUsers, Context context) {
        super(items, context);
        this.selectedUsers = selectedUsers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.item_select_friends, parent, false);
                return new ViewHolder(view);
            }
            default:
                break;
        }
        // There is no footer or header branch, so this adapter relies on every row being type 0.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int recyclerViewItemType = getItemViewType(position);
        if (recyclerViewItemType == 0) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The position is used directly as the list index because no header row exists here.
            UserBean userBean = items.get(position);
            User user = userBean.getProfile();
            ImageLoader.loadAvatar(context, user.getAvator(), viewHolder.mCivHead);
            viewHolder.mIvSex.setImageResource(user.getSex() == 1 ? R.drawable.boy_icon
                    : R.drawable.girl_icon);
            viewHolder.mTvName.setText(user.getNickname());
            // getRemark_name must not return null. A remark "Li" turns "Amy" into "Amy(Li)", and
            // null or empty adds nothing.
            if (!TextUtils.isEmpty(userBean.getRemark_name().getName())) {
                viewHolder.mTvName.append("(" + userBean.getRemark_name().getName() + ")");
            }
            viewHolder.mTvMessageContent.setText(user.getIntroduction());
            // contains uses UserBean.equals, so a selected bean counts only if it equals the bean
            // in items.
            viewHolder.mCheckbox.setChecked(selectedUsers.contains(userBean));
            // Tags the whole bean, so the listener can add or remove it in selectedUsers without a
            // lookup.
            viewHolder.itemView.setTag(userBean);
            // The checkbox has no listener of its own; a tap on the row goes to itemClickListener,
            // and the checkbox follows at the next bind.
            viewHolder.itemView.setOnClickListener(itemClickListener);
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
        @BindView(R.id.checkbox)
        AppCompatCheckBox mCheckbox;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
