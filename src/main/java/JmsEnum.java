/*
 * Command-line tool that browses the queue "sampleQueue" through JNDI without consuming anything.
 * For each message it prints the ID, priority, type, delivery mode and toString, and then closes
 * the connection. The class registers itself as ExceptionListener, so asynchronous connection
 * errors are printed by onException.
 */
import java.util.Enumeration;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

public class JmsEnum implements ExceptionListener
{
    public static void main(String[] args)
    {
    	new JmsEnum(args);
    }
    
    public JmsEnum(String[] args)
    {
    	String queueName = "sampleQueue";
     	Message msg = null;
    	
        Properties ctxProps = new Properties();
        ctxProps.put( Context.INITIAL_CONTEXT_FACTORY, "com.sybase.jms.client.InitialContextFactory" );
        ctxProps.put( Context.PROVIDER_URL,            "iiop://jms-host.example:2000" );
        ctxProps.put( Context.SECURITY_PRINCIPAL,      "admin@system" );
        ctxProps.put( Context.SECURITY_CREDENTIALS,    "<password>" );

        try 
        {
            // Initialize the context
        	Context ctx = new InitialContext(ctxProps);

        	// Get the connection factory used to create connections.
            ConnectionFactory connFactory = (ConnectionFactory) ctx.lookup("default");
            Connection   conn    = connFactory.createConnection();
    		conn.setExceptionListener(this);
            conn.start();

            // The session is transacted, but a browser removes no messages, so nothing needs to be
            // committed.
            Session session   = conn.createSession(true, Session.AUTO_ACKNOWLEDGE);


            Queue q = (Queue)ctx.lookup(queueName);

            // The browser gives a view of the messages in the queue and leaves every message on
            // the queue for real consumers.
            QueueBrowser browser = session.createBrowser(q);
            Enumeration qEnum = browser.getEnumeration();

			while (qEnum.hasMoreElements())
			{
				// Each element is cast to Message, the JMS base type, so only header fields common
				// to all message types are read.
				msg = (Message) qEnum.nextElement();

				System.out.println("--------------------");
				System.out.println("MessageID: "+msg.getJMSMessageID());
				System.out.println("Priority: "+msg.getJMSPriority());
				System.out.println("Type: "+msg.getJMSType());
				// Delivery mode prints as an int: 1 is NON_PERSISTENT and 2 is PERSISTENT in JMS
				// DeliveryMode.
				System.out.println("DeliveryMode: "+msg.getJMSDeliveryMode());

				
				System.out.println("toString: "+msg.toString());
			} 
			// Closed only on the normal path; when an exception occurs the catch prints it and the
			// program ends.
			conn.close();

			
        }
        catch ( Throwable t )
        {
            System.out.println("Caught "+t.toString());

            System.out.println("\r\nStacktrace:");
			t.printStackTrace();
        }
    }

	/**
	 * Runs on a provider thread for connection-level errors, independent of the browse loop.
	 */
	public void onException(JMSException exception) 
	{
    	System.out.println("ExceptionListener triggered with JMSException.\r\nStacktrace:");
        exception.printStackTrace();
	}
}
