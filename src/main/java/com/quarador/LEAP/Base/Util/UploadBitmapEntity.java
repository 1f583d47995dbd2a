/*
 * Sends a Bitmap as a multipart form-data upload body. The constructor runs prepare at once, which
 * compresses the whole image into memory and builds the part header and closing boundary. writeTo
 * then writes the header, the image bytes and the footer, and reports progress to the optional
 * ProcessHandler. Cancelling through the handler aborts the HttpPost. Errors are passed to the
 * handler and not rethrown.
 */
package com.quarador.LEAP.Base.Util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;

public class UploadBitmapEntity extends AbstractHttpEntity implements Cloneable {
	
	private Bitmap bitmap = null;
	private HttpPost post = null;
	private String fileName=null;
	private byte[] header = null;
	private byte[] footer = null;
	private long contentLength = 0;
	private InputStream content = null;
	/**
	 * May be null, in which case no progress, cancel or error callbacks are made.
	 */
	private ProcessHandler handler = null;
	private CompressFormat format=null;
	private int quality=100;


    /**
     * bmp must be non-null, because prepare calls compress on it. An empty or null filename is
     * replaced by a random name.
     */
    public UploadBitmapEntity(Bitmap bmp,CompressFormat format,int quality, HttpPost post ,String filename, ProcessHandler handler) throws IOException {
        this.bitmap=bmp;
        this.format=format;
        this.quality=quality;
        this.post = post;
        this.fileName=filename;
        this.handler = handler;
		prepare();
    }
	
	// 压缩图片并生成multipart请求头和请求尾
	private void prepare() throws IOException {
		if(fileName==null || "".equals(fileName)){
			// The generated name always ends in .png, even when another compress format was
			// chosen.
			fileName=UUID.randomUUID().toString().replace("-","")+".png";
		}
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		bitmap.compress(this.format==null?CompressFormat.PNG:this.format,this.quality,bos);

		byte[] bits=bos.toByteArray();
		content=new ByteArrayInputStream(bits);
		bos.close();
		StringBuffer sb=new StringBuffer();
        sb.append("--").append("---------------------------7d4a6d158c9").append("\r\n");
        sb.append("Content-Disposition: form-data; name=\""+fileName+"\"; filename=\""+fileName+"\"\r\n");
        sb.append("Content-Type: application/octet-stream\r\n\r\n");
        header = sb.toString().getBytes();
		footer = ("\r\n--" + "---------------------------7d4a6d158c9" + "--\r\n").getBytes();
		// Turning the UTF-8 bytes into ISO-8859-1 text and back leaves every byte unchanged, so
		// the header holds the UTF-8 encoding of the file name.
		header = new String(sb.toString().getBytes("utf-8"), "ISO8859-1").getBytes("ISO8859-1");
        footer = new String(("\r\n--" + "---------------------------7d4a6d158c9" + "--\r\n").getBytes("utf-8"), "ISO8859-1").getBytes("ISO8859-1");
		setContentType("multipart/form-data; boundary=" + "---------------------------7d4a6d158c9");
		// Example: a 150-byte header, a 10000-byte image and a 45-byte footer give a content
		// length of 10195.
		contentLength=header.length + bits.length + footer.length;
	}
	
	@Override
	public InputStream getContent() throws IOException,IllegalStateException {
		// Returns the single in-memory stream. writeTo reads this same stream and closes it in its
		// finally block.
		return content;
	}

	@Override
	public long getContentLength() {
		return contentLength;
	}

	
	@Override
	public void writeTo(OutputStream out) throws IOException {
		try {
			// Returns quietly, without calling the handler.
			if (out == null || content == null) {
				return;
			}
			if (handler != null) {
				handler.onStart(contentLength);
			}

			long p = 0;
			if(header!=null){
				out.write(header);
				if (handler != null) {
					p+=header.length;
					// The percentage is p divided by one hundredth of contentLength. For example,
					// p=1000 and contentLength=10000 give 1000/100.0, which is 10.
					handler.onProcess((long) (p / (contentLength / 100.0f)),p);
				}
			}
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = content.read(buf, 0, 1024)) > 0) {
				// Cancellation is checked before each chunk is written. On cancel, the footer and
				// onComplete are skipped, and the post is aborted.
				if (handler!=null && handler.getCancle()) {
					handler.onError("用户取消", null);
					post.abort();
					return;
				}
				out.write(buf, 0, len);
				p+=len;
				if (len > 0 && handler != null) {
					handler.onProcess((long) (p / (contentLength / 100.0f)),p);
				}
			}
			if(footer!=null){
				out.write(footer);
				if (handler != null) {
					p+=footer.length;
					handler.onProcess((long) (p / (contentLength / 100.0f)),p);
				}
			}
			out.flush();
			if (handler != null) {
				handler.onComplete();
			}
		} catch (Exception e) {
			if (handler != null) {
				handler.onError("文件上传失败", e);
			}
		} finally {
			if (content != null) {
				content.close();
			}

		}
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

}
