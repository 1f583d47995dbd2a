/*
 * Records audio with one reused MediaRecorder and reports start, pause, finish and error events to
 * one listener. start() checks the record-audio permission: with it, startRecording() runs at
 * once; without it, permissions are requested and recording begins later from
 * onPermissionFinish(). A fresh recording configures the recorder from the settings fields and
 * writes to a new randomly named file, while a paused recording is resumed instead. Elapsed time
 * builds up in duration across pause segments, with startTime marking the start of the current
 * segment. Every failure path resets the recorder and clears the recording and paused flags so the
 * next start begins from scratch.
 */
package com.quarador.android;

import android.Manifest;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.view.Surface;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

public class LMediaRecorder implements LPermissionHelper.IPermissionListener {

    /**
     * Shared instance, created lazily by getInstance() and cleared by destroy() only when
     * destroy() is called on that same object.
     */
    private static LMediaRecorder instance = null;

    /**
     * Set through init(); needed for the permission request and the error toast, and
     * requestPermissions() does nothing while it is null.
     */
    private Context             context   = null;

    /**
     * Reused for every recording: it is reset after each stop or failure so it can be configured
     * again, and after destroy() releases it, it can no longer record.
     */
    private final MediaRecorder recorder  = new MediaRecorder();

    /** * 录音最大时长 */
    private int                 maxDuration     = 0;

    /** * 音源 */
    private int                 audioSource     = MediaRecorder.AudioSource.MIC;

    /** * 输出格式 */
    private int                 outputFormat    = MediaRecorder.OutputFormat.AMR_NB;

    /** * 编码 */
    private int                 audioEncoder    = MediaRecorder.AudioEncoder.AMR_NB;

    /** * 声道数 */
    private int                 channels        = 1;

    /** * 采样率 */
    private int                 samplingRate    = 8000;

    /** * 录音时长 */
    private long                duration  = 0;

    /** * 开始时间 */
    private long                startTime = 0;

    /** * 文件后缀 */
    private String              suffixName      = ".amr";

    /** * 录音临时存放文件 */
    private String              outputPath      = null;

    /** * 暂停 */
    private boolean             paused          = false;

    /** * 正在录音 */
    private boolean             recording       = false;

    /** * 回调 */
    private ILMediaRecorderListener listener      = null;

    public interface ILMediaRecorderListener {

        void onLMediaRecorderStart();

        void onLMediaRecorderPause();

        void onLMediaRecorderFinish(String path, long time);

        void onLMediaRecorderError(String error);
    }

    /**
     * The error listener returns the object to its idle state, and the info listener ends the
     * recording through stop() so the finish callback still fires.
     */
    public LMediaRecorder() {
        if (recorder != null) {
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override public void onError(MediaRecorder mr, int what, int extra) {
                    recorder.reset();
                    recording   = false;
                    paused      = false;
                    duration    = 0;
                    startTime   = 0;
                    // Both the toast and the listener callback are skipped when their target is
                    // null; only the state reset above always happens.
                    if (context != null) {
                        Toast.makeText(context, "录音错误", Toast.LENGTH_SHORT).show();
                    }
                    if (listener != null) {
                        listener.onLMediaRecorderError("录音失败");
                    }
                }
            });

