/*
 * Declares a task that reports its audio capture settings, takes audio as byte buffers or a file
 * path, starts and stops, and notifies a listener.
 */
package com.quarador.android;

public abstract interface IAsrTask
{
	int getSamplingRate();
	int getChannelConfig();
	int getAudioFormat();
	int getAudioEncoder();
	int getAudioSource();
	String getRecorder();
	void setListener(IAsrTaskListener listener);
	boolean getRecordToFile();
	void start();
	void stop();
	void audioBytes(byte[] data,int length);
	void audioFile(String filePath);
	int getOutputFormat();
}
