package com.ixmeza.wolan.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Tells whether the microphone can really be read. Below Android 6 a denied record permission
 * shows up only as a recorder that reads nothing.
 */
public class AudioPermissionUtils {
    public static final int STATE_SUCCESS = 1;
    /** The microphone is busy or could not be opened. */
    public static final int STATE_RECORDING = -1;
    public static final int STATE_NO_PERMISSION = -2;

    public static int checkAudioPermission() {
        int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (Exception e) {
            if (audioRecord != null) {
                audioRecord.release();
            }
            return STATE_RECORDING;
        }
        int state = STATE_SUCCESS;
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            state = STATE_RECORDING;
        } else if (audioRecord.read(new short[bufferSize], 0, bufferSize) <= 0) {
            state = STATE_NO_PERMISSION;
        }
        audioRecord.stop();
        audioRecord.release();
        return state;
    }
}
