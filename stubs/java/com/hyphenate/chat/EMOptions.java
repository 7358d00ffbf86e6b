// Stand-in for the chat SDK's com.hyphenate.chat.EMOptions (init options; the stand-in reads none).
package com.hyphenate.chat;

public class EMOptions {
}
