package com.quarador.android.asrdata;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The "result" object of an iFlytek dictation frame: sn, pgs, rg and the words ws[].cw[].w.
 */
public class AsrIflytekRet {

    @JsonProperty("sn")
    private int   sn;

    @JsonProperty("pgs")
    private String pgs;

    @JsonProperty("rg")
    private int[] rg;

    @JsonProperty("ws")
    private Ws[]  ws;

    public static class Ws {
        @JsonProperty("cw")
        private Cw[] cw;
    }

    public static class Cw {
        @JsonProperty("w")
        private String w;
    }

    /**
     * The piece's text: the first candidate word of every ws entry, in order.
     */
    public AsrIflytekText getText() {
        StringBuilder builder = new StringBuilder();
        if (ws != null) {
            for (Ws item : ws) {
                if (item != null && item.cw != null && item.cw.length > 0 && item.cw[0] != null && item.cw[0].w != null) {
                    builder.append(item.cw[0].w);
                }
            }
        }
        return new AsrIflytekText(sn, pgs, rg, builder.toString());
    }

}
