// Stand-in for the chat SDK's com.hyphenate.util.PathUtil: per-account folders under the app's files dir.
package com.hyphenate.util;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        return folder("image");
    }

    public File getVoicePath() {
        return folder("voice");
    }

    private File folder(String name) {
        File root = EMClient.getInstance().getContext() != null
                ? EMClient.getInstance().getContext().getFilesDir()
                : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(root, "hyphenate/" + EMClient.getInstance().getCurrentUser() + "/" + name);
        dir.mkdirs();
        return dir;
    }
}
