/*
 * Records microphone audio to an AMR file under the app's external "Voice" files directory and
 * reports progress through a Handler. startRecording builds a fresh MediaRecorder and names the
 * file after the current chat user, a timestamp and a random number. It then starts an Rx interval
 * that posts elapsed milliseconds and a scaled amplitude every 100 ms. stopRecording and cancel
 * clear the recording flag; the next tick sees this, posts 0 and unsubscribes. stopRecording keeps
 * the file and returns whole seconds, while cancel deletes it.
 */
package com.ixmeza.wolan.chat.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class VoiceRecorder {
    MediaRecorder recorder;
    private File outputFile;
    private Handler handler;
    private long startTime;
    private boolean recording = false;
    private String outputPath = null;
    private String fileName = null;

    private Subscription timerSubscription;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * The random number is inserted into the pattern as digits, which DateFormat passes through
     * unchanged. The result is user + 14 digits + "_" + up to 4 digits + ".amr". "hh" is the
     * 12-hour clock, so the random part is what separates morning and evening names.
     */
    private String buildFileName(String username) {
        CharSequence stamp = DateFormat.format(
                "yyyyMMddhhmmss_" + new Random().nextInt(10000),
                System.currentTimeMillis());
        return username + stamp.toString() + ".amr";
    }


    public String startRecording(Context context) {
        // Cleared first, so a cancel after a failed start cannot delete the previous recording.
        outputFile = null;
        try {
            // Any recorder left from an earlier start is released before a new one takes the
            // microphone.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // all before prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);

            recorder.setAudioSamplingRate(8000); //设置录制声音的采样率，采样率越高，声音的还原度就越高，同时文件的体积越大。
            recorder.setAudioEncodingBitRate(0x80);

            fileName = buildFileName(EMClient.getInstance().getCurrentUser());
            outputFile = new File(context.getExternalFilesDir("Voice"), fileName);


            outputPath = outputFile.getAbsolutePath();
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            // Only IOException is caught below. A runtime exception from start reaches the caller
            // with this flag already true.
            recording = true;
            recorder.start();
        } catch (IOException e) {
            EMLog.e("voice", "prepare() failed");
            // Nothing is recorded: the microphone is let go, and no timer or path is given.
            recorder.release();
            recorder = null;
            return null;
        }

        startTime = System.currentTimeMillis();
        // ticks every 100ms to report elapsed time and amplitude to the handler
        timerSubscription = Observable.interval(100, TimeUnit.MILLISECONDS).subscribe(new Subscriber() {
            public void onTick(Long aLong) {
                Message message = Message.obtain();
                if (recording) {
                    // getMaxAmplitude ranges from 0 to 32767, scaled here with integer division to
                    // a level from 0 to 6. For example, 16384 gives 3.
                    message.what = recorder.getMaxAmplitude() * 6 / 32767;
                    message.obj = System.currentTimeMillis() - startTime;
                } else {
                    // After a stop or cancel, one last message carries 0 and the timer
                    // unsubscribes itself.
                    message.obj = 0L;
                    timerSubscription.unsubscribe();
                }
                handler.sendMessage(message);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                EMLog.e("voice", e.getMessage());
                Message message = Message.obtain();
                message.obj = 0L;
                handler.sendMessage(message);
            }

            @Override
            public void onNext(Object o) {
                onTick((Long) o);
            }
        });


        EMLog.d("voice", "start voice recording to file:" + outputFile.getAbsolutePath());
        // outputFile is always set when this line is reached, because the failure path returns
        // earlier.
        return outputFile == null ? null : outputFile.getAbsolutePath();
    }

    public void cancel() {
        if (recorder != null) {

            try {
                // Cleared first so the timer stops on its next tick even if stop throws.
                recording = false;
                recorder.stop();
            } catch (Exception e) {
                // stop throws when no audio was captured yet; the recorder is let go all the same.
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;

            // The partial recording is deleted so a discarded clip leaves no file behind.
            if (outputFile != null && outputFile.exists() && !outputFile.isDirectory()) {
                outputFile.delete();
            }

        }

    }

    public int stopRecording() {
        // 0x191 is 401, returned when the file is missing, not a plain file, or empty;
        // VoiceRecordView shows a no-permission toast for it.
        int seconds = 0x191;
        try {
            if (recorder != null) {
                recording = false;
                recorder.stop();
                recorder.release();
                recorder = null;

                if (outputFile != null && outputFile.exists() && outputFile.isFile()) {
                    if (outputFile.length() == 0) {
                        outputFile.delete();
                    } else {
                        // The cast applies to the millisecond difference before the division, so
                        // 2350 ms gives 2 seconds.
                        seconds = (int) (System.currentTimeMillis() - startTime) / 1000;
                        EMLog.d("voice", "voice recording finished. seconds:" + seconds
                                + " file length:" + outputFile.length());
                    }
                }
            } else {
                // With no recorder, recording never started or has already ended, so 0 is
                // returned.
                seconds = 0;
            }
        } catch (Exception e) {
            EMLog.d("voice", e.getMessage());
            seconds = 0;
            // stop throws for a clip too short to hold audio; the recorder is let go all the same.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }

        return seconds;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getOutputPath() {
        return outputPath;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (recorder != null) {
            recorder.release();
        }
    }


}
