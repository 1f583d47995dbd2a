package com.quarador.LEAP.Base.Net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The escaping of an RPC call's requestData: JavaScript escape(), as the server unescapes it.
 */
public class EscapeTest
{
	@Test
	public void escapeFollowsJavaScript()
	{
		assertEquals("aZ9@*_+-./%20%22%25%E9%u6C34%uD83D%uDE00", Escape.escape("aZ9@*_+-./ \"%\u00e9水\uD83D\uDE00"));
	}
}
