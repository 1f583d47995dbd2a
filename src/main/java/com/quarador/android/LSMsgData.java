package com.quarador.android;

/**
 * A queued global message: its type, parameters and retry count. An exit item ends the
 * dispatch thread.
 */
public class LSMsgData
{
	private boolean exit = false;
	private int type = 0;
	private int maxtimes = 0;
	private int curtimes = 0;
	private Object[] parameters = null;

	public LSMsgData()
	{
	}

	public LSMsgData(boolean exit)
	{
		this.exit = exit;
	}

	public boolean isExit()
	{
		return exit;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getMaxtimes()
	{
		return maxtimes;
	}

	public void setMaxtimes(int maxtimes)
	{
		this.maxtimes = maxtimes;
	}

	public int getCurtimes()
	{
		return curtimes;
	}

	public void setCurtimes(int curtimes)
	{
		this.curtimes = curtimes;
	}

	public Object[] getParameters()
	{
		return parameters;
	}

	public void setParameters(Object[] parameters)
	{
		this.parameters = parameters;
	}
}
