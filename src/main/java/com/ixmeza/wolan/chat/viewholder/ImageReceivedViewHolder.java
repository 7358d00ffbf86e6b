/*
 * Shows an incoming image message in a chat row. MessageViewHolder binds the common parts, then
 * the picture is loaded with Glide into mIvContent, and clicks are handed to the inherited
 * clickListener.
 */
package com.ixmeza.wolan.chat.viewholder;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.util.LogUtils;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import java.io.File;

public class ImageReceivedViewHolder extends MessageViewHolder {

    @BindView(R.id.iv_content)
    ImageView mIvContent;

    public ImageReceivedViewHolder(View itemView, ArrayMap<String, String> extras) {
        super(itemView, extras);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(EMMessage message, int position, boolean needShowTimestamp) {
        super.bind(message, position, needShowTimestamp);

        EMImageMessageBody msgBody = (EMImageMessageBody) message.getBody();
        // Prefers the downloaded local file and uses the remote url when that file does not exist,
        // so the same row works both before and after the attachment is stored.
        String url = msgBody.getLocalUrl();
        if (!new File(url).exists()) {
            url = msgBody.getRemoteUrl();
        }
        LogUtils.debug(getClass().getSimpleName(),"recvViewholder", msgBody.getThumbnailUrl()+" \n"+msgBody.getLocalUrl()+"\n"+msgBody.getRemoteUrl());

        // DiskCacheStrategy.RESULT caches only the final transformed image on disk, and the
        // placeholder shows until loading finishes.
        Glide.with(mIvContent.getContext())
                .load(url)
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(mIvContent);

        // Stores the url that was actually loaded, local or remote, on the view, keyed by the
        // view's own id.
        mIvContent.setTag(mIvContent.getId(), url);
        mIvContent.setOnClickListener(clickListener);
    }
}
