/*
 * Reports one task finishing by id and task text, and all tasks finishing.
 */
package com.quarador.android;

public interface ILTaskListener
{
	public abstract void onLTasksFinish();
	public abstract void onLTaskFinish(String id,String task);
}
