/*
 * Command-line tool that sends one text message to the queue "TestQueue", found through JNDI, and
 * prints what was sent. It builds the naming context, connects, opens a non-transacted session,
 * creates a producer for the queue, sends the message and closes the connection. Any Throwable is
 * caught and printed, and the class registers itself as ExceptionListener for asynchronous
 * connection errors.
 */
import java.util.Date;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

public class JmsPost implements ExceptionListener
{
    public static void main(String[] args)
    {
    	new JmsPost(args);
    }
    
    /**
     * All work happens in the constructor, and one run sends exactly one message.
     */
    public JmsPost(String[] args)
    {
    	String queueName = "TestQueue";
    	
        Properties ctxProps = new Properties();
        ctxProps.put( Context.INITIAL_CONTEXT_FACTORY, "com.sybase.jms.client.InitialContextFactory" );

        // Kept in a variable so that the final console line can show where the message went.
        String toUrl = "iiop://jms-host.example:2000";
        ctxProps.put( Context.PROVIDER_URL,            toUrl );
        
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

            // Session: 1 = Session.AUTO_ACKNOWLEDGE 2= Session.CLIENT_ACKNOWLEDGE
            Session session   = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);


            // The queue name is resolved through JNDI, so it must be bound under "TestQueue" in
            // the provider's naming service.
            Queue q = (Queue)ctx.lookup(queueName);
            MessageProducer msgProducer = session.createProducer(q);
            TextMessage mess = session.createTextMessage(); 

            // Appending new Date() puts the send time in the text, so messages from separate runs
            // can be told apart.
            String testMessage = "Test message "+new Date()+"...";
            mess.setText(testMessage); 
            // Because the session is not transacted, the send takes effect at once with no commit,
            // using the producer's default delivery mode and priority.
            msgProducer.send(mess);

            System.out.println("Sent to '"+toUrl+"', message: "+testMessage);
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
	 * Invoked by the provider on its own thread, so an error can be reported here even outside the
	 * try block's flow.
	 */
	public void onException(JMSException exception) 
	{
    	System.out.println("ExceptionListener triggered with JMSException.\r\nStacktrace:");
        exception.printStackTrace();
	}
}
