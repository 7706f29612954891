// Stand-in for the vendor's JMS server: an ActiveMQ broker, not persistent and without JMX, on the
// address in the system property jms.url (default tcp://localhost:61616), running until stopped.
package stubs;

import org.apache.activemq.broker.BrokerService;

public class JmsServer
{
	public static void main(String[] args) throws Exception
	{
		BrokerService broker = start(System.getProperty("jms.url", "tcp://localhost:61616"));
		System.out.println("JMS server listens on " + broker.getTransportConnectors().get(0).getPublishableConnectString());
		broker.waitUntilStopped();
	}

	/** Starts the broker on url, where port 0 takes a free port. */
	public static BrokerService start(String url) throws Exception
	{
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector(url);
		broker.start();
		return broker;
	}
}
