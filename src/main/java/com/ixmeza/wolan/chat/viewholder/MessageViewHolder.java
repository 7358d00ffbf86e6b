/*
 * Binds one chat message row in a RecyclerView. The constructor looks up the avatar, send-status
 * icon, timestamp and progress bar in the row layout, and bind fills them from an EMMessage plus
 * the extras map given at construction. setClickListener must be called before bind, because bind
 * attaches whatever listener is held at that moment to the avatar. Send progress is shown only
 * when the row layout has a progress bar.
 */
package com.ixmeza.wolan.chat.viewholder;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.util.TimeFormatUtil;
import com.ixmeza.wolan.widgets.CircleImageView;
import com.hyphenate.chat.EMMessage;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    public CircleImageView avatar;
    protected TextView timestamp;

    protected View.OnClickListener clickListener;
    protected View.OnLongClickListener longClickListener;

    protected ImageView sendStatus;

    private ProgressBar progressBar;

    /**
     * Read by bind under two keys: "avatar" is the image passed to ImageLoader, and "userId" is
     * stored as a tag on the avatar.
     */
    private ArrayMap<String, String> extras;

    public MessageViewHolder(View itemView, ArrayMap<String, String> extras) {
        super(itemView);
        this.avatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
        this.sendStatus = (ImageView) itemView.findViewById(R.id.msg_send_status);
        this.timestamp = (TextView) itemView.findViewById(R.id.timestamp);
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        this.extras = extras;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void bind(EMMessage message, int position, boolean needShowTimestamp) {
        // Passing null clears the text, so a recycled row does not keep a timestamp from the
        // message it showed before.
        timestamp.setText(needShowTimestamp ? TimeFormatUtil.formatTimestamp(message.getMsgTime()) : null);
        ImageLoader.loadAvatar(avatar.getContext(), extras.get("avatar"), avatar);
        // The tag is keyed by the avatar's own view id, so the click listener can read the user id
        // back with getTag(avatar.getId()).
        avatar.setTag(avatar.getId(), extras.get("userId"));
        avatar.setOnClickListener(this.clickListener);

        // Layouts without a progress bar skip the status block, and sendStatus is not touched
        // there. A status other than the three below leaves both views as the previous bind of
        // this recycled holder set them.
        if (progressBar != null) {
            if (EMMessage.Status.INPROGRESS.equals(message.status())) {
                LogUtils.debug(this.getClass().getName(), "send()", "发送中");
                progressBar.setVisibility(View.VISIBLE);
                sendStatus.setVisibility(View.GONE);
            } else if (EMMessage.Status.FAIL.equals(message.status())) {
                LogUtils.debug(this.getClass().getName(), "send()", "失败");
                progressBar.setVisibility(View.GONE);
                sendStatus.setVisibility(View.VISIBLE);
            } else if (EMMessage.Status.SUCCESS.equals(message.status())) {
                LogUtils.debug(this.getClass().getName(), "send()", "成功");
                progressBar.setVisibility(View.GONE);
                sendStatus.setVisibility(View.GONE);
            }
        }
    }

}
