/*
 * Shows one row per chat conversation with the last message's time, a short preview of it, the
 * unread count as a badge, and the peer's avatar and nickname. The avatar and nickname come from a
 * user list given separately through setUsers. View type 0 builds a conversation row and type 1
 * the base class's footer; any other type gets null. The row body and its bottom button share the
 * base class's itemClickListener. Each row's itemView is tagged with the conversation's user name.
 */
package com.ixmeza.wolan.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.account.SimpleUser;
import com.ixmeza.wolan.base.BaseRecyclerAdapter;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.util.TimeFormatUtil;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.widgets.BadgeView;
import com.ixmeza.wolan.widgets.CircleImageView;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表Adapter
 *
 */

public class ChatAdapter extends BaseRecyclerAdapter<EMConversation> {
    public ChatAdapter(List<EMConversation> items, Context context) {
        super(items, context);
    }

    /**
     * Starts empty, so until setUsers is called no conversation finds a user and every row shows
     * an empty avatar and no nickname.
     */
    private List<SimpleUser> users = new ArrayList<>();

    /**
     * Keeps the caller's list itself, so later changes to it appear on the next bind. It must not
     * be null, because onBindViewHolder iterates it.
     */
    public void setUsers(List<SimpleUser> users) {
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The values come from the base class's getItemViewType: 0 is a conversation and 1 is the
        // footer.
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.item_message_chat, parent, false);
                return new ConversationViewHolder(view);
            }
            case 1: {
                return createFooterViewHolder(parent);
            }
            default:
                break;
        }
        return null;
    }
    
    /**
     * Walks up from the given view through its parents until it reaches the view with id
     * swipeLayout, then returns that view's tag as a string. The view must lie inside such a
     * parent whose tag is set; otherwise the walk leaves the view tree and throws.
     */
    public String getSwipeTag(View view) {
        if (view.getId() == R.id.swipeLayout) {
            return view.getTag().toString();
        } else {
            View parent = (View) view.getParent();
            return getSwipeTag(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            ConversationViewHolder viewHolder = (ConversationViewHolder) holder;
            // Uses the adapter position as the list index directly, with no header offset as in
            // FriendsAdapter.
            EMConversation conversation = items.get(position);
            // Each conversation needs a last message: the time and type are read from it right
            // away.
            EMMessage message = conversation.getLastMessage();
            viewHolder.mTvDate.setText(TimeFormatUtil.formatTimestamp(message.getMsgTime()));
            EMMessage.Type messageType = message.getType();
            // Any message type other than text, image or voice leaves this null, and the preview
            // text view is then cleared.
            String messageContent = null;
            if (EMMessage.Type.TXT.equals(messageType)) {
                messageContent = ((EMTextMessageBody) message.getBody()).getMessage();
            } else if (EMMessage.Type.IMAGE.equals(messageType)) {
                messageContent = "[图片]";
            } else if (EMMessage.Type.VOICE.equals(messageType)) {
                messageContent = "[语音]";
            }

            // Linear search by user name, and the first match wins. When no user matches, the
            // avatar and nickname views stay empty, not as an earlier conversation left them.
            ImageLoader.loadAvatar(context, null, viewHolder.mCivHead);
            viewHolder.mTvNickname.setText(null);
            for (SimpleUser user : users) {
                LogUtils.debug(getClass().getSimpleName(), "onBindViewHolder", user.toString());
                // Matches on the login user name, so the shown nickname is whatever the matching
                // SimpleUser holds.
                if (user.getUsername().equals(conversation.getUserName())) {
                    ImageLoader.loadAvatar(context, user.getAvator(), viewHolder.mCivHead);
                    viewHolder.mTvNickname.setText(user.getNickname());
                    // With nickname "Tom" and remark "Boss", the name shows as "Tom(Boss)". An
                    // empty or null remark adds nothing.
                    String remark = user.getMarkName();
                    if (!TextUtils.isEmpty(remark)) {
                        viewHolder.mTvNickname.append("(" + remark + ")");
                    }
                    break;
                }
            }
            // The badge is reset on every bind, so a recycled row never keeps an earlier
            // conversation's count.
            viewHolder.mBadgeView.setBadgeCount(conversation.getUnreadMsgCount());
            viewHolder.mTvMessageContent.setText(messageContent);
            // Both views report to the same base-class listener. The tag set on itemView below
            // carries the user name for that listener to read.
            viewHolder.mRlItem.setOnClickListener(itemClickListener);
            viewHolder.mBottomWrapper.setOnClickListener(itemClickListener);
            viewHolder.itemView.setTag(conversation.getUserName());
        }
    }

    /**
     * ButterKnife.bind in the constructor fills these package-private fields through the generated
     * ViewBinding class.
     */
    static class ConversationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bottom_wrapper)
        Button mBottomWrapper;
        @BindView(R.id.civ_head)
        CircleImageView mCivHead;
        @BindView(R.id.tv_nickname)
        TextView mTvNickname;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_message_content)
        TextView mTvMessageContent;
        @BindView(R.id.rl_item)
        RelativeLayout mRlItem;
        @BindView(R.id.badge)
        BadgeView mBadgeView;

        ConversationViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
