// Stand-in for the vendor's connector SDK: the interface that the replication connector host calls
// on a custom client, with only the members that this project's client implements.
package com.sybase.connector.repra;

import com.sybase.connector.repra.logging.RaLogger;

public interface RepraCustomClient
{
	void configureClient() throws Exception;

	boolean sendEvent(Object repmsg) throws Exception;

	boolean isReady();

	void close();

	void setLogger(RaLogger logger);

	String getConfigProps();

	void setConfigProps(String propFile);
}
