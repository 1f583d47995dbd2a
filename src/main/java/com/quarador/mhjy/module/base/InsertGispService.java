/*
 * Runs as a started service that records the device's position every 10 seconds and uploads it as
 * a record. It registers itself with the LGpsHelper singleton as a location listener.
 * onReceiveLocation keeps the latest GPS or network fix in x and y under mLock. A TimerTask
 * scheduled by onStartCommand reads that pair, builds an EntityBean with the user, jid and
 * coordinates, and sends it through Global.call when a network is present. Location updates start
 * only when an intent with extras arrives, and onDestroy stops the timer, removes the listener and
 * shuts the helper down.
 */
package com.quarador.mhjy.module.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.Global;
import com.quarador.android.bafc.LGpsHelper;
import com.quarador.android.util.IntenetUtil;

import java.util.Timer;
import java.util.TimerTask;

public class InsertGispService extends Service implements LGpsHelper.LOnReceiveLocationListener{

    /**
     * Created once in onCreate and never recreated, so after StopTimer cancels it no upload task
     * can be scheduled again in this instance.
     */
    private Timer mTimer;

    /**
     * The task currently scheduled on mTimer, kept so that a later start can cancel it.
     */
    private TimerTask mTask;

    /**
     * Initialised to the service itself; used for location init, the network check and the Toast.
     */
    private Context context = InsertGispService.this ;

    //姓名
    private String fullname = "" ;

    //警号
    private String userflag = "";

    //基本情况唯一标识
    private String jid;

    /**
     * Longitude and latitude of the last GPS or network fix, as decimal strings; both stay null
     * until the first such fix. They are written on the listener's thread and read on the timer
     * thread, always together under mLock.
     */
    public String x = null, y = null;

    /**
     * Guards x and y as a pair, so the timer never reads the longitude of one fix with the
     * latitude of another.
     */
    private final Object mLock = new Object();

    //用于在UI主线程中处理消息
    public Handler mHandler = null;
    /**
     * Rebuilt on each location callback from the address parts, or from an error description.
     */
    public StringBuffer sb = new StringBuffer(256);

    /**
     * Address of the last GPS, network or offline fix; error results leave it unchanged.
     */
    public String addrStr = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
        mTimer = new Timer();
        // The timer thread has no Looper, so the no-network Toast is posted through this
        // main-looper handler.
        mHandler =new Handler(getMainLooper());

        // Asks for a fix every 5000 ms with address, location description and nearby POI data,
        // with GPS on.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setIsNeedLocationDescribe(true);// 返回的定位结果包含地址描述
        option.setNeedDeviceDirect(false);// 是否需要手机机头的方向
        option.setLocationNotify(false);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(true);// stop的时候不杀死定位进程
        option.setIsNeedLocationDescribe(true);//是否需要位置描述
        option.setIsNeedLocationPoiList(true);// 是否需要周边POI信息
        option.SetIgnoreCacheException(false);// 收集 cache 信息
        option.setOpenGps(true);// 打开Gps
        option.setIsNeedAltitude(false);//是否需要海拔高度
        // Only configures the helper; updates begin when onStartCommand calls start().
        LGpsHelper.getInstance().init(context, 0, option);


        // With no user info, fullname stays "", so a userflag of "007" gives a creator of "(007)".
        if(Global.getInstance().getUserInfo()!=null)
        {
            fullname = Global.getInstance().getUserInfo().getFullName();
        }
        userflag = Global.getInstance().getUserflag();

