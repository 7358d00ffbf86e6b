/*
 * Shows an outgoing image message. It loads the local copy of the picture with Glide, falls back
 * to the remote url, and names the image view for shared-element transitions. buildThumbPath feeds
 * only the debug log line.
 */
package com.ixmeza.wolan.chat.viewholder;

import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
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
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;

import java.io.File;

public class ImageSendViewHolder extends MessageViewHolder {

    @BindView(R.id.iv_content)
    ImageView mIvContent;

    public ImageSendViewHolder(View itemView, ArrayMap<String, String> extras) {
        super(itemView, extras);
        ButterKnife.bind(this, itemView);
        // A screen that receives this image as a shared element must use the same transition name,
        // photo.
        ViewCompat.setTransitionName(mIvContent, "photo");
    }

    /**
     * Keeps the file name after the last slash and prefixes it with th inside the SDK's image
     * directory. Example: x/y/pic.jpg gives <image dir>/thpic.jpg; a path with no slash is used
     * whole, because lastIndexOf returns -1 and the substring starts at 0.
     */
    private static String buildThumbPath(String path) {
        String imageName = path.substring(path.lastIndexOf("/") + 1, path.length());
        String thumbPath = PathUtil.getInstance().getImagePath() + "/" + "th" + imageName;
        EMLog.d("msg", "thum image path:" + thumbPath);

        return thumbPath;
    }

    @Override
    public void bind(EMMessage message, int position, boolean needShowTimestamp) {
        super.bind(message, position, needShowTimestamp);
        EMImageMessageBody msgBody = (EMImageMessageBody) message.getBody();
        String url = msgBody.getLocalUrl();
        // This log runs before the existence check, so the thumb path is always built from the
        // local url, even when the remote one ends up loaded.
        LogUtils.debug(getClass().getSimpleName(), "sendViewholder", msgBody.getThumbnailUrl() + " \n" + msgBody.getLocalUrl() + "\n" + buildThumbPath(url));
        if (!new File(url).exists()) {
            url = msgBody.getRemoteUrl();
        }
        Glide.with(mIvContent.getContext())
                .load(url)
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(mIvContent);

        // Stores the url that was actually loaded, keyed by the view's id, next to the inherited
        // click listener.
        mIvContent.setTag(mIvContent.getId(), url);
        mIvContent.setOnClickListener(clickListener);
    }
}
