package com.ixmeza.wolan.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * The picture grid of the publish and edit screens. Each entry is a local path or a URL; a null
 * entry is the add tile. The picture carries its index as a tag keyed by R.id.iv_picture, the
 * delete icon as its plain tag; both report to the listener set with setItemClickListener.
 */
public class PictureAdapter extends BaseRecyclerAdapter<String> {

    public PictureAdapter(List<String> pictures, Context context) {
        super(pictures, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_picture, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        String picture = items.get(position);
        if (picture == null) {
            viewHolder.picture.setImageResource(R.drawable.choose_rim);
            viewHolder.delete.setVisibility(View.GONE);
        } else {
            ImageLoader.loadUrl(context, picture, viewHolder.picture);
            viewHolder.delete.setVisibility(View.VISIBLE);
        }
        viewHolder.picture.setTag(R.id.iv_picture, position);
        viewHolder.delete.setTag(position);
        viewHolder.picture.setOnClickListener(itemClickListener);
        viewHolder.delete.setOnClickListener(itemClickListener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView picture;
        ImageView delete;

        ViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.iv_picture);
            delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
