/*
 * Wraps one Android MediaPlayer as a singleton, tracking prepared and started flags and passing
 * start, pause, stop, completion and error events to one primary listener and a list of extra
 * listeners. init must run first; until then mediaPlayer is null, most calls do nothing and the
 * getters return 0. The usual order is init, setDataSource, then start: start calls prepareAsync,
 * and onPrepared begins playback. pause and start then toggle playback, and stop or destory ends
 * it. The media type is guessed from the path's file-name extension through URLConnection's
 * FileNameMap, and most methods swallow exceptions.
 */
package com.quarador.android;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;

import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class LMediaPlayer {

    private static LMediaPlayer instance = null;

    /**
     * Created in init, released and set to null in destory; getMediaPlayer also hands it to
     * callers.
     */
    private MediaPlayer mediaPlayer = null;//播放器
    /**
     * Set by onPrepared and cleared by stop, setDataSource and the error handler; start uses it to
     * choose between prepareAsync and an immediate start.
     */
    private boolean prepared = false;//预加载了
    /**
     * Stays true while paused, which lets start tell a paused player (resume) from one that needs
     * starting; completion, stop and errors clear it.
     */
    private boolean started = false;//开始
    /**
     * This is set when start calls prepareAsync and cleared by stop. onPrepared starts playback
     * only while it is set.
     */
    private boolean startOnPrepared = false;
    /**
     * stop and the error handler clear it, so setDataSource with the same path afterwards loads it
     * again instead of returning early.
     */
    private String dataSource = null;//媒体数据地址

    /**
     * Stored for callers only; nothing in this class reads it.
     */
    private int index = 0;

    /**
     * The list is created on the first addListener; reset clears it, and each event reaches the
     * single listener before the list.
     */
    private List<ILMediaPlayerListener> listeners = null;//播放器回调接口
    private ILMediaPlayerListener listener = null;//播放器回调接口

    public static enum MediaType {
        Audio,
        Video,
        Unkow
    }

    /**
     * 获取媒体文件类型
     */
    private String getContentType(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                FileNameMap mp = URLConnection.getFileNameMap();
                if (mp != null) {
                    // Looks the type up by file-name extension and returns null for an extension
                    // the map does not know.
                    return mp.getContentTypeFor(filePath);
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * 是否是音频
     */
    private boolean isAudio(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                String strContextType = getContentType(filePath);
                if (!TextUtils.isEmpty(strContextType)) {
                    // Uses contains, not startsWith, on the content type.
                    return strContextType.contains("audio/");
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * 是否是视频
     */
    private boolean isVideo(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                String strContextType = getContentType(filePath);
                if (!TextUtils.isEmpty(strContextType)) {
                    return strContextType.contains("video/");
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public MediaPlayer getMediaPlayer() {
        return this.mediaPlayer;
    }

    /**
     * 注册回调接口
     */
    public synchronized void addListener(ILMediaPlayerListener listener) {
        // Synchronized, and a listener that equals one already in the list is not added twice.
        if (this.listeners == null) {
            this.listeners = new ArrayList<ILMediaPlayerListener>();
        }
        if (this.listeners != null) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    /**
     * 移除回调接口
     */
    public void removeListener(ILMediaPlayerListener listener) {
        if (this.listeners != null && this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // Drops every listener and the data source, then returns the player to the Idle state.
        try {
            if (this.listeners != null) {
                this.listeners.clear();
            }
            this.listener = null;
            this.dataSource = null;
            if (this.mediaPlayer != null) {
                // MediaPlayer.stop is called only when playback had started; reset follows in
                // either case.
                if (this.started) {
                    this.started = false;
                    this.mediaPlayer.stop();
                }
                // After reset, a new data source must be set before the player can play again.
                this.mediaPlayer.reset();//再次重置
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 设置回调函数
     */
    public void setListener(ILMediaPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * 开始
     */
    public synchronized void start() {
        try {
            if (this.mediaPlayer != null) {
                // Started but not playing means paused, so this resumes and notifies. Otherwise
                // the player is prepared asynchronously if needed, or started at once if already
                // prepared.
                if (this.started && !this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.start();
                    if (this.listener != null) {//通知主界面开始播放
                        // Listeners get the position and duration in milliseconds, as MediaPlayer
                        // reports them.
                        this.listener.onLMediaPlayerStart(getCurrentPosition(), getDuration());
                    }
                    if (this.listeners != null) {
                        for (int i = 0; i < this.listeners.size(); i++) {
                            this.listeners.get(i).onLMediaPlayerStart(getCurrentPosition(), getDuration());
                        }
                    }
                } else {
                    if (!this.prepared) {
                        this.startOnPrepared = true;
                        this.mediaPlayer.prepareAsync();//异步加载,准备完毕后会通知你
                    } else {
                        this.mediaPlayer.start();
                        this.started = true;
                        if (this.listener != null) {//通知主界面开始播放
                            this.listener.onLMediaPlayerStart(getCurrentPosition(), getDuration());
                        }
                        if (this.listeners != null) {
                            for (int i = 0; i < this.listeners.size(); i++) {
                                this.listeners.get(i).onLMediaPlayerStart(getCurrentPosition(), getDuration());
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 暂停
     */
    public synchronized void pause() {
        try {
            if (this.mediaPlayer != null) {
                // Does nothing, and notifies nobody, unless the player is playing.
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                    if (this.listener != null) {//通知主界面暂停
                        this.listener.onLMediaPlayerPause(getCurrentPosition(), getDuration());
                    }
                    if (this.listeners != null) {
                        for (int i = 0; i < this.listeners.size(); i++) {
                            this.listeners.get(i).onLMediaPlayerPause(getCurrentPosition(), getDuration());
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 停止
     */
    public synchronized void stop() {
        try {
            // A stopped MediaPlayer must be prepared again before it can start, so start takes the
            // prepareAsync path next time. A prepared player that is not started (completed, or
            // prepared after a stop) is stopped too.
            if (this.prepared && !this.started && this.mediaPlayer != null)
                this.mediaPlayer.stop();
            this.prepared = false;
            this.startOnPrepared = false;
            if (this.mediaPlayer != null) {
                if (this.started) {
                    this.started = false;
                    this.mediaPlayer.stop();
                    // Listeners are told only if playback had started. Stopping during prepare
                    // sends no callback; the prepare ends without starting playback.
                    if (this.listener != null) {//通知主界面停止
                        this.listener.onLMediaPlayerStop();
                    }
                    if (this.listeners != null) {
                        for (int i = 0; i < this.listeners.size(); i++) {
                            this.listeners.get(i).onLMediaPlayerStop();
                        }
                    }
                }
            }
        } catch (Exception ex) {

        } finally {
            // Runs even if stop throws, so the next setDataSource with the same path always
            // reloads it.
            this.dataSource = null;
        }
    }

    /**
     * 销毁
     */
    public void destory() {
        try {
            // After release the field is null, so init must run again before this singleton can
            // play.
            stop();
            this.prepared = false;
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 获取当前播放位置
     */
    public int getCurrentPosition() {
        try {
            // Returns 0 with no player, or when MediaPlayer throws in its current state.
            if (this.mediaPlayer != null) return this.mediaPlayer.getCurrentPosition();
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * 设置到指定位置播放
     */
    public synchronized void seekTo(int time) {
        try {
            if (this.mediaPlayer != null) {
                // When the seek completes, onSeekComplete starts playback, so seeking while paused
                // also resumes.
                this.mediaPlayer.seekTo(time);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 获取播放数据总时长
     */
    public int getDuration() {
        try {
            if (this.mediaPlayer != null) return this.mediaPlayer.getDuration();
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * 设置用于显示视频画面的Surface
     */
    public void setSurface(Surface surface) {
        if (this.mediaPlayer != null) this.mediaPlayer.setSurface(surface);
    }

    /**
     * 获取播放的类型
     */
    public MediaType getMediaType() {
        // After stop the source is null, so this returns Unkow.
        return getMediaType(this.dataSource);
    }

    /**
     * 获取播放的类型
     */
    public MediaType getMediaType(String dataSource) {
        try {
            if (!TextUtils.isEmpty(dataSource)) {
                // Audio is checked first; a path matching neither type gives Unkow.
                if (isAudio(dataSource))
                    return MediaType.Audio;
                if (isVideo(dataSource))
                    return MediaType.Video;
            }
        } catch (Exception ex) {
        }
        return MediaType.Unkow;
    }

    /**
     * 更换数据源
     */
    public void setDataSource(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                // The same non-empty path does nothing, leaving prepared and started state
                // untouched.
                if (!TextUtils.isEmpty(this.dataSource) && path.equals(this.dataSource))
                    return;
                // stop clears the flags, and reset returns the player to Idle, which MediaPlayer
                // requires before setDataSource.
                stop();
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.reset();
                    this.mediaPlayer.setDataSource(path);
                    this.dataSource = path;
                    // Clearing prepared makes the next start take the prepareAsync path.
                    this.prepared = false;
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * The context argument is not read.
     */
    public void init(Context context) {
        try {
            //播放音频
            this.mediaPlayer = new MediaPlayer();
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Stop and reset put the player back in Idle, so a data source must be set
                        // again before it can play; the source is cleared so the same path loads again.
                        if (mp != null) {
                            mp.stop();
                            mp.reset();
                            prepared = false;
                            started = false;
                            dataSource = null;
                        }
                        if (listener != null) {
                            listener.onLMediaPlayerError("播放失败");
                        }
                        if (listeners != null) {//通知外面的观察者
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onLMediaPlayerError("播放失败");
                            }
                        }
                        // Returning false makes MediaPlayer call the completion listener too, so
                        // listeners receive onLMediaPlayerComplete after the error.
                        return false;
                    }
                });

                this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //停止不会触发该事件
                        started = false;
                        if (listener != null) {
                            listener.onLMediaPlayerComplete();
                        }
                        if (listeners != null) {//通知外面的观察者
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onLMediaPlayerComplete();
                            }
                        }
                    }
                });

                //准备完毕后开始播放
                this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mp != null) {
                            // prepared is set even when startOnPrepared is false, so a later start
                            // plays at once without preparing again.
                            prepared = true;
                            // Playback starts as soon as preparation ends, so a start on an
                            // unprepared source plays on its own unless stop came first; the
                            // next start then plays the prepared source.
                            if (!startOnPrepared)
                                return;
                            mp.start();
                            started = true;
                            if (listener != null) {//通知主界面开始播放
                                listener.onLMediaPlayerStart(getCurrentPosition(), getDuration());
                            }
                            if (listeners != null) {
                                for (int i = 0; i < listeners.size(); i++) {
                                    listeners.get(i).onLMediaPlayerStart(getCurrentPosition(), getDuration());
                                }
                            }
                        }
                    }
                });

                //seek完成后继续播放
                this.mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (mp != null) {
                            // Every completed seek starts playback and sets started, whatever the
                            // player's state was before the seek.
                            mp.start();
                            started = true;
                        }
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Synchronized, so concurrent first calls still share a single instance.
     */
    public synchronized static LMediaPlayer getInstance() {
        if (instance == null) {
            instance = new LMediaPlayer();
        }
        return instance;
    }


    /**
     * start, pause and stop call these methods on the caller's thread; prepared, completion and
     * error events arrive through MediaPlayer's own callbacks.
     */
    public interface ILMediaPlayerListener {
        /**
         * 开始
         */
        public void onLMediaPlayerStart(int position, int duration);

        /**
         * 停止
         */
        public void onLMediaPlayerStop();

        /**
         * 暂停
         */
        public void onLMediaPlayerPause(int position, int duration);

        /**
         * 完成
         */
        public void onLMediaPlayerComplete();

        /**
         * 异常
         */
        public void onLMediaPlayerError(String errMsg);
    }
}
