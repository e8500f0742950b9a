/* In-process stand-in for the NetEase IM SDK's audio recorder, which can't be had here: records AAC (ADTS)
 * from the microphone with Android's MediaRecorder into the app's cache and reports through the callback. */
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    /** maxDuration in seconds; reaching it stops the recording and calls onRecordReachedMaxTime. */
    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    /** False when a recording runs already or the recorder can't start. */
    public boolean startRecord() {
        if (recorder != null) {
            return false;
        }
        callback.onRecordReady();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        dir = new File(dir, "audio");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + recordType.getFileSuffix());
        try {
            file.createNewFile();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setMaxDuration(maxDuration * 1000);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stop();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onRecordReachedMaxTime(maxDuration);
                            }
                        });
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            stop();
            return false;
        }
        startTime = SystemClock.elapsedRealtime();
        callback.onRecordStart(file, recordType);
        return true;
    }

    /** Ends the running recording: cancel deletes it, otherwise onRecordSuccess gets it with its length in ms. */
    public void completeRecord(boolean cancel) {
        if (recorder == null) {
            return;
        }
        long length = SystemClock.elapsedRealtime() - startTime;
        boolean ok = stop();
        if (cancel) {
            file.delete();
            callback.onRecordCancel();
        } else if (ok) {
            callback.onRecordSuccess(file, length, recordType);
        } else {
            callback.onRecordFail();
        }
    }

    /** Ends a recording that reached its maximum; duration in seconds. */
    public void handleEndRecord(boolean success, int duration) {
        stop();
        if (success && file != null && file.exists()) {
            callback.onRecordSuccess(file, duration * 1000L, recordType);
        } else {
            callback.onRecordFail();
        }
    }

    /** Releases the recorder; a recording still running is dropped without a callback. */
    public void destroyAudioRecorder() {
        stop();
    }

    private boolean stop() {
        if (recorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        return ok;
    }
}
