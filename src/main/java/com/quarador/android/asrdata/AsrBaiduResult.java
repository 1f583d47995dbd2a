package com.quarador.android.asrdata;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of the Baidu speech REST API: err_no (0 = success) and the candidate texts.
 */
public class AsrBaiduResult {

    @JsonProperty("err_no")
    private int      errno;

    private String[] result;

    public int getErrno() {
        return errno;
    }

    public String[] getResult() {
        return result;
    }

}
