package com.quarador.android;

/**
 * An entry of Global's menu list; nothing reads members of it.
 */
public class listMenuInfo
{
}
