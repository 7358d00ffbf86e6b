/*
 * Shows a list of themes as RecyclerView rows, with a footer as the second view type.
 * onCreateViewHolder inflates a theme row or asks the base class for a footer, and remembers the
 * parent so bindPictures can size pictures from its width. onBindViewHolder then fills each theme
 * row from its ThemeAndPoint entry. Every clickable view gets the shared itemClickListener plus a
 * tag holding the data that click needs, mostly the whole entry. The editMode flag decides whether
 * the delete and update icons show on rows as they are bound.
 */
package com.ixmeza.wolan.exchange.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseRecyclerAdapter;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.exchange.entity.ThemeAndPoint;
import com.ixmeza.wolan.util.DensityUtil;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.widgets.CircleImageView;

import java.util.List;
import java.util.Objects;

public class ThemeAdapter extends BaseRecyclerAdapter<ThemeAndPoint> {
    /**
     * Read only while binding, so a change reaches a row only when that row is bound again.
     */
    private boolean editMode = false;
    /**
     * Last parent passed to onCreateViewHolder; bindPictures reads its width, so a holder must
     * already have been created before a picture row is bound.
     */
    private ViewGroup parentView;
    /**
     * Reassigned on every picture bind, so it holds only the views of the most recently bound row.
     */
    private ImageView[] pictureViews;

    public ThemeAdapter(List<ThemeAndPoint> items, Context context) {
        super(items, context);
    }

    /**
     * Rebuilds the picture strip for the entry at position. It first removes views left from an
     * earlier use of this recycled holder, then adds one ImageView per image.
     */
    private void bindPictures(ViewHolder holder, int position) {
        holder.mLlAddPicture.setVisibility(View.VISIBLE);
        pictureViews = new ImageView[items.get(position).getImages().size()];
        holder.mLlAddPicture.removeAllViews();
        // Fits four pictures per parent width, less a fixed gap. With a 1080 px parent and dp2px
        // returning 45, each picture is 1080 / 4 − 45 = 225 px wide and as tall as the strip.
        int pictureSize = parentView.getWidth() / 4 - DensityUtil.dp2px(context, 15.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pictureSize, LinearLayout.LayoutParams.MATCH_PARENT);
        // One params object, with 5 px margins on each side, is shared by every picture in the
        // row.
        layoutParams.setMargins(5, 0, 5, 0);
        for (int i = 0; i < items.get(position).getImages().size(); i++) {
            pictureViews[i] = new ImageView(context);
            pictureViews[i].setLayoutParams(layoutParams);
            // The image path is appended to a fixed base location to form the URL that is loaded.
            ImageLoader.loadAvatarSafe(context, "http://images.example/picture/" +
                    items.get(position).getImages().get(i).getPath(), pictureViews[i]);
            // Each picture reuses the strip's id, so the shared listener sees the same id for
            // every picture. The keyed tag holds {picture index, theme id} to tell them apart, for
            // example {2, 17} for the third picture of theme 17.
            pictureViews[i].setId(holder.mLlAddPicture.getId());
            pictureViews[i].setTag(holder.mLlAddPicture.getId(),
                    new int[]{i, items.get(position).getId()});
            pictureViews[i].setOnClickListener(itemClickListener);
            holder.mLlAddPicture.addView(pictureViews[i]);
        }
    }

