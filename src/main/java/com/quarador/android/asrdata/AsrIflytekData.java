/*
 * Holds a response's numeric status and nested result, the latter read by Jackson from the
 * "Result" key.
 */
package com.quarador.android.asrdata;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AsrIflytekData {

    @JsonProperty("Result")
    private AsrIflytekRet result;

    private int   status;

    public int getStatus() {
        return status;
    }

    public AsrIflytekRet getResult() {
        return result;
    }

}
