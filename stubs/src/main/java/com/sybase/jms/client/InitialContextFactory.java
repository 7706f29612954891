// Stand-in for the vendor's JMS client library: a JNDI initial context factory that hands on to
// ActiveMQ's client. "default" is the connection factory, and any other name is the queue of that
// name. The host in PROVIDER_URL is never contacted: the broker's address comes from the system
// property jms.url (default tcp://localhost:61616).
package com.sybase.jms.client;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.apache.activemq.jndi.ActiveMQInitialContextFactory;
import org.apache.activemq.jndi.ReadOnlyContext;

public class InitialContextFactory extends ActiveMQInitialContextFactory
{
	public Context getInitialContext(Hashtable environment) throws NamingException
	{
		Hashtable<Object, Object> env = new Hashtable<Object, Object>(environment);
		// Daemon transport threads and dispatch in the transport thread let a program end once its
		// main method returns.
		String url = System.getProperty("jms.url", "tcp://localhost:61616");
		env.put(Context.PROVIDER_URL, url + (url.contains("?") ? "&" : "?") + "daemon=true&jms.alwaysSessionAsync=false");
		env.put("connectionFactoryNames", "default");
		if (environment.get(Context.SECURITY_PRINCIPAL) != null)
			env.put("userName", environment.get(Context.SECURITY_PRINCIPAL));
		if (environment.get(Context.SECURITY_CREDENTIALS) != null)
			env.put("password", environment.get(Context.SECURITY_CREDENTIALS));
		return super.getInitialContext(env);
	}

	protected ReadOnlyContext createContext(Hashtable environment, Map<String, Object> data)
	{
		return new ReadOnlyContext(environment, data)
		{
			public Object lookup(String name) throws NamingException
			{
				try
				{
					return super.lookup(name);
				}
				catch (NameNotFoundException e)
				{
					return createQueue(name);
				}
			}
		};
	}
}
