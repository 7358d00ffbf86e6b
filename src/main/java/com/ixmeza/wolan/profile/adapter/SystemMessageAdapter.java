/*
 * Lists SystemMsg entries as rows with a date, content text tinted by read state and a delete
 * button, plus a footer row whose holder comes from the base adapter. onCreateViewHolder and
 * onBindViewHolder both branch on the view type. Clicks on a message row or on its delete button
 * go to the inherited itemClickListener.
 */
package com.ixmeza.wolan.profile.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseRecyclerAdapter;
import com.ixmeza.wolan.profile.entity.SystemMsg;
import com.ixmeza.wolan.util.TimeFormatUtil;

import java.util.List;

/**
 * 系统消息中心适配器
 */
public class SystemMessageAdapter extends BaseRecyclerAdapter<SystemMsg> {

    public SystemMessageAdapter(List<SystemMsg> items, Context context) {
        super(items, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // view type 0: message item, 1: footer
        if (getItemViewType(position) == 0) {
            SystemMsg message = items.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // Only the date part of the message time is shown, in year-month-day form.
            viewHolder.mTvMessageTime.setText(
                    TimeFormatUtil.formatDate(message.getTime(), "yyyy-MM-dd"));
            // Unread messages get the darker _262626 colour and read ones get text_gray. The
            // colour is set on every bind, so a recycled row never keeps its old colour.
            viewHolder.mTvMessageContent
                    .setTextColor(ContextCompat.getColor(context,
                            message.getIsUnRead() ? R.color._262626
                                    : R.color.text_gray));
            viewHolder.mTvMessageContent.setText(message.getContent());
            // The row's tag is the message id rather than its position. The row container and the
            // delete button both report to the shared itemClickListener.
            viewHolder.itemView.setTag(message.getId());
            viewHolder.mLlItem.setOnClickListener(itemClickListener);
            viewHolder.mButton.setOnClickListener(itemClickListener);
        } else if (getItemViewType(position) == 1) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The footer row is made visible on every bind.
            footerViewHolder.itemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 1.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.item_system_message, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case 1:
                viewHolder = createFooterViewHolder(parent);
                break;
        }
        return viewHolder;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_message_time)
        TextView mTvMessageTime;
        @BindView(R.id.tv_message_content)
        TextView mTvMessageContent;
        @BindView(R.id.ll_item)
        LinearLayout mLlItem;
        @BindView(R.id.btn_delete)
        Button mButton;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
