/*
 * Runs a queue of LTask jobs one at a time while a progress form shows each job's step, progress,
 * sizes and timing, and reports each finished job and the end of the batch to an optional
 * listener. Callers queue work with addTask and start a batch with doTask, which posts message -1
 * so that handleMessage calls runTasks; runTasks shows the form and hands the loop to
 * FrameworkManager.doTask. The tasks list is shared with that loop and guarded by synchronizing on
 * it, and the running counter keeps a second batch from starting until the loop's finally block
 * clears it. Messages 1 and 0 carry per-task and batch completion back through the same handler,
 * so listener calls happen on the handler's thread.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quarador.android.widget.LTaskForm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/***
 * * 任务管理器
 */
public class LTaskHelper implements Handler.Callback {
    private static LTaskHelper instance = null;
    private Context context = null;
    private LTaskForm taskForm = null;
    /**
     * Zero when idle; doTask raises it to 1 and the loop resets it to 0, so it serves as a busy
     * flag rather than a count.
     */
    private final AtomicInteger running = new AtomicInteger(0);
    private final List<LTask> tasks = new ArrayList<>();
    private Handler handler = null;
    private int level = 0;
    private ILTaskListener listener = null;
    /***
     * * 设置任务执行的监听事件
     *
     * @param listener
     */
    public void setListener(ILTaskListener listener) {
        this.listener = listener;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Carries the id and name the form holds after a task has run, from the loop to handleMessage
     * through message 1.
     */
    class TaskResult {
        public String taskId = null;
        public String taskName = null;

        public TaskResult(String taskId, String taskName) {
            this.taskId = taskId;
            this.taskName = taskName;
        }
    }

    public LTaskHelper() {
        // Handler(Callback) binds to the Looper of the constructing thread, so the first
        // getInstance call must come from a thread that has one, and every message below is
        // handled there.
        handler = new Handler(this);
    }

    public synchronized static LTaskHelper getInstance() {
        if (instance == null) {
            instance = new LTaskHelper();
        }
        return instance;
    }

    /***
     * * 添加到任务列表中
     *
     * @param task
     */
    public void addTask(LTask task) {
        try {
            synchronized (tasks) {
                // Duplicates, as decided by contains and LTask's equals, are dropped, so a task is
                // queued only once.
                if (null != task && null != tasks && !tasks.contains(task)) {
                    tasks.add(task);
                }
            }
        } catch (Exception e) {
        }
    }

    public void setFormLevel(int level) {
        this.level = level;
    }

    /***
     * * 执行任务
     */
    public void doTask() {
        if (null != running) {
            // A call made while a batch is running returns at once; tasks added meanwhile wait for
            // a later doTask.
            if (running.get() > 0) {
                return;
            }
            running.incrementAndGet();
        }
        if (null != tasks && tasks.size() > 0) {
            if (null != handler) {
                handler.sendEmptyMessage(-1);
            }
        } else {
            // With nothing queued the flag goes straight back to 0 and no message is sent.
            if (null != running) {
                running.set(0);
            }
        }
    }

    private void runTasks() {
        try {
            if (null != context) {
                // The form is created once and reused for later batches.
                if (null == taskForm) {
                    taskForm = new LTaskForm(context);
                }
                if (null != taskForm) {
                    FrameworkManager.getInstance().showForm(context, taskForm, FormLevel.TaskForm);
                }
            }
            FrameworkManager.getInstance().doTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        taskForm.startTime();
                        taskForm.startSpeed();
                        int i = 0;
                        int size;
                        // The count is fixed here, so tasks added while the loop runs stay queued
                        // for a later batch; each pass takes the head of the list.
                        synchronized (tasks) {
                            size = tasks.size();
                        }
                        while (i < size) {
                            taskForm.setProgress(0);
                            // The step label reads current over total, e.g. "2/5" for the second
                            // of five, using File.separator as the slash.
                            taskForm.setStep((++i) + File.separator + size);
                            LTask task;
                            synchronized (tasks) {
                                task = tasks.remove(0);
                            }
                            if (null != task) {
                                boolean retry = task.run(new ILTask() {
                                    @Override
                                    public void setProgress(int progress) {
                                        // Only values from 0 to 100 reach the form; others are
                                        // ignored.
                                        if (progress >= 0 && 100 >= progress) {
                                            taskForm.setProgress(progress);
                                        }
                                    }

                                    @Override
                                    public void setTask(String task) {
                                        taskForm.setTask(task);
                                    }

                                    @Override
                                    public void setID(String id) {
                                        taskForm.setID(id);
                                    }

                                    @Override
                                    public void setTotalSize(long size) {
                                        taskForm.setTotalSize(size);
                                    }

                                    @Override
                                    public void setCurrentSize(long currentSize) {
                                        taskForm.setCurrentSize(currentSize);
                                    }
                                });
                                //执行一个task就触发一个事件
                                if (null != handler) {
                                    Message message = handler.obtainMessage();
                                    if (null != message) {
                                        message.what = 1;
                                        message.obj = new TaskResult(taskForm.getID(), taskForm.getName());
                                        handler.sendMessage(message);
                                    }
                                }
                                // A true return from run ends the batch after this task's message
                                // is sent, leaving the remaining tasks in the list.
                                if (retry) {
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        // Runs whether the loop ends, breaks or throws, so the timers stop, the
                        // busy flag clears, and message 0 closes the form and notifies the
                        // listener.
                        taskForm.stopTime();
                        taskForm.stopSpeed();
                        if (null != running) {
                            running.set(0);
                        }
                        if (null != handler) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (null != msg) {
            try {
                // Message -1 starts a batch, 1 reports one finished task, and 0 ends the batch;
                // true is returned for every message.
                if (-1 == msg.what) {//开始执行task
                    runTasks();
                } else if (msg.what == 0) {//执行完毕
                    if (null != taskForm) {
                        taskForm.closeForm(false);
                    }
                    if (null != listener) {
                        listener.onLTasksFinish();
                    }
                } else if (1 == msg.what) {//执行完一项task
                    if (null != msg.obj && msg.obj instanceof TaskResult) {
                        if (null != listener) {
                            listener.onLTaskFinish(((TaskResult) msg.obj).taskId, ((TaskResult) msg.obj).taskName);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return true;
    }
}
