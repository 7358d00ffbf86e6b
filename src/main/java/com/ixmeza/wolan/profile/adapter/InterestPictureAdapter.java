/*
 * Shows a list of PhotoInfo entries as photo cells, where a null entry stands for an add-photo
 * slot. onBindViewHolder checks each entry and passes it to one of two binders. A real photo gets
 * its image loaded and a visible delete icon, while the null slot shows a frame image and is
 * clickable. Both kinds of cell report clicks to the inherited itemClickListener, with the photo
 * path or pictureTag carried as a view tag.
 */
package com.ixmeza.wolan.profile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.multiselector.model.PhotoInfo;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseRecyclerAdapter;
import com.ixmeza.wolan.common.ImageLoader;

/**
 * 图片适配器
 */
public class InterestPictureAdapter extends BaseRecyclerAdapter<PhotoInfo> {

    /**
     * Value attached to the add slot's picture view as a keyed tag, using that view's own id as
     * the key.
     */
    private int pictureTag;
    /**
     * Passes null for both the item list and the context to the base constructor, although
     * onBindViewHolder reads items and bindPictureItem reads context.
     */
    protected InterestPictureAdapter() {
        super(null, null);
    }

    /**
     * The add slot hides the delete icon and makes the picture clickable again, since
     * bindPictureItem turns clicks off when a photo last used this holder.
     */
    private void bindAddItem(int position, ViewHolder holder) {
        holder.mIvPicture.setClickable(true);
        holder.mIvPicture.setImageResource(R.drawable.choose_rim);
        holder.mIvPicture.setTag(holder.mIvPicture.getId(), pictureTag);
        holder.mIvPicture.setOnClickListener(itemClickListener);
        holder.mIvDelete.setVisibility(View.GONE);
    }

    /**
     * The delete icon's tag is the photo path, so a delete click names the photo by its path
     * rather than by its position.
     */
    private void bindPictureItem(int position, ViewHolder holder) {
        ImageLoader.loadAvatarSafe(context, items.get(position).getPhotoPath(), holder.mIvPicture);
        holder.mIvPicture.setClickable(false);
        holder.mIvDelete.setVisibility(View.VISIBLE);
        holder.mIvDelete.setTag(items.get(position).getPhotoPath());
        holder.mIvDelete.setOnClickListener(itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A null entry selects the add slot; any other entry is treated as a photo.
        if (items.get(position) != null) {
            bindPictureItem(position, viewHolder);
        } else {
            bindAddItem(position, viewHolder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_picture, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_picture)
        ImageView mIvPicture;
        @BindView(R.id.iv_delete)
        ImageView mIvDelete;
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