            // 收到录音信息（如达到最大时长）时停止录音
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                // Any info event, including reaching maxDuration, ends the recording and reports
                // the time collected so far.
                @Override public void onInfo(MediaRecorder mr, int what, int extra) {
                    stop();
                }
            });
        }
    }

    /**请求权限*/
    private void requestPermissions() {
        // The listener is registered so that onPermissionFinish() can continue the recording once
        // the permission request completes.
        if (context != null) {
            LPermissionHelper.getInstance().addPermission(Manifest.permission.RECORD_AUDIO);
            LPermissionHelper.getInstance().addPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            LPermissionHelper.getInstance().addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LPermissionHelper.getInstance().addListener(this);
            LPermissionHelper.getInstance().requestPermission(context);
        }
    }

    /** 创建文件 */
    private String createOutputPath() {
        // The path is external storage, then the app directory, then "audio", then a UUID with its
        // hyphens removed (32 hex characters) plus suffixName, such as a 32-character name ending
        // in ".amr". If any step throws, the previous outputPath is returned unchanged, which is
        // null before the first recording.
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "audio");
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }

            String id = UUID.randomUUID().toString().replace("-", "");
            outputPath = new File(dir, id + suffixName).getAbsolutePath();
        } catch (Exception e) {
        }

        return outputPath;
    }

    private synchronized void startRecording() {
        try {
            if (recorder != null) {
                // Resuming needs API 24 (N) or later; on older versions this branch does nothing,
                // but pause() never sets paused there either. Only startTime is restarted here, so
                // duration keeps the time from earlier segments.
                if (paused) {
                    if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
                        recorder.resume();
                        startTime = System.currentTimeMillis();
                        recording = true;
                        if (listener != null) {
                            listener.onLMediaRecorderStart();
                        }
                    }
                } else {
                    // The order matters for MediaRecorder's state machine: the source comes before
                    // the output format, the encoder comes after the format, and prepare() comes
                    // after every setting and the output file. A maxDuration of 0 leaves the
                    // length unlimited.
                    recorder.setMaxDuration(maxDuration);
                    recorder.setAudioSource(audioSource);
                    recorder.setOutputFormat(outputFormat);
                    recorder.setAudioEncoder(audioEncoder);
                    recorder.setAudioChannels(channels);
                    recorder.setAudioSamplingRate(samplingRate);
                    recorder.setOutputFile(createOutputPath());
                    recorder.prepare();
                    recorder.start();
                    startTime = System.currentTimeMillis();
                    // A new recording starts its total from zero, unlike the resume branch above.
                    duration  = 0;
                    recording = true;
                    if (listener != null) {
                        listener.onLMediaRecorderStart();
                    }
                }
            }
        } catch (Exception e) {
            // Resetting here lets the next start() configure the recorder from its initial state
            // even if the failure happened in the middle of setup.
            recorder.reset();
            recording = false;
            paused    = false;
            if (listener != null) {
                listener.onLMediaRecorderError("录音失败");
            }
        }
    }

    /** 重置 */
    public void reset() {
        // stop() runs first, so the current listener still receives the finish event before it is
        // cleared. The settings then return to the same defaults as the field initializers.
        stop();
        maxDuration  = 0;
        audioSource  = MediaRecorder.AudioSource.MIC;
        outputFormat = MediaRecorder.OutputFormat.AMR_NB;
        audioEncoder = MediaRecorder.AudioEncoder.AMR_NB;
        channels     = 1;
        samplingRate = 8000;
        listener     = null;
    }

    /** 开始 */
    public synchronized void start() {
        try {
            // Only RECORD_AUDIO is checked here, though requestPermissions() also asks for the
            // storage permissions.
            if (LPermissionHelper.getInstance().checkPermission(context, Manifest.permission.RECORD_AUDIO)) {
                startRecording();
            } else {
                requestPermissions();
            }
        } catch (Exception e) {
        }
    }

    /** 暂停 */
    public synchronized void pause() {
        try {
            // This pause closes the current segment: with a start at 1000 ms and a pause at 4000
            // ms, duration grows by 3000. recording stays true, so stop() still works while
            // paused.
            if (recording && !paused && recorder != null && Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
                duration += System.currentTimeMillis() - startTime;
                recorder.pause();
                paused  = true;
                if (listener != null) {
                    listener.onLMediaRecorderPause();
                }
            }
        } catch (Exception e) {
        }
    }

    /** 停止 */
    public synchronized void stop() {
        try {
            if (recording && recorder != null) {
                // While paused, the last segment was already counted by pause(). For example, 3000
                // ms before the pause, then a resume at 10000 and a stop at 12000, gives a
                // reported total of 5000 ms.
                if (!paused) {
                    duration += System.currentTimeMillis() - startTime;
                }
                // The recorder must be stopped before it is reset, and the reset returns it to the
                // idle state that startRecording() expects.
                recorder.stop();
                recorder.reset();
                recording = false;
                paused    = false;
                if (listener != null) {
                    listener.onLMediaRecorderFinish(outputPath, duration);
                }
            }
        } catch (Exception e) {
            // When stopping throws, the listener gets an error instead of a finish event, and the
            // file at outputPath is not reported.
            recorder.reset();
            recording = false;
            paused    = false;
            if (listener != null) {
                listener.onLMediaRecorderError("录音失败");
            }
        } finally {
            // startTime is cleared on every path, including when nothing was recording.
            startTime = 0;
        }
    }

    /** 销毁 */
    public void destroy() {
        // The recorder is released and cannot record again, so the shared instance is dropped and
        // the next getInstance() builds a new object.
        stop();
        if (recorder != null) {
            recorder.release();
        }
        synchronized (LMediaRecorder.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void setSuffixName(String suffix) {
        this.suffixName = suffix;
    }

    public String getSuffixName() {
        return suffixName;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setSamplingRate(int rate) {
        this.samplingRate = rate;
    }

    public int getSamplingRate() {
        return samplingRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public void setOutputFormat(int format) {
        this.outputFormat = format;
    }

    public int getOutputFormat() {
        return outputFormat;
    }

    public void setAudioEncoder(int encoder) {
        this.audioEncoder = encoder;
    }

    public int getAudioEncoder() {
        return audioEncoder;
    }

    /**
     * Milliseconds, passed to MediaRecorder on the next fresh start.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    /**
     * Milliseconds; the value is updated only at pause and stop, so during an active segment it
     * leaves out the time since the last start or resume.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Returns the peak amplitude that MediaRecorder has measured since the previous call.
     */
    public int getMaxAmplitude() {
        if (recorder != null) {
            return recorder.getMaxAmplitude();
        }
        return 0;
    }

    public void setSurface(Surface surface) {
        if (recorder != null) {
            recorder.setPreviewDisplay(surface);
        }
    }

    public void setListener(ILMediaRecorderListener l) {
        this.listener = l;
    }

    public void init(Context c) {
        this.context = c;
    }

    /** 实例 */
    public static synchronized LMediaRecorder getInstance() {
        if (instance == null) {
            instance = new LMediaRecorder();
        }
        return instance;
    }

    /**
     * Calls startRecording() directly rather than start(), so the permission is not checked a
     * second time.
     */
    @Override public void onPermissionFinish() {
        LPermissionHelper.getInstance().removeListener(this);
        startRecording();
    }
}
