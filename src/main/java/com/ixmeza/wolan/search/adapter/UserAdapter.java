/*
 * Shows search results as user rows followed by a footer. onCreateViewHolder inflates a user row
 * for view type 0 and asks the base class for a footer otherwise. onBindViewHolder fills a row
 * from the UserBean's profile and certifications, and joinHobbyTitles turns the certifications
 * into one label line. Each bound row tags itself with its position and uses the shared
 * itemClickListener.
 */
package com.ixmeza.wolan.search.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseRecyclerAdapter;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.profile.entity.User;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.search.entity.Hobby;
import com.ixmeza.wolan.widgets.CircleImageView;

import java.util.List;

public class UserAdapter extends BaseRecyclerAdapter<UserBean> {


    public UserAdapter(List<UserBean> items, Context context) {
        super(items, context);
    }


    @NonNull
    protected StringBuilder joinHobbyTitles(List<Hobby> hobbies) {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < hobbies.size(); i++) {
            labels.append(hobbies.get(i).getTitle());
            if (i < hobbies.size() - 1)
                labels.append("、");
        }
        return labels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 gets a footer holder.
        return viewType == 0 ? new UserViewHolder(inflater.inflate(R.layout.item_user, parent, false))
                : createFooterViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            UserViewHolder userHolder = (UserViewHolder) holder;
            // Rows are read at the raw adapter position, with no offset for a header.
            UserBean userBean = items.get(position);
            User user = userBean.getProfile();
            // A row whose profile is null is left unbound and gets no click listener; one a
            // recycled holder had is taken away.
            if (user == null) {
                userHolder.itemView.setOnClickListener(null);
                return;
            }
            ImageLoader.loadAvatar(context, user.getAvator(), userHolder.mAvatar);
            userHolder.mTvCity.setText(user.getCity_name());
            List<Hobby> certifications = userBean.getCertifications();
            // The returned builder is a CharSequence, so it is passed to setText directly.
            userHolder.mTvLabels.setText(joinHobbyTitles(certifications));

            userHolder.mTvNickname.setText(user.getNickname());
            userHolder.mTvDesc.setText(user.getIntroduction());
            // Sex 0 shows the girl icon; any other value, including unexpected ones, shows the boy
            // icon.
            userHolder.mIvSex.setImageResource(user.getSex() == 0 ? R.drawable.girl_icon : R.drawable.boy_icon);

            // The listener receives the row's adapter position through this tag.
            userHolder.itemView.setTag(position);
            userHolder.itemView.setOnClickListener(itemClickListener);
        } else {
            // footer
            FooterViewHolder footer = (FooterViewHolder) holder;
            // Each bind of the footer makes it visible again.
            footer.itemView.setVisibility(View.VISIBLE);
        }
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        CircleImageView mAvatar;
        @BindView(R.id.iv_sex)
        ImageView mIvSex;
        @BindView(R.id.tv_nickname)
        TextView mTvNickname;
        @BindView(R.id.tv_city)
        TextView mTvCity;
        @BindView(R.id.tv_labels)
        TextView mTvLabels;
        @BindView(R.id.tv_desc)
        TextView mTvDesc;

        public UserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
