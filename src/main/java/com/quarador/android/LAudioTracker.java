/*
 * Plays the bytes of a file unchanged through an AudioTrack in streaming mode and reports start,
 * pause, finish and error to one listener. Callers set the file and, if needed, sampling rate,
 * channel mask and encoding, then call start(), which passes a task to FrameworkManager.doTask.
 * That task builds the track, copies the file into it one buffer at a time, and releases
 * everything in its finally block. pause() and stop() act on the audioTrack and stopRequested
 * fields that the loop reads, and the task reports its end through the Handler as message 0
 * (finish) or 1 (error).
 */
package com.quarador.android;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class LAudioTracker implements Handler.Callback {

    private Context context = null;
    private AudioTrack audioTrack = null;

    /**
     * new Handler(callback) binds to the Looper of the thread that constructs this object and
     * throws if that thread has none, so the finish and error callbacks run on that thread.
     */
    private final Handler handler = new Handler(this);

    private ILAudioTrackerListener listener = null;

    /**
     * Defaults are 8000 Hz, mono and 16-bit PCM, and reset() restores them. The task reads these
     * fields once, when it builds the track.
     */
    private int samplingRate = 8000;
    private int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Written by the task from getMinBufferSize and used both as the track's buffer size and as
     * the size of each read from the file.
     */
    private int bufferSize = 0;

    /**
     * Starts true and is cleared when start() launches the task. Setting it again through stop(),
     * destory() or reset() ends the read loop before its next read.
     */
    private volatile boolean stopRequested = true;
    /**
     * Stays true from start() until the task's finally block; while it is true, start() only
     * resumes a paused track and never launches a second task.
     */
    private volatile boolean playing = false;

    private String filePath = null;

    /**
     * Does not change playing or the track. A running task sees stopRequested and ends, but
     * because the listener has been cleared, its finish message reaches no one.
     */
    public void reset()
    {
        this.stopRequested = true;
        this.samplingRate = 8000;
        this.channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        this.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        this.filePath = null;
        this.listener = null;
    }

    /**
     * Does nothing while playing or with no file set; a paused track plays on from where it was.
     * onLAudioTrackerStart fires before the task runs, so it is reported even if the track never
     * gets built.
     */
    public synchronized void start()
    {
        // A resume reports onLAudioTrackerStart again. If the track is not built yet or is not
        // paused, nothing happens and nothing is reported.
        if(this.playing)
        {
            try
            {
                if(audioTrack != null && AudioTrack.PLAYSTATE_PAUSED == audioTrack.getPlayState())
                {
                    audioTrack.play();

                    if (this.listener != null)
                        this.listener.onLAudioTrackerStart();
                }
            }catch(Exception e){

            }
            return;
        }

        if(TextUtils.isEmpty(this.filePath))
            return;

        if (this.listener != null)
            this.listener.onLAudioTrackerStart();

        // Both flags are set before the task is queued, so a second start() that arrives before
        // the task runs takes the playing branch.
        this.stopRequested = false;
        this.playing = true;

        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                DataInputStream dataInputStream = null;

                try {

                    // Returns a negative error code for an unsupported combination of rate,
                    // channel and encoding. In that case no file is opened and no track is played,
                    // but the finally block still posts finish.
                    bufferSize = AudioTrack.getMinBufferSize(samplingRate, channelConfig, audioFormat);
                    if (bufferSize > 0){
                        dataInputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));

                        byte[] data = new byte[bufferSize];

                        AudioAttributes.Builder ab = new AudioAttributes.Builder();
                        ab.setUsage(AudioAttributes.USAGE_MEDIA);
                        ab.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
                        ab.setLegacyStreamType(AudioManager.STREAM_MUSIC);

                        AudioFormat.Builder fb = new AudioFormat.Builder();
                        fb.setEncoding(audioFormat);
                        fb.setSampleRate(samplingRate);
                        fb.setChannelMask(channelConfig);

                        AudioTrack.Builder b = new AudioTrack.Builder();
                        b.setAudioAttributes(ab.build());
                        b.setAudioFormat(fb.build());
                        b.setBufferSizeInBytes(bufferSize);
                        b.setTransferMode(AudioTrack.MODE_STREAM);

                        // An unsupported format makes build() throw; the catch block then reports
                        // an error, followed by finish.
                        audioTrack = b.build();

                        if (audioTrack == null)
                            return;
                        if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED)
                            return;

                        audioTrack.play();

                        int i = 0;

                        // stopRequested was cleared by start(), so a stop() issued while the
                        // track was being set up still ends the loop below.

                        // Ends when available() reaches 0 or a stop is requested. While paused,
                        // each pass sleeps one second and reads nothing, so the file position is
                        // kept for start() to play on from.
                        while (dataInputStream.available() > 0 && !stopRequested)
                        {
                            if (AudioTrack.PLAYSTATE_PAUSED == audioTrack.getPlayState()) {
                                Thread.sleep(1000);
                                continue;
                            }

                            // Reads up to bufferSize bytes. At end of file read returns -1, which
                            // equals AudioTrack.ERROR, and a read of 0 bytes is also skipped, so
                            // only bytes actually read are written.
                            i = dataInputStream.read(data);

                            if(i == AudioTrack.ERROR_INVALID_OPERATION ||
                                i == AudioTrack.ERROR_BAD_VALUE)
                                continue;

                            if (0 != i && AudioTrack.ERROR != i)
                            {
                                audioTrack.write(data, 0, i);
                            }
                        }
                    }

                } catch (Exception ex) {
                    // The error message carries the full stack trace text and is queued before the
                    // finish message from the finally block, so the listener sees the error first
                    // and then finish.
                    if(handler != null)
                    {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = Log.getStackTraceString(ex);
                        handler.sendMessage(msg);
                    }
                } finally {

                    if (audioTrack != null) {
                        audioTrack.stop();
                        audioTrack.release();
                        // Clearing the field makes later pause() and resume calls do nothing until
                        // the next start() builds a new track.
                        audioTrack = null;
                    }
                    if (dataInputStream != null) {
                        try {
                            dataInputStream.close();
                        } catch (IOException e) {

                        }
                    }

                    // Returns to the idle state, so the next start() runs a new task from the
                    // beginning of the file.
                    stopRequested = true;
                    playing = false;

                    if(handler != null){
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }
    /**
     * Acts only on a built track; before the task builds one or after it ends, the call does
     * nothing and reports nothing.
     */
    public synchronized void pause()
    {
        try
        {
            if(audioTrack != null)
            {
                audioTrack.pause();

                if (this.listener != null)
                    this.listener.onLAudioTrackerPause();
            }
        }catch(Exception e){

        }
    }
    /**
     * Only raises the flag; the loop sees it on its next pass, and the finally block then releases
     * the track and posts finish.
     */
    public synchronized void stop()
    {
        this.stopRequested = true;
    }
    public void destory(){

        this.stopRequested = true;
    }

    public void setFile(String filePath)
    {
        this.filePath = filePath;
    }

    public void setListener(ILAudioTrackerListener listener) {
        this.listener = listener;
    }

    public void setSamplingRate(int samplingRate)  {
        this.samplingRate = samplingRate;
    }
    public int getSamplingRate(){
        return this.samplingRate;
    }

    public void setChannelConfig(int channelConfig){
        this.channelConfig = channelConfig;
    }
    public int getChannelConfig()
    {
        return this.channelConfig;
    }

    public void setAudioFormat(int audioFormat){
        this.audioFormat = audioFormat;
    }
    public int getAudioFormat(){
        return this.audioFormat;
    }

    public void init(Context context){
        this.context = context;
    }

    private static LAudioTracker instance = null;
    /**
     * Creates the shared instance on first use, so the thread of that first call decides which
     * Looper delivers the callbacks.
     */
    public static synchronized LAudioTracker getInstance()
    {
        if(instance == null)
            instance = new LAudioTracker();

        return instance;
    }

    /**
     * What 0 reports finish and what 1 reports an error with the stack trace text; other codes are
     * ignored, and returning true marks each message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {

        if(msg == null)
            return true;

        try
        {
            if(msg.what == 0){
                if(this.listener != null)
                    this.listener.onLAudioTrackerFinish();
            }
            else if(1 == msg.what){
                if(this.listener != null)
                    this.listener.onLAudioTrackerError(msg.obj.toString());
            }
        }catch(Exception e){}

        return true;
    }

    /**
     * onLAudioTrackerStart and onLAudioTrackerPause fire on the thread that calls start() or
     * pause(); onLAudioTrackerFinish and onLAudioTrackerError fire on the handler's thread.
     */
    public interface ILAudioTrackerListener
    {
        void onLAudioTrackerStart();
        void onLAudioTrackerPause();
        void onLAudioTrackerFinish();
        void onLAudioTrackerError(String msg);
    }
}
