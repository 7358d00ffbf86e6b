/*
 * RecyclerView adapter for a chat list of EMMessage. getItemViewType maps each message's type and
 * direction to one of six view types. createMessageViewHolder inflates the matching layout and
 * gives received rows receiveUserMap and sent rows sendUserMap. bindMessage attaches the shared
 * click listeners, decides whether a timestamp is shown, binds the holder and tags the row with
 * the message id. The list is stored as passed, not copied, so callers that change it must notify
 * the adapter.
 */
package com.ixmeza.wolan.chat;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.chat.viewholder.ImageReceivedViewHolder;
import com.ixmeza.wolan.chat.viewholder.ImageSendViewHolder;
import com.ixmeza.wolan.chat.viewholder.MessageViewHolder;
import com.ixmeza.wolan.chat.viewholder.TextReceivedViewHolder;
import com.ixmeza.wolan.chat.viewholder.TextSendViewHolder;
import com.ixmeza.wolan.chat.viewholder.VoiceReceivedViewHolder;
import com.ixmeza.wolan.chat.viewholder.VoiceSendViewHolder;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and switched on in createMessageViewHolder; each
     * pairs a message kind with a direction.
     */
    private static final int RECEIVED_TEXT = 0;
    private static final int SEND_TEXT = 1;
    private static final int SEND_IMAGE = 2;
    private static final int RECEIVED_IMAGE = 3;
    private static final int SEND_VOICE = 4;
    private static final int RECEIVED_VOICE = 5;

    private Context context;
    /**
     * The caller's list object; positions index directly into it.
     */
    private List<EMMessage> messages;
    /**
     * Handed unchanged to each holder of the matching direction; the empty fallback holder also
     * gets receiveUserMap.
     */
    private ArrayMap<String, String> sendUserMap;
    private ArrayMap<String, String> receiveUserMap;

    private LayoutInflater inflater;

    /**
     * Passed to each holder on every bind, so a listener set later reaches only rows bound after
     * that.
     */
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public MessageAdapter(Context context, List<EMMessage> messages,
                          ArrayMap<String, String> sendUserMap,
                          ArrayMap<String, String> receiveUserMap) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.messages = messages;
        this.sendUserMap = sendUserMap;
        this.receiveUserMap = receiveUserMap;
    }

    /**
     * Any viewType without a case, such as the -1 that getItemViewType returns for message kinds
     * other than text, image and voice, gets an empty row that shows nothing.
     */
    public MessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        MessageViewHolder viewHolder = null;
        switch (viewType) {
            case RECEIVED_TEXT: {
                View itemView = inflater.inflate(R.layout.item_text_received, parent, false);
                viewHolder = new TextReceivedViewHolder(itemView, receiveUserMap);
                break;
            }
            case SEND_TEXT: {
                View itemView = inflater.inflate(R.layout.item_text_send, parent, false);
                viewHolder = new TextSendViewHolder(itemView, sendUserMap);
                break;
            }
            case SEND_IMAGE: {
                View itemView = inflater.inflate(R.layout.item_image_send, parent, false);
                viewHolder = new ImageSendViewHolder(itemView, sendUserMap);
                break;
            }
            case RECEIVED_IMAGE: {
                View itemView = inflater.inflate(R.layout.item_image_received, parent, false);
                viewHolder = new ImageReceivedViewHolder(itemView, receiveUserMap);
                break;
            }
            case SEND_VOICE: {
                View itemView = inflater.inflate(R.layout.item_voice_send, parent, false);
                viewHolder = new VoiceSendViewHolder(itemView, sendUserMap);
                break;
            }
            case RECEIVED_VOICE: {
                View itemView = inflater.inflate(R.layout.item_voice_received, parent, false);
                viewHolder = new VoiceReceivedViewHolder(itemView, receiveUserMap);
                break;
            }
            default: {
                // An anonymous subclass is needed because bind must be implemented; here it does
                // nothing, and the bare View has no layout of its own.
                viewHolder = new MessageViewHolder(new View(context), receiveUserMap) {
                    @Override
                    public void bind(EMMessage message, int position, boolean needShowTimestamp) {
                    }
                };
                break;
            }
        }
        return viewHolder;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void bindMessage(MessageViewHolder viewHolder, int position) {
        // Set on every bind because a recycled holder may still carry listeners from an earlier
        // bind.
        viewHolder.setClickListener(clickListener);
        viewHolder.setLongClickListener(longClickListener);
        EMMessage message = messages.get(position);

        // Set for the first message or after a gap of more than two minutes
        boolean showTimestamp = false;
        if (position == 0) {
            showTimestamp = true;
        } else if (message.getMsgTime() - messages.get(position - 1).getMsgTime() > 2 * 60 * 1000) {
            showTimestamp = true;
        }

        viewHolder.bind(message, position, showTimestamp);
        // The tag holds the message id, so the shared listeners, which receive only the View, can
        // tell which message the row shows.
        viewHolder.itemView.setTag(message.getMsgId());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = messages.get(position);
        EMMessage.Type msgType = message.getType();

        int type = -1;
        if (EMMessage.Type.TXT.equals(msgType)) {
            // Any direction other than RECEIVE counts as sent: a TXT message with Direct.SEND maps
            // to SEND_TEXT (1).
            type = message.direct() == EMMessage.Direct.RECEIVE ?
                    RECEIVED_TEXT : SEND_TEXT;
        } else if (EMMessage.Type.IMAGE.equals(msgType)) {
            type = message.direct() == EMMessage.Direct.RECEIVE ?
                    RECEIVED_IMAGE : SEND_IMAGE;
        } else if (EMMessage.Type.VOICE.equals(msgType)) {
            type = message.direct() == EMMessage.Direct.RECEIVE ?
                    RECEIVED_VOICE : SEND_VOICE;
        }

        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because createMessageViewHolder only ever returns MessageViewHolder
        // instances.
        bindMessage((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }
}
