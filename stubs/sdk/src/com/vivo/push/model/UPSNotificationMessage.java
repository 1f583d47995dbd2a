package com.vivo.push.model;

/**
 * Stand-in for the vivo push SDK's notification message type (not the vendor SDK). The stand-in shows
 * no notifications, so none is ever clicked or sent.
 */
public class UPSNotificationMessage {
}
