/*
 * Full-screen video player screen that drives the shared LMediaPlayer instance. onCreate builds
 * the view tree in code, then readIntent registers this activity as the player's listener and
 * passes it the data source named in the launching Intent. Player callbacks (start, pause, stop,
 * complete, error) update the play icon and progress bar, and each state is reported with name and
 * title through LSMsgCall. Taps on the background toggle the top and bottom panels, which hide
 * themselves when a Timer posts message 0 to the Handler. The SurfaceView is re-sized to fit the
 * video when the video size or the screen orientation changes, and onDestroy detaches what this
 * activity attached to the shared player.
 */
package com.quarador.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.android.icon.LDeleteIcon;
import com.quarador.android.icon.LPlayerIcon;
import com.quarador.android.icon.LPlayerScrollBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity implements every listener itself, so the player, play icon, scroll bar, Handler and
 * video-size callbacks all arrive in this one object and share its fields.
 */
public class LPlayerActivity
        extends Activity
        implements MediaPlayer.OnVideoSizeChangedListener,
        Handler.Callback,
        LMediaPlayer.ILMediaPlayerListener,
        LPlayerIcon.ILPlayerIconListener,
        LPlayerScrollBar.ILPlayerScrollBarListener
{
    /**
     * Hide countdown. scheduleHide cancels the previous one before creating a new one, and
     * stopTimer cancels it, so at most one hide is pending at a time.
     */
    private Timer timer = null;
    /**
     * Created in onCreate on the main thread. The Timer thread only posts to it, so the panels are
     * hidden on the UI thread.
     */
    private Handler handler = null;

    private SurfaceView surfaceView;
    /**
     * Last size reported by onVideoSizeChanged, kept so an orientation change or a delayed layout
     * can re-fit without a new size event; it stays 0 until the first report.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    private LMediaPlayer.MediaType mediaType = LMediaPlayer.MediaType.Unkow;

    private RelativeLayout rootLayout = null;
    private LinearLayout controlLayout = null;
    private LinearLayout bottomLayout = null;
    private TextView titleView = null;
    private LDeleteIcon deleteIcon = null;
    private LPlayerScrollBar scrollBar = null;
    private LPlayerIcon playerIcon = null;

    private Animation progressAnimation = null;
    /**
     * Display density from FrameworkManager. Every margin and padding is multiplied by it to turn
     * dp values into pixels, e.g. 10 * 2.0 = 20 px.
     */
    private float density = 1.0f;
    /**
     * Orientation last seen. adjustVideoSize uses it to choose which root side the video width is
     * measured against.
     */
    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * Set from the "autoplay" extra, default true; when false, onResume does not start playback.
     */
    private boolean autoPlay = true;
    private String name = null;
    private String title = null;

    /**
     * Re-fits the video only when the orientation actually changed, using the stored video size;
     * other configuration changes do nothing here, and any exception is swallowed.
     */
    @Override public void onConfigurationChanged(Configuration cfg) {
        try {
            super.onConfigurationChanged(cfg);
            if (cfg != null) {
                if (orientation != cfg.orientation) {
                    orientation = cfg.orientation;
                    adjustVideoSize(videoWidth, videoHeight);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            //保持屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Density and the handler must be set before initViews sizes the views, and the views
            // must exist before readIntent sets the title.
            FrameworkManager mgr = FrameworkManager.getInstance();
            density = mgr.getDensity();
            orientation = getResources().getConfiguration().orientation;
            handler = new Handler(this);

            //初始化视图对象
            initViews();

            //读取intent
            readIntent();
        } catch (Exception ex) {
        }
    }

    @Override protected void onStart() {
        super.onStart();
    }

    /**
     * Playback restarts on every resume, including a return from the background, unless autoplay
     * was turned off by the Intent.
     */
    @Override protected void onResume() {
        super.onResume();
        if (autoPlay) {
            LMediaPlayer.getInstance().start();
        }
    }

    @Override protected void onPause() {
        LMediaPlayer.getInstance().pause();
        super.onPause();
    }

    @Override protected void onStop() {
        LMediaPlayer.getInstance().stop();
        super.onStop();
    }

    /**
     * Clears the listener, the seek and size callbacks, and the display on the shared player, so
     * it no longer refers to this activity or its surface once the activity is gone.
     */
    @Override protected void onDestroy() {
        LMediaPlayer.getInstance().removeListener(this);
        LMediaPlayer.getInstance().getMediaPlayer().setOnSeekCompleteListener(null);
        LMediaPlayer.getInstance().getMediaPlayer().setOnVideoSizeChangedListener(null);
        LMediaPlayer.getInstance().getMediaPlayer().setDisplay(null);
        super.onDestroy();
    }

    /**
     * Builds a black RelativeLayout root holding a centred SurfaceView, a top bar with the title
     * and close icon, and a bottom bar with the play icon and scroll bar. Children added later
     * draw above earlier ones, so both bars sit over the video.
     */
    private void initViews() {
        try {
            rootLayout = new RelativeLayout(this);
            if (rootLayout != null) {
                rootLayout.setBackgroundColor(Color.BLACK);
                this.setContentView(rootLayout);
                // Any tap on the background that no child consumes toggles the panels.
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        toggleControls();
                    }
                });

                //surface view
                surfaceView = new SurfaceView(this);
                if (surfaceView != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    surfaceView.setLayoutParams(params);
                    rootLayout.addView(surfaceView);
                    SurfaceHolder holder = surfaceView.getHolder();
                    if (holder != null) {
                        holder.addCallback(new SurfaceHolder.Callback() {
                            @Override public void surfaceCreated(SurfaceHolder holder) {
                                // The player can render only once the surface exists, so the
                                // display is attached here when it is created rather than in
                                // onCreate.
                                LMediaPlayer.getInstance().getMediaPlayer().setDisplay(holder);
                            }

                            @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

                            @Override public void surfaceDestroyed(SurfaceHolder holder) {}
                        });
                    }
                }

                //control panel
                controlLayout = new LinearLayout(this);
                if (controlLayout != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    controlLayout.setLayoutParams(params);
                    // 10 dp padding on every side; with density 3.0 this is 30 px.
                    controlLayout.setPadding((int)(10 * density), (int)(10 * density), (int)(10 * density), (int)(10 * density));
                    controlLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rootLayout.addView(controlLayout);

                    //title
                    titleView = new TextView(this);
                    if (titleView != null) {
                        // Zero width with weight 1 makes the title take the space left over after
                        // the close icon keeps its own width.
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params1.weight = 1.0f;
                        params1.setMargins(0, 0, (int)(10 * density), 0);
                        titleView.setLayoutParams(params1);
                        titleView.setTextSize(UIManager.getInstance().FontSize16);
                        titleView.setTextColor(Color.WHITE);
                        controlLayout.addView(titleView);
                    }

                    //delete icon
                    deleteIcon = new LDeleteIcon(this);
                    if (deleteIcon != null) {
                        deleteIcon.setBackgroundColor(Color.TRANSPARENT);
                        deleteIcon.setBorderColor(Color.TRANSPARENT);
                        deleteIcon.setColor(Color.WHITE);
                        deleteIcon.setScaleSize(0.32f);
                        controlLayout.addView(deleteIcon);
                        deleteIcon.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                // Closing the screen leads to onStop and onDestroy, which stop the
                                // player and detach it.
                                finish();
                            }
                        });
                    }
                }

                //bottom panel
                bottomLayout = new LinearLayout(this);
                if (bottomLayout != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.setMargins((int)(20 * density), 0, (int)(20 * density), (int)(20 * density));
                    bottomLayout.setLayoutParams(params);
                    bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
                    bottomLayout.setGravity(Gravity.CENTER);
                    rootLayout.addView(bottomLayout);

                    //player icon
                    playerIcon = new LPlayerIcon(this);
                    if (playerIcon != null) {
                        playerIcon.setScaleSize(0.36f);
                        playerIcon.setBorderColor(Color.TRANSPARENT);
                        bottomLayout.addView(playerIcon);
                        // Taps on the play icon arrive in onLPlayerIconStatusChanged.
                        playerIcon.setListener(this);
                    }

                    //scroll bar
                    scrollBar = new LPlayerScrollBar(this);
                    if (scrollBar != null) {
                        // Added after the play icon, so it fills the remaining width of the bottom
                        // bar.
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params1.setMargins((int)(10 * density), 0, 0, 0);
                        scrollBar.setLayoutParams(params1);
                        bottomLayout.addView(scrollBar);
                        scrollBar.setListener(this);
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
        }
    }

    /**
     * The bottom bar's visibility decides the direction for both bars. When it is hidden, both are
     * shown and a hide is scheduled 4000 ms later; otherwise both are hidden at once.
     */
    private void toggleControls() {
        try {
            if (bottomLayout != null) {
                if (bottomLayout.getVisibility() == View.GONE) {
                    setControlsVisible(true);
                    scheduleHide(4000);
                } else {
                    setControlsVisible(false);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Applies the same state to both bars so they appear and disappear together.
     */
    private void setControlsVisible(boolean isVisible) {
        try {
            if (bottomLayout != null) {
                bottomLayout.setAlpha(isVisible ? 255 : 0);
                bottomLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
            if (controlLayout != null) {
                controlLayout.setAlpha(isVisible ? 255 : 0);
                controlLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * A null or empty title leaves the text view unchanged.
     */
    private void setTitleText(String title) {
        try {
            if (!TextUtils.isEmpty(title)) {
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
        } catch (Exception ex) {
        } finally {
        }
    }

    /**
     * Listeners are registered before setDataSource so events raised by loading the source reach
     * this activity. The "name" and "title" extras are also sent with every status message.
     */
    private void readIntent() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                name = intent.getStringExtra("name");
                title = intent.getStringExtra("title");
                autoPlay = intent.getBooleanExtra("autoplay", true);
                LMediaPlayer.getInstance().addListener(this);
                LMediaPlayer.getInstance().getMediaPlayer().setOnVideoSizeChangedListener(this);
                LMediaPlayer.getInstance().setDataSource(intent.getStringExtra("datasource"));
                setTitleText(title);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the size first so later re-fits (orientation change, delayed layout) can reuse it.
     */
    @Override public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        adjustVideoSize(width, height);
    }

    private void adjustVideoSize(int width, int height) {
        try {
            if (rootLayout.getWidth() == 0 || rootLayout.getHeight() == 0) {
                // The root has not been laid out yet; fit the video once it has a size.
                rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removes itself on the first layout so the re-fit runs once. It reads the
                        // fields, not the original arguments, so it uses the newest video size.
                        v.removeOnLayoutChangeListener(this);
                        adjustVideoSize(videoWidth, videoHeight);
                    }
                });
                return;
            }
            // The scale is the larger of the two video-to-root side ratios, so the video fits
            // entirely and keeps its aspect ratio. In portrait the video width is matched to the
            // shorter root side. Example: a 1280x720 video on a 1080x1920 root gives
            // max(1280/1080, 720/1920) ≈ 1.185, so the surface is about 1080x608; on a 1920x1080
            // landscape root the scale is about 0.667 and the video grows to about 1920x1080.
            float scale;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                scale = Math.max((float)width / Math.min(rootLayout.getWidth(), rootLayout.getHeight()), (float)height / Math.max(rootLayout.getWidth(), rootLayout.getHeight()));
            } else {
                scale = Math.max((float)width / Math.max(rootLayout.getWidth(), rootLayout.getHeight()), (float)height / Math.min(rootLayout.getWidth(), rootLayout.getHeight()));
            }
            int w = (int)Math.ceil(width / scale);
            int h = (int)Math.ceil(height / scale);
            if (surfaceView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                surfaceView.setLayoutParams(params);
                // Makes the surface buffer match the new view size as well.
                surfaceView.getHolder().setFixedSize(w, h);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Installs a seek-complete listener that restarts playback, the progress tick and the icon
     * after every seek, because onLPlayerScrollBarChanged pauses before it seeks. The panels are
     * then shown and set to hide after 4000 ms.
     */
    @Override public void onLMediaPlayerStart(int arg1, int arg2) {
        try {
            LMediaPlayer.getInstance().getMediaPlayer().setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override public void onSeekComplete(MediaPlayer mp) {
                    mp.start();
                    startPlaying();
                }
            });
            startPlaying();
            setControlsVisible(true);
            scheduleHide(4000);
            FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnPlayerStatusChange, new String[] { "start", name, title });
        } catch (Exception ex) {
        }
    }

    /**
     * Cancelling the hide timer keeps the panels in their current state while paused.
     */
    @Override public void onLMediaPlayerPause(int arg1, int arg2) {
        try {
            stopTimer();
            stopPlaying();
            FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnPlayerStatusChange, new String[] { "pause", name, title });
        } catch (Exception ex) {
        }
    }

    @Override public void onLMediaPlayerStop() {
        stopTimer();
        stopPlaying();
        FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnPlayerStatusChange, new String[] { "stop", name, title });
    }

    /**
     * Playback reaching the end closes the screen as well as reporting "complete".
     */
    @Override public void onLMediaPlayerComplete() {
        stopTimer();
        stopPlaying();
        finish();
        FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnPlayerStatusChange, new String[] { "complete", name, title });
    }

    /**
     * The error text is shown briefly before the screen closes.
     */
    @Override public void onLMediaPlayerError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
        FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnPlayerStatusChange, new String[] { "error", name, title });
    }

    /**
     * Handles messages from scheduleHide on the main thread: what 0 hides both bars, and other
     * codes are ignored. Returning false lets the Handler also run its own handleMessage.
     */
    @Override public boolean handleMessage(Message msg) {
        try {
            if (msg != null) {
                switch (msg.what) {
                    case 0:
                        setControlsVisible(false);
                        break;
                }
            }
        } catch (Exception ex) {
        } finally {
        }
        return false;
    }

    /**
     * Each call cancels the previous Timer, so only the latest delay counts. The TimerTask runs on
     * the Timer's own thread, so it only sends message 0 and never touches views itself.
     */
    private void scheduleHide(long delay) {
        try {
            stopTimer();
            timer = new Timer();
            if (timer != null) {
                timer.schedule(new TimerTask() {
                    @Override public void run() {
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }, delay);
            }
        } catch (Exception ex) {
        }
    }

    public void stopTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Uses an Animation as a per-frame tick. While it runs on bottomLayout, the framework calls
     * applyTransformation each frame, and each call sets the bar to position / duration * 100,
     * e.g. 30000 of 120000 gives 25. The 40000 duration only sets the cycle length; with INFINITE
     * repeat it keeps ticking until stopProgressAnimation. The object is built once and reused.
     */
    private void startProgressAnimation() {
        if (progressAnimation == null) {
            progressAnimation = new Animation() {
                @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
                    try {
                        scrollBar.setProgress(LMediaPlayer.getInstance().getCurrentPosition() * 1.0f / LMediaPlayer.getInstance().getDuration() * 100.0f);
                    } catch (Exception ex) {
                    } finally {
                    }
                }
            };
            if (progressAnimation != null) {
                progressAnimation.setRepeatCount(Animation.INFINITE);
                progressAnimation.setRepeatMode(Animation.RESTART);
                progressAnimation.setDuration(40000);
            }
        }
        // Cancels and clears any running instance first, so a call while playing restarts the tick
        // instead of stacking a second one.
        stopProgressAnimation();
        if (progressAnimation != null) {
            bottomLayout.startAnimation(progressAnimation);
        }
    }

    private void stopProgressAnimation() {
        try {
            // Does nothing when the animation was never built or has already ended.
            if (progressAnimation != null && !progressAnimation.hasEnded()) {
                progressAnimation.cancel();
                bottomLayout.clearAnimation();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Converts a 0–100 value to a position, e.g. 25 with a duration of 120000 gives 30000; the
     * cast truncates any fraction.
     */
    private void seekToPercent(float percent) {
        try {
            LMediaPlayer.getInstance().seekTo((int)(LMediaPlayer.getInstance().getDuration() * percent / 100.0f));
        } catch (Exception ex) {
        }
    }

    /**
     * Keeps the progress tick and the icon's playing state in step; stopPlaying is the exact
     * reverse.
     */
    private void startPlaying() {
        try {
            startProgressAnimation();
            if (playerIcon != null) {
                playerIcon.start();
            }
        } catch (Exception ex) {
        }
    }

    private void stopPlaying() {
        try {
            stopProgressAnimation();
            if (playerIcon != null) {
                playerIcon.stop();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Status 1 starts playback and any other value pauses it. The icon and progress then follow
     * through the player's start and pause callbacks.
     */
    @Override public void onLPlayerIconStatusChanged(View sender, int status) {
        try {
            if (1 == status) {
                LMediaPlayer.getInstance().start();
            } else {
                LMediaPlayer.getInstance().pause();
            }
        } catch (Exception ex) {
        } finally {
        }
    }

    /**
     * Pauses and stops the progress tick first so the bar is not redrawn with the old position
     * during the seek. Playback resumes from the seek-complete listener set in
     * onLMediaPlayerStart.
     */
    @Override public void onLPlayerScrollBarChanged(View sender, float value) {
        LMediaPlayer.getInstance().pause();
        stopProgressAnimation();
        seekToPercent(value);
    }
}
