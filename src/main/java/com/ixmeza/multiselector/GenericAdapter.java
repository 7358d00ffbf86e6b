/*
 * Base RecyclerView adapter that holds a list of items plus room for one header at the first
 * position and one footer at the last. The item count and view type both read the private header
 * and footer counts, which start at 0. Subclasses get the inflater, context, items and click
 * listener through protected fields and bind the data positions.
 */
package com.ixmeza.multiselector;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public abstract class GenericAdapter<T> extends RecyclerView.Adapter {
    protected LayoutInflater inflater;
    protected List<T> items;
    protected View.OnClickListener onItemClickListener;
    protected Context context;

    protected static final int TYPE_DATA = 0;
    protected static final int TYPE_FOOTER = 1;
    protected static final int TYPE_HEADER = 2;

    private int headerCount;
    private int footerCount;

    public GenericAdapter(List<T> objectList, Context context) {
        this.items = objectList;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With 10 items, one header and one footer this gives 12 positions; with both counts at 0
        // it is just the list size.
        return items.size() + headerCount + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first, so with a header at 0 and count 12, position 0 is
        // TYPE_HEADER, 11 is TYPE_FOOTER and 1 to 10 are TYPE_DATA; data positions are not shifted
        // by the header.
        return headerCount > 0 && position == 0
                ? TYPE_HEADER
                : footerCount > 0 && position == getItemCount() - 1
                ? TYPE_FOOTER
                : TYPE_DATA;
    }
}
