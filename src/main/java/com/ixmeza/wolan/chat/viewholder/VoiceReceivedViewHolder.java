/*
 * Shows an incoming voice message as a length label and a tappable bubble. A tap plays the clip
 * through the static VoicePlayer when the audio file is on the device. Otherwise it opens
 * DownLoadFileActivity with the message body so the file can be fetched. VoicePlayer.currentPath
 * is the shared state that decides whether another clip is stopped first.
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
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.util.TimeFormatUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;
import java.lang.ref.WeakReference;

public class VoiceReceivedViewHolder extends MessageViewHolder {

    @BindView(R.id.iv_voice)
    ImageView mIvVoice;
    @BindView(R.id.tv_length)
    TextView mTvLength;
    @BindView(R.id._voice_layout)
    LinearLayout mLayout;

    public VoiceReceivedViewHolder(View itemView, ArrayMap<String, String> extras) {
        super(itemView, extras);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(final EMMessage message, int position, boolean needShowTimestamp) {
        super.bind(message, position, needShowTimestamp);
        final EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        // The value from getLength goes straight to TimeFormatUtil.formatDuration for the label.
        mTvLength.setText(TimeFormatUtil.formatDuration(body.getLength()));
        LogUtils.debug(getClass().getName(), "voice", body.toString());

        mLayout.setOnLongClickListener(longClickListener);

        // A new listener is set on every bind and captures body and message, so a recycled row
        // always acts on the message it currently shows.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local url is read when the user taps, not when the row is bound, so a file
                // stored after binding is found on the next tap.
                String url = body.getLocalUrl();
                File file = new File(url);
                if (!file.exists()) {
                    Context context = mLayout.getContext();
                    // When the file is missing, the tap opens the download screen with the body
                    // under the extra key msgbody, and nothing is played here.
                    context.startActivity(new Intent(context, DownLoadFileActivity.class)
                            .putExtra("msgbody", body));
                } else {
                    // Stops any other clip. A tap on the clip that is already current is left to
                    // playVoice.
                    if (!url.equals(VoicePlayer.currentPath))
                        VoicePlayer.stopVoice();
                    // The icon is held through a WeakReference so playback does not keep the row's
                    // view alive, and the ordinal of the message direction is passed as an int.
                    VoicePlayer.playVoice(url, new WeakReference<ImageView>(mIvVoice), message.direct().ordinal());
                }
            }
        });


    }

}
