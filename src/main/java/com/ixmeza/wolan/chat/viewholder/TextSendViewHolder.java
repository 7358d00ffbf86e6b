/*
 * Shows an outgoing text message. MessageViewHolder binds the common row parts, then the text body
 * goes into mTvChatContent, with the inherited long-click listener attached to the text.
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

public class TextSendViewHolder extends MessageViewHolder {

    @BindView(R.id.tv_chatcontent)
    TextView mTvChatContent;

    public TextSendViewHolder(View itemView, ArrayMap<String, String> extras) {
        super(itemView, extras);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(EMMessage message, int position, boolean needShowTimestamp) {
        super.bind(message, position, needShowTimestamp);
        // The cast requires a text body; binding any other message type here throws
        // ClassCastException.
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        mTvChatContent.setText(txtBody.getMessage());
        // The long-click listener is set on the text view, not on the whole row.
        mTvChatContent.setOnLongClickListener(longClickListener);
    }
}
