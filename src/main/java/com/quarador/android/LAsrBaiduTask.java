/*
 * Sends one recorded audio file to a remote speech recognition service and reports the recognized
 * text to a listener. start() notifies the listener, then hands a Runnable to
 * FrameworkManager.doTask. That Runnable gets an access token through TokenHolder, posts the
 * Base64 audio as JSON through requestRecognition, and parses the reply into AsrBaiduResult. Every
 * run ends by sending message 0 through the Handler, so handleMessage calls onAsrTaskFinish on the
 * thread that built this object, with null on any failure. The audio path must be given through
 * audioFile() before start(), and the recorder getters fix AMR-WB at 16000 Hz to match the format
 * and rate sent.
 */
package com.quarador.android;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.quarador.android.asrdata.AsrBaiduResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The request fields below are filled in by the constructor and can be replaced by the setters
 * before start(); the Runnable reads them only when it runs.
 */
public class LAsrBaiduTask implements Handler.Callback,IAsrTask {

	//是否启用百度 默认不启用
	private final boolean enabled = false;
	//百度 app key
	private String appKey;
	//百度 secret key
	private String secretKey;
	//百度请求地址
	private String url ;
	//开发者pid
	private int devPid;
	private String scope;
	private IAsrTaskListener listener = null;
	/**
	 * Built with the constructing thread's Looper, so results posted from the Runnable are handled
	 * on that thread; constructing on a thread without a Looper makes this initializer throw.
	 */
	private Handler handler = new Handler(this);
	/**
	 * Stays null until audioFile() supplies the recorded file's path; with a null path
	 * readFileBytes throws, and start() reports null.
	 */
	private String audioFile = null;
	private String format;
	private String userName;
	private int rate;

	public LAsrBaiduTask(){
		appKey = "YOUR_BAIDU_API_KEY";
		secretKey = "YOUR_BAIDU_SECRET_KEY";
		audioFile = null;
		format = "amr";
		//cuid 用户ID
		userName = FrameworkManager.getInstance().getUserName();
		rate = 16000;
		try {
			devPid = 80001;
			scope = "brain_enhanced_asr";
			String pre = "ht";
			// The endpoint is joined from string pieces; setUrl replaces it.
			pre = pre + "tps" + "://vo" + "p.b" + "aid" + "u.c" + "om/p" + "ro_a" + "pi";
			url = pre;
		}catch (Exception e){}
	}

