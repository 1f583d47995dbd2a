package com.quarador.LEAP.Base.RPC;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The reply of an RPC call: {"isSuccess":1,"result":"<json text>"}. The result is text; the
 * caller turns it into the type it asked for. Other fields of the reply are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JSONRPCResult
{
	private String result = null;
	private int isSuccess = 0;

	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	public int getIsSuccess()
	{
		return isSuccess;
	}

	public void setIsSuccess(int isSuccess)
	{
		this.isSuccess = isSuccess;
	}
}
