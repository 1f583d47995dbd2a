/*
 * Sends a File as a multipart form-data upload body, with an optional caller-supplied input
 * stream. prepare builds the part header and closing boundary and works out the body length.
 * writeTo writes the header, then the file, then the footer, and reports progress to the optional
 * ProcessHandler. Files that LEncryptHelper marks as encrypted are written through its Decrypt
 * call; other files are copied directly in 1 KB chunks. The stream is closed and cleared after
 * each write.
 */
package com.quarador.LEAP.Base.Util;

import com.quarador.android.EncryptType;
import com.quarador.android.LEncryptHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;

public class UploadFileEntity extends AbstractHttpEntity implements Cloneable {
	
	private InputStream fileStream = null;
	private File file = null;
	private HttpPost post = null;
	private byte[] header = null;
	private byte[] footer = null;
	private long contentLength = 0;
	private long fileLength=0;
	/**
	 * Running byte count used for progress reports. It is only ever added to, so it keeps its
	 * total from one writeTo call to the next.
	 */
	private long uploaded=0;
	private ProcessHandler handler = null;

    /**
     * fs may be null; the file is then opened when it is first needed.
     */
    public UploadFileEntity(File file, HttpPost post, ProcessHandler handler,InputStream fs) throws IOException {
		this.file = file;
		this.post = post;
		this.handler = handler;
		this.fileStream = fs;
        prepare();
    }
	
	// 生成multipart请求头和请求尾并计算内容长度
	private void prepare() throws IOException {
		// If any step throws, the exception is dropped. Fields not yet set stay null or 0, so
		// contentLength can remain 0.
		try {
			StringBuffer sb=new StringBuffer();
	        sb.append("--").append("---------------------------7d4a6d158c9").append("\r\n");
	        // The part name is the bare file name, while filename carries the full path.
	        sb.append("Content-Disposition: form-data; name=\"" + file.getName() + "\"; filename=\"" + file.getPath() + "\"\r\n");
	        sb.append("Content-Type: application/octet-stream\r\n\r\n");

	        header = new String(sb.toString().getBytes("utf-8"), "ISO8859-1").getBytes("ISO8859-1");
	        footer = new String(("\r\n--" + "---------------------------7d4a6d158c9" + "--\r\n").getBytes("utf-8"), "ISO8859-1").getBytes("ISO8859-1");
			setContentType("multipart/form-data; boundary=" + "---------------------------7d4a6d158c9");
			// The body size counts the file through LEncryptHelper.getFileLength, but fileLength
			// keeps the on-disk size from File.length(). Decrypt progress is measured against
			// fileLength.
			contentLength=header.length + LEncryptHelper.getInstance().getFileLength(file) + footer.length;
			fileLength=file.length();
		} catch (Exception e) {

		}

	}
	
	@Override
	public InputStream getContent() throws IOException,IllegalStateException {
		if(fileStream==null){
			fileStream=new FileInputStream(file);
		}
		return fileStream;
	}

	@Override
	public long getContentLength() {
		return contentLength;
	}

	
	@Override
	public void writeTo(OutputStream out) throws IOException {
		try {
			if (out == null || file == null) {
				return;
			}
			if (handler != null) {
				handler.onStart(contentLength);
			}
			
			if(header!=null){
				out.write(header);
				if (handler != null) {
					uploaded+=header.length;
					handler.onProcess((long) (uploaded / (contentLength / 100.0f)),uploaded);
				}
			}
			
			byte[] buf = new byte[1024];
			int len = 0;

			// Needed when neither the caller nor getContent has opened the stream yet.
			if(fileStream==null){
				fileStream=new FileInputStream(file);
			}
			
			if(LEncryptHelper.getInstance().isEncryptFile(file)) {
				EncryptType type = LEncryptHelper.getInstance().getEncryptType(file);
				// If no encrypt type is found, no file bytes are written between the header and
				// the footer.
				if (type != null) {
					LEncryptHelper.getInstance().Decrypt(type, fileStream, out, new LEncryptHelper.IEncryptProcess() {
						@Override
						public void onEncryptProcess(int taking, long completed) {
							uploaded += taking;
							if (handler != null) {
								// Progress here is the fraction of fileLength. For example,
								// completed=512 and fileLength=2048 give 25. This path has no
								// cancel check.
								handler.onProcess((long) (completed / (fileLength / 100.0f)) ,completed);
							}
						}
					});
				}
			}else{
				if(fileStream!=null) {
					while ((len = fileStream.read(buf, 0, 1024)) > 0) {
						if (handler != null && handler.getCancle()) {
							handler.onError("用户取消", null);
							post.abort();
							return;
						}
						out.write(buf, 0, len);
						uploaded += len;
						if (len > 0 && handler != null) {
							// Same percentage formula as for the header: uploaded over one
							// hundredth of contentLength.
							handler.onProcess((long) (uploaded / (contentLength / 100.0f)), uploaded);
						}
					}
				}
			}
			if(footer!=null){
				out.write(footer);
				uploaded+=footer.length;
				if (handler != null) {
					handler.onProcess((long) (uploaded / (contentLength / 100.0f)),uploaded);
				}
			}

			out.flush();
			if (handler != null) {
				handler.onComplete();
			}
		} catch (Exception e) {
			// Exceptions, including I/O failures on out, are reported to the handler and not
			// thrown to the caller.
			if (handler != null) {
				handler.onError("文件上传失败", e);
			}
		} finally {
			if (fileStream != null) {
				fileStream.close();
				// Cleared so that a later getContent or writeTo opens a new FileInputStream rather
				// than using the closed one.
				fileStream=null;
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
