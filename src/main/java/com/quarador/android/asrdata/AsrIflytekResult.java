package com.quarador.android.asrdata;

/**
 * One websocket frame of the iFlytek dictation reply: code (0 = success), message, sid and data.
 */
public class AsrIflytekResult {

    private int            code;

    private String         message;

    private String         sid;

    private AsrIflytekData data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getSid() {
        return sid;
    }

    public AsrIflytekData getData() {
        return data;
    }

}
