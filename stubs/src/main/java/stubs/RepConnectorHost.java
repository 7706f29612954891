// Stand-in for the vendor's replication connector host: loads a custom client by class name,
// configures it from a properties file and hands it each line of standard input as an event.
// Usage: stubs.RepConnectorHost CLIENT_CLASS PROPERTIES_FILE
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import com.sybase.connector.repra.RepraCustomClient;
import com.sybase.connector.repra.logging.RaLogger;

public class RepConnectorHost
{
	public static void main(String[] args) throws Exception
	{
		RepraCustomClient client = (RepraCustomClient) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		client.setLogger(new RaLogger());
		client.setConfigProps(args[1]);
		try
		{
			client.configureClient();
		}
		catch (Exception e)
		{
			System.err.println("Client '" + args[0] + "' could not be configured: " + e.getMessage());
			System.exit(1);
		}

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (client.isReady() && (line = in.readLine()) != null)
			client.sendEvent(line);
		client.close();
	}
}