    /**
     * Only stores the flag; the list must be refreshed before rows that are already bound show or
     * hide the edit icons.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 0 is a theme row; type 1 is the footer, which binding only makes visible.
        if (getItemViewType(position) == 0) {
            ViewHolder viewHolder = (ViewHolder) holder;
            ThemeAndPoint themeAndPoint = items.get(position);
            viewHolder.mAvatar.setOnClickListener(itemClickListener);
            // An avatar click carries the author's user id, stored under the avatar's own id as
            // the key.
            viewHolder.mAvatar.setTag(viewHolder.mAvatar.getId(),
                    themeAndPoint.getUser_id());
            ImageLoader.loadAvatar(context, themeAndPoint.getUser().getProfile().getAvator(),
                    viewHolder.mAvatar);
            // Sex 0 picks the girl icon; any other value picks the boy icon.
            viewHolder.mIvSex.setImageResource(themeAndPoint.getUser().getProfile().getSex() == 0
                    ? R.drawable.girl_icon : R.drawable.boy_icon);
            viewHolder.mTvName.setText(themeAndPoint.getUser().getProfile().getNickname());
            viewHolder.mTvIssueDate.setText(themeAndPoint.getUpdated_at());
            viewHolder.mTvTitle.setText("《" + themeAndPoint.getTitle() + "》");
            // Only an exactly empty string hides the content. Shown content is cut to three lines
            // that end in an ellipsis.
            if (!Objects.equals(themeAndPoint.getContent(), "")) {
                viewHolder.mTvContent.setVisibility(View.VISIBLE);
                viewHolder.mTvContent.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.mTvContent.setMaxLines(3);
                viewHolder.mTvContent.setText(themeAndPoint.getContent());
            } else {
                viewHolder.mTvContent.setVisibility(View.GONE);
            }
            // The link follows the same empty-string rule; when present it is underlined, tagged
            // with its own text and made clickable.
            if (!Objects.equals(themeAndPoint.getLink(), "")) {
                viewHolder.mTvEssayUrl.setVisibility(View.VISIBLE);
                viewHolder.mTvEssayUrl.setText(themeAndPoint.getLink());
                viewHolder.mTvEssayUrl.setTag(themeAndPoint.getLink());
                viewHolder.mTvEssayUrl.setOnClickListener(itemClickListener);
                // setFlags replaces all paint flags with underline alone, so the next line turns
                // anti-aliasing back on.
                viewHolder.mTvEssayUrl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.mTvEssayUrl.getPaint().setAntiAlias(true);
            } else {
                viewHolder.mTvEssayUrl.setVisibility(View.GONE);
            }

            // A row without images hides the strip; otherwise the strip is rebuilt, since a
            // recycled holder may still hold another theme's pictures.
            if (themeAndPoint.getImages().size() != 0) {
                bindPictures(viewHolder, position);
            } else {
                viewHolder.mLlAddPicture.setVisibility(View.GONE);
            }
            viewHolder.mTvLike.setText(String.valueOf(themeAndPoint.getLike_count()));
            viewHolder.mTvLike.setTag(themeAndPoint);
            viewHolder.mTvLike.setOnClickListener(itemClickListener);
            // The reply view displays the neutral count; like and reply both tag the whole entry
            // for the listener.
            viewHolder.mTvReply.setText(String.valueOf(themeAndPoint.getNeutral_count()));
            viewHolder.mTvReply.setTag(themeAndPoint);
            viewHolder.mTvReply.setOnClickListener(itemClickListener);
            // Only logs how many ats the entry has; the row does not display them.
            LogUtils.debug("ThemeAdapter.class", "themeAndPoint ats",
                    themeAndPoint.getAts().size() + "");
            viewHolder.mLlTheme.setTag(themeAndPoint);
            viewHolder.mLlTheme.setOnClickListener(itemClickListener);
            // Both branches set visibility explicitly so a recycled holder never keeps the edit
            // icons of its previous row.
            if (editMode) {
                viewHolder.mIvDelete.setTag(themeAndPoint);
                viewHolder.mIvDelete.setVisibility(View.VISIBLE);
                viewHolder.mIvDelete.setOnClickListener(itemClickListener);
                viewHolder.mIvUpdate.setTag(themeAndPoint);
                viewHolder.mIvUpdate.setVisibility(View.VISIBLE);
                viewHolder.mIvUpdate.setOnClickListener(itemClickListener);
            } else {
                viewHolder.mIvDelete.setVisibility(View.GONE);
                viewHolder.mIvUpdate.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == 1) {
            ((FooterViewHolder) holder).itemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 1.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new ViewHolder(inflater.inflate(R.layout.item_theme, parent, false));
                break;
            case 1:
                viewHolder = createFooterViewHolder(parent);
                break;
        }
        // Stored on every creation, footer included, and overwritten by the next call.
        parentView = parent;
        return viewHolder;
    }

    /**
     * Theme row holder; ButterKnife.bind in its constructor fills the annotated fields by view id.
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
        @BindView(R.id.iv_delete)
        ImageView mIvDelete;
        @BindView(R.id.iv_update)
        ImageView mIvUpdate;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.tv_essay_url)
        TextView mTvEssayUrl;
        @BindView(R.id.ll_add_picture)
        LinearLayout mLlAddPicture;
        @BindView(R.id.tv_like)
        TextView mTvLike;
        @BindView(R.id.tv_reply)
        TextView mTvReply;
        @BindView(R.id.ll_theme)
        LinearLayout mLlTheme;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
