package com.quarador.android.asrdata;

/**
 * The text of one result piece: its sequence number sn, pgs ("apd" appends, "rpl" replaces the
 * pieces rg[0]..rg[1]) and a deleted mark set when a later piece replaces it.
 */
public class AsrIflytekText {

    private int     sn;

    private String  pgs;

    private int[]   rg;

    private String  text;

    private boolean deleted = false;

    public AsrIflytekText(int sn, String pgs, int[] rg, String text) {
        this.sn = sn;
        this.pgs = pgs;
        this.rg = rg;
        this.text = text;
    }

    public int getSn() {
        return sn;
    }

    public String getPgs() {
        return pgs;
    }

    public int[] getRg() {
        return rg;
    }

    public String getText() {
        return text;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

}
