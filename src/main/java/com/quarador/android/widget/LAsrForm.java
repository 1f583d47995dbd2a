/*
 * Runs a bottom-anchored speech-recognition form. refresh configures and starts the recorder the
 * task names. That recorder's start callback begins a 30 ms timer that turns the current peak
 * amplitude into decibels for the view. Its finish callback gives the recorded path to the task
 * and starts it. The task's finish listener closes the form and either posts the text as a global
 * search message or shows a toast. The stopRequested flag is set by the form-close message and
 * cleared by refresh, and it keeps a cancelled recording from reaching recognition.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.IAsrTask;
import com.quarador.android.IAsrTaskListener;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.IListener;
import com.quarador.android.LAudioRecorder;
import com.quarador.android.LFView;
import com.quarador.android.LMediaRecorder;

import java.util.Timer;
import java.util.TimerTask;

public class LAsrForm extends LFView implements LAudioRecorder.ILAudioRecorderListener, LMediaRecorder.ILMediaRecorderListener, LAsrView.ILAsrViewListener
{
	private LAsrView asrView = null;

	private Timer timer = null;
	private IAsrTask task = null;
	private IListener listener2 = null;

	/**
	 * When true, both finish callbacks still stop the view and show loading, but they skip
	 * audioFile and start on the task.
	 */
	private boolean stopRequested = false;

	/**
	 * Peak of the last PCM chunk from LAudioRecorder (16-bit little-endian), sampled by the timer.
	 */
	private volatile int audioPeak = 0;
	
	public LAsrForm(Context context)
	{
		super(context);
		
		addILFMsgListener(new ILFMsgListener()
		{
			@Override
			public Object onLFMsg(int id, Object... params)
			{
				// -10: stop recording without starting recognition
				if(GlobalEventCode.FormClose == id)
				{
					// Set before the recorders are stopped, so a finish callback arriving
					// afterwards already sees it and skips recognition.
					stopRequested = true;
					
					// Both recorders are stopped whichever one the task chose, because the form
					// keeps no record of which is running.
					LMediaRecorder.getInstance().stop();
					LMediaRecorder.getInstance().reset();
					LAudioRecorder.getInstance().stop();
					
					finishRecording();
					
					return true;
				}
				
				return null;
			}
		});

		setModalFrom(true);
		setCloseFormOnOutsideClick(false);
		setAnimation(7, 8);
	}

	private void startAmplitudeTimer()
	{
		try
		{
			// Cancels any timer left from an earlier recording, so only one task feeds values to
			// the view.
			cancelTimer();
			
			timer = new Timer();
			
			if(null != timer)
			{
				TimerTask timerTask = new TimerTask()
				{
					@Override
					public void run()
					{
						if(null != asrView)
						{
							// The sample source must match the recorder in use: audioPeak is
							// filled only by onLAudioRecorderOutput, while the other recorder is
							// asked for its own maximum amplitude.
							int x = (task != null && "LAudioRecorder".equals(task.getRecorder())) ? audioPeak : LMediaRecorder.getInstance().getMaxAmplitude();
							// Integer division happens before log10. For example, x=16384 gives
							// 1638400/32768=50 and 20*log10(50)≈33.98, which becomes 33. Any x
							// below 328 gives 0, which is raised to 1 so quiet input reads 0 dB.
							int dB = (int) Math.abs((20 * Math.log10(Math.max(1, (x * 100) / 0x8000))));

							asrView.addValue(dB);
						}	
					}
				};
				
				// Runs on the Timer's own thread with no initial delay and then every 30 ms, which
				// is why audioPeak is volatile.
				timer.schedule(timerTask, 0, 30);
			}
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * Only cancels; the field keeps the dead timer until startAmplitudeTimer replaces it.
	 */
	private void cancelTimer()
	{
		try
		{
			if(timer != null)
			{
				timer.cancel();
			}
		}
		catch(Exception e)
		{

		}
	}

	private void finishRecording()
	{
		try
		{
			cancelTimer();
			
			if(asrView != null)
			{
				asrView.stop();
			}
		}
		catch(Exception e)
		{

		}
		finally
		{
			// Placed in finally, so the listener hears "finished" even if stopping the view
			// throws.
			if(listener2 != null)
			{
				listener2.onListener("finished", null);
			}
		}
	}

	private void startRecorder()
	{
		try
		{
			if(asrView != null)
			{
				asrView.setDuration(30000);// 30秒录音时长
			}
			
			if(task != null)
			{
				// The recorder name must match exactly. Any other value, or null, starts nothing,
				// so no start callback arrives and the amplitude timer never runs.
				if("LAudioRecorder".equals(task.getRecorder()))
				{
					LAudioRecorder.getInstance().reset();
					LAudioRecorder.getInstance().setAudioSource(task.getAudioSource());
					LAudioRecorder.getInstance().setAudioFormat(task.getAudioFormat());
					LAudioRecorder.getInstance().setChannelConfig(task.getChannelConfig());
					LAudioRecorder.getInstance().setSamplingRate(task.getSamplingRate());
					LAudioRecorder.getInstance().setWriteToFile(task.getRecordToFile());
					// The listener is registered before start(), so the start, output and finish
					// callbacks reach this form.
					LAudioRecorder.getInstance().setListener(this);
					LAudioRecorder.getInstance().start();	
				}
				else if("LMediaRecorder".equals(task.getRecorder()))
				{
					LMediaRecorder.getInstance().reset();
					LMediaRecorder.getInstance().setAudioSource(task.getAudioSource());
					// setChannels gets the same channel-config value that the other recorder
					// receives through setChannelConfig.
					LMediaRecorder.getInstance().setChannels(task.getChannelConfig());
					LMediaRecorder.getInstance().setAudioEncoder(task.getAudioEncoder());
					LMediaRecorder.getInstance().setOutputFormat(task.getOutputFormat());
					LMediaRecorder.getInstance().setSamplingRate(task.getSamplingRate());
					LMediaRecorder.getInstance().setListener(this);
					LMediaRecorder.getInstance().start();								
				}
			}
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public void refresh()
	{
		if(listener2 != null)
		{
			listener2.onListener("start", null);
		}
		
		// Clearing the flag lets this new recording go to recognition even if an earlier one was
		// cancelled by a form close.
		stopRequested = false;
		
		startRecorder();
	}

	@Override
	public void refreshByTime()
	{

	}

	@Override
	public void setListener(IListener listener)
	{
		listener2 = listener;
	}

	/**
	 * Each call installs a fresh listener on the task. On finish it closes the form first.
	 * Non-empty results go out as a one-element array with GlobalSearchCall; empty or null results
	 * show a short failure toast.
	 */
	public void setTask(IAsrTask task)
	{
		this.task = task;
		
		if(this.task != null)
		{
			this.task.setListener(new IAsrTaskListener()
			{
				@Override
				public void onAsrTaskStart()
				{

				}
				
				@Override
				public void onAsrTaskFinish(String results)
				{
					closeForm(true);
					
					if(!TextUtils.isEmpty(results))
					{
						FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.GlobalSearchCall, new String[]{ results });
					}
					else
					{
						Toast.makeText(getContext(), "识别失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	@Override
	public View getView()
	{
		return asrView;
	}

	@Override
	public FormParameter getFormParameter()
	{
		try
		{
			FormParameter p = new FormParameter();

			p.setWidth(-1);
			p.setHeight(-2);
			p.setGravity(Gravity.BOTTOM);
			p.setAlpha(0);

			return p;
		}
		catch(Exception e)
		{

		}

		return null;
	}

	@Override
	public void init()
	{
		try
		{
			// getView returns null until this has run.
			asrView = new LAsrView(getContext());
			
			if(asrView != null)
			{
				asrView.setListener(this);
			}
		}
		catch (Exception e)
		{

		}
	}

	@Override
	public void onLAsrViewClose()
	{
		closeForm();
	}


	@Override
	public void onLAsrViewFinish()
	{
		// Same stop sequence as the form-close message, but stopRequested stays false, so the
		// finish callback still passes the audio to the task.
		LMediaRecorder.getInstance().stop();
		LMediaRecorder.getInstance().reset();
		LAudioRecorder.getInstance().stop();
		
		finishRecording();
	}

	@Override
	public void onLMediaRecorderStart()
	{
		try
		{
			if(asrView != null)
			{	
				asrView.start();
			}
			
			startAmplitudeTimer();
		}
		catch(Exception e)
		{

		}
		
	}

	@Override
	public void onLMediaRecorderPause()
	{
		// A pause is handled as an end of recording for the UI only; the task is not started.
		finishRecording();
	}

	@Override
	public void onLMediaRecorderFinish(String path, long duration)
	{
		// The view shows loading even when stopRequested is set, although recognition then never
		// starts.
		finishRecording();
		
		if(asrView != null)
		{
			asrView.loading();
		}
		
		if(!stopRequested)
		{
			if(task != null)
			{
				task.audioFile(path);
				task.start();
			}
		}
	}

	@Override
	public void onLMediaRecorderError(String msg)
	{
		// Closes the form before stopping the UI; the task is not started.
		closeForm(true);

		finishRecording();
	}
	
	////////////////////////////////////////////////////////////
	//下面的一些回调是录音 -- LAudioRecorder.getInstance()
	
	@Override
	public void onLAudioRecorderStart()
	{
		try
		{
			if(asrView != null)
			{	
				asrView.start();
			}
			
			startAmplitudeTimer();
		}
		catch(Exception e)
		{

		}
		
	}

	@Override
	public void onLAudioRecorderPause()
	{
		finishRecording();
	}

	@Override
	public void onLAudioRecorderOutput(byte[] audioData, int dataSize)
	{
		// Reads 16-bit little-endian samples pairwise; a trailing odd byte is ignored and a null
		// buffer gives 0. Example: bytes 0x00,0x80 form short -32768, whose int abs is 32768; the
		// timer then computes 3276800/32768=100 and 20*log10(100)=40, the highest dB value
		// possible.
		int peak = 0;
		for(int i = 0; audioData != null && i + 1 < dataSize; i += 2)
			peak = Math.max(peak, Math.abs((short)((audioData[i] & 0xff) | (audioData[i + 1] << 8))));
		audioPeak = peak;
		if(task != null)
		{
			// The raw chunk goes to the task as it arrives, separate from the file path passed at
			// finish.
			task.audioBytes(audioData, dataSize);
		}
	}
	
	@Override
	public void onLAudioRecorderFinish(String path, long duration)
	{		
		// Mirrors onLMediaRecorderFinish, so both recorders end a session the same way.
		finishRecording();
		
		if(asrView != null)
		{
			asrView.loading();
		}
	
		if(!stopRequested)
		{
			if(task != null)
			{
				task.audioFile(path);
				task.start();
			}
		}
	}

	@Override
	public void onLAudioRecorderError(String msg)
	{
		closeForm(true);

		finishRecording();
	}
	
}
