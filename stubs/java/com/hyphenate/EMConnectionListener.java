// Stand-in for the chat SDK's com.hyphenate.EMConnectionListener (in-process replacement, see EMHub).
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
