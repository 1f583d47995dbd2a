/*
 * Shows a modal, centred form that wraps an LTaskView in a bordered vertical layout. The title,
 * task, step, size and visibility setters cache their values in fields and forward them to the
 * task view when it exists. init() builds the views and replays those cached values, so the
 * setters work before or after init. Timing, speed and progress calls are only forwarded, so they
 * have no effect before init. On the form-close message, the task view is destroyed.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FormParameter;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;

public class LTaskForm extends LFView implements ILFMsgListener {
    private LinearLayout rootLayout = null;
    private LTaskView taskView = null;
    private String id = null;
    private String title = null;
    private String task = null;
    private String step = null;
    private long totalSize = 0;
    private long currentSize = 0;
    private boolean titleVisible = true;
    private boolean speedVisible = true;

    public LTaskForm(Context context) {
        super(context);
        this.setModalFrom(true);
        // Registering itself as listener is what routes the close message to onLFMsg.
        addILFMsgListener(this);
    }

    /**
     * 设置标题是否可见
     */
    public void setTitleVisible(boolean visible) {
        this.titleVisible = visible;
        if (null != taskView) {
            taskView.setTitleVisible(visible);
        }
    }

    /**
     * 设置速度是否可见
     */
    public void setSpeedVisible(boolean visible) {
        this.speedVisible = visible;
        if (null != taskView) {
            taskView.setSpeedVisible(visible);
        }
    }

    /**
     * 开始计时
     */
    public void startTime() {
        if (null != taskView) {
            taskView.startTime();
        }
    }

    /**
     * 停止计时
     */
    public void stopTime() {
        if (null != taskView) {
            taskView.stopTime();
        }
    }

    /**
     * 开始计算传输速度
     */
    public void startSpeed() {
        if (null != taskView) {
            taskView.startSpeed();
        }
    }

    /**
     * 停止传输速度计算
     */
    public void stopSpeed() {
        if (null != taskView) {
            taskView.stopSpeed();
        }
    }

    /**
     * 设置ID
     */
    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.title = title;
        if (null != taskView) {
            taskView.setTitle(title);
        }
    }

    /**
     * 设置任务
     */
    public void setTask(String task) {
        this.task = task;
        if (null != taskView) {
            taskView.setTask(task);
        }
    }

    /**
     * 设置步骤
     */
    public void setStep(String step) {
        this.step = step;
        if (null != taskView) {
            taskView.setStep(step);
        }
    }

    /**
     * 设置总大小
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
        if (null != taskView) {
            taskView.setTotalSize(totalSize);
        }
    }

    /**
     * 设置当前大小
     */
    public void setCurrentSize(long currentSzie) {
        this.currentSize = currentSzie;
        if (null != taskView) {
            taskView.setCurrentSize(currentSzie);
        }
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // Progress is not cached, so a value set before init is not replayed.
        if (null != taskView) {
            taskView.setProgress(progress);
        }
    }

    @Override
    public FormParameter getFormParameter() {
        try {
            FormParameter parm = new FormParameter();
            parm.setWidth(-2);
            parm.setHeight(-2);
            parm.setGravity(Gravity.CENTER);
            return parm;
        } catch (Exception e) {
        } finally {
        }

        return null;
    }

    @Override
    public View getView() {
        // Null until init() has run.
        return rootLayout;
    }

    @Override
    public void init() {
        try {
            rootLayout = new LinearLayout(getContext());
            if (null != rootLayout) {
                rootLayout.setOrientation(LinearLayout.VERTICAL);

                LBorderLinearLayout borderLayout = new LBorderLinearLayout(getContext());
                // -2 is LayoutParams.WRAP_CONTENT, so the border box sizes itself to the task
                // view.
                borderLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                borderLayout.setOrientation(LinearLayout.VERTICAL);
                borderLayout.setFilletRadius(2);
                borderLayout.setBorderColor(Color.parseColor("#EFEFEF"));
                rootLayout.addView(borderLayout);

                taskView = new LTaskView(getContext());
                if (null != taskView) {
                    // Null or empty texts are skipped so the task view keeps its own defaults.
                    if (!TextUtils.isEmpty(title)) {
                        taskView.setTitle(title);
                    }
                    if (!TextUtils.isEmpty(task)) {
                        taskView.setTask(task);
                    }
                    if (!TextUtils.isEmpty(step)) {
                        taskView.setStep(step);
                    }
                    // Sizes and visibility flags are always replayed, even when they are still 0
                    // or true by default.
                    taskView.setCurrentSize(currentSize);
                    taskView.setTotalSize(totalSize);
                    taskView.setTitleVisible(titleVisible);
                    taskView.setSpeedVisible(speedVisible);

                    borderLayout.addView(taskView);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refreshByTime() {

    }

    @Override
    public Object onLFMsg(int msg, Object... param) {
        // Message -10 destroys the task view and lets the close go on; every other message returns null.
        if (GlobalEventCode.FormClose == msg) {
            if (null != taskView) {
                taskView.destroy();
            }
            // Returning true after destroying the view lets the close go ahead.
            return true;
        }

        return null;
    }
}
