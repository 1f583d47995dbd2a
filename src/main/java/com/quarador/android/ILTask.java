/*
 * Setters for a task's id, text, progress, and long current and total sizes.
 */
package com.quarador.android;

public interface ILTask
{
	void setID(String id);
	void setTask(String task);
	void setProgress(int progress);
	void setCurrentSize(long size);
	void setTotalSize(long size);
}
