/*
 * Binds JavaFX properties of an object to text stored in a property holder.
 * populateAndWatchBindableObject finds every public no-argument xxxProperty() method by
 * reflection. It loads each value through the converter registered for its value type and attaches
 * a listener that writes every later change back. Converters must be added before that call; only
 * String has one from the start, and any other property type without one makes the call throw.
 */
package com.welvitro.ready.custom;

import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyHolder;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.Property;
import javafx.beans.property.StringProperty;

/**
 * Keeps the JavaFX properties of a bindable object (each read through its {@code xxxProperty()}
 * method) in hidden properties of a property holder, named {@link #propertyKey} plus the property's
 * name. Values are stored as text through the converter registered for the property's type.
 */
public class CustomPropertiesSupport<T>
{
	/**
	 * Turns stored text into a value and back.
	 */
	public interface TypeConverter<V>
	{
		/**
		 * Called only when a stored property exists for the key.
		 */
		V convert( String raw );

		default String asString( V object )
		{
			// Null stays null instead of becoming the text null.
			return object == null ? null : object.toString();
		}

		/**
		 * The value a property gets when nothing is stored for it.
		 */
		default V defaultValue()
		{
			return null;
		}
	}

	private final TestPropertyHolder propertyHolder;
	private final T bindableObject;
	/**
	 * Keyed by exact class with no lookup by supertype, so each value type needs its own entry.
	 */
	private final Map<Class<?>, TypeConverter<?>> converters = new HashMap<Class<?>, TypeConverter<?>>();

	public CustomPropertiesSupport( TestPropertyHolder propertyHolder, T bindableObject )
	{
		this.propertyHolder = propertyHolder;
		this.bindableObject = bindableObject;
		// Strings are stored as they are, so a String property needs no registration.
		addTypeConverter( String.class, raw -> raw );
	}

	/**
	 * The prefix of the hidden properties kept for objects of this class.
	 */
	public static String propertyKey( Class<?> bindableClass )
	{
		// For a class Foo with a nameProperty() method, the stored key becomes Foo@name.
		return bindableClass.getSimpleName() + "@";
	}

	public <V> void addTypeConverter( Class<V> type, TypeConverter<V> converter )
	{
		// Replaces any converter already registered for the same class.
		converters.put( type, converter );
	}

	@SuppressWarnings( "unchecked" )
	public <V> TypeConverter<V> getConverter( Class<V> type )
	{
		TypeConverter<V> converter = (TypeConverter<V>)converters.get( type );
		if( converter == null )
		{
			throw new IllegalArgumentException( "No type converter for " + type.getName() );
		}
		return converter;
	}

	/**
	 * Sets each property of the bindable object from its stored value (or the converter's default
	 * when nothing is stored) and from then on stores every change.
	 */
	@SuppressWarnings( "unchecked" )
	public void populateAndWatchBindableObject()
	{
		// getMethods lists public methods, inherited ones included, so properties from a
		// superclass are bound too, while the key prefix uses the runtime class.
		for( Method method : bindableObject.getClass().getMethods() )
		{
			if( method.getParameterCount() == 0 && method.getName().endsWith( "Property" )
					&& Property.class.isAssignableFrom( method.getReturnType() ) )
			{
				String key = propertyKey( bindableObject.getClass() ) + method.getName().replaceFirst( "Property$", "" );
				try
				{
					// A missing converter throws IllegalArgumentException here, possibly after
					// earlier properties have already been populated and watched.
					populateAndWatch( key, (Property<Object>)method.invoke( bindableObject ), (TypeConverter<Object>)getConverter( valueType( method ) ) );
				}
				catch( ReflectiveOperationException e )
				{
					// Invoke failures are wrapped with the key, so the message names the property
					// that failed.
					throw new IllegalStateException( "Cannot read " + key, e );
				}
			}
		}
	}

	private void populateAndWatch( String key, Property<Object> property, TypeConverter<Object> converter )
	{
		TestProperty stored = propertyHolder.getProperty( key );
		// The value is set before the listener is added, so loading it does not write it straight
		// back.
		property.setValue( stored == null ? converter.defaultValue() : converter.convert( stored.getValue() ) );
		// Every change asks addProperty(key) for the holder's property and gives it the
		// converter's text; with the default asString, a null value is passed as null.
		property.addListener( ( observable, oldValue, newValue ) -> propertyHolder.addProperty( key ).setValue( converter.asString( newValue ) ) );
	}

	private static Class<?> valueType( Method propertyMethod )
	{
		// StringProperty is checked first because it is not a parameterized type, so the cast
		// below would fail for it.
		if( StringProperty.class.isAssignableFrom( propertyMethod.getReturnType() ) )
		{
			return String.class;
		}
		// For a return type such as ObjectProperty<Integer> this gives Integer; any other return
		// type that is not parameterized, such as IntegerProperty, throws ClassCastException.
		return (Class<?>)( (ParameterizedType)propertyMethod.getGenericReturnType() ).getActualTypeArguments()[0];
	}
}
