/*
 * Shows a list of KuaJie posts in a RecyclerView, with an optional footer row. onCreateViewHolder
 * builds an item holder for view type 0 and a footer for type 1. onBindViewHolder fills the item
 * holder from the entry at the same position: author avatar and sex, title, date, badges, hobbies,
 * content, and comment and vote counts. Vote icons are first reset to their gray forms, then one
 * may be highlighted for the current user's vote, so a recycled row never keeps an earlier entry's
 * highlight. The mode fixed at construction decides whether the owner's edit, delete and
 * review-state views are shown, and every clickable view shares the inherited itemClickListener
 * and carries its data in a view tag.
 */
package com.ixmeza.wolan.kuajie.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.base.BaseRecyclerAdapter;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.kuajie.entity.KuaJie;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.widgets.CircleImageView;

import java.util.List;
import java.util.Objects;

public class KuaJieAdapter extends BaseRecyclerAdapter<KuaJie> {

    /**
     * Only the value 1 switches on the owner controls in onBindViewHolder. Any other value leaves
     * those views as the layout defines them.
     */
    private int mode = 0;

    /**
     * Items and context go to the base adapter, and the bind code reads them back from there as
     * items and context.
     */
    public KuaJieAdapter(List<KuaJie> items, Context context,int mode) {
        super(items, context);
        this.mode = mode;
    }

