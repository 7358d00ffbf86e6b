/*
 * Shows an outgoing voice message as a length label and a clickable _voice_content container. A
 * tap plays the local file through the static VoicePlayer, stopping a different clip first. When
 * the file is absent, the tap opens DownLoadFileActivity with the body instead.
 */
package com.ixmeza.wolan.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.chat.DownLoadFileActivity;
import com.ixmeza.wolan.chat.voice.VoicePlayer;
import com.ixmeza.wolan.util.TimeFormatUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;
import java.lang.ref.WeakReference;

public class VoiceSendViewHolder extends MessageViewHolder {

    @BindView(R.id.iv_voice)
    ImageView mIvVoice;
    @BindView(R.id.tv_length)
    TextView mTvLength;
    @BindView(R.id._voice_content)
    LinearLayout mLayout;

    public VoiceSendViewHolder(View itemView, ArrayMap<String, String> extras) {
        super(itemView, extras);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(final EMMessage message, int position, boolean needShowTimestamp) {
        super.bind(message, position, needShowTimestamp);
        final EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
        // The duration text comes from getLength passed through TimeFormatUtil.formatDuration.
        mTvLength.setText(TimeFormatUtil.formatDuration(voiceBody.getLength()));

        mLayout.setOnLongClickListener(longClickListener);

        // The listener is replaced on every bind, so a recycled row plays the message it now
        // displays.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Existence is checked on each tap, because the file may appear after the row was
                // bound.
                String url = voiceBody.getLocalUrl();
                File file = new File(url);
                if (!file.exists()) {
                    Context context = mLayout.getContext();
                    // The body is passed to the download screen under the extra key msgbody.
                    context.startActivity(new Intent(context, DownLoadFileActivity.class)
                            .putExtra("msgbody", voiceBody));
                } else {
                    // Stops any other clip. A tap on the current clip is left to playVoice.
                    if (!url.equals(VoicePlayer.currentPath))
                        VoicePlayer.stopVoice();
                    // direct().ordinal() passes the message direction as an int, and the icon is
                    // held weakly so the player does not keep the view alive.
                    VoicePlayer.playVoice(url, new WeakReference<ImageView>(mIvVoice), message.direct().ordinal());
                }
            }
        });
    }
}
