// Stand-in for the chat SDK's com.hyphenate.chat.EMImageMessageBody.
package com.hyphenate.chat;

import android.os.Parcel;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    public static final Creator<EMImageMessageBody> CREATOR = new Creator<EMImageMessageBody>() {
        public EMImageMessageBody createFromParcel(Parcel in) {
            return new EMImageMessageBody(in);
        }

        public EMImageMessageBody[] newArray(int size) {
            return new EMImageMessageBody[size];
        }
    };

    public EMImageMessageBody(File imageFile) {
        super(imageFile);
    }

    private EMImageMessageBody(Parcel in) {
        super(in);
    }

    /** The store keeps no separate thumbnail, so this is the remote url. */
    public String getThumbnailUrl() {
        return remoteUrl;
    }

    @Override
    public String toString() {
        return "image:" + fileName + ",localurl:" + localUrl + ",remoteurl:" + remoteUrl;
    }
}
