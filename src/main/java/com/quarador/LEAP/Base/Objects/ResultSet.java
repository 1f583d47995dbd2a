package com.quarador.LEAP.Base.Objects;

/**
 * The user's organisation info as Global holds it; nothing reads members of it.
 */
public class ResultSet
{
}
