package com.quarador.android;

/**
 * One job of an LTaskHelper batch. It reports progress through the given ILTask; a true result
 * stops the batch.
 */
public abstract class LTask
{
	public abstract boolean run(ILTask task);
}
