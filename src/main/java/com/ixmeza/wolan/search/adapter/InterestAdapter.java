/*
 * Lists hobbies in two sections: the user's own hobbies first, then recommended ones. The view
 * type depends on the size of myHobbies. Position 0 is a header, position myHobbies.size()+1 is
 * the title of the recommended section, and every other position is a hobby row. The edit flag
 * picks the section texts when holders are created and decides, at bind time, whether own hobbies
 * show a delete icon. Every label click goes to the shared itemClickListener, with the hobby id as
 * the tag.
 */
package com.ixmeza.wolan.search.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseRecyclerAdapter;
import com.ixmeza.wolan.search.entity.Hobby;
import com.ixmeza.wolan.util.LogUtils;

import java.util.List;

public class InterestAdapter extends BaseRecyclerAdapter<Hobby> {

    /**
     * The user's own hobbies; only their count is read here, to place the section boundary.
     */
    private List<Hobby> myHobbies;
    private boolean editMode;

    public InterestAdapter(List<Hobby> items, Context context, List<Hobby> myHobbies) {
        super(items, context);
        this.myHobbies = myHobbies;
    }


    /**
     * 创建标签
     */
    @NonNull
    private TextView createTagView(String title) {
        TextView tv = new TextView(context);
        tv.setTextColor(ContextCompat.getColor(context, R.color._262626));
        // The padding is 10 raw pixels at top and bottom, not dp.
        tv.setPadding(0, 10, 0, 10);
        tv.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        tv.setText(title);
        return tv;
    }

    @Override
    public int getDataPosition(int position) {
        // Own rows step back past the header, rows after the section title step back past both
        // fixed rows, and the title maps to itself. With 3 own hobbies, position 2 maps to 1,
        // position 4 (the title) stays 4, and position 6 maps to 4.
        return myHobbies.size() + 1 < position ? position -2 : position < myHobbies.size() + 1 ? position - 1 : position;
    }

    public void setEditMode(boolean editMode) {
        // This only sets the flag and does not notify the adapter. Rows already on screen change
        // only when they are rebound, and existing header holders keep their text.
        this.editMode = editMode;
    }

    @Override
    public int getItemCount() {
        // The count is the whole items list, and hobby rows are read from items at their raw
        // adapter position.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 own hobbies, position 0 is type 4, position 3 is type 5, and every other position
        // is type 0.
        return position == 0 ? 4 : position == myHobbies.size() + 1 ? 5 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new InterestViewHolder(inflater.inflate(R.layout.item_interest, parent, false));
                break;
            case 4:
                // header
                holder = new HeaderViewHolder(createTagView(editMode ? "我的特长" : "我的兴趣"));
                break;
            case 5:
                // title of the recommended section
                holder = new DefaultViewHolder(createTagView(editMode ? "推荐特长" : "推荐兴趣"));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 4) {
            HeaderViewHolder header = (HeaderViewHolder)holder;

        } else if (getItemViewType(position) == 0) {
            // The hobby is read at the raw position, not through getDataPosition.
            Hobby hobby = items.get(position);
            LogUtils.debug(getClass().getSimpleName(), "onBindViewHolder", "position=" + position);
            InterestViewHolder interestHolder = (InterestViewHolder) holder;
            interestHolder.mBtnLabel.setText(hobby.getTitle());
            // The hobby id is placed on the label so the shared listener can tell which hobby was
            // tapped.
            interestHolder.mBtnLabel.setTag(hobby.getId());
            interestHolder.mBtnLabel.setOnClickListener(itemClickListener);
            LogUtils.debug(getClass().getSimpleName(), "onBind", "上面List size = " + myHobbies.size());
            // Positions up to myHobbies.size() belong to the own-hobbies section. Every branch
            // below sets both the icon visibility and the enabled state, so a recycled holder
            // keeps nothing from its previous row.
            if (position <= myHobbies.size()) {
                if (editMode) {
                    // In edit mode only a hobby with status -1 gets the delete icon and an enabled
                    // label; any other status hides the icon and disables the label.
                    if (hobby.getStatus() == -1) {
                        interestHolder.mBtnDelete.setVisibility(View.VISIBLE);
                        interestHolder.mBtnLabel.setEnabled(true);
                    } else {
                        interestHolder.mBtnDelete.setVisibility(View.INVISIBLE);
                        interestHolder.mBtnLabel.setEnabled(false);
                    }
                } else {
                    interestHolder.mBtnDelete.setVisibility(View.VISIBLE);
                    interestHolder.mBtnLabel.setEnabled(true);
                }
            } else {
                // Recommended hobbies are always tappable and never show the delete icon.
                interestHolder.mBtnLabel.setEnabled(true);
                interestHolder.mBtnDelete.setVisibility(View.INVISIBLE);
            }
        } else if (getItemViewType(position) == 5) {
            DefaultViewHolder titleHolder = (DefaultViewHolder) holder;
        }
    }

    static class InterestViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_label)
        Button mBtnLabel;
        @BindView(R.id.btn_delete)
        ImageView mBtnDelete;

        public InterestViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // On versions newer than KitKat the delete icon is raised on the Z axis so it draws
            // above the label button.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                ViewCompat.setTranslationZ(mBtnDelete, 10);
            }
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
