// Stand-in for the vendor's connector SDK: the host's logger, printing one line per message to
// standard output, prefixed with the level.
package com.sybase.connector.repra.logging;

public class RaLogger
{
	public void error(String msg)
	{
		System.out.println("ERROR - " + msg);
	}

	public void error(String msg, Throwable t)
	{
		error(msg);
		t.printStackTrace(System.out);
	}

	public void warn(String msg)
	{
		System.out.println("WARN - " + msg);
	}

	public void info(String msg)
	{
		System.out.println("INFO - " + msg);
	}

	public void debug(String msg)
	{
		System.out.println("DEBUG - " + msg);
	}
}
