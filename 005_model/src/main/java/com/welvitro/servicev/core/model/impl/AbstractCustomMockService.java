/*
 * Serves as the base for virts whose model is stored in a CustomMockServiceConfig. The constructor
 * turns every operation entry of the config into an operation through buildCustomMockOperation and
 * adds each one through addMockOperation. Because these abstract methods run inside the superclass
 * constructor, a subclass's own fields are not yet set when they are called. Properties go
 * straight through a TestPropertyHolder built over the config's properties. getMockRunner starts a
 * dispatcher from createDispatcher and wraps it in a runner whose stop also stops that dispatcher.
 */
package com.welvitro.servicev.core.model.impl;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.config.CustomOperationConfig;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyHolder;
import com.eviware.soapui.ready.virt.mock.CustomMockOperation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A virt of a kind other than HTTP, kept in a {@link CustomMockServiceConfig}: its operations are
 * built from the config's operation entries, its properties live in the config, and while it runs
 * a dispatcher made by {@link #createDispatcher} serves the requests.
 */
public abstract class AbstractCustomMockService<D extends AbstractCustomMockService.MockDispatcher, O extends CustomMockOperation>
		implements MockService
{
	/**
	 * Serves the requests of a running virt between start and stop.
	 */
	public interface MockDispatcher
	{
		/**
		 * Called once by getMockRunner before the runner is handed out. An exception here passes
		 * to the caller of getMockRunner, and no new runner is recorded.
		 */
		void start() throws Exception;

		void stop();
	}

	/**
	 * Told about operations added to the virt.
	 */
	public interface MockOperationListener
	{
		void mockOperationAdded( CustomMockOperation mockOperation );
	}

	private final CustomMockServiceConfig config;
	private final TestPropertyHolder propertyHolder;
	/**
	 * Copy-on-write lists, so that iterating over them, as fireMockOperationAdded and a
	 * dispatcher's start do, is not disturbed by adds from another thread.
	 */
	private final List<O> mockOperations = new CopyOnWriteArrayList<O>();
	private final List<MockOperationListener> listeners = new CopyOnWriteArrayList<MockOperationListener>();
	/**
	 * Not stored in the config, so every new instance starts at true.
	 */
	private boolean responsePropertyExpansion = true;
	private MockRunner mockRunner;

	protected AbstractCustomMockService( CustomMockServiceConfig config, ModelItem parent, String iconName )
	{
		this.config = config;
		propertyHolder = new TestPropertyHolder( config.getProperties() );
		for( CustomOperationConfig operation : config.getCustomOperationList() )
		{
			addMockOperation( buildCustomMockOperation( operation ) );
		}
	}

	/**
	 * Decides whether an operation belongs to this virt. addMockOperation throws when this returns
	 * false.
	 */
	protected abstract boolean canIAddAMockOperation( O mockOperation );

	protected abstract O buildCustomMockOperation( CustomOperationConfig operation );

	public abstract O createNewMockOperation( String name );

	public abstract D createDispatcher( WsdlMockRunContext runContext );

	public CustomMockServiceConfig getConfig()
	{
		return config;
	}

	public String getName()
	{
		return config.getName();
	}

	public boolean isResponsePropertyExpansion()
	{
		return responsePropertyExpansion;
	}

	public void setResponsePropertyExpansion( boolean responsePropertyExpansion )
	{
		this.responsePropertyExpansion = responsePropertyExpansion;
	}

	/**
	 * A read-only view over the live list, so operations added later show through it.
	 */
	public List<O> getMockOperationList()
	{
		return Collections.unmodifiableList( mockOperations );
	}

	/**
	 * @throws IllegalArgumentException when {@link #canIAddAMockOperation} refuses the operation
	 */
	protected void addMockOperation( O mockOperation )
	{
		if( !canIAddAMockOperation( mockOperation ) )
		{
			throw new IllegalArgumentException( "Operation " + mockOperation.getName() + " is not part of " + getName() );
		}
		// Listeners are not told here. Telling them is the separate call fireMockOperationAdded.
		mockOperations.add( mockOperation );
	}

	public void addMockOperationListener( MockOperationListener listener )
	{
		listeners.add( listener );
	}

	protected void fireMockOperationAdded( O mockOperation )
	{
		for( MockOperationListener listener : listeners )
		{
			listener.mockOperationAdded( mockOperation );
		}
	}

	public TestProperty getProperty( String name )
	{
		return propertyHolder.getProperty( name );
	}

	public TestProperty addProperty( String name )
	{
		return propertyHolder.addProperty( name );
	}

	/**
	 * The runner of this virt; when it does not run, a new dispatcher is created and started first.
	 */
	public synchronized MockRunner getMockRunner() throws Exception
	{
		// A runner that has stopped counts as absent, so the next call starts a fresh dispatcher.
		// Being synchronized keeps two callers from starting two dispatchers at once.
		if( mockRunner == null || !mockRunner.isRunning() )
		{
			D dispatcher = createDispatcher( new WsdlMockRunContext( this, null ) );
			dispatcher.start();
			mockRunner = new MockRunner()
			{
				// Volatile so that a stop on one thread is seen by isRunning on another. It starts
				// as true because the dispatcher has already started.
				private volatile boolean running = true;

				public boolean isRunning()
				{
					return running;
				}

				public void stop()
				{
					// Marked as stopped before the dispatcher stops, so isRunning is already false
					// while the stop runs.
					running = false;
					dispatcher.stop();
				}
			};
		}
		return mockRunner;
	}
}