	/**
	 * 读取文件为byte数组
	 *
	 * @param path
	 *            文件路径
	 * @return 文件的字节数组
	 */
	private byte[] readFileBytes(String path) throws Exception, IOException {
		File file = new File(path);
		// Fails early with the absolute path in the message; start() catches this and reports
		// null.
		if (!file.canRead()) {
		throw new Exception("file cannot read: " + file.getAbsolutePath());
		}
		InputStream inputStream = null ;
		try {
			inputStream = new FileInputStream(file) ;
			// The whole file is read into memory; the stream is closed in the finally block
			// whether or not reading succeeds.
			return ConnUtil.getInputStreamContent(inputStream);
		}
		finally{
			if(inputStream != null){
				try{
					inputStream.close();
				}
				catch(IOException e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 使用android的Base64编码字节数组（无填充、不换行）
	 *
	 * @param data
	 *            字节数组，不会改变这个字节数组原始值
	 * @return 编码后的字符串，失败时返回null
	 */
	private String encodeBase64(byte[] data) {
		if (data != null) {
			try{
				// No '=' padding and no line breaks, so 5 bytes become 7 characters instead of 8.
				return Base64.encodeToString(data, Base64.NO_PADDING | Base64.NO_WRAP);
			}
			catch(Exception e){
				return null;
			}
		}
		return null;
	}

	/**
	 * 向目标url发送请求并获得结果
	 */
	private String requestRecognition(String token) throws Exception, IOException {
		byte[] bytes = readFileBytes(audioFile) ;
		String speech = encodeBase64(bytes) ;
		//请求参数
		JSONObject params = new JSONObject();
		params.put("dev_pid", devPid);
		params.put("format", format);
		params.put("rate", rate);
		params.put("token", token);
		params.put("cuid", userName);
		params.put("channel", "1");
		// len is the raw file size, not the Base64 length; a 3000-byte file is sent as 4000
		// characters with len 3000.
		params.put("len", bytes.length);
		params.put("speech", speech);
		// Only a 5-second connect timeout is set on this connection.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		connection.setDoOutput(true);
		// The body is encoded with the platform charset, which on Android is UTF-8, matching the
		// header.
		connection.getOutputStream().write(params.toString().getBytes());
		connection.getOutputStream().close();
		// Yields the response body when the status is 200.
		return ConnUtil.getResponseString(connection);
	}

	//去掉特殊符号及英文字母的正则表达式
	private String stripPunctuation(String str){
		// The character class removes Latin letters, ASCII and full-width punctuation and spaces,
		// so "Hello，世界!" becomes "世界".
		String regEx="[`qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM~!@#$%^&*()+=|{}':;'," +
                "\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";
        return str.replaceAll(regEx, "");
	}

	public void setAppKey(String appKey){this.appKey = appKey;}
	public void setSecretKey(String secretKey){this.secretKey = secretKey;}
	public void setUrl(String url){this.url = url;}
	public void setDevpid(int devpid){this.devPid = devpid;}
	public void setScope(String scope){this.scope = scope;}
	/**
	 * Changes only the request field; getOutputFormat still returns AMR_WB, so the recorder output
	 * and this value must be kept consistent by the caller.
	 */
	public void setFormat(String format){this.format = format;}
	/**
	 * Changes only the rate sent to the server; getSamplingRate stays 16000.
	 */
	public void setRate(int rate){this.rate = rate;}
	@Override
	public void setListener(IAsrTaskListener listener) {
		this.listener = listener;
	}

	@Override
	public void start() {
		if(listener != null){
			// Runs on the calling thread before the work is queued.
			listener.onAsrTaskStart();
		}
		FrameworkManager.getInstance().doTask(new Runnable() {
			@Override
			public void run() {
				String msg = null;
				try{
					// A new holder per start means a fresh token is requested for every
					// recognition.
					TokenHolder holder = new TokenHolder(appKey, secretKey, scope);
					holder.resfresh();
					String token = holder.getToken();
					String result = requestRecognition(token);
					if(!TextUtils.isEmpty(result)) {
						if(FrameworkManager.getInstance().getDebug()){
							LogHelper.getInstance().i(getClass(),result);
						}
						AsrBaiduResult r = LSerializeHelper.getInstance().DeSerialize(result, AsrBaiduResult.class);
						// Accepts only errno 0 with a non-empty result array, and only the first
						// candidate is used.
						if(r != null && r.getErrno() == 0 && r.getResult() != null && r.getResult().length > 0){
							if(!TextUtils.isEmpty(r.getResult()[0])) {
								msg = stripPunctuation(r.getResult()[0]);
							}
						}
					}
				}
				catch (Exception e){
				}
				finally {
					// The finally block sends exactly one message per start, carrying null when
					// any step threw or no text came back.
					if(handler != null) {
						final Message m = handler.obtainMessage();
						if (m != null) {
							m.what = 0;
							m.obj = msg;
							handler.sendMessage(m);
						}
					}
				}
			}
		});
	}

	@Override
	public void stop() {

	}

	@Override
	public int getAudioSource() {
		return MediaRecorder.AudioSource.MIC;
	}

	@Override
	public int getOutputFormat() {
		return MediaRecorder.OutputFormat.AMR_WB;
	}

	@Override
	public int getAudioEncoder() {
		return MediaRecorder.AudioEncoder.AMR_WB;
	}

	@Override
	public int getAudioFormat() {
		return 0 ;
	}

	@Override
	public int getSamplingRate() {
		return 16000 ;
	}

	@Override
	public int getChannelConfig() {
		return AudioFormat.CHANNEL_IN_DEFAULT;
	}

	@Override
	public String getRecorder() {
		return "LMediaRecorder";
	}

	/**
	 * Returns true, in line with this task reading audio from the path given to audioFile() rather
	 * than from audioBytes().
	 */
	@Override
	public boolean getRecordToFile() {
		return true;
	}

	@Override
	public void audioBytes(byte[] buffer, int bufferReadResult) {

	}

	@Override
    public void audioFile(String audioFile) {
        this.audioFile = audioFile;
    }

	@Override
	public boolean handleMessage(Message msg) {
		try{
			// Only what 0 is forwarded; the method returns true either way, so the message counts
			// as handled.
			if(msg != null && msg.what == 0){
				if(listener != null){
					listener.onAsrTaskFinish(msg.obj != null ? msg.obj.toString() : null);
				}
			}
		}
		catch(Exception e){}
		return true;
	}
	public static  class ConnUtil {
		 /**
		 * 对value进行UTF-8 urlEncode，失败时返回null
		 */
		 public static String urlEncode(String value) {
			 try {
				 return URLEncoder.encode(value, "UTF-8");
			 }
			 catch (UnsupportedEncodingException e) {
				 e.printStackTrace();
			 }
			 return null;
		 }
		 /**
		 * 获取URL返回值字符串
		 */
		public static String getResponseString(HttpURLConnection connection) throws IOException, Exception {
			return new String(getResponseBytes(connection));
		}
		public static byte[] getResponseBytes(HttpURLConnection connection) throws IOException, Exception {
			InputStream inputStream = null;
			try {
				// The status is read first; the stream is closed and the connection disconnected
				// in the finally block.
				int code = connection.getResponseCode();
				inputStream = connection.getInputStream();
				if (code == 200) {
					return getInputStreamContent(inputStream);
				}
				return null;
			}
			finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
				connection.disconnect();
			}
		}
		/**
		 * 从流中读取数据
		 */
		public static byte[] getInputStreamContent(InputStream inputStream) throws IOException {
			// Reads 1024-byte chunks until read returns -1; the stream is left open for the caller
			// to close.
			byte bf[] = new byte[1024];
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			int len = 0;
			while ((len = inputStream.read(bf)) != -1) {
				outStream.write(bf, 0, len);
			}
			return outStream.toByteArray();
		}
	}
	/**
	 * A non-static inner class, so it needs an enclosing LAsrBaiduTask instance to be created.
	 */
	public class TokenHolder {
	/**
	* 语音合成scope
	*/
	public static final String TTS_SCOPE = "audio_tts_post";
	private String appKey;
	private String secretKey;
	private String scope;
	private String token;
	private long expiresAt;

	public TokenHolder(String appKey, String secretKey, String scope) {
		this.appKey = appKey;
		this.secretKey = secretKey;
		this.scope = scope;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresAt() {
		return expiresAt;
	}

	public void resfresh() throws IOException, Exception {
		String getTokenURL = "https://openapi.baidu.com/oauth/2.0/token?grant_type=client_credentials" +
		"&client_id=" + ConnUtil.urlEncode(appKey) + "&client_secret=" + ConnUtil.urlEncode(secretKey);
		HttpURLConnection conn = (HttpURLConnection) new URL(getTokenURL).openConnection();
		conn.setConnectTimeout(5000);
		String response = ConnUtil.getResponseString(conn);
		parseResponse(response);
		}
		private void parseResponse(String response) throws Exception {
			//解析json
			JSONObject json = new JSONObject(response);
			if (!json.has("access_token")) {
			throw new Exception("access_token not obtained, " + response);
			}
			if (!json.has("scope")) {
			throw new Exception("scopenot obtained, " + response);
			}
			//返回的scope可包含多个
			if (scope != null && !json.getString("scope").contains(scope)) {
			throw new Exception("scope not exist, "  +  scope + "," + response);
			}
			this.token = json.getString("access_token");
			// expires_in is in seconds; 86400 adds 86,400,000 ms to the current time.
			this.expiresAt = System.currentTimeMillis() + json.getLong("expires_in") * 1000;
		}
	}
	/**
	* 不依赖apache commons codec与android Base64的Base64工具类
	*/
	public static  class Base64Util {
		/**
		 * 65 entries: indexes 0 to 63 are digits, and index 64 is the '=' pad used by encode.
		 */
		private static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
		private static byte[] DECODE_TABLE = new byte[256];
		static {
			for (int i = 0; i < 256; i++) {
				// 0xff reads back as -1 as a byte, so any unlisted character, '=' included, is
				// treated as invalid by the negative checks in decode.
				DECODE_TABLE[i] = (byte) 0xff;
			}
			for (int i = 'A'; i <= 'Z'; i++) {
				DECODE_TABLE[i] = (byte) (i - 'A');
			}
			for (int i = 'a'; i <= 'z'; i++) {
				DECODE_TABLE[i] = (byte) (i - 'a' + 26);
			}
			for (int i = '0'; i <= '9'; i ++) {
				DECODE_TABLE[i] = (byte) (i - '0' + 52);
			}
			DECODE_TABLE['+'] = 62;
			DECODE_TABLE['/'] = 63;
		}

		public static String encode(String s) {
			return new String(encode(s.getBytes()));
		}

		public static String decode(String s) {
			return new String(decode(s.toCharArray()));
		}

		public static char[] encode(byte[] in) {
			int iLen = in.length;
			// Every 3 input bytes, or part of them, give 4 characters: 5 bytes give ((5+2)/3)*4 =
			// 8.
			int oLen = ((iLen + 2) / 3) * 4;
			char[] out = new char[oLen];
			int ip = 0;
			int op = 0;
			while (ip < iLen) {
				int val = (in[ip] & 0xff) << 8;
				boolean trip = false;
				boolean quad = false;
				if (ip + 1 < iLen) {
					val |= in[ip + 1] & 0xff;
					trip = true;
				}
				val <<= 8;
				if (ip + 2 < iLen) {
					val |= in[ip + 2] & 0xff;
					quad = true;
				}
				// 缺少的字节以 ALPHABET[64]，即 '=' 填充
				out[op + 3] = ALPHABET[quad ? (val & 0x3F) : 64];
				val >>= 6;
				// The third character is '=' when the group had only one byte; the fourth is '='
				// when it had fewer than three.
				out[op + 2] = ALPHABET[trip ? (val & 0x3F) : 64];
				val >>= 6;
				out[op + 1] = ALPHABET[val & 0x3F];
				val >>= 6;
				out[op] = ALPHABET[val & 0x3F];
				ip += 3;
				op += 4;
			}
			return out;
		}

		public static byte[] decode(char[] in) {
			int iLen = in.length;
			for (int i = 0; i < in.length; i++) {
				// Counts only decodable characters, so padding and whitespace are left out of the
				// length.
				if (in[i] > 255 || DECODE_TABLE[in[i]] < 0) {
					iLen--;
				}
			}
			// 4 valid characters give 3 bytes; a leftover of 2 or 3 adds 1 or 2 bytes, so 6 valid
			// characters give 3 + 1 = 4 bytes.
			int oLen = (iLen / 4) * 3;
			int t = iLen % 4;
			if (t == 3) {
				oLen += 2;
			} else if (t == 2) {
				oLen += 1;
			}
			byte[] out = new byte[oLen];
			int ip = 0;
			int op = 0;
			int bits = 0;
			int buffer = 0;
			while (ip < in.length) {
				int i0 = (in[ip] > 255 ? -1 : DECODE_TABLE[in[ip]]);
				ip++;
				if (i0 < 0) {
					continue;
				}
				buffer = (buffer << 6) | i0;
				bits += 6;
				if (bits >= 8) {
					bits -= 8;
					// Each 6-bit value is shifted into buffer, and a byte is written once 8 bits
					// have built up.
					out[op++] = (byte) ((buffer >> bits) & 0xff);
				}
			}
			if (op != out.length) {
				// Thrown when the bytes written differ from the length worked out from the
				// valid-character count.
				throw new Error("Miscalculated data length (wrote " + op + " instead of " + out.length + ")");
			}
			return out;
		}

		public static void encode(File f) throws IOException {
			if (!f.exists()) {
				System.exit(0);
			} else {
				// Replaces the file's contents in place with their Base64 text.
				writeFileChars(f, encode(readFileBytes(f)));
			}
		}

		public static void decode(File f) throws IOException {
			if (!f.exists()) {
				System.exit(0);
			} else {
				// Replaces the file's Base64 text in place with the decoded bytes.
				writeFileBytes(f, decode(readFileChars(f)));
			}
		}

		private static byte[] readFileBytes(File f) throws IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			InputStream fis = null;
			BufferedInputStream bis = null;
			try {
				fis = new FileInputStream(f);
				bis = new BufferedInputStream(fis);
				byte[] b = new byte[16384];
				int i = -1;
				while ((i = bis.read(b)) != -1) {
					if (i > 0) {
						baos.write(b, 0, i);
					}
				}
				return baos.toByteArray();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					if (bis != null) {
						bis.close();
					}
					baos.close();
				} catch (Exception e) {
				}
			}
		}

		private static char[] readFileChars(File f) throws IOException {
			CharArrayWriter caw = new CharArrayWriter();
			Reader fr = null;
			Reader br = null;
			try {
				fr = new FileReader(f);
				br = new BufferedReader(fr);
				char[] c = new char[16384];
				int i = -1;
				while ((i = br.read(c)) != -1) {
					if (i > 0) {
						caw.write(c, 0, i);
					}
				}
				return caw.toCharArray();
			} finally {
				try {
					caw.close();
					if (br != null) {
						br.close();
					}
					if (fr != null) {
						fr.close();
					}
				} catch (Exception e) {
				}
			}
		}

		private static void writeFileBytes(File f, byte[] b) throws IOException {
			OutputStream fos = null;
			BufferedOutputStream bos = null;
			try {
				fos = new FileOutputStream(f);
				bos = new BufferedOutputStream(fos);
				bos.write(b);
			} finally {
				try {
					if (bos != null) {
						bos.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
				}
			}
		}

		private static void writeFileChars(File f, char[] chars) throws IOException {
			Writer fw = null;
			BufferedWriter bw = null;
			try {
				fw = new FileWriter(f);
				bw = new BufferedWriter(fw);
				bw.write(chars);
			} finally {
				try {
					if (bw != null) {
						bw.close();
					}
					if (fw != null) {
						fw.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
