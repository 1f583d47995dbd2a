package com.quarador.LEAP.BO.Authority;

/**
 * Marks an authority object (organisation, user, post) used by workflows.
 */
public interface ILWFPAuthority
{
}
