/*
 * Overlay for reviewing a recorded voice clip before sending it. newInstance stores the duration,
 * file path and panel height, and onCreateView wraps the inflated panel in a full-screen dimmed
 * frame with the panel pinned to the bottom. The play button toggles MediaPlayer playback. While
 * the clip plays, an Rx interval timer drives the CircleProgressView and the time label, and
 * stopPlayback resets the icon, label, ring, keep-screen-on flag and timer. Send hands the path
 * and duration to the host activity, which must implement OnSendListener, then removes the
 * fragment; cancel only removes it.
 */
package com.ixmeza.wolan.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.util.TimeFormatUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PreListenFragment extends Fragment {

    /**
     * Argument keys: newInstance writes them and onCreate reads them back.
     */
    private static final String ARG_DURATION = "param1";
    private static final String ARG_FILE_PATH = "param2";
    private static final String ARG_HEIGHT = "param3";

    private String filePath;
    /**
     * Clip length in seconds; formatSeconds displays it and the timer compares elapsed seconds
     * against it.
     */
    private int duration;
    /**
     * Height in pixels of the bottom panel; the rest of the screen is the dimmed frame.
     */
    private int height;

    @BindView(R.id.tv_time) TextView mTvTime;
    @BindView(R.id.iv_play) AppCompatImageView mIvPlay;
    @BindView(R.id.progressView) CircleProgressView mProgressView;

    private MediaPlayer mediaPlayer;
    /**
     * Current progress timer; it is replaced each time playback starts and unsubscribed by
     * stopTimer.
     */
    private Subscription timerSubscription;

    private OnSendListener listener;

    public static PreListenFragment newInstance(int duration, String filePath, int height) {
        PreListenFragment fragment = new PreListenFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DURATION, duration);
        args.putString(ARG_FILE_PATH, filePath);
        args.putInt(ARG_HEIGHT, height);
        fragment.setArguments(args);
        return fragment;
    }

    public PreListenFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the fields keep their defaults of 0, null and 0.
        if (getArguments() != null) {
            duration = getArguments().getInt(ARG_DURATION);
            filePath = getArguments().getString(ARG_FILE_PATH);
            height = getArguments().getInt(ARG_HEIGHT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(getContext());
        // A translucent black scrim. Being clickable, it consumes touches so they do not reach
        // views behind the overlay.
        rootView.setBackgroundColor(0x20000000);
        rootView.setClickable(true);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The panel spans the full width, is exactly height pixels tall and is pinned to the
        // bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.BOTTOM;

        View contentView = inflater.inflate(R.layout.fragment_pre_listen, container, false);
        rootView.addView(contentView, params);
        // Views are bound before the setText below uses mTvTime.
        ButterKnife.bind(this, contentView);

        mTvTime.setText(TimeFormatUtil.formatSeconds(duration));
        return rootView;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_send, R.id.iv_play})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                dismiss();
                break;
            }
            case R.id.btn_send: {
                listener.onSend(filePath, duration);
                dismiss();
            }
            // This break sits after the block but still ends the send case, so it does not fall
            // through into the play branch.
            break;
            case R.id.iv_play: {
                // A player that exists but is not playing, because it finished or was stopped, is
                // started again from the beginning, since play resets it.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopPlayback();
                } else {
                    mIvPlay.setImageResource(R.drawable.stop_icon);
                    play(filePath);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void dismiss() {
        // The fragment pops the back stack and also removes itself directly, so it disappears
        // whether or not it was added to the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.popBackStack();
        fragmentManager.beginTransaction().remove(this).commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity, passed in as the context, must implement OnSendListener, or attaching
        // throws.
        if (context instanceof OnSendListener) {
            listener = (OnSendListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback and resets the UI; the player object is kept for reuse
        // until onDestroy.
        if (mediaPlayer != null) {
            stopPlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources. The timer is also stopped so that no further tick
        // updates views after destroy.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        stopTimer();
    }

    private void play(String filePath) {
        // The player is created once and reused, so the completion listener is attached only at
        // creation.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(completionListener);
        }

        // reset returns the player to its idle state, which setDataSource requires whether or not
        // it played before.
        mediaPlayer.reset();
        // Keeps the screen awake while the clip plays; stopPlayback clears the flag.
        getView().setKeepScreenOn(true);

        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing was loaded, so nothing starts: the overlay goes back to idle at once.
            stopPlayback();
            return;
        }

        mediaPlayer.setLooping(false);
        mediaPlayer.start();

        // The timer starts right after start(), so tick counts follow playback time from about the
        // same moment.
        startProgressTimer();
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            stopPlayback();
        }
    };

    private void startProgressTimer() {
        // Cancels any previous timer so two intervals never drive the ring at once.
        stopTimer();

        // Ticks every 100 ms; ten ticks make one second
        timerSubscription = Observable.interval(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long currentTime) {
                        // interval emits 0, 1, 2, … starting 100 ms after subscribing, so tick n
                        // maps to n / 10 seconds. With duration 10, tick 25 gives 2.5 s and a ring
                        // value of 2.5 / 10 * 100 = 25, which is a quarter of CircleProgressView's
                        // default max of 100.
                        float current = currentTime / 10.0F;

                        // The last update comes when current equals duration, at tick 10 *
                        // duration, which shows a full ring. The next tick stops the timer without
                        // touching the player.
                        if (current <= duration) {
                            float sweep = (current / duration) * 100;
                            mProgressView.setProgress(sweep);

                            // The label changes once per whole second: ticks 0, 10 and 20 show 0,
                            // 1 and 2 seconds, and current is a whole number at those ticks.
                            if (currentTime % 10 == 0) {
                                mTvTime.setText(TimeFormatUtil.formatSeconds((long) current));
                            }
                            LogUtils.debug(getClass().getSimpleName(), "call", currentTime + "  ----" + sweep);
                        } else {
                            stopTimer();
                        }
                    }
                });
    }

    /**
     * Returns the UI to idle. Called on completion, on pause, from the play toggle, and when the
     * clip could not be loaded (then the player is not stopped: it never started).
     */
    private void stopPlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mIvPlay.setImageResource(R.drawable.play_icon);
        mTvTime.setText("00:00");
        mProgressView.setProgress(0);
        getView().setKeepScreenOn(false);
        stopTimer();
    }

    private void stopTimer() {
        // Does nothing when no timer has started or it has already been unsubscribed.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
    }

    /**
     * Implemented by the host activity; it receives the clip path and duration in seconds when
     * send is pressed.
     */
    public interface OnSendListener {
        public void onSend(String filePath, int duration);
    }
}
