/*
 * Shows ThemeAndPoint entries in a RecyclerView, along with a footer and an optional header view
 * taken from the base adapter. The constructor works out thumbnail layout params once, and every
 * image in every row reuses them. onBindViewHolder fills the text fields, an underlined link and a
 * grid of images. It sends clicks on the like count, link, images and whole row to the base
 * adapter's shared itemClickListener. That listener tells targets apart by tags: the row carries
 * its index into items, and each image carries its own index.
 */
package com.ixmeza.wolan.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseRecyclerAdapter;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.exchange.entity.ThemeAndPoint;
import com.ixmeza.wolan.kuajie.entity.Images;
import com.ixmeza.wolan.util.DensityUtil;

import java.util.List;

public class FeatureAdapter extends BaseRecyclerAdapter<ThemeAndPoint> {

    private LinearLayout.LayoutParams labelParams;
    private FlexboxLayout.LayoutParams imageParams;

    public FeatureAdapter(List<ThemeAndPoint> items, Context context) {
        super(items, context);
        int screenWidth = DensityUtil.getScreenWidth(context);
        int margin = DensityUtil.dp2px(context, 20.0F);
        // Fits four square thumbnails across the screen after two outer margins and one and a half
        // more margins of gaps, using integer division. For example, a 1080 px screen with a 60 px
        // margin gives (1080 - 120 - 90) / 4 = 217 px.
        int imageWidth = (screenWidth - margin * 2 - margin * 3 / 2) / 4;
        imageParams = new FlexboxLayout.LayoutParams(imageWidth, imageWidth);
        // just a square
        int labelWidth = DensityUtil.dp2px(context, 30.0F);
        // A square 30 dp label with a right margin of one fifth of its width, e.g. 90 px wide with
        // an 18 px margin.
        labelParams = new LinearLayout.LayoutParams(labelWidth, labelWidth);
        labelParams.rightMargin = labelWidth / 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View type 0 is a content row, 1 is the footer and 2 is the header; any other type
        // returns null.
        switch (viewType) {
            case 0:
                holder = new FeatureViewHolder(inflater.inflate(R.layout.item_feature, parent, false));
                break;
            case 1:
                holder = createFooterViewHolder(parent);
                break;
            case 2:
                // The header holder wraps the base adapter's headerView itself, so the same view
                // instance is reused rather than inflated.
                holder = new DefaultViewHolder(headerView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // Converts the adapter position to an index into items through the base class, which
            // accounts for any rows that are not data.
            int dataPosition = getDataPosition(position);
            ThemeAndPoint themeAndPoint = items.get(dataPosition);
            FeatureViewHolder featureHolder = (FeatureViewHolder) holder;
            featureHolder.mTvPublishTime.setText(themeAndPoint.getCreated_at());
            // The title is wrapped in Chinese book-title marks.
            featureHolder.mTvTitle.setText("《" + themeAndPoint.getTitle() + "》");
            featureHolder.mTvContent.setText(themeAndPoint.getContent());
            // The comment-count view shows the neutral count of the entry.
            featureHolder.mTvCommentNum.setText(String.valueOf(themeAndPoint.getNeutral_count()));
            featureHolder.mTvLikeNum.setText(String.valueOf(themeAndPoint.getLike_count()));
            featureHolder.mTvLikeNum.setOnClickListener(itemClickListener);
            SpannableString content = new SpannableString(themeAndPoint.getLink());
            content.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The link movement method lets the text view pass taps to clickable spans in its
            // text; the underline span alone only changes the look.
            featureHolder.mTvLink.setMovementMethod(LinkMovementMethod.getInstance());
            featureHolder.mTvLink.setText(content);
            featureHolder.mTvLink.setOnClickListener(itemClickListener);

            List<Images> images = themeAndPoint.getImages();
            // Holders are recycled, so the previous row's thumbnails must be removed before adding
            // this row's, or images from earlier rows would pile up.
            featureHolder.mLlImages.removeAllViews();
            for (int imageIndex = 0; imageIndex < images.size(); imageIndex++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The image index is stored as a tag under the same constant used as the id, so
                // the shared listener can tell images from other clicked views and read which one
                // was tapped.
                imageView.setId(-32768);
                imageView.setTag(-32768, imageIndex);
                imageView.setOnClickListener(itemClickListener);
                // All thumbnails share the single imageParams instance built in the constructor.
                featureHolder.mLlImages.addView(imageView, imageParams);
                // The image URL is the fixed picture prefix with the entry's stored path appended.
                ImageLoader.loadAvatarSafe(context, "http://media.example/picture/" + images.get(imageIndex).getPath(), imageView);
            }

            // The tag is the data index, not the adapter position, so a listener can index items
            // directly.
            featureHolder.itemView.setTag(dataPosition);
            featureHolder.itemView.setOnClickListener(itemClickListener);
        } else if (getItemViewType(position) == 1) {
            // footer
            showFooter(holder);
        }
    }

    /**
     * The annotated fields are filled by ButterKnife.bind in the constructor, through the
     * generated binding class, using ids from item_feature.
     */
    static class FeatureViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_publish_time)
        TextView mTvPublishTime;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.ll_images)
        FlexboxLayout mLlImages;
        @BindView(R.id.tv_comment_num)
        TextView mTvCommentNum;
        @BindView(R.id.tv_dislisk)
        TextView mTvLikeNum;
        @BindView(R.id.tv_link)
        TextView mTvLink;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
