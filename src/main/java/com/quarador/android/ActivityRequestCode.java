package com.quarador.android;

public class ActivityRequestCode
{
    /**
     * Codes must stay distinct so each result can be matched to the request that started it.
     */
    public static final int ACTION_MANAGE_UNKNOWN_APP_SOURCES = 10;
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION = 11;
    public static final int ACTION_CHOOSER_ALL = 12;
}
