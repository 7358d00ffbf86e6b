/*
 * Binds photos into a grid of square cells, each with a check circle laid over its top-right
 * corner. The selected list is passed in by the caller and only read here, so each bind shows the
 * current selection. A shared click listener and the photo stored as the view tag let the click
 * handler find which photo was tapped.
 */
package com.ixmeza.multiselector;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmeza.multiselector.model.CheckCircleView;
import com.ixmeza.multiselector.model.PhotoInfo;
import com.ixmeza.multiselector.util.DisplayUtil;

import java.util.List;

public class PhotoAdapter extends GenericAdapter<PhotoInfo> {

    private RecyclerView.LayoutParams itemLayoutParams;
    private List<PhotoInfo> selectedPhotos;

    public PhotoAdapter(List<PhotoInfo> photos, Context context, List<PhotoInfo> selectedPhotos) {
        super(photos, context);
        this.selectedPhotos = selectedPhotos;
        // Square side is (screen width - 12dp) / 3; at 1080 px and density 3 this is (1080 - 36) /
        // 3 = 348. The 12dp matches two 6dp gaps from the grid decoration.
        int size = (context.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dp2px(context, 12.0F)) / 3;
        itemLayoutParams = new RecyclerView.LayoutParams(size, size);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every view type inflates the same photo cell, so header and footer positions get a
        // PhotoViewHolder that is left unbound.
        return new PhotoViewHolder(inflater.inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType != TYPE_FOOTER && itemType != TYPE_HEADER) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            // The position indexes items directly, which lines up with the list only while there
            // is no header.
            PhotoInfo photo = items.get(position);
            Log.d(getClass().getSimpleName(), photo.getPhotoPath());
            viewHolder.itemView.setLayoutParams(itemLayoutParams);
            // The checked state comes from the caller's selected list, so a recycled cell shows
            // the right state for the photo it now holds.
            viewHolder.checkBox.setChecked(selectedPhotos.contains(photo), true);
            // Disk caching is off, so thumbnails are decoded from the file path each time they are
            // not in memory.
            Glide.with(context)
                    .load(photo.getPhotoPath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.placeholder)
                    .into(viewHolder.thumbnail);
            // The tag carries the photo, so the shared click listener can find out which photo was
            // tapped.
            viewHolder.itemView.setTag(photo);
            viewHolder.itemView.setOnClickListener(onItemClickListener);
        }

    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private CheckCircleView checkBox;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_photo);
            // The item root must be a FrameLayout. The check circle is added after the inflated
            // children, so with one inflated child it sits at child index 1, where the click
            // handler looks for it.
            checkBox = addCheckBox((FrameLayout) itemView);
        }

        private CheckCircleView addCheckBox(FrameLayout parent) {
            Context context = parent.getContext();
            CheckCircleView checkCircleView = new CheckCircleView(context, R.drawable.checkbig);
            int size = DisplayUtil.dp2px(context, 30.0F);
            checkCircleView.setSize(size);
            checkCircleView.setCheckOffset(DisplayUtil.dp2px(context, 1.0F));
            checkCircleView.setDrawBackground(true);
            checkCircleView.setColor(0xFF3CCAEF);
            // Pinned to the top-end corner, 30dp square, with 4dp margins on the top and end.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
            int margin = DisplayUtil.dp2px(context, 4.0F);
            layoutParams.setMargins(0, margin, margin, 0);
            checkCircleView.setVisibility(View.VISIBLE);
            parent.addView(checkCircleView, layoutParams);
            return checkCircleView;
        }
    }
}
