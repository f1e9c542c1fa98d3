/*
 * Keeps one lazily opened ActiveMQ connection per JMS virt. Factory hands out a single manager for
 * each virt, so everything working for that virt shares one connection. getConnection opens and
 * starts the connection on its first call. close drops it, so the next call opens a new one
 * against the host setting as it is at that time.
 */
package com.welvitro.servicev.core.model.impl.jms;

import com.welvitro.servicev.core.model.impl.JmsMockService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Connection;
import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The connection of one JMS virt to the broker named by its host setting: a broker URL such as
 * {@code tcp://127.0.0.1:61616} or {@code vm://local}, or a host name (with an optional port,
 * 61616 when left out).
 */
public class JmsConnectionManager
{
	/**
	 * Hands out one connection manager per virt.
	 */
	public static class Factory
	{
		private static final Factory INSTANCE = new Factory();
		private final Map<JmsMockService, JmsConnectionManager> managers = new ConcurrentHashMap<JmsMockService, JmsConnectionManager>();

		public static Factory getInstance()
		{
			return INSTANCE;
		}

		public JmsConnectionManager getJmsConnectionManager( JmsMockService mockService )
		{
			// computeIfAbsent creates one manager per virt even when calls come in at the same
			// time. Entries are keyed by the virt object and are never removed from this map.
			return managers.computeIfAbsent( mockService, JmsConnectionManager::new );
		}
	}

	private static final Logger log = LoggerFactory.getLogger( JmsConnectionManager.class );
	private final JmsMockService mockService;
	private Connection connection;

	JmsConnectionManager( JmsMockService mockService )
	{
		this.mockService = mockService;
	}

	static String brokerUrl( String host )
	{
		if( host.contains( "://" ) )
		{
			return host;
		}
		return "tcp://" + host + ( host.contains( ":" ) ? "" : ":61616" );
	}

	/**
	 * The started connection, opened on first use.
	 */
	public synchronized Connection getConnection() throws JMSException
	{
		if( connection == null )
		{
			// The field is set only after start succeeds, so a failed start leaves no connection
			// recorded and the next call tries again.
			Connection opened = new ActiveMQConnectionFactory( brokerUrl( mockService.getHost() ) ).createConnection();
			opened.start();
			connection = opened;
		}
		return connection;
	}

	/**
	 * Closes the connection, with its sessions; the next use opens a new one.
	 */
	public synchronized void close()
	{
		if( connection != null )
		{
			try
			{
				connection.close();
			}
			catch( JMSException e )
			{
				log.warn( "Unable to close the JMS connection of " + mockService.getName(), e );
			}
			// Cleared even when close fails, so the next getConnection always opens a new
			// connection.
			connection = null;
		}
	}
}
