/*
 * Base RecyclerView adapter over a list of items, with an optional single header view at the top
 * and a footer row at the bottom. The header and footer counts shift adapter positions.
 * getItemViewType tells header, footer and data rows apart, and getDataPosition maps an adapter
 * position back to a list index. Subclasses create and bind the holders for each type.
 */
package com.ixmeza.wolan.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmeza.wolan.R;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items;
    protected LayoutInflater inflater;
    protected Context context;
    protected View.OnClickListener itemClickListener;
    /**
     * Each count is 0 or 1 in normal use. They are changed only by addHeader, addFooter and
     * removeFooter, and they feed getItemCount and the type checks.
     */
    private int headerCount, footerCount;
    protected View headerView;

    public BaseRecyclerAdapter(List<T> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Removes the header offset. With one header, adapter position 3 maps to items index 2; with
     * no header the position is unchanged.
     */
    public int getDataPosition(int position) {
        return position - headerCount;
    }

    @NonNull
    protected BaseRecyclerAdapter.FooterViewHolder createFooterViewHolder(ViewGroup parent) {
        return new BaseRecyclerAdapter.FooterViewHolder(inflater.inflate(R.layout.item_footer, parent, false));
    }

    /**
     * Walks up the parent chain from view until it finds the given id, then returns that view's
     * tag. It expects view or one of its ancestors to carry the id.
     */
    public Object findTagById(View view, int id) {
        return view.getId() == id ? view.getTag() : findTagById((View) view.getParent(), id);
    }

    /**
     * After the increment, the last position is the footer. For example, 5 items and one header
     * give a count of 7, so position 6 is reported as inserted.
     */
    public void addFooter() {
        footerCount++;
        notifyItemInserted(getItemCount() - 1);
    }

    protected void showFooter(RecyclerView.ViewHolder holder) {
        BaseRecyclerAdapter.FooterViewHolder footHolder = (BaseRecyclerAdapter.FooterViewHolder) holder;
        footHolder.itemView.setVisibility(View.VISIBLE);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Stores the view for the subclass to use for type 2. The header always takes position 0, so
     * every data row moves down by one.
     */
    public void addHeader(View headerView) {
        this.headerView = headerView;
        headerCount++;
        notifyItemInserted(0);
    }

    public void removeFooter() {
        // After the decrement, getItemCount() equals the footer's old position. With 5 items, one
        // header and a footer, the count drops from 7 to 6, and position 6 is reported as removed.
        footerCount--;
        notifyItemRemoved(getItemCount());
    }

    // 2: header, 1: footer, 0: normal item
    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so with an empty list, one header and one footer, position
        // 0 is the header and position 1 the footer.
        if (headerCount > 0 && position == 0) {
            return 2;
        }

        if (footerCount > 0 && position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    @Override
    public int getItemCount() {
        // A data row count plus one for each header and footer, so getDataPosition and these
        // counts must stay in step with items.
        return items.size() + headerCount + footerCount;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class DefaultViewHolder extends RecyclerView.ViewHolder {
        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }
}
