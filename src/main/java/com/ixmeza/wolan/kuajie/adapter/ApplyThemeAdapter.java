/*
 * Shows a list of KuaJieBanner entries as one-line rows of their titles, followed by a footer row
 * made by the base adapter. onCreateViewHolder builds the holder that matches the view type and
 * onBindViewHolder fills it; both branch on type 0 for a banner row and type 1 for the footer.
 * Each row's text view carries its banner as its tag and uses the base adapter's shared click
 * listener, so the listener can read the tapped banner back from the clicked view.
 */
package com.ixmeza.wolan.kuajie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseRecyclerAdapter;
import com.ixmeza.wolan.kuajie.entity.KuaJieBanner;

import java.util.List;

public class ApplyThemeAdapter extends BaseRecyclerAdapter<KuaJieBanner> {

    public ApplyThemeAdapter(List<KuaJieBanner> items, Context context) {
        super(items, context);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_content)
        TextView mTvContent;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any type other than 0 or 1 leaves the holder untouched.
        if (getItemViewType(position) == 0) {
            ViewHolder viewHolder = (ViewHolder) holder;

            KuaJieBanner applyTheme = items.get(position);

            viewHolder.mTvContent.setText(applyTheme.getTitle());
            viewHolder.mTvContent.setTag(applyTheme);
            viewHolder.mTvContent.setOnClickListener(itemClickListener);
        } else if (getItemViewType(position) == 1) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            footerViewHolder.itemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 1.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                holder = new ViewHolder(inflater.inflate(R.layout.item_apply_theme, parent, false));
                break;
            case 1:
                holder = createFooterViewHolder(parent);
                break;
        }
        return holder;
    }
}
