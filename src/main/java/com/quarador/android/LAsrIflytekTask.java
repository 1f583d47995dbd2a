/*
 * Streams a recorded audio file to a speech-recognition WebSocket service and reports the
 * recognized text through IAsrTaskListener. start() signs the endpoint URL with HMAC-SHA256 and
 * opens the socket. onOpen then reads the file in 1280-byte frames and sends them as JSON: a first
 * frame carrying the parameters, middle frames, and an end frame. onMessage feeds each partial
 * result into the Decoder, which keys results by sequence number and drops replaced ones; on the
 * final status it strips punctuation and posts the text to the handler. handleMessage calls
 * onAsrTaskFinish at most once per start, whether a result, a failure, an exception or stop
 * triggered it.
 */
package com.quarador.android;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.quarador.android.asrdata.AsrIflytekResult;
import com.quarador.android.asrdata.AsrIflytekText;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class LAsrIflytekTask extends WebSocketListener implements Handler.Callback, IAsrTask {

    /**
     * Set by start and cancelled by stop; stays null until start opens a connection.
     */
    private WebSocket webSocket             = null;
    /**
     * Read by the sender in onOpen, so audioFile must be called before the socket opens; a null
     * path makes the sender throw, which is only logged.
     */
    private String audioFilePath            = null;

    /**
     * Holds the partial results of one session across messages; onMessage clears it with discard
     * after the final result.
     */
    private final Decoder decoder           = new Decoder();

    private IAsrTaskListener listener       = null;

    /**
     * Endpoint and credentials are read by buildAuthUrl on every start, so setter changes take
     * effect at the next start.
     */
    private String url                      = null;
    private String appKey                   = "YOUR_API_KEY";
    private String secretKey                = "YOUR_API_SECRET";
    private String appId                    = "YOUR_APP_ID";

    /**
     * Written by stop() and read by the sender loop on another thread, hence volatile; finishSent
     * is reset by start and set by handleMessage so only one finish callback is delivered per
     * session.
     */
    private volatile boolean stopped        = false;
    private volatile boolean finishSent     = false;

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so
     * handleMessage and the listener's finish callback run on that thread.
     */
    private final Handler handler           = new Handler(this);

    /**
     * Assembles the default endpoint into url piece by piece; setUrl can replace it before start.
     */
    public LAsrIflytekTask(){
        try {
            StringBuilder str = new StringBuilder();
            str.append("ht");
            str.append("tps");
            str.append("://ia");
            str.append("t-ap");
            str.append("i.xfy");
            str.append("un.c");
            str.append("n/v");
            str.append("2/i");
            str.append("at");
            url = str.toString();
        }catch (Exception e){

        }finally {

        }
    }

    /**
     * Removes every character in the class, which covers ASCII letters and spaces as well as ASCII
     * and full-width punctuation, so "你好，hi。" becomes "你好".
     */
    private String stripPunctuation(String str) {
        String regEx = "[`qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";
        return str.replaceAll(regEx, "");
    }

    /**
     * Signs the three-line string "host: <host>", "date: <date>", "GET <path> HTTP/1.1" with
     * HMAC-SHA256 keyed by apiSecret. The Base64 signature goes into an authorization string,
     * which is itself Base64-encoded and added as a query parameter beside date and host. Because
     * the date is stamped per call, the URL has to be rebuilt on each start.
     */
    private String buildAuthUrl(String url, String apiKey, String apiSecret) throws Exception {
        URL host = new URL(url);
        // Locale.US keeps day and month names in English, and the GMT zone makes "z" print as GMT,
        // giving a date such as "Mon, 05 Jan 2015 10:00:00 GMT".
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String preStr = "host: " + host.getHost() + "\n" +
                "date: " + date + "\n" +
                "GET " + host.getPath() + " HTTP/1.1";
        Charset charset = Charset.forName("UTF-8");
        byte[] sig = LEncryptHelper.getInstance().HmacSha256Code(preStr, apiSecret, charset);
        String authUrl = String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"", apiKey, "hmac-sha256", "host date request-line", Base64.encodeToString(sig, Base64.NO_WRAP));
        HttpUrl httpUrl = HttpUrl.parse(url).newBuilder().
                addQueryParameter("authorization", Base64.encodeToString(authUrl.getBytes(charset), Base64.NO_WRAP)).
                addQueryParameter("date", date).
                addQueryParameter("host", host.getHost()).
                build();
        // Keeps the http or https scheme; start rewrites it to ws or wss.
        return httpUrl.toString();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setAppid(String appid){
        appId = appid;
    }

    /**
     * Hands the upload to FrameworkManager.doTask and returns, so the frame loop with its 40 ms
     * pauses runs outside this callback.
     */
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                FileInputStream fis             = null;
                // 1280 bytes every 40 ms paces the upload at 32000 bytes per second.
                int frameSize                   = 1280;
                // 0 sends the first frame with parameters, 1 sends middle frames, and 2 sends the
                // end frame; it moves from 0 to 1 after the first send and to 2 when read returns
                // -1.
                int status                      = 0;
                byte[] buffer                   = new byte[frameSize];

                try
                {
                    fis = new FileInputStream(new File(audioFilePath));
                    JSONObject requestJson  = null;
                    int len = 0;

                    requestJson = new JSONObject();
                    // Exits early when stop() sets stopped; the finally block then posts the
                    // finish message.
                    while (!stopped){
                        len = fis.read(buffer);
                        // At end of file the switch sends the end frame. An empty file reaches
                        // this on the first read, so only the end frame is sent and the parameter
                        // frame never is.
                        if (len == -1) {
                            status = 2;
                        }
                        switch (status) {
                            case 0: // 首帧，附带参数
                            {
                                JSONObject common = new JSONObject();
                                JSONObject business = new JSONObject();
                                JSONObject data = new JSONObject();
                                JSONObject paras = new JSONObject();
                                common.put("app_id",appId);
                                business.put("language", "zh_cn");
                                business.put("domain", "iat");
                                business.put("accent", "mandarin");
                                business.put("ptt", 0);
                                business.put("rlang", "zh-cn");
                                business.put("dwa", "wpgs");
                                data.put("status", 0);
                                data.put("format", "audio/L16;rate=8000");
                                data.put("encoding", "amr");
                                // Arrays.copyOf trims to len, so a short last read doesn't resend
                                // stale bytes left in the buffer by the previous frame.
                                data.put("audio", Base64.encodeToString(Arrays.copyOf(buffer, len),Base64.NO_WRAP));
                                requestJson.put("common",common);
                                requestJson.put("business",business);
                                requestJson.put("data",data);
                                webSocket.send(requestJson.toString());
                                status = 1;
                            }
                            break;
                            case 1: // 中间帧音频
                            {
                                requestJson = new JSONObject();
                                JSONObject data = new JSONObject();
                                data.put("status", 1);
                                data.put("format", "audio/L16;rate=8000");
                                data.put("encoding", "amr");
                                data.put("audio" , Base64.encodeToString(Arrays.copyOf(buffer, len),Base64.NO_WRAP));
                                requestJson.put("data",data);
                                webSocket.send(requestJson.toString());
                            }
                            break;
                            case 2: // 传输完成
                            {
                                requestJson = new JSONObject();
                                JSONObject data = new JSONObject();
                                data.put("status", 2);
                                data.put("audio", "");
                                data.put("format", "audio/L16;rate=8000");
                                data.put("encoding", "amr");
                                requestJson.put("data",data);
                                webSocket.send(requestJson.toString());
                            }
                            // Leaves run after the end frame. stopped is still false here, so no
                            // message is posted; the finish comes from onMessage when the final
                            // result arrives.
                            return ;
                        }
                        Thread.sleep(40);
                    }
                }
                catch (Exception e)
                {
                    LogHelper.getInstance().e(getClass(), "Asr Iflytek error " + Log.getStackTraceString(e));
                }
                finally
                {
                    if (fis != null) {
                        try { fis.close(); } catch (IOException e) { }
                    }
                    // Posts only when stopped; on a normal upload the finish waits for the final
                    // result in onMessage.
                    if(stopped && handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    /**
     * Parses each text frame into AsrIflytekResult. A non-zero code is logged and ignored, result
     * text is fed into the decoder, and data status 2 marks the final result of the session.
     */
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try{
            super.onMessage(webSocket, text);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if(FrameworkManager.getInstance().getDebug()) {
                LogHelper.getInstance().e(getClass(), "Asr Iflytek " + text);
            }
            AsrIflytekResult result = LSerializeHelper.getInstance().DeSerialize(text, AsrIflytekResult.class);
            if (result != null)
            {
                if (result.getCode() != 0)
                {
                    LogHelper.getInstance().e(getClass(), "Asr Iflytek error code=" + result.getCode() + " error=" + result.getMessage() + " sid=" + result.getSid());
                    return;
                }
                if (result.getData() != null) {
                    if (result.getData().getResult() != null) {
                        decoder.decode(result.getData().getResult().getText());
                    }

                    // On the final result: build the text, clear the decoder for the next session,
                    // close with normal code 1000, then post the text as msg.obj with what 0.
                    if (result.getData().getStatus() == 2) {
                        String str = stripPunctuation(decoder.toString());
                        decoder.discard();
                        webSocket.close(1000, "");
                        if(FrameworkManager.getInstance().getDebug()) {
                            LogHelper.getInstance().i(getClass(), "Asr Iflytek decoder " + str);
                        }
                        if(handler != null) {
                            Message msg = handler.obtainMessage();
                            if (msg != null) {
                                msg.what = 0;
                                msg.obj = str;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            }
            else
            {
                if(FrameworkManager.getInstance().getDebug()) {
                    LogHelper.getInstance().e(getClass(), "Asr Iflytek DeSerialize error");
                }
            }
        } catch (Exception e){
            LogHelper.getInstance().e(getClass(), "Asr Iflytek DeSerialize error " + Log.getStackTraceString(e));
        }finally {

        }
    }

    /**
     * Posts a finish with null text; finishSent stops a second finish if a result or stop message
     * was also posted. The error body is read only in debug mode.
     */
    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        handler.sendEmptyMessage(0);
        if(response != null)
        {
            try {
                if(FrameworkManager.getInstance().getDebug()) {
                    LogHelper.getInstance().e(getClass(), "Asr Iflytek onFailure error code=" + response.code() + " body=" + response.body().string());
                }
            } catch (IOException e) {

            }
        }
    }

    @Override
    public void setListener(IAsrTaskListener ltn) {
        listener = ltn;
    }

    /**
     * Resets both flags, notifies the listener, signs the URL and opens the socket with this
     * object as its listener. Any exception, such as a malformed url, posts a finish with null
     * text, so the listener still sees start followed by finish.
     */
    @Override
    public synchronized void start() {
        try {
            stopped = false;
            finishSent = false;
            if(listener != null)
                listener.onAsrTaskStart();
            String authUrl = buildAuthUrl(url, appKey, secretKey);
            if (!TextUtils.isEmpty(authUrl)) {
                // A fresh OkHttpClient is built on every start.
                OkHttpClient client = new OkHttpClient.Builder().build();
                // OkHttp accepts ws and wss URLs in Request.Builder.
                String url = authUrl.toString().replace("http://", "ws://").replace("https://", "wss://");
                webSocket = client.newWebSocket(new Request.Builder().url(url).build(), this);
            }
        } catch (Exception e){
            handler.sendEmptyMessage(0);

        }finally {

        }
    }

    /**
     * Setting stopped ends the sender loop, which then posts the finish message; cancel drops the
     * connection at once without a close handshake.
     */
    @Override
    public void stop() {
        try {
            stopped = true;
            if(webSocket != null)
                webSocket.cancel();
        } catch (Exception e){

        }finally {

        }
    }

    /**
     * Does nothing; this task receives audio only as a file path through audioFile, as
     * getRecordToFile returns true.
     */
    @Override
    public void audioBytes(byte[] buffer, int size) {
    }

    @Override
    public void audioFile(String file) {
        audioFilePath = file;
    }

    /**
     * Acts only on what 0 and only for the first such message after start; msg.obj carries the
     * text, or is null for failures and stops. Returning true marks the message handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (null != msg) {
                if(0 == msg.what && !finishSent) {
                    finishSent = true;
                    if(listener != null){
                        listener.onAsrTaskFinish(msg.obj != null ? msg.obj.toString() : null);
                    }
                }
            }
        } catch (Exception e){

        }finally {

        }
        return true;
    }

    @Override
    public boolean getRecordToFile() {
        return true;
    }

    @Override
    public String getRecorder() {
        return "LMediaRecorder";
    }

    @Override
    public int getAudioFormat() {
        return MediaRecorder.OutputFormat.DEFAULT;
    }

    @Override
    public int getAudioSource() {
        return MediaRecorder.AudioSource.MIC;
    }

    /**
     * 8000 Hz matches the "rate=8000" format declared in every frame.
     */
    @Override
    public int getSamplingRate() {
        return 8000;
    }

    @Override
    public int getChannelConfig() {
        return 1;
    }

    @Override
    public int getOutputFormat() {
        return MediaRecorder.OutputFormat.AMR_NB;
    }

    @Override
    public int getAudioEncoder() {
        return MediaRecorder.AudioEncoder.AMR_NB;
    }

    /**
     * Keeps partial results in an array indexed by sequence number. A result with pgs "rpl" and
     * range rg [a, b] first marks slots a to b deleted. For example sn 1 "你" and sn 2 "好", then sn
     * 3 replacing [1, 2] with "你好啊", makes toString return "你好啊".
     */
    static public class Decoder {
        private AsrIflytekText[] texts;
        private int capacity = 10;

        public Decoder() {
            this.texts = new AsrIflytekText[this.capacity];
        }

        public synchronized void decode(AsrIflytekText text) {
            if (text == null)
                return;
            // A single resize doubles the array, from 10 slots to 20, before the slot at sn is
            // written.
            if (text.getSn() >= this.capacity)
                this.resize();
            //替换
            if ("rpl".equals(text.getPgs()))
                for (int i = text.getRg()[0]; i <= text.getRg()[1]; i++)
                    this.texts[i].setDeleted(true);
            this.texts[text.getSn()] = text;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // Concatenates in sequence order and skips empty and deleted slots.
            for (AsrIflytekText text : texts)
                if (text != null && !text.isDeleted())
                    builder.append(text.getText());
            return builder.toString();
        }

        public void resize() {
            int oc = this.capacity;
            this.capacity <<= 1;
            AsrIflytekText[] texts = this.texts;
            this.texts = new AsrIflytekText[this.capacity];
            // Copies the old slots into the same indexes, so sequence numbers keep their
            // positions.
            for (int i = 0; i < oc; i++) this.texts[i] = texts[i];
        }

        /**
         * Empties every slot but keeps the enlarged capacity for the next session.
         */
        public void discard() {
            for (int i = 0; i < this.texts.length; i++) this.texts[i] = null;
        }
    }

}
