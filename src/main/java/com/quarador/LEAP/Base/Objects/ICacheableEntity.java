package com.quarador.LEAP.Base.Objects;

/**
 * An entity kept in a cache, ordered by its sort flag.
 */
public interface ICacheableEntity<T> extends Comparable<T>
{
	T getSortFlag();

	void setSortFlag(T flag);
}
