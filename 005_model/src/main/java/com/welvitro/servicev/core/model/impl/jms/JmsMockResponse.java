/*
 * Represents a JMS mock response whose settings (message type, text, destination, correlation id,
 * reply-to) live in a BindableJmsMockResponse kept in sync with the property holder. createMessage
 * asks the configured type for an empty message, then decorate sets the JMS headers, copies the
 * user-visible properties as expanded string properties, and fills the body. Text bodies come from
 * the response content, with an optional data-source row and property expansion; object, map,
 * stream and bytes bodies come from Groovy scripts given the latest request. The response also
 * listens to its data source so it can follow renames and removals and mirror column properties.
 */
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.config.CustomResponseConfig;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.JMSEndpoint;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.ready.virt.HasIcons;
import com.eviware.soapui.ready.virt.MockResponseProHelper;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.mock.CustomMockOperation;
import com.eviware.soapui.ready.virt.mock.CustomMockResponse;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.google.common.collect.ImmutableList;
import com.welvitro.ready.custom.CustomPropertiesSupport;
import com.welvitro.servicev.core.engine.impl.jms.MockResponseGroovyScriptExecutor;
import com.welvitro.servicev.core.model.jms.BindableJmsMockResponse;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;
import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsMockResponse extends CustomMockResponse implements TestPropertyListener, HasIcons, PropertyChangeListener
{
	/**
	 * Binds the property holder to the bindable response; properties whose names start with the
	 * bindable class's key are kept from the user.
	 */
	private final CustomPropertiesSupport<BindableJmsMockResponse> customPropertiesSupport;

	public static final String ICON_NAME = "/jms_response.png";
	public static final String ICON_NAME_OK = "/connection_ok.png";
	public static final String ICON_NAME_NOK = "/connection_nok.png";

	@Nullable
	private volatile JmsMockResult latestMockResult;

	private MockResponseProHelper helper;
	private static final Logger log = LoggerFactory.getLogger( JmsMockResponse.class );

	private final BindableJmsMockResponse bindableMockResponse = new BindableJmsMockResponse();
	private final MockResponseGroovyScriptExecutor scriptExecutor;

	public JmsMockResponse( CustomResponseConfig config, CustomMockOperation jmsMockOperation )
	{
		super( config, jmsMockOperation, ICON_NAME );

		// The two type converters are registered before the bindable object is populated from the
		// property holder and watched.
		customPropertiesSupport = new CustomPropertiesSupport<BindableJmsMockResponse>( propertyHolder, bindableMockResponse );
		addCustomTypeConverters();
		customPropertiesSupport.populateAndWatchBindableObject();

		scriptExecutor = new MockResponseGroovyScriptExecutor( this );
	}

	/*
	Lazily creates the helper on first use
	 */
	private MockResponseProHelper getHelper()
	{
		if( helper == null )
		{
			helper = new MockResponseProHelper( this );
		}
		return helper;
	}

	private void addCustomTypeConverters()
	{
		customPropertiesSupport.addTypeConverter( JmsMessageType.class, new CustomPropertiesSupport.TypeConverter<JmsMessageType>()
		{
			@Override
			public JmsMessageType convert( String raw )
			{
				// Null maps to null; any other string must match an enum constant exactly, or
				// Enum.valueOf throws IllegalArgumentException.
				return raw == null ? null : JmsMessageType.valueOf( raw );
			}

			@Override
			public String asString( JmsMessageType object )
			{
				return object == null ? null : object.name();
			}

			@Override
			public JmsMessageType defaultValue()
			{
				// TEXT is the type used when no value is stored.
				return JmsMessageType.TEXT;
			}
		} );

		customPropertiesSupport.addTypeConverter( JMSEndpoint.class, new CustomPropertiesSupport.TypeConverter<JMSEndpoint>()
		{
			@Override
			public JMSEndpoint convert( String raw )
			{
				// Null or empty text gives no endpoint rather than an endpoint built from an empty
				// string.
				return StringUtils.isNullOrEmpty( raw ) ? null : new JMSEndpoint( raw );
			}
		} );
	}

	public String getOkIcon()
	{
		return ICON_NAME_OK;
	}

	public String getFailIcon()
	{
		return ICON_NAME_NOK;
	}

	/**
	 * The old properties and listener are removed before the config changes, then the helper is
	 * asked again for the new data source. A blank name leaves the response without one.
	 */
	@Override
	public void setDataSourceName( String dataSourceName )
	{
		getHelper().removeOldDataSourceProperties( propertyHolder, this );

		VirtDataSource oldDataSource = getHelper().getVirtDataSource();
		if( oldDataSource != null )
		{
			// The old data source stops notifying this response, so a later change to it is not
			// handled twice.
			oldDataSource.removePropertyChangeListener( this );
		}

		getConfig().setDataSource( dataSourceName );
		if( !StringUtils.hasContent( dataSourceName ) )
		{
			return;
		}

		getHelper().addNewDataSourceProperties( propertyHolder, this );

		// Registering here lets propertyChange see the new data source being removed or renamed.
		getHelper().getVirtDataSource().addPropertyChangeListener( this );
	}

	@Nullable
	@Override
	public JmsMockResult getMockResult()
	{
		return latestMockResult;
	}

	public void setLatestMockResult( JmsMockResult mockResult )
	{
		this.latestMockResult = mockResult;
	}

	public MockResponseGroovyScriptExecutor getScriptExecutor()
	{
		return scriptExecutor;
	}

	public String[] getPropertyNames()
	{
		List<TestProperty> testProperties = getExposedPropertiesList();
		String[] propertyNames = new String[testProperties.size()];
		for( int i = 0; i < testProperties.size(); i++ )
		{
			propertyNames[i] = testProperties.get( i ).getName();
		}

		return propertyNames;
	}

	public List<TestProperty> getPropertyList()
	{
		return getExposedPropertiesList();
	}

	/**
	 * Returns the list of exposed properties; i.e. those that belong to the user and not the plugin
	 * <p/>
	 * Properties backing the bindable response are hidden from the user.
	 *
	 * @return An immutable, ordered List of TestProperties that should be presented to the user
	 */
	private List<TestProperty> getExposedPropertiesList()
	{
		// The hidden prefix is derived from the bindable object's class, so every property backing
		// it is filtered out.
		String hiddenPropertyPrefix = CustomPropertiesSupport.propertyKey( bindableMockResponse.getClass() );
		List<TestProperty> exposedProperties = new ArrayList<TestProperty>();
		for( TestProperty testProperty : propertyHolder.getPropertyList() )
		{
			if( !testProperty.getName().startsWith( hiddenPropertyPrefix ) )
			{
				exposedProperties.add( testProperty );
			}
		}
		return ImmutableList.copyOf( exposedProperties );
	}

	public String getResponseContent()
	{
		return bindableMockResponse.getMessageAsString();
	}

	@Nullable
	public JMSEndpoint getEndpoint()
	{
		return bindableMockResponse.getDestination();
	}

	public String getEndpointAsString()
	{
		return customPropertiesSupport.getConverter( JMSEndpoint.class ).asString( getEndpoint() );
	}

	public void setResponseContent( String responseContent )
	{
		bindableMockResponse.setMessageAsString( responseContent );
	}

	public void setEndpoint( String endpoint )
	{
		// A null string clears the destination instead of building an endpoint.
		bindableMockResponse.setDestination( endpoint == null ? null : new JMSEndpoint( endpoint ) );
	}

	@Override
	public void setName( String name )
	{
		String defaultName = getMockOperation().getDefaultResponse();
		String oldName = getName();

		// When this response was the operation's default, the default is moved to the new name
		// first, so the link is not lost; an empty old name never counts.
		if( StringUtils.hasContent( oldName ) && oldName.equals( defaultName ) )
		{
			getMockOperation().setDefaultResponse( name );
		}

		super.setName( name );
	}

	@Override
	public String getDataSourceName()
	{
		return getConfig().getDataSource();
	}

	public StringToStringMap getAdditionalContextProperties( MockRunContext runContext )
	{
		// Delegates to the helper's nextRowInDataSource for this run context; each text body built
		// in getPopulatedResponseContent calls it once.
		return getHelper().nextRowInDataSource( runContext );
	}

	public void setType( JmsMessageType type )
	{
		bindableMockResponse.setType( type );
	}

	public void setType( String type )
	{
		// Enum.valueOf throws IllegalArgumentException for an unknown name and
		// NullPointerException for null.
		bindableMockResponse.setType( JmsMessageType.valueOf( type ) );
	}

	private Message decorate( final Message message, @Nullable Destination responseDestination, final WsdlMockRunContext context )
	{
		try
		{
			// Headers come from the bindable response; JMSType is the enum constant's name, such
			// as "TEXT".
			message.setJMSCorrelationID( getCorrelationId() );
			message.setJMSReplyTo( responseDestination );
			message.setJMSType( getType().name() );

			for( TestProperty testProperty : getExposedPropertiesList() )
			{
				// Properties whose names appear as values in the helper's data-source property map
				// are skipped, so mirrored columns are not sent as message properties.
				if( !getHelper().getDataSourceProperties().containsValue( testProperty.getName() ) )
				{
					// Each value is expanded against the run context, so a value like "${id}" is
					// sent as the current value of id.
					String propertyValue = PropertyExpander.expandProperties( context, testProperty.getValue() );
					message.setStringProperty( testProperty.getName(), propertyValue );
				}
			}

			// Exactly one body filler runs, chosen by the message's concrete interface, in this
			// order; a message of no listed kind keeps only its headers and properties.
			if( message instanceof TextMessage )
			{
				decorateJmsTextMessage(
						(TextMessage)message,
						context );
				return message;
			}
			if( message instanceof ObjectMessage )
			{
				decorateObjectMessage(
						(ObjectMessage)message,
						context );
				return message;
			}
			if( message instanceof MapMessage )
			{
				decorateMapMessage(
						(MapMessage)message,
						context );
				return message;
			}
			if( message instanceof StreamMessage )
			{
				decorateStreamMessage(
						(StreamMessage)message,
						context );
				return message;
			}
			if( message instanceof BytesMessage )
			{
				decorateBytesMessage(
						(BytesMessage)message,
						context );
			}
		}
		catch( JMSException e )
		{
			log.error( "Unable to decorate JMS Message for MockResponse " + getName(), e );
		}
		// A JMSException from any step, including the non-serializable case below, is logged and
		// the message is still returned, filled as far as it got.
		return message;
	}

	private void decorateJmsTextMessage(
			final TextMessage textMessage,
			final WsdlMockRunContext context )
			throws JMSException
	{
		textMessage.setText( getPopulatedResponseContent( context ) );
	}

	private String getPopulatedResponseContent( final WsdlMockRunContext context )
	{
		String responseContent;
		// The context points at this response before the data row and expansion, so expressions
		// resolve against it.
		context.setMockResponse( this );
		StringToStringMap additionalContextProperties = getAdditionalContextProperties( context );
		// Row values are merged into the context only when the helper returned a non-empty map.
		if( additionalContextProperties != null && !additionalContextProperties.isEmpty() )
		{
			context.putAll( additionalContextProperties );
		}
		responseContent = getResponseContent();
		// Expansion happens only when the owning mock service enables response property expansion;
		// otherwise the stored text is sent verbatim.
		if( getMockOperation().getMockService().isResponsePropertyExpansion() )
		{
			responseContent = PropertyExpander.expandProperties( context, responseContent );
		}
		return responseContent;
	}

	private void decorateObjectMessage(
			final ObjectMessage objectMessage,
			final WsdlMockRunContext context )
			throws JMSException
	{
		// The script receives the latest request, which is null until a result has been stored.
		Object objectMessageEntity = scriptExecutor.createObjectFromScript( getLatestMockRequest(), context );
		// ObjectMessage bodies must be Serializable, so any other object becomes a JMSException,
		// which decorate logs.
		if( Serializable.class.isInstance( objectMessageEntity ) )
		{
			objectMessage.setObject( Serializable.class.cast( objectMessageEntity ) );
		}
		else
		{
			throw new JMSException( "The Object returned by the script cannot be cast to Serializable. " +
					"The JMS Specification requires message Objects to be instances of java.io.Serializable." );
		}
	}

	private void decorateMapMessage(
			final MapMessage mapMessage,
			final WsdlMockRunContext context )
			throws JMSException
	{
		scriptExecutor.writeMessageUsingScript( getLatestMockRequest(), mapMessage, context );
	}

	private void decorateStreamMessage(
			final StreamMessage streamMessage,
			final WsdlMockRunContext context )
			throws JMSException
	{
		scriptExecutor.writeMessageUsingScript( getLatestMockRequest(), streamMessage, context );
	}

	private void decorateBytesMessage(
			final BytesMessage bytesMessage,
			final WsdlMockRunContext context )
			throws JMSException
	{
		scriptExecutor.writeMessageUsingScript( getLatestMockRequest(), bytesMessage, context );
	}

	public JmsMessageType getType()
	{
		return bindableMockResponse.getType();
	}

	public String getCorrelationId()
	{
		return bindableMockResponse.getCorrelationId();
	}

	public JMSEndpoint getReplyTo()
	{
		return bindableMockResponse.getReplyTo();
	}

	public BindableJmsMockResponse asBindable()
	{
		return bindableMockResponse;
	}

	private JmsMockRequest getLatestMockRequest()
	{
		return latestMockResult == null ? null : latestMockResult.getMockRequest();
	}

	public StringToStringsMap getHeaders()
	{
		StringToStringsMap headers = new StringToStringsMap();
		// Unlike decorate, values here are not expanded and data-source properties are not
		// skipped; each non-null value becomes a one-element list.
		for( TestProperty next : getExposedPropertiesList() )
		{
			String value = next.getValue();
			if( value != null )
			{
				headers.put( next.getName(), Arrays.asList( value ) );
			}
		}

		return headers;
	}

	public Message createMessage( Session session, @Nullable Destination responseDestination, WsdlMockRunContext context )
			throws JMSException
	{
		// The empty message comes from the configured type before decoration, so getType decides
		// which body filler decorate runs.
		return decorate( getType().createEmptyMessage( session ), responseDestination, context );
	}

	public void propertyAdded( String name )
	{
		// A new data-source property is mirrored as an expression of itself, e.g. column "id"
		// becomes property "id" with value "${id}", which resolves from the row put into the
		// context.
		propertyHolder.addProperty( name ).setValue( String.format( "${%s}", name ) );
	}

	public void propertyRemoved( String name )
	{
		propertyHolder.removeProperty( name );
	}

	public void propertyRenamed( String oldName, String newName )
	{
		propertyHolder.renameProperty( oldName, newName );
		// After the rename the value is rewritten, so the expression points at the new name.
		propertyHolder.getProperty( newName ).setValue( String.format( "${%s}", newName ) );
	}

	public void propertyValueChanged( String name, String oldValue, String newValue )
	{
	}

	public void propertyMoved( String name, int oldIndex, int newIndex )
	{
	}

	@Override
	public void propertyChange( PropertyChangeEvent propertyChangeEvent )
	{
		// Only a removal of the data source this response uses clears its link; removals of others
		// are ignored.
		if( dataSourceRemoved( propertyChangeEvent ) )
		{
			VirtDataSource removedDataSource = (VirtDataSource)propertyChangeEvent.getOldValue();
			if( removedDataSource.getName().equals( getDataSourceName() ) )
			{
				setDataSourceName( null );
			}
		}
		else if( dataSourceRenamed( propertyChangeEvent ) )
		{
			Object oldName = propertyChangeEvent.getOldValue();
			// A rename is followed only when it matches the current name; setDataSourceName then
			// moves the properties and listener to the renamed source.
			if( getDataSourceName() != null && getDataSourceName().equals( oldName ) )
			{
				String newName = (String)propertyChangeEvent.getNewValue();
				setDataSourceName( newName );
			}
		}
	}

	private boolean dataSourceRenamed( PropertyChangeEvent propertyChangeEvent )
	{
		return propertyChangeEvent.getPropertyName().equals( "VirtDataSource@name" );
	}

	private boolean dataSourceRemoved( PropertyChangeEvent propertyChangeEvent )
	{
		// A removal event is recognised by its property name plus a non-null old value, which is
		// cast to VirtDataSource in propertyChange.
		return propertyChangeEvent.getPropertyName().equals( "virtDataSource" )
				&& propertyChangeEvent.getOldValue() != null;
	}
}
