/*
 * Turns a list of ThemeAndPoint items into RecyclerView rows, with view type 0 for a theme row and
 * type 1 for the loading footer. onCreateViewHolder inflates the row layout or asks the base class
 * for a footer, and records the parent so bindPictures can size thumbnails from its width.
 * onBindViewHolder fills a row from its item: author, date, title, optional content, a clickable
 * span for each at-user that opens that user's profile, a thumbnail strip and three counters. Most
 * clickable views are wired to the inherited itemClickListener, tagged with the item, its id or a
 * position; editMode adds delete and update buttons.
 */
package com.ixmeza.wolan.exchange.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseRecyclerAdapter;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.exchange.entity.ThemeAndPoint;
import com.ixmeza.wolan.search.UserProfileActivity;
import com.ixmeza.wolan.util.DensityUtil;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.widgets.CircleImageView;

import java.util.List;
import java.util.Objects;

public class PointAdapter extends BaseRecyclerAdapter<ThemeAndPoint> {

    /**
     * Thumbnail views of the most recently bound row; each bindPictures call allocates a new
     * array.
     */
    private ImageView[] images;
    /**
     * Parent from the latest onCreateViewHolder call; bindPictures divides its width, so a row
     * must be created before it can be bound.
     */
    private ViewGroup parent;
    // 是否编辑模式
    private boolean editMode = false;

    public PointAdapter(List<ThemeAndPoint> items, Context context) {
        super(items, context);
    }

