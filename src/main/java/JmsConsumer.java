/*
 * Command-line consumer that looks up a connection factory and the queue "sampleQueue" through
 * JNDI and then reads messages in a transacted session. It prints the text of each TextMessage,
 * stops at the first message of any other type, and commits after every message it receives. The
 * class registers itself as the connection's ExceptionListener, so asynchronous connection errors
 * are printed by onException.
 */
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

public class JmsConsumer implements ExceptionListener
{
    public static void main(String[] args)
    {
    	new JmsConsumer(args);
    }
    
    /**
     * The whole program runs inside the constructor, and any Throwable ends it after the stack
     * trace is printed.
     */
    public JmsConsumer(String[] args)
    {
    	String queueName = "sampleQueue";
     	
    	
    	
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

            // With transacted set to true, the JMS acknowledge mode argument is ignored, and
            // received messages are acknowledged only by session.commit().
            Session session   = conn.createSession(true, Session.AUTO_ACKNOWLEDGE);

            Destination dest = (Destination)ctx.lookup(queueName);
            MessageConsumer msgConsumer = session.createConsumer(dest);

            conn.start();
            System.out.println("Starting to listen on queue '"+queueName+"'.");
            boolean isActive = true;
            while ( isActive )
            {
            	// A timeout of zero makes receive block until a message arrives, so the loop ends
            	// only when a non-text message arrives or an exception is thrown.
            	Message m = msgConsumer.receive(0);
            	if (m != null) 
            	{
            	    if (m instanceof TextMessage) 
            	    {
            	        TextMessage message = (TextMessage) m;
            	        System.out.println("Reading message: "+ message.getText());
            	    } 
            	    else
            	    {
            	    	// Any message that is not a TextMessage is taken as the stop signal, and
            	    	// it is still committed below, so it is consumed too.
            	    	isActive = false;
            	    	System.out.println("Stop to listen on queue '"+queueName+"'.");
            	    }
            	    // Committing after each message makes each receive final on its own rather
            	    // than batching several messages into one transaction.
            	    session.commit();
            	}
        	}
            // Reached only after the stop signal, because an exception jumps to the catch block
            // before this line.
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
	 * Called by the JMS provider on its own thread for connection errors, separately from the
	 * receive loop.
	 */
	public void onException(JMSException exception) 
	{
    	System.out.println("ExceptionListener triggered with JMSException.\r\nStacktrace:");
        exception.printStackTrace();
	}
}