    /**
     * Holder for one item_kua_jie row. ButterKnife fills its fields through the generated binding
     * when the holder is constructed.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        CircleImageView mAvatar;
        @BindView(R.id.iv_sex)
        ImageView mIvSex;
        @BindView(R.id.iv_delete)
        ImageView mIvDelete;
        @BindView(R.id.iv_update)
        ImageView mIvUpdate;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tl_item)
        RelativeLayout mTlItem;
        @BindView(R.id.tv_issue_date)
        TextView mTvIssueDate;
        @BindView(R.id.tv_type)
        TextView mTvType;
        @BindView(R.id.tv_status)
        TextView mTvStatus;
        @BindView(R.id.tv_state)
        TextView mTvState;
        @BindView(R.id.tv_apply_theme)
        TextView mTvApplyTheme;
        @BindView(R.id.tv_item_class)
        TextView mTvItemClass;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.tv_message)
        TextView mTvMessage;
        @BindView(R.id.tv_dislike)
        TextView mTvDislike;
        @BindView(R.id.tv_neutrally)
        TextView mTvNeutrally;
        @BindView(R.id.tv_like)
        TextView mTvLike;
        @BindView(R.id.ll_item)
        LinearLayout mLlItem;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 0 rows are entries and type 1 is the footer. The type for a position comes from the
        // base adapter.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            ViewHolder viewHolder = (ViewHolder) holder;

            KuaJie kuaJie = items.get(position);

            ImageLoader.loadAvatar(context, kuaJie.getUser().getProfile().getAvator(), viewHolder.mAvatar);
            // The avatar's tag is stored under its own view id as the key and holds the author's
            // user id. This lets the shared click listener recognise an avatar tap and learn whose
            // profile it belongs to.
            viewHolder.mAvatar.setTag(viewHolder.mAvatar.getId(), kuaJie.getUser_id());
            viewHolder.mAvatar.setOnClickListener(itemClickListener);
            // Sex 0 selects the girl icon, and every other value selects the boy icon.
            viewHolder.mIvSex.setImageResource(kuaJie.getUser().getProfile().getSex() == 0 ? R.drawable.girl_icon : R.drawable.boy_icon);

            viewHolder.mTvName.setText("《" + kuaJie.getTitle() + "》");

            viewHolder.mTvIssueDate.setText("   " + kuaJie.getUpdated_at());

            // Entries without a banner id get the red badge with the app_my_kuajie text. Entries
            // with one get the blue badge with app_relevance.
            if (kuaJie.getBanner_id() == null) {
                viewHolder.mTvType.setBackground(ContextCompat.getDrawable(context, R.drawable.tag_red));
                viewHolder.mTvType.setTextColor(ContextCompat.getColor(context, R.color.red));
                viewHolder.mTvType.setText(R.string.app_my_kuajie);
            } else {
                viewHolder.mTvType.setBackground(ContextCompat.getDrawable(context, R.drawable.tag_blue));
                viewHolder.mTvType.setTextColor(ContextCompat.getColor(context, R.color.url_color));
                viewHolder.mTvType.setText(R.string.app_relevance);
            }

            // State 0 shows the red incomplete badge, and any other state shows the green complete
            // badge.
            if (kuaJie.getState() == 0) {
                viewHolder.mTvStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.tag_red));
                viewHolder.mTvStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
                viewHolder.mTvStatus.setText(R.string.app_incomplete);
            } else {
                viewHolder.mTvStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.tag_green));
                viewHolder.mTvStatus.setTextColor(ContextCompat.getColor(context, R.color.green));
                viewHolder.mTvStatus.setText(R.string.app_complete);
            }


            // The theme line appears only when a banner exists and its title is not the empty
            // string. Otherwise it is set to GONE, so it takes no space in the row.
            if (kuaJie.getKuaJieBanner() != null && !Objects.equals(kuaJie.getKuaJieBanner().getTitle(), "")) {

                viewHolder.mTvApplyTheme.setVisibility(View.VISIBLE);
                viewHolder.mTvApplyTheme.setText(context.getString(R.string.app_apply_theme_dot) + kuaJie.getKuaJieBanner().getTitle());
            } else {
                viewHolder.mTvApplyTheme.setVisibility(View.GONE);
            }
            // Hobby titles are joined with '+' and no leading separator. For example, titles A, B
            // and C give "A+B+C", and an empty list leaves only the label prefix.
            StringBuilder temp = new StringBuilder();

            for (int i = 0; i < kuaJie.getHobbies().size(); i++) {
                if (i != 0) {
                    temp.append("+").append(kuaJie.getHobbies().get(i).getTitle());
                } else {
                    temp.append(kuaJie.getHobbies().get(i).getTitle());
                }
            }
            viewHolder.mTvItemClass.setText(context.getString(R.string.app_item_class) + temp);
            viewHolder.mTvContent.setText(kuaJie.getContent());
            viewHolder.mTvMessage.setText(String.valueOf(kuaJie.getComment_count()));
            viewHolder.mTvMessage.setTag(kuaJie);
            viewHolder.mTvMessage.setOnClickListener(itemClickListener);
            // The reset must come before the user's vote is applied. applyUserLikeState replaces
            // at most one icon and relies on the other two already being gray.
            resetVoteIcons(viewHolder);

            applyUserLikeState(viewHolder, kuaJie);

            // mTvLike shows the oppose count, mTvDislike the support count and mTvNeutrally the
            // partake count. These match the dissent, agree and none icons set above. Each view
            // carries the whole entry for the listener.
            viewHolder.mTvLike.setText(String.valueOf(kuaJie.getOppose_count()));
            viewHolder.mTvLike.setTag(kuaJie);
            viewHolder.mTvLike.setOnClickListener(itemClickListener);
            viewHolder.mTvDislike.setText(String.valueOf(kuaJie.getSupport_count()));
            viewHolder.mTvDislike.setTag(kuaJie);
            viewHolder.mTvDislike.setOnClickListener(itemClickListener);
            viewHolder.mTvNeutrally.setText(String.valueOf(kuaJie.getPartake_count()));
            viewHolder.mTvNeutrally.setTag(kuaJie);
            viewHolder.mTvNeutrally.setOnClickListener(itemClickListener);

            // A tap on the whole row also passes the entry itself to the shared listener.
            viewHolder.mLlItem.setTag(kuaJie);
            viewHolder.mLlItem.setOnClickListener(itemClickListener);

            LogUtils.debug("KuaJieAdapter.class", "kuajie user", "" + kuaJie.getUser().getId());

            // In mode 1 the update and delete icons and the review-state badge become visible. The
            // delete icon carries only the entry id, while the update icon carries the full entry.
            if (mode == 1) {
                viewHolder.mIvUpdate.setVisibility(View.VISIBLE);
                viewHolder.mIvUpdate.setTag(kuaJie);
                viewHolder.mIvUpdate.setOnClickListener(itemClickListener);
                viewHolder.mIvDelete.setVisibility(View.VISIBLE);
                viewHolder.mIvDelete.setTag(kuaJie.getId());
                viewHolder.mIvDelete.setOnClickListener(itemClickListener);
                viewHolder.mTvState.setVisibility(View.VISIBLE);

                // Status -1, 0 and 1 each get their own label, styled gray, red and green
                // respectively.
                if (kuaJie.getStatus() == -1) {
                    viewHolder.mTvState.setText("驳回");
                    viewHolder.mTvState.setBackground(ContextCompat.getDrawable(context, R.drawable.tag_gray));
                    viewHolder.mTvState.setTextColor(ContextCompat.getColor(context, R.color.gray));
                } else if (kuaJie.getStatus() == 0) {
                    viewHolder.mTvState.setText("审核中");
                    viewHolder.mTvState.setBackground(ContextCompat.getDrawable(context, R.drawable.tag_red));
                    viewHolder.mTvState.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else if (kuaJie.getStatus() == 1) {
                    viewHolder.mTvState.setText("已通过");
                    viewHolder.mTvState.setBackground(ContextCompat.getDrawable(context, R.drawable.tag_green));
                    viewHolder.mTvState.setTextColor(ContextCompat.getColor(context, R.color.green));
                }

            }

        } else if (itemViewType == 1) {
            // The footer holder comes from the base adapter and is made visible on every bind.
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

            footerViewHolder.itemView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * setCompoundDrawables draws a drawable at its current bounds, so each drawable gets bounds
     * first. All three use the dissent drawable's minimum width and height, so they share one
     * size.
     */
    private void resetVoteIcons(ViewHolder viewHolder) {
        Drawable disLikeDisable = ContextCompat.getDrawable(context, R.drawable.dissent_gray_button);
        disLikeDisable.setBounds(0, 0, disLikeDisable.getMinimumWidth(), disLikeDisable.getMinimumHeight());
        viewHolder.mTvLike.setCompoundDrawables(disLikeDisable, null, null, null);

        Drawable neutralDisable = ContextCompat.getDrawable(context, R.drawable.none_gray_button);
        neutralDisable.setBounds(0, 0, disLikeDisable.getMinimumWidth(), disLikeDisable.getMinimumHeight());
        viewHolder.mTvNeutrally.setCompoundDrawables(neutralDisable, null, null, null);

        Drawable agreeDisable = ContextCompat.getDrawable(context, R.drawable.agree_gray_button);

        agreeDisable.setBounds(0, 0, disLikeDisable.getMinimumWidth(), disLikeDisable.getMinimumHeight());
        viewHolder.mTvDislike.setCompoundDrawables(agreeDisable, null, null, null);
    }