        //注册监听
        regEvent(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        Log.i("wzc","InsertGispService->onStartCommand");

        try{
            // A null intent or an intent without extras starts no location and schedules nothing.
            if(intent!=null)
            {
                //获取基本情况的唯一标识
                Bundle bd = intent.getExtras();
                if(bd!=null)
                {
                    // A missing "jid" extra leaves jid null, and that null is sent in every
                    // record.
                    jid = bd.getString("jid");

                    //开启定位
                    LGpsHelper.getInstance().start();

                    // Runs on mTimer's thread; copies the shared pair under the lock, then works
                    // on the copies.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            String gx, gy;
                            synchronized (mLock) {
                                gx = x;
                                gy = y;
                            }
                            // Skips the upload until a first GPS or network fix exists; the last
                            // good coordinates are then resent every tick, however old.
                            if (gx != null && !"null".equals(gx) && gx!="") {
                                EntityBean bean = new EntityBean();
                                bean.setbeanname("bafc_mhgisp");
                                // For example fullname "A" and userflag "7" give creator "A(7)".
                                bean.set("creator", fullname + "(" + userflag + ")");
                                // The same fixed code is sent with every record.
                                bean.set("jgcode", "440306000000000000");
                                bean.set("gisp_x", gx);
                                bean.set("gisp_y", gy);
                                bean.set("userflag", userflag);
                                bean.set("jid", jid);


                                // 0 表示无网络
                                if(IntenetUtil.getNetworkState(context)!=0) {
                                    //插入数据
                                    uploadGispData(bean);
                                }else{
                                    // Toast needs a Looper thread, so it is shown on the main
                                    // thread.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, "请检查网络!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }

                    };

                    // Starts at once and then repeats every 10 s. A task from an earlier start
                    // with extras is cancelled first, so only one task runs. After
                    // StopTimer has cancelled mTimer, this throws IllegalStateException, which the
                    // catch below swallows.
                    if (mTask != null) {
                        mTask.cancel();
                    }
                    mTimer.scheduleAtFixedRate(task, 0, 10000);
                    // Kept so the next start can cancel this task.
                    mTask = task;
                }

            }
        }catch(Exception e)
        {
            // Failures here, including a schedule on a cancelled timer, are only printed.
            e.printStackTrace();
        }




        // The default result asks the system to restart the service, which then arrives with a
        // null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Called by LGpsHelper for each result, about every 5000 ms as set in onCreate.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        try {

            Log.i("lgy","InsertGispService location:"+ (location == null));
            if (location != null) {
                // Only GPS and network fixes update the coordinates; offline and error results
                // keep the previous pair.
                if (BDLocation.TypeGpsLocation == location.getLocType() || BDLocation.TypeNetWorkLocation == location.getLocType()) {
                    synchronized (mLock) {
                        // String concatenation turns each double into its decimal text.
                        x = location.getLongitude() + "";
                        y = location.getLatitude() + "";
                    }

                }

                if (location.getLocType() == 505) {
                    ;
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    ;
                }

                // sb is cleared here, so it holds only the text of the latest callback.
                sb.setLength(0);
                // GPS and network results build the same text: province, city, district, address.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    // GPS定位结果
                    sb.append(location.getProvince());
                    sb.append(location.getCity());
                    sb.append(location.getDistrict());
                    sb.append(location.getAddrStr());
                    addrStr = location.getAddrStr();

                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    // 网络定位结果
                    sb.append(location.getProvince());
                    sb.append(location.getCity());
                    sb.append(location.getDistrict());
                    sb.append(location.getAddrStr());
                    addrStr = location.getAddrStr();
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    // 离线定位结果
                    if (location.getProvince() != null && !"".equals(location.getProvince()) && !"null".equals(location.getProvince())) {
                        sb.append(location.getProvince());
                    }

                    sb.append(location.getCity());
                    sb.append(location.getDistrict());
                    sb.append(location.getAddrStr());
                    addrStr = location.getAddrStr();
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    // Error results replace the text with a description and leave addrStr
                    // unchanged.
                    sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    sb.append("\ndescribe : ");
                    sb.append("网络不同导致定位失败，请检查网络是否通畅");
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    sb.append("\ndescribe : ");
                    sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
            }
        } catch (Exception e) {
            // Caught so an exception never reaches LGpsHelper's dispatch.
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the service; b stays false if the call throws, and the result is only
     * logged.
     */
    private synchronized void uploadGispData(EntityBean bean){
        Boolean b = false ;
        try{
            //插入定位数据
            b = Global
                    .getInstance()
                    .call("mHJY_generalBeanInsert"
                            ,Boolean.class
                            ,bean);
        }catch(Exception e)
        {
            e.printStackTrace();
        }finally {
            Log.i("lgy",""  +  b);
        }

    }


    /**
     * 停止定时器
     */
    public void StopTimer() {
        // Cancels the Timer permanently and stops location updates; the listener stays registered
        // until onDestroy.
        try {
            if (mTimer != null) {
                mTimer.cancel();// 结束定时器的执行
            }
            LGpsHelper.getInstance().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        try {
            // The timer is stopped first, so no task runs while the listener is removed and the
            // helper destroyed.
            StopTimer();
            regEvent(false);
            LGpsHelper.getInstance().onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true adds this service as the helper's listener, false removes it.
     */
    private void regEvent(boolean is){
        if(is){
            LGpsHelper.getInstance().addOnReceiveLocationListener(this);
        }else{
            LGpsHelper.getInstance().removeOnReceiveLocationListener(this);
        }
    }


}
