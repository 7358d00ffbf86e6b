/*
 * Lists Comment entries as rows showing the author's avatar, sex icon, nickname, date and text,
 * draws each comment's replies beneath as styled text lines, and adds a footer row for type 1.
 * Every clickable view uses the base adapter's single itemClickListener and carries its data as a
 * tag. The avatar holds the author's user id under its own view id, the comment button holds a
 * Bundle with the author and comment id, and each reply line holds a similar Bundle under
 * REPLY_LINE_ID.
 */
package com.ixmeza.wolan.kuajie.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseRecyclerAdapter;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.kuajie.entity.Comment;
import com.ixmeza.wolan.kuajie.entity.Reply;
import com.ixmeza.wolan.widgets.CircleImageView;

import java.util.List;

public class CommentAdapter extends BaseRecyclerAdapter<Comment> {

    /**
     * The id every reply line shares, also its tag key. -1 << 21 is 0xFFE00000, whose top byte
     * 0xFF passes the key check made by setTag(int, Object).
     */
    public static final int REPLY_LINE_ID = -1 << 21;

    public CommentAdapter(List<Comment> items, Context context) {
        super(items, context);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        CircleImageView mAvatar;
        @BindView(R.id.iv_sex)
        ImageView mIvSex;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tl_item)
        RelativeLayout mTlItem;
        @BindView(R.id.tv_issue_date)
        TextView mTvIssueDate;
        @BindView(R.id.tv_content_desc)
        TextView mTvContentDesc;
        @BindView(R.id.tv_comment)
        TextView mTvComment;
        @BindView(R.id.ll_comment_list)
        LinearLayout mLlCommentList;


        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ViewHolder viewHolder = (ViewHolder) holder;
            Comment kuaJieComment = items.get(position);

            // Keyed by the avatar's own id, which leaves the plain tag free; readers must call
            // getTag with that id.
            viewHolder.mAvatar.setTag(viewHolder.mAvatar.getId(), kuaJieComment.getUser_id());
            viewHolder.mAvatar.setOnClickListener(itemClickListener);

            // Expects each comment to have a user with a profile; a null user or profile throws
            // here.
            ImageLoader.loadAvatar(context, kuaJieComment.getUser().getProfile().getAvator(), viewHolder.mAvatar);
            // A sex value of 0 picks the girl icon, and every other value, including unexpected
            // ones, picks the boy icon.
            viewHolder.mIvSex.setImageResource(kuaJieComment.getUser().getProfile().getSex() == 0 ? R.drawable.girl_icon : R.drawable.boy_icon);
            viewHolder.mTvName.setText(kuaJieComment.getUser().getProfile().getNickname());
            viewHolder.mTvIssueDate.setText(kuaJieComment.getCreated_at());
            viewHolder.mTvContentDesc.setText(kuaJieComment.getContent());

            bindReplies(viewHolder, kuaJieComment);

            Bundle tagIssue = new Bundle();
            tagIssue.putParcelable("_user", kuaJieComment.getUser());
            tagIssue.putInt("_comment_id", kuaJieComment.getId());

            viewHolder.mTvComment.setTag(tagIssue);
            viewHolder.mTvComment.setOnClickListener(itemClickListener);

        } else if (getItemViewType(position) == 1) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化回复
     */
    private void bindReplies(ViewHolder holder, Comment comment) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Clearing first keeps a recycled row from still showing the reply lines of the comment it
        // held before.
        holder.mLlCommentList.removeAllViews();
        if (comment.getReplys() != null) {
            // A null reply list leaves the container empty. Each reply becomes a new TextView, so
            // a row with many replies creates many views on every bind.
            for (int position = 0; position < comment.getReplys().size(); ++position) {
                Reply reply = comment.getReplys().get(position);

                SpannableStringBuilder builder = new SpannableStringBuilder();

                TextView textView = new TextView(context);
                textView.setLayoutParams(layoutParams);
                textView.setLineSpacing(14f, 1.1f);
                // Every reply line gets this same id, which also serves as the key its Bundle tag
                // is stored under below.
                textView.setId(REPLY_LINE_ID);

                builder.append(reply.getUser().getProfile().getNickname());
                // The author's nickname, from 0 to its length, takes the accent color.
                builder.setSpan(new ForegroundColorSpan(0xff238fff), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.append(" 回复 ").append(reply.getTo_user().getProfile().getNickname()).append(":");
                // The span starts at the current length minus the target nickname length minus
                // one, so it covers the target nickname and the colon. With author 'abc' and
                // target 'xy' the length is 3 + 4 + 2 + 1 = 10, giving a span from 7 to 10 over
                // 'xy:'. The ' 回复 ' text in between keeps the default color.
                builder.setSpan(new ForegroundColorSpan(0xff238fff), builder.length() - reply.getTo_user().getProfile().getNickname().length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.append(reply.getContent());
                textView.setText(builder);
                textView.setClickable(true);

                Bundle tagIssue = new Bundle();
                tagIssue.putParcelable("_user", reply.getUser());
                // The Bundle pairs the reply's author with the parent comment's id, not with an id
                // of the reply itself.
                tagIssue.putInt("_comment_id", comment.getId());
                textView.setTag(textView.getId(), tagIssue);
                textView.setOnClickListener(itemClickListener);
                holder.mLlCommentList.addView(textView);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 1.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                holder = new ViewHolder(inflater.inflate(R.layout.item_comment, parent, false));
                break;
            case 1:
                holder = createFooterViewHolder(parent);
                break;
        }

        return holder;
    }
}
