// Stand-in for the chat SDK's com.hyphenate.chat.EMGroupManager (the stand-in has no groups).
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
