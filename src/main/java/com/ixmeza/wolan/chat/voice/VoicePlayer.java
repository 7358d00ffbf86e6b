/*
 * Plays voice clips through one shared MediaPlayer held in static state, and animates the tapped
 * row's speaker icon while a clip plays. playVoice is the entry point: tapping the clip that is
 * already playing stops it. Otherwise it starts the icon animation, loads and starts the file
 * through playFile, and sets a completion listener that restores the still icon. stopVoice and
 * that listener choose the still icon from the direction remembered with the current view. release
 * frees the player, and getPlayer creates a new one on next use.
 */
package com.ixmeza.wolan.chat.voice;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.util.LogUtils;
import com.hyphenate.chat.EMMessage;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class VoicePlayer {
    public static MediaPlayer player;
    /**
     * Holds the view taken out of the weak reference strongly, so it stays reachable until another
     * playVoice replaces it.
     */
    private static ImageView currentView;
    private static int currentDirection;

    public static String currentPath;

    public static MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }

    public static void playFile(String path) {
        // reset returns the player to its idle state, which setDataSource requires whether the
        // player last played, stopped or failed.
        getPlayer().reset();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing was loaded, so nothing starts: the row goes back to still at once.
            stopVoice();
            return;
        }
        player.setLooping(false);
        player.start();
    }

    public static void playVoice(String path, WeakReference<ImageView> imageView, final int direction) {
        LogUtils.debug("MyMediaPlayer", "playVoice()", path);
        currentView = imageView.get();
        currentDirection = direction;
        // Acts as a toggle: the same path while still playing stops it. The same path after it has
        // finished goes to the else branch and plays again from the start.
        if (path.equals(currentPath) && getPlayer().isPlaying()) {
            stopVoice();
        } else {
            //设置播放动画
            if (direction == EMMessage.Direct.SEND.ordinal()) {
                currentView.setImageResource(R.drawable.play_voice);
            } else {
                currentView.setImageResource(R.drawable.play_received_voice);
            }
            currentView.setKeepScreenOn(true);
            // The cast requires play_voice and play_received_voice to be frame animations.
            AnimationDrawable anim = (AnimationDrawable) currentView.getDrawable();
            anim.start();

            // If loading fails, playFile calls stopVoice, which resets this icon at once, but
            // currentPath is still set below.
            playFile(path);
            currentPath = path;
            // Set after start and replaced on every play. It captures this call's direction but
            // changes whichever view is current when the clip ends.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    currentView.setKeepScreenOn(false);
                    if (direction == EMMessage.Direct.SEND.ordinal()) {
                        currentView.setImageResource(R.drawable.icon_chat_speak);
                    } else {
                        currentView.setImageResource(R.drawable.icon_chat02_speak);
                    }
                }
            });
        }

    }

    /**
     * Leaves the player stopped; the next playFile resets it before reuse. A player that is not
     * playing (one that could not load its clip) is left as it is.
     */
    public static void stopVoice() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (currentView != null) {
            currentView.setKeepScreenOn(false);
            if (currentDirection == EMMessage.Direct.SEND.ordinal()) {
                currentView.setImageResource(R.drawable.icon_chat_speak);
            } else {
                currentView.setImageResource(R.drawable.icon_chat02_speak);
            }
        }
    }

    /**
     * After this the field is null, so a later getPlayer builds a fresh player.
     */
    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
