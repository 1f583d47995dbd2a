package com.igexin.sdk.message;

/**
 * Stand-in for the Getui SDK's command result type (not the vendor SDK). The stand-in sends none; the
 * app only logs it.
 */
public class GTCmdMessage {
}
