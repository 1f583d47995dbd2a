/*
 * Runs at most one background worker that waits for ping tasks on a blocking queue and, for each,
 * checks the framework client's connection once a second until the check succeeds. Connection
 * states go through the Handler created by init to the listener on that Handler's thread, filtered
 * by tipsVisible so a state that matches what the prompt already shows is dropped. ping enqueues a
 * task, clears the stop flag and starts the worker if none runs; stop and finish set the flag, and
 * stop also enqueues the "stop" marker to wake a worker blocked on the queue.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/*************************************网络ping检测辅助类*********************************/
public class LPingHelper implements Handler.Callback
{
    public LPingHelper()
    {
        taskQueue = new LinkedBlockingQueue<String>();
        runningCount = new AtomicInteger(0);
    }

    /**
     * Pending tasks; the task text is never passed to the check, so any non-empty entry other than
     * "stop" only triggers a check round.
     */
    private final BlockingQueue<String> taskQueue;
    /**
     * Used as a 0/1 flag for a running worker, set under the instance lock in startWorker and in
     * the worker's finally block.
     */
    private final AtomicInteger runningCount;

    private Handler handler = null;

    private ILPingListener listener = null;

    /**
     * Starts true; volatile because the worker thread reads it while other threads set it.
     */
    private volatile boolean stopped = true;

    /**
     * Changed only through setTipsVisible; sendState reads it to drop repeated states.
     */
    private boolean tipsVisible = false;//ping状态提示是否已显示


    //msgState：0表示已连接，1表示未连接
    private void sendState(int msgState)
    {
        try
        {
            // Example: with tipsVisible false, a success (0) is dropped and a failure (1) is sent;
            // with it true, only a success is sent. Before init the handler is null and the state
            // is lost.
            if(0 == msgState && !tipsVisible)
            {//未显示提示时已连接(网络状态没有改变，无需提示)
                return;
            }
            if(1 == msgState && tipsVisible)
            {//如果提示已显示，再次显示未连接提示则不提示
                return;
            }

            Handler curHandler = handler;
            if(null != curHandler)
            {
                Message msg = curHandler.obtainMessage();
                if(null != msg)
                {
                    msg.what = 0;
                    msg.arg1 = msgState;//1表示未连接

                    curHandler.sendMessage(msg);
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    // ping一次，返回是否联通
    private boolean pingOnce()
    {
        int msgState;
        boolean success;
        try
        {
            // An exception counts as not connected and returns false without a state message, so
            // the worker keeps retrying.
            success = FrameworkManager.getInstance().getClient().check();
            if(success)
            {
                msgState = 0;//表示已连接
            }
            else
            {
                msgState = 1;//表示未连接
            }
        }
        catch (Exception e)
        {
            // 异常则网络不可用，不通知
            return false;
        }

        try
        {
            //通知监听者连接状态
            sendState(msgState);
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
        return success;
    }

    private synchronized void startWorker()
    {
        if(runningCount.get() > 0)
        {
            return;
        }

        // Set before scheduling so a second call, including the one from the finally block, cannot
        // start a second worker.
        runningCount.set(1);
        FrameworkManager.getInstance().doTask(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    while(!stopped)
                    {
                        String task = taskQueue.take();//如果没有task会阻塞
                        if(!TextUtils.isEmpty(task))
                        {
                            if("stop".equals(task))
                            {
                                return;
                            }

                            // Retries every second until the check succeeds or stop is requested;
                            // an interrupt during sleep or take ends the loop through the catch.
                            while(!pingOnce())
                            {
                                if(stopped)
                                {//已经停止检测ping操作，则不在执行ping操作
                                    return;//退出线程
                                }

                                Thread.sleep(1000);//间隔1秒ping一次
                            }
                            // Tasks queued while failing are dropped after one success, since that
                            // round already covers them.
                            taskQueue.clear();//清空，已经连接不需要等待
                        }
                    }
                }
                catch (Exception e)
                {
                }
                finally
                {
                    // Takes the same lock as startWorker and ping, so a ping during exit either
                    // sees runningCount still 1 and relies on the restart here, or runs after the
                    // reset and starts a worker itself.
                    synchronized(LPingHelper.this)
                    {
                        runningCount.set(0);
                        if(stopped)
                        {
                            //异常后也要清空
                            taskQueue.clear();
                        }
                        else
                        {//退出期间又有ping请求，保留请求并重新启动
                            // Drops leftover stop markers so the new worker does not exit on them
                            // at once.
                            while(taskQueue.remove("stop"))
                            {
                            }
                            startWorker();
                        }
                    }
                }
            }
        });
    }

    private synchronized void setStopped(boolean stop)
    {
        stopped = stop;
    }

    /**
     * 设置ping状况提示是否显示
     * @param tipsVisible 是否显示ping状况提示
     */
    public void setTipsVisible(boolean tipsVisible)
    {
        this.tipsVisible = tipsVisible;
    }

    /**
     * 设置监听
     * @param listener
     */
    public void setListener(ILPingListener listener)
    {
        this.listener = listener;
    }

    /**
     * 停止ping
     */
    public void stop()
    {
        // Does nothing when no worker runs; the marker wakes a worker blocked in take so it can
        // exit.
        if(runningCount.get() > 0)
        {
            setStopped(true);
            BlockingQueue<String> nowTaskQueue = taskQueue;
            if(null != nowTaskQueue)
            {//设置结束位解除阻塞
                nowTaskQueue.offer("stop");
            }
        }
    }

    /**
     * 外部主动停止，会自动重置ping提示状态
     */
    public void finish()
    {
        if(!stopped)
        {//如果外部主动停止ping检测，则重置ping提示状态，下次检测可以重新显示提示
            setStopped(true);
        }
        // Reaches the listener only when tipsVisible is true, reporting the connection as
        // restored.
        sendState(0);//主动结束说明重新拉取数据，提示ping操作是否正常
    }

    /**
     * 设置门户应用ping地址
     * @param url
     */
    public synchronized void ping(String url)
    {
        try
        {
            if(!TextUtils.isEmpty(url))
            {
                BlockingQueue<String> nowTaskQueue = taskQueue;
                if(null != nowTaskQueue)
                {//将任务加入数组
                    nowTaskQueue.offer(url);
                }

                setStopped(false);

                startWorker();
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    private static LPingHelper instance = null;

    public synchronized static LPingHelper getInstance()
    {
        if(null == instance)
        {
            instance = new LPingHelper();
        }
        return instance;
    }

    public void init(Context context)
    {
        // new Handler(this) binds to the calling thread's Looper, so init needs a thread with one,
        // such as the main thread; handleMessage and the listener then run there.
        handler = new Handler(this);
    }

    /**
     * 仅仅是添加一个ping任务
     * @param task
     */
    public void addTask(String task)
    {
        try
        {
            if(!TextUtils.isEmpty(task))
            {
                BlockingQueue<String> nowTaskQueue = taskQueue;
                if(null != nowTaskQueue)
                {//将任务加入数组
                    nowTaskQueue.offer(task);
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        try
        {
            if(null != msg)
            {
                if(0 == msg.what)
                {
                    ILPingListener curListener = listener;
                    if(null != curListener)
                    {
                        curListener.onLPingFinish(msg.arg1);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }

        // Returning true marks the message as handled.
        return true;
    }
}
