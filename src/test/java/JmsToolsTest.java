/*
 * Runs the JMS sample programs' main methods end to end against an embedded broker. Before each
 * test a broker starts on a free port and its real address goes into jms.url, which the stub JNDI
 * context factory reads. The test's own connection and session seed and inspect queues, and run
 * captures what a program prints. After each test the connection closes, the broker stops and the
 * property is cleared.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.JmsServer;

/**
 * Runs each program's main method against stubs.JmsServer's broker on a free local port.
 */
public class JmsToolsTest
{
	private BrokerService _broker;
	private Connection _conn;
	private Session _session;

	@BeforeEach
	public void startBroker() throws Exception
	{
		_broker = JmsServer.start("tcp://localhost:0");
		// The publishable connect string carries the actual port chosen for port 0.
		String url = _broker.getTransportConnectors().get(0).getPublishableConnectString();
		System.setProperty("jms.url", url);
		_conn = new ActiveMQConnectionFactory(url).createConnection();
		// The connection must be started before the consumer in postSendsTextMessageToTestQueue
		// can receive.
		_conn.start();
		_session = _conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	@AfterEach
	public void stopBroker() throws Exception
	{
		_conn.close();
		_broker.stop();
		System.clearProperty("jms.url");
	}

	private String run(Runnable program)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush makes each println reach buf at once.
		System.setOut(new PrintStream(buf, true));
		try
		{
			// The program runs in a separate thread and is aborted after 30 seconds, so one that
			// waits forever on a queue fails the test instead of hanging it.
			assertTimeoutPreemptively(Duration.ofSeconds(30), program::run);
		}
		finally
		{
			// Restored in finally so a timeout or failure does not leave System.out redirected.
			System.setOut(out);
		}
		return buf.toString();
	}

	private void sendToSampleQueue(Message... messages) throws Exception
	{
		MessageProducer producer = _session.createProducer(_session.createQueue("sampleQueue"));
		for (Message m : messages)
			producer.send(m);
	}

	private int countSampleQueue() throws Exception
	{
		// A browser counts messages without consuming them.
		return Collections.list(_session.createBrowser(_session.createQueue("sampleQueue")).getEnumeration()).size();
	}

	@Test
	public void postSendsTextMessageToTestQueue() throws Exception
	{
		String out = run(() -> JmsPost.main(new String[0]));

		assertTrue(out.startsWith("Sent to '"), out);
		Message m = _session.createConsumer(_session.createQueue("TestQueue")).receive(5000);
		assertTrue(((TextMessage) m).getText().startsWith("Test message "));
	}

	@Test
	public void consumerReadsTextsAndStopsAtOtherType() throws Exception
	{
		sendToSampleQueue(_session.createTextMessage("one"), _session.createTextMessage("two"),
			_session.createObjectMessage("stop"));

		String out = run(() -> JmsConsumer.main(new String[0]));

		// (?s) lets .* skip earlier output, and \R+ accepts any line breaks between the expected
		// lines.
		assertTrue(out.matches("(?s).*Reading message: one\\R+Reading message: two\\R+"
			+ "Stop to listen on queue 'sampleQueue'\\.\\R*"), out);
		// The object message that ends the loop is consumed as well, so the queue is empty.
		assertEquals(0, countSampleQueue());
	}

	@Test
	public void enumListsMessagesAndLeavesThemOnQueue() throws Exception
	{
		sendToSampleQueue(_session.createTextMessage("one"), _session.createTextMessage("two"));

		String out = run(() -> JmsEnum.main(new String[0]));

		// n occurrences split the text into n+1 pieces, so two IDs give 3 pieces and a count of 2.
		assertEquals(2, out.split("MessageID: ").length - 1, out);
		assertTrue(out.contains("text = one") && out.contains("text = two"), out);
		assertEquals(2, countSampleQueue());
	}

	@Test
	public void unreachableServerIsReported() throws Exception
	{
		int port;
		// The port was free when bound and nothing listens after the socket closes, so connecting
		// is refused.
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		System.setProperty("jms.url", "tcp://localhost:" + port);

		String out = run(() -> JmsPost.main(new String[0]));

		assertTrue(out.startsWith("Caught "), out);
	}
}