    /**
     * Holds one theme row's views; its constructor binds them by id through ButterKnife.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        CircleImageView mAvatar;
        @BindView(R.id.iv_sex)
        ImageView mIvSex;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_issue_date)
        TextView mTvIssueDate;
        @BindView(R.id.btn_qingke)
        Button mBtnQingke;
        @BindView(R.id.iv_delete)
        ImageView mIvDelete;
        @BindView(R.id.iv_update)
        ImageView mIvUpdate;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.ll_add_picture)
        LinearLayout mLlAddPicture;
        @BindView(R.id.tx_at_hunman)
        TextView mTxAtHunman;
        @BindView(R.id.tv_dislisk)
        TextView mTvDislisk;
        @BindView(R.id.tv_no_comment)
        TextView mTvNoCommon;
        @BindView(R.id.tv_happy)
        TextView mTvHappy;
        @BindView(R.id.ll_point)
        LinearLayout mLlPoint;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Rebuilds a row's thumbnail strip: old views are removed, then one ImageView per item image
     * is added, all the same width with 5-pixel side margins.
     */
    private void bindPictures(ViewHolder holder, final int position) {
        images = new ImageView[items.get(position).getImages().size()];
        holder.mLlAddPicture.removeAllViews();
        // Fits about four thumbnails across the parent: with a 1080-pixel parent and 15dp
        // converting to 45 pixels, each is 1080 / 4 - 45 = 225 pixels wide.
        int width = parent.getWidth() / 4 - DensityUtil.dp2px(context, 15.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(5, 0, 5, 0);
        for (int i = 0; i < items.get(position).getImages().size(); i ++) {
            images[i] = new ImageView(context);
            images[i].setLayoutParams(params);
            ImageLoader.loadAvatarSafe(context, "http://media-storage.example/picture/" + items.get(position).getImages().get(i).getPath(), images[i]);
            // Each thumbnail reuses the container's id and stores, keyed by that id, its index
            // among the item's images and the item's id, so the shared click listener receives
            // which picture of which theme was tapped.
            images[i].setId(holder.mLlAddPicture.getId());
            images[i].setTag(holder.mLlAddPicture.getId(), new int[]{i, items.get(position).getId()});
            images[i].setOnClickListener(itemClickListener);
            holder.mLlAddPicture.addView(images[i]);
        }
    }

    /**
     * Only rows bound after this call show or hide the delete and update buttons; the list must be
     * refreshed for rows already on screen to change.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Type 0 is a theme row; type 1 is the footer, which is only made visible here.
        if (getItemViewType(position) == 0) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            final ThemeAndPoint theme = items.get(position);
            holder.mAvatar.setOnClickListener(itemClickListener);
            // The avatar carries getDataPosition's value keyed by its own id, for the click
            // listener to read.
            holder.mAvatar.setTag(holder.mAvatar.getId(), getDataPosition(position));
            ImageLoader.loadAvatar(context, theme.getUser().getProfile().getAvator(), holder.mAvatar);
            // Sex 0 shows the girl icon; any other value shows the boy icon.
            holder.mIvSex.setImageResource(theme.getUser().getProfile().getSex() == 0 ? R.drawable.girl_icon : R.drawable.boy_icon);
            holder.mTvName.setText(theme.getUser().getProfile().getNickname());
            holder.mTvIssueDate.setText(theme.getUpdated_at());
            holder.mTvTitle.setText("《" + theme.getTitle() + "》");
            // Only an empty string hides the content; null content is not equal to "" and takes
            // the visible branch.
            if (!Objects.equals(theme.getContent(), "")) {
                holder.mTvContent.setVisibility(View.VISIBLE);
                holder.mTvContent.setEllipsize(TextUtils.TruncateAt.END);
                holder.mTvContent.setMaxLines(3);
                holder.mTvContent.setText(theme.getContent());
            } else {
                holder.mTvContent.setVisibility(View.GONE);
            }
            if (theme.getAts().size() != 0) {
                holder.mTxAtHunman.setVisibility(View.VISIBLE);
                SpannableStringBuilder ats = new SpannableStringBuilder();
                for (int i = 0; i < theme.getAts().size(); i++) {
                    // Each at-user adds "@", the nickname and one separator character, so the span
                    // starts at the new length minus the nickname length minus 2: after "@Li" plus
                    // the separator the text is 4 long and the span covers 0 to 4.
                    ats.append("@").append(theme.getAts().get(i).getProfile().getNickname()).append("、");
                    final int finalI = i;
                    ats.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.debug("ContentValues", "INTO", "click");
                            Intent intent = new Intent(context, UserProfileActivity.class);
                            // finalI captures the loop index, so each span opens the profile of
                            // its own at-user.
                            intent.putExtra("user_id", theme.getAts().get(finalI).getId());
                            context.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Removes the underline that ClickableSpan draws by default.
                            ds.setUnderlineText(false);
                        }
                    }, ats.length() - theme.getAts().get(finalI).getProfile().getNickname().length() - 2, ats.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.mTxAtHunman.setText(ats);
                holder.mTxAtHunman.setHintTextColor(Color.TRANSPARENT);
                // LinkMovementMethod is needed for the spans to receive taps.
                holder.mTxAtHunman.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.mTxAtHunman.setVisibility(View.GONE);
            }
            if (theme.getImages().size() != 0) {
                holder.mLlAddPicture.setVisibility(View.VISIBLE);
                bindPictures(holder, position);
            } else {
                holder.mLlAddPicture.setVisibility(View.GONE);
            }
            // The counters, the point container and the mBtnQingke button are tagged with the
            // whole item, so the click listener gets the ThemeAndPoint itself.
            holder.mTvDislisk.setText(String.valueOf(theme.getOppose_count()));
            holder.mTvDislisk.setTag(theme);
            holder.mTvDislisk.setOnClickListener(itemClickListener);
            holder.mTvNoCommon.setText(String.valueOf(theme.getNeutral_count()));
            holder.mTvNoCommon.setTag(theme);
            holder.mTvNoCommon.setOnClickListener(itemClickListener);
            holder.mTvHappy.setText(String.valueOf(theme.getSupport_count()));
            holder.mTvHappy.setTag(theme);
            holder.mTvHappy.setOnClickListener(itemClickListener);
            holder.mLlPoint.setTag(theme);
            holder.mLlPoint.setOnClickListener(itemClickListener);
            holder.mBtnQingke.setTag(theme);
            holder.mBtnQingke.setOnClickListener(itemClickListener);
            if (editMode) {
                // Delete is tagged with the item's id, while update gets the whole item.
                holder.mIvDelete.setTag(theme.getId());
                holder.mIvDelete.setVisibility(View.VISIBLE);
                holder.mIvDelete.setOnClickListener(itemClickListener);
                holder.mIvUpdate.setTag(theme);
                holder.mIvUpdate.setVisibility(View.VISIBLE);
                holder.mIvUpdate.setOnClickListener(itemClickListener);
            } else {
                holder.mIvDelete.setVisibility(View.GONE);
                holder.mIvUpdate.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 1) {
            ((FooterViewHolder) viewHolder).itemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.parent = viewGroup;
        // Only types 0 and 1 produce a holder; any other type leaves it null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new ViewHolder(inflater.inflate(R.layout.item_point, viewGroup, false));
                break;
            case 1:
                holder = createFooterViewHolder(viewGroup);
                break;
        }
        return holder;
    }
}
