package com.vivo.push.util;

/**
 * Stand-in for the vivo push SDK's checked exception (not the vendor SDK).
 */
public class VivoPushException extends Exception {
}
