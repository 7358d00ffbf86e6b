/*
 * Shows an incoming text message. After MessageViewHolder's common binding, it puts the message
 * text into mTvChatcontent and attaches the inherited long-click listener to it.
 */
package com.ixmeza.wolan.chat.viewholder;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class TextReceivedViewHolder extends MessageViewHolder {

    @BindView(R.id.tv_chatcontent)
    TextView mTvChatcontent;

    public TextReceivedViewHolder(View itemView, ArrayMap<String, String> extras) {
        super(itemView, extras);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(EMMessage message, int position, boolean needShowTimestamp) {
        super.bind(message, position, needShowTimestamp);
        // The cast requires a text body; any other body type throws ClassCastException.
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        mTvChatcontent.setText(body.getMessage());
        mTvChatcontent.setOnLongClickListener(longClickListener);
    }

}
