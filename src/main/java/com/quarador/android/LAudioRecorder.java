/*
 * Captures raw PCM from AudioRecord in a task submitted through FrameworkManager.doTask, passing
 * each buffer to a listener and optionally writing it to a UUID-named file under the app's
 * external audio directory. start checks RECORD_AUDIO and either records at once or requests
 * permissions and records when onPermissionFinish fires. The read loop runs until stopRequested
 * turns true, then stops the AudioRecord, performs any deferred release and posts a finish
 * message; an exception also posts an error message first. handleMessage turns those messages into
 * listener callbacks on the handler's thread. recording and releaseRequested are changed under the
 * instance lock so releaseAudioRecord can defer release until capture ends.
 */
package com.quarador.android;

import android.Manifest;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class LAudioRecorder implements Handler.Callback, LPermissionHelper.IPermissionListener {

    private static LAudioRecorder instance  = null;
    private Context context                 = null;
    private AudioRecord audioRecord         = null;
    private ILAudioRecorderListener listener= null;
    /**
     * Binds to the Looper of the thread that first calls getInstance, which is where finish and
     * error callbacks run.
     */
    private final Handler handler           = new Handler(this);

    private Timer timer                     = null;

    /**
     * Capture settings used when the AudioRecord is created; reset restores these defaults.
     */
    private int audioSource                 = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    private int samplingRate                = 8000;
    private int channelConfig               = AudioFormat.CHANNEL_IN_MONO;
    private int audioFormat                 = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Minimum buffer size from getMinBufferSize, used both to allocate the read buffer and as the
     * size of each read.
     */
    private int bufferSize                  = 0;

    private boolean writeToFile             = true;
    /**
     * Set when a session starts and cleared in the recording task's finally block; it blocks a
     * second concurrent session and decides whether release is deferred.
     */
    private boolean recording               = false;
    private boolean releaseRequested        = false;
    /**
     * true while idle. startRecording sets it false before capture starts, and stop, pause and the
     * max-duration timer set it true to end the read loop.
     */
    private volatile boolean stopRequested  = true;
    /**
     * Path of the latest file, reported on finish; it isn't cleared when writeToFile is false, so
     * a later session reports the previous path.
     */
    private String  outputPath              = null;
    private String  fileExtension           = ".pcm";
    private long    durationMillis          = 0;
    /**
     * Milliseconds; only values above 100 arm the timer, so 0 means no limit.
     */
    private long    maxDuration             = 0;

    /**
     * Cancels any earlier timer, then schedules a task that sets stopRequested after maxDuration
     * ms. With 60000 the loop ends after the read that is in progress about 60 s later.
     */
    private void startMaxDurationTimer() {
        try
        {
            stopMaxDurationTimer();
            timer = new Timer();
            if(timer != null)
            {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        stopRequested = true;
                    }
                }, maxDuration);
            }
        }
        catch (Exception e)
        {

        }
        finally
        {

        }
    }

    private void stopMaxDurationTimer() {
        try
        {
            if(timer != null)
               timer.cancel();
            timer = null;
        }
        catch (Exception e)
        {

        }
        finally
        {

        }
    }

    /**
     * Queues three permissions, registers this object for the result and requests them; with no
     * context nothing happens, so start does nothing.
     */
    private void requestPermissions() {
        if (context != null) {
            LPermissionHelper.getInstance().addPermission(Manifest.permission.RECORD_AUDIO);
            LPermissionHelper.getInstance().addPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            LPermissionHelper.getInstance().addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LPermissionHelper.getInstance().addListener(this);
            LPermissionHelper.getInstance().requestPermission(context);
        }
    }

    /**
     * Creates the AudioRecord once and reuses it, so changes to rate, channel, format or source
     * apply only after reset or destroy releases it. getMinBufferSize returns a negative error
     * code for unsupported settings, which leaves bufferSize at or below 0 and skips capture.
     */
    private void createAudioRecord() {
        try {
            if(audioRecord == null) {
                // 此方法用来计算缓冲区的大小
                bufferSize  = AudioRecord.getMinBufferSize(samplingRate, channelConfig, audioFormat);
                audioRecord = new AudioRecord(audioSource, samplingRate, channelConfig, audioFormat, bufferSize);
            }
        }catch(Exception e){

        }finally {

        }
    }

    /**
     * Creates the audio directory if needed and names the file with a dashless UUID (32 hex
     * characters) plus fileExtension. If an exception occurs before outputPath is set, the
     * previous path is returned.
     */
    private String createOutputFile() {

        File file   = null;
        File dir    = null;
        try {
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "audio";
            dir  = new File(path);
            if (!dir.exists() || !dir.isDirectory()) {
                 dir.mkdirs();
            }
            path = UUID.randomUUID().toString().replace("-" , "");
            file = new File(dir, path + fileExtension);
            outputPath = file.getAbsolutePath();
        }catch (Exception e) {

        }finally {

        }

        return outputPath;
    }

    /**
     * stopRequested is cleared and the timer is armed before the task is submitted, so a stop
     * issued right after start still ends the loop.
     */
    private synchronized void startRecording() {
        if(recording)
            return;
        recording = true;
        stopRequested = false;
        if(100 < maxDuration) {
            startMaxDurationTimer();
        }
        if(listener != null)
            listener.onLAudioRecorderStart();
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                byte[] buffer               = null;
                FileOutputStream fos        = null;
                BufferedOutputStream bos    = null;
                DataOutputStream dos        = null;
                try {
                    createAudioRecord();
                    if(audioRecord != null && bufferSize > 0){

                        buffer = new byte[bufferSize];

                        if(writeToFile){
                            File file = new File(createOutputFile());
                            // Any existing file at that path is replaced with an empty one.
                            if(file.exists() && file.isFile()){
                                file.delete();
                                file.createNewFile();
                            }
                            fos = new FileOutputStream(file);
                            bos = new BufferedOutputStream(fos);
                            dos = new DataOutputStream(bos);
                        }

                        // 开始采集
                        audioRecord.startRecording();
                        long startMillis = System.currentTimeMillis();
                        recording = true;

                        while (!stopRequested) {
                            // read blocks until data arrives; a negative result is an error code,
                            // which is thrown and reported as an error.
                            int size = audioRecord.read(buffer, 0 , bufferSize);
                            if(size < 0)
                                throw new IllegalStateException("AudioRecord read error " + size);
                            if(listener != null)
                                listener.onLAudioRecorderOutput(buffer, size);
                            if(dos != null)
                                dos.write(buffer, 0, size );
                        }

                        // Covers the time from startRecording until the loop exits.
                        durationMillis = System.currentTimeMillis() - startMillis;

                        if(dos != null)
                            dos.close();
                        if(bos != null)
                            bos.close();
                        if(fos != null)
                            fos.close();

                    }
                } catch (Exception e) {
                    // Posts what -1 with the stack trace; the finally block still posts what 0, so
                    // the listener gets an error followed by a finish.
                    if(null != handler) {
                        Message msg = handler.obtainMessage();
                        if(msg != null) {
                            msg.what = -1;
                            msg.obj = Log.getStackTraceString(e);
                            handler.sendMessage(msg);
                        }
                    }
                } finally {
                    try {
                        if(dos != null)
                            dos.close();
                        else if(fos != null)
                            fos.close();
                    } catch (Exception e) {

                    }
                    // Runs under the instance lock so releaseAudioRecord sees recording and
                    // releaseRequested change together; a release requested during capture happens
                    // here.
                    synchronized (LAudioRecorder.this) {
                        recording = false;
                        if(audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
                            audioRecord.stop();
                        if(releaseRequested && audioRecord != null) {
                            audioRecord.release();
                            audioRecord = null;
                        }
                        releaseRequested = false;
                    }
                    if(handler != null)
                        handler.sendEmptyMessage(0);
                }
            }
        });

    }

    /**
     * With RECORD_AUDIO granted this records at once; otherwise recording waits for
     * onPermissionFinish.
     */
    public synchronized void start() {
        try {
            if(LPermissionHelper.getInstance().checkPermission(context, Manifest.permission.RECORD_AUDIO))
                startRecording();
            else
                requestPermissions();
        } catch (Exception exception) {

        } finally {

        }
    }

    /**
     * Ends the session like stop but also reports a pause while recording; the loop still posts a
     * finish, and the next start writes a new file.
     */
    public synchronized void pause(){
        stopMaxDurationTimer();
        if(recording){
            stopRequested = true;
            if(listener != null)
                listener.onLAudioRecorderPause();
        }
    }

    public synchronized void stop(){
        stopRequested = true;
        stopMaxDurationTimer();
    }

    /**
     * Release is deferred to the end of capture if a session is running; maxDuration, writeToFile
     * and the listener are left as they are.
     */
    public void reset(){
        stopRequested   = true;
        releaseAudioRecord();
        stopMaxDurationTimer();
        audioSource     = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        samplingRate    = 8000;
        channelConfig   = AudioFormat.CHANNEL_IN_MONO;
        audioFormat     = AudioFormat.ENCODING_PCM_16BIT;
    }

    public void destroy(){
        stop();
        releaseAudioRecord();
    }

    /**
     * While recording, release only sets a flag and the recording task releases when its loop
     * ends; otherwise the AudioRecord is released now and recreated on the next start.
     */
    private synchronized void releaseAudioRecord() {
        if (recording) {
            releaseRequested = true;
        } else if (null != audioRecord) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Milliseconds; 100 or less disables the limit. It is read when recording starts.
     */
    public void setMaxDuration(long duration) {
        maxDuration = duration;
    }

    public void setAudioSource(int source) {
        audioSource = source;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public void setSamplingRate(int sampling) {
        samplingRate = sampling;
    }

    public int getSamplingRate() {
        return samplingRate;
    }

    public void setChannelConfig(int config) {
        channelConfig = config;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public void setAudioFormat(int format){
        audioFormat = format;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public void setWriteToFile(boolean write) {
        writeToFile = write;
    }

    public void setListener(ILAudioRecorderListener ltn){
        listener = ltn;
    }

    public void init(Context ctx) {
        context = ctx;
    }

    /**
     * Lazily created singleton; synchronized so that concurrent first calls share one instance.
     */
    public synchronized static LAudioRecorder getInstance() {
        if (null == instance) {
            instance = new LAudioRecorder();
        }
        return instance;
    }

    /**
     * Removes itself first so later permission rounds don't restart recording, then records
     * whatever the permission outcome.
     */
    @Override
    public void onPermissionFinish() {
        LPermissionHelper.getInstance().removeListener(this);
        startRecording();
    }

    /**
     * what -1 delivers the error text and what 0 delivers the finish with the file path and
     * duration; returning true marks the message handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (null != msg) {
                if (-1 == msg.what) {
                    if(null != msg.obj && listener != null) {
                        listener.onLAudioRecorderError(msg.obj.toString());
                    }
                } else if (0 == msg.what) {
                    if(listener != null) {
                        listener.onLAudioRecorderFinish(outputPath, durationMillis);
                    }
                }
            }
        } catch (Exception e){

        } finally {

        }
        return true;
    }

    /**
     * onLAudioRecorderOutput is called on the recording task's thread for every buffer, start is
     * called on the caller of start, and finish and error arrive through the handler.
     */
    public interface ILAudioRecorderListener{
        void onLAudioRecorderStart();
        void onLAudioRecorderOutput(byte[] buffer, int size);
        void onLAudioRecorderPause();
        void onLAudioRecorderFinish(String filePath, long durationMillis);
        void onLAudioRecorderError(String error);
    }
}