    /**
     * Only the first entry of the likes list is checked, and only when its user id equals the
     * current user's id. Type -1 then highlights the dissent icon on mTvLike, 0 the none icon on
     * mTvNeutrally and 1 the agree icon on mTvDislike, each at its own minimum size. Any other
     * type, an empty list or a different user leaves the gray icons from resetVoteIcons.
     */
    private void applyUserLikeState(ViewHolder viewHolder, KuaJie kuaJie) {
        if (kuaJie.getLikes_count() != null && kuaJie.getLikes_count().size() != 0 &&
                kuaJie.getLikes_count().get(0).getUser_id() == WolanApplication.getCurrentUser().getId()) {
            LogUtils.debug("KuaJieAdapter.class", "Type", "Title---->" + kuaJie.getTitle() + "===" + kuaJie.getLikes_count().get(0).getType());
            if (kuaJie.getLikes_count().get(0).getType() == -1) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.dissent_button);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.mTvLike.setCompoundDrawables(drawable, null, null, null);

            }

            if (kuaJie.getLikes_count().get(0).getType() == 0) {
                Drawable drawableNo = ContextCompat.getDrawable(context, R.drawable.none_button);
                drawableNo.setBounds(0, 0, drawableNo.getMinimumWidth(), drawableNo.getMinimumHeight());
                viewHolder.mTvNeutrally.setCompoundDrawables(drawableNo, null, null, null);
            }
            if (kuaJie.getLikes_count().get(0).getType() == 1) {
                Drawable drawableAgree = ContextCompat.getDrawable(context, R.drawable.agree_button);
                drawableAgree.setBounds(0, 0, drawableAgree.getMinimumWidth(), drawableAgree.getMinimumHeight());
                viewHolder.mTvDislike.setCompoundDrawables(drawableAgree, null, null, null);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type other than 0 or 1 matches no case in the switch, so null is returned.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                // Inflated with attachToRoot false because RecyclerView attaches the row itself,
                // while the parent still supplies the layout params.
                holder = new ViewHolder(inflater.inflate(R.layout.item_kua_jie, parent, false));
                break;
            case 1:
                holder = createFooterViewHolder(parent);
                break;
        }
        return holder;
    }
}
