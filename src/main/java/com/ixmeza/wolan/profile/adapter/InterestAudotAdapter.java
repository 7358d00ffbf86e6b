/*
 * Binds a list of ExpandableBean interest categories to rows that show a title, an audit status
 * label, a description editor, a photo grid and cancel and submit buttons. Each bind derives the
 * label, its colour and the arrow icon from the bean's status and expand flag, and a row can show
 * its picture section only when its status is -1. Text typed into the editor is written back into
 * a bean through a per-holder TextWatcher, which is replaced on every bind. Clicks on the header,
 * the buttons and the photos all go to the itemClickListener inherited from BaseRecyclerAdapter.
 */
package com.ixmeza.wolan.profile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseRecyclerAdapter;
import com.ixmeza.wolan.common.PictureAdapter;
import com.ixmeza.wolan.profile.entity.ExpandableBean;
import com.ixmeza.wolan.widgets.RoundConnerButton;

import java.util.List;

/**
 * 个人兴趣点认证adapter适配器
 */

public class InterestAudotAdapter extends BaseRecyclerAdapter<ExpandableBean> {

    public InterestAudotAdapter(List<ExpandableBean> items, Context context) {
        super(items, context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) holder;
        final ExpandableBean bean = items.get(position);
        viewHolder.mTvIntrestClass.setText(bean.getTitle());
        // Maps status to a label and a colour: -1 gives the first label in dark gray, 0 the second
        // in red, and 1 the third in green. Any other value, for example 2, keeps the empty label
        // with a transparent colour.
        String auditStatus = "";
        int color;
        int status = bean.getStatus();
        switch (status) {
            case -1:
                auditStatus = "未审核";
                color = 0xff343434;
                break;
            case 0:
                auditStatus = "审核中";
                color = Color.RED;
                break;
            case 1:
                auditStatus = "已通过";
                color = Color.GREEN;
                break;
            default:
                color = Color.TRANSPARENT;
        }
        viewHolder.mTvAudotStatus.setText(auditStatus);
        viewHolder.mTvAudotStatus.setTextColor(color);
        // This text is set after the previous bind's watcher is removed and before this bind's
        // watcher is added, so no watcher writes it back.
        viewHolder.mEtInputContent.removeTextChangedListener(viewHolder.mWatcher);
        viewHolder.mEtInputContent.setText(bean.getDesc());
        // The rule text is a fixed heading, the bean's description and a fixed closing line about
        // the reply time, joined by newlines.
        StringBuilder rule = new StringBuilder();
        rule.append("审核条件:\n");
        rule.append(bean.getDescription());
        rule.append("\n");
        rule.append("我们会在1-3个工作日内反馈您的审核结果");
        viewHolder.mTvRule.setText(rule);
        // A status other than -1 removes the arrow icon, disables the status view and hides the
        // picture section, so such rows never expand. For -1, the expand flag chooses between the
        // open icon with the section shown and the down icon with the section hidden.
        if (status != -1) {
            viewHolder.mTvAudotStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.mTvAudotStatus.setEnabled(false);
            viewHolder.mLlItemPicture.setVisibility(View.GONE);
        } else {
            if (bean.isExpand()) {
                viewHolder.mLlItemPicture.setVisibility(View.VISIBLE);
                Drawable draw = ContextCompat.getDrawable(context, R.drawable.on_gray_icon);
                viewHolder.mTvAudotStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, draw, null);
            } else {
                viewHolder.mLlItemPicture.setVisibility(View.GONE);
                Drawable draw = ContextCompat.getDrawable(context, R.drawable.down_icon);
                viewHolder.mTvAudotStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, draw, null);
            }
        }
        // A new four-column grid and a new PictureAdapter over the bean's photo list are created
        // on every bind, so a recycled holder never keeps the previous bean's photos.
        viewHolder.mPhotoRecyclerview.setLayoutManager(new GridLayoutManager(context, 4));
        PictureAdapter adapter = new PictureAdapter(bean.getList(), context);
        viewHolder.mPhotoRecyclerview.setAdapter(adapter);
        adapter.setItemClickListener(itemClickListener);
        // The bound position becomes the row's tag. The header, the cancel button and the submit
        // button get the same itemClickListener as the photo grid.
        viewHolder.itemView.setTag(position);
        viewHolder.mRlSpreadItem.setOnClickListener(itemClickListener);
        viewHolder.mBtnCancel.setOnClickListener(itemClickListener);
        viewHolder.mBtnSubmitAuth.setOnClickListener(itemClickListener);
        // The watcher is kept in the holder so that the next bind can remove it before calling
        // setText.
        viewHolder.mEtInputContent.addTextChangedListener(viewHolder.mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bean is looked up by the holder's adapter position at the time of the edit,
                // not by the position captured at bind time, so the text goes to whichever bean
                // the holder currently shows.
                items.get(viewHolder.getAdapterPosition()).setDesc(s.toString());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, and viewType is not consulted.
        View view = inflater.inflate(R.layout.item_intrest_audot, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_intrest_class)
        TextView mTvIntrestClass;
        @BindView(R.id.rl_spread_item)
        RelativeLayout mRlSpreadItem;
        @BindView(R.id.tv_audot_status)
        TextView mTvAudotStatus;
        @BindView(R.id.et_input_content)
        EditText mEtInputContent;
        @BindView(R.id.photo_recyclerview)
        RecyclerView mPhotoRecyclerview;
        @BindView(R.id.ll_item_picture)
        LinearLayout mLlItemPicture;
        @BindView(R.id.btn_cancel)
        RoundConnerButton mBtnCancel;
        @BindView(R.id.btn_submit_auth)
        RoundConnerButton mBtnSubmitAuth;
        @BindView(R.id.tv_rule)
        TextView mTvRule;
        /**
         * The watcher added by the latest bind. It is null before the first bind.
         */
        TextWatcher mWatcher;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
