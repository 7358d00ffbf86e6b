/*
 * Press-and-hold voice recording panel. It inflates its layout, binds the child views with
 * ButterKnife, and owns a VoiceRecorder whose timer ticks reach RecordHandler and update the
 * elapsed time. onTouchEvent drives one gesture: a press on the centre record button starts
 * recording. Moving over the pre-listen or delete icon enlarges it and changes the hint. Lifting
 * decides the outcome: preview, discard, or send if long enough. Outcomes go out through
 * OnRecordListener, which must be set before a touch reaches the record button. Hit tests use
 * offsets computed once from measured sizes.
 */
package com.ixmeza.wolan.chat.voice;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.chat.ChatActivity;
import com.ixmeza.wolan.util.AudioPermissionUtils;
import com.ixmeza.wolan.util.DensityUtil;
import com.ixmeza.wolan.util.FileUtil;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.util.TimeFormatUtil;

import java.lang.ref.WeakReference;

public class VoiceRecordView extends RelativeLayout {
    @BindView(R.id.btn_record)
    ImageView mRecordButton;
    @BindView(R.id.tv_sb)
    TextView mTvSb;
    @BindView(R.id.iv_preListen)
    ImageView mIvPreListen;
    @BindView(R.id.helper_view)
    HelperView mHelperView;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.ll_record)
    LinearLayout mLlRecord;
    @BindView(R.id.tv_record_time)
    TextView mTvRecordTime;

    private final VoiceRecorder recorder;
    /**
     * Created with the default constructor, so it runs on the looper of the thread that builds the
     * view. Messages posted from the recorder's timer thread are handled there. The weak reference
     * stops a pending message from keeping the view alive.
     */
    private final RecordHandler handler = new RecordHandler(VoiceRecordView.this);

    private OnRecordListener recordListener;


    /**
     * Top-left corners in this view's coordinates: index 0 is pre-listen, 1 is the record button,
     * 2 is delete.
     */
    private Point[] offsets;

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_voice_recorder, this);
        ButterKnife.bind(this, view);
        // Field initializers run before this body, so handler is already built when the recorder
        // receives it.
        recorder = new VoiceRecorder(handler);
    }

    private void resetViews() {
        mTvSb.setText(R.string.press_and_say);
        mTvRecordTime.setText("00:00");
    }

    /**
     * Computed on the first touch and then cached, so the child views must already be laid out by
     * then. The x values assume this view spans the screen width. For example, with a 1080px
     * screen and a 900px row, left is 90: pre-listen starts at x 90 and delete ends at x 990.
     */
    private Point[] getOffsets() {
        if (offsets == null) {
            offsets = new Point[3];
            int screenWith = DensityUtil.getScreenWidth(getContext());
            int left = (screenWith - mLlRecord.getMeasuredWidth()) / 2;
            offsets[0] = new Point(left, (getHeight() - mIvPreListen.getHeight()) / 2);
            offsets[1] = new Point((screenWith - mRecordButton.getWidth()) / 2, (getHeight() - mRecordButton.getHeight()) / 2);
            offsets[2] = new Point(screenWith - left - mIvDelete.getWidth(), (getHeight() - mIvDelete.getHeight()) / 2);
        }
        for (Point p : offsets) {
            LogUtils.debug("VoiceRecordView.class", "getOffsets()", "pointX = " + p.x + " pointY = " + p.y);
        }
        return offsets;
    }

    private static class RecordHandler extends Handler {
        private WeakReference<VoiceRecordView> viewRef;

        public RecordHandler(VoiceRecordView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceRecordView view = viewRef.get();
            if (view != null) {
                //设置麦克风状态
                view.setVoiceImage(R.drawable.aroundtalk_icon);

                // obj carries elapsed milliseconds boxed as a Long. For example, 65400 ms becomes
                // 65 seconds before formatting.
                long milliSeconds = (long) msg.obj;
                view.mTvRecordTime.setText(TimeFormatUtil.formatSeconds(milliSeconds / 1000));
            }
        }
    }

    private void setVoiceImage(@DrawableRes int resId) {
        mRecordButton.setImageResource(resId);
    }

    /**
     * Without external storage it only shows a toast. VoiceRecorder.startRecording handles
     * IOException itself, so this catch sees other exceptions, and it discards whatever was
     * started.
     */
    public void startRecording() {
        if (!FileUtil.isExternalStorageMounted()) {
            Toast.makeText(getContext(), R.string.no_sdCard, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            recorder.startRecording(getContext());
        } catch (Exception e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.cancel();
            }
        }
    }

    public void cancelRecording() {
        resetViews();
        // Cancels only while the recorder's flag says it is recording.
        if (recorder.isRecording()) {
            recorder.cancel();
        }
    }

    /**
     * Returns the recorder's result: whole seconds, 0, or 401 when no usable file was written.
     */
    public int finishRecording() {
        resetViews();
        return recorder.stopRecording();
    }

    public String getVoiceFilePath() {
        return recorder.getOutputPath();
    }


    /**
     * Position of the press that started the gesture, in this view's coordinates.
     */
    float downX, downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch to this view's onTouchEvent, even one that starts on a
        // child. On a move it also asks the parents not to take the gesture over, which would
        // otherwise deliver ACTION_CANCEL.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Makes sure offsets exist before any branch below reads them.
        getOffsets();
        final float eventX = event.getX();
        final float eventY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                //检查权限
                if (!((ChatActivity) getContext()).requestAudioPermission()) {
                    return false;
                }
                int audioCheckCode = AudioPermissionUtils.checkAudioPermission();
                LogUtils.debug("VoiceRecordView.class", "checkAudioPermission", audioCheckCode + "");
                // Before API 23 there is no runtime permission prompt, so the helper is used to
                // detect a denied microphone.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && AudioPermissionUtils.STATE_NO_PERMISSION == AudioPermissionUtils.checkAudioPermission()) {
                    return false;
                }

                downX = event.getX();
                downY = event.getY();

                LogUtils.debug("VoiceRecordView.class", "ACTION_DOWN", " x = " + offsets[1].x + "y=" + offsets[1].y);
                // Inclusive hit test against the record button's rectangle. A press outside it
                // returns false and gives up the whole gesture.
                if (downX >= offsets[1].x && downX <= offsets[1].x + mRecordButton.getWidth() &&
                        downY >= offsets[1].y && downY <= offsets[1].y + mRecordButton.getHeight()) {
                    LogUtils.debug("VoiceRecordView.class", "onTouch()", " 开始录音...");
                    // Called before recording starts, and with no null check, so the listener must
                    // already be set.
                    recordListener.onRecordStart();
                    startRecording();
                    //录音时屏幕常亮
                    setKeepScreenOn(true);
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Scales are reset on every lift, whatever the outcome.
                mIvPreListen.setScaleX(1);
                mIvPreListen.setScaleY(1);
                mIvDelete.setScaleX(1);
                mIvDelete.setScaleY(1);

                // Uses the same rectangles as the move handling, so the icon that was enlarged is
                // the one that decides the outcome.
                if (eventX >= offsets[0].x && eventX <= offsets[0].x + mIvPreListen.getWidth() &&
                        eventY >= offsets[0].y && eventY <= offsets[0].y + mIvPreListen.getHeight()) {
                    // The view's measured height is passed as the bottom bound for the preview.
                    int length = finishRecording();
                    recordListener.onPreListen(recorder.getOutputPath(), length, getMeasuredHeight());
                } else if (eventX >= offsets[2].x && eventX <= offsets[2].x + mIvDelete.getWidth() &&
                        eventY >= offsets[2].y && eventY <= offsets[2].y + mIvDelete.getHeight()) {
                    cancelRecording();
                    recordListener.onRecordCancel();
                } else {
                    int length = finishRecording();
                    LogUtils.debug("VoiceRecordView.class", "onTouch()", " 录音发送  length= " + length);
                    // Integer seconds make short clips count as 0. For example, a lift after 800
                    // ms returns 0 and shows "too short". A result of 401 shows "no permission"
                    // instead.
                    if (length <= 0 || length == 401) {
                        if (length == 401) {
                            Toast.makeText(getContext(), "没有权限", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (recordListener != null) {
                            recordListener.onRecordFinish(getVoiceFilePath(), length);
                        }
                    }
                }
                //恢复屏幕
                setKeepScreenOn(false);
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.debug("VoiceRecordView.class", "onTouch()", "eventX = " + eventX + " eventY= " + eventY);
                if (eventX >= offsets[0].x && eventX <= offsets[0].x + mIvPreListen.getWidth() &&
                        eventY >= offsets[0].y && eventY <= offsets[0].y + mIvPreListen.getHeight()) {
                    // The hint changes to "preview" over the left icon and "delete" over the right
                    // one. Elsewhere it reads "release to send".
                    mTvSb.setText("试听");
                    mIvPreListen.setScaleX(1.5f);
                    mIvPreListen.setScaleY(1.5f);
                } else if (eventX >= offsets[2].x && eventX <= offsets[2].x + mIvDelete.getWidth() &&
                        eventY >= offsets[2].y && eventY <= offsets[2].y + mIvDelete.getHeight()) {
                    mTvSb.setText("删除");
                    mIvDelete.setScaleX(1.5f);
                    mIvDelete.setScaleY(1.5f);
                } else {
                    mIvPreListen.setScaleX(1);
                    mIvPreListen.setScaleY(1);
                    mIvDelete.setScaleX(1);
                    mIvDelete.setScaleY(1);
                    mTvSb.setText("松手发送");
                }


                break;
            case MotionEvent.ACTION_CANCEL:
                // The system or a parent took the gesture: the clip is binned, as over the delete
                // icon.
                cancelRecording();
                recordListener.onRecordCancel();
                setKeepScreenOn(false);
                break;
            default:
                break;
        }

        return true;
    }

    public void setOnRecordListener(OnRecordListener recordListener) {
        this.recordListener = recordListener;
    }


    /**
     * duration is in whole seconds as returned by finishRecording, and bottomBound is this view's
     * measured height.
     */
    public interface OnRecordListener {
        void onRecordStart();

        void onRecordFinish(String filePath, int duration);

        void onPreListen(String filePath, int duration, int bottomBound);

        void onRecordCancel();
    }

}
