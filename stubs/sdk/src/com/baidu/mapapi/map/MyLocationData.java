package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's "my location" data (not the vendor SDK). The app only passes it
 * through; nothing builds one, so it carries nothing.
 */
public class MyLocationData {
}
