package com.quarador.LEAP.BO.Extend;

/**
 * A code-table value as Global caches it per code; nothing reads members of it.
 */
public class leapcodevalue
{
}
