/*
 * Stand-in for the platform's helper that configures an object from system properties: every
 * system property named {@code scope.name} sets the bean property {@code name} of the target.
 */
package com.eviware.soapui.monitor;

import com.eviware.soapui.model.ModelItem;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

public final class PropertySupport {
    private PropertySupport() {
    }

    /**
     * Returns how many properties were set. Values are converted to the setter's type (String,
     * int, long or boolean); the model item is the owner the properties are set for.
     */
    public static int applySystemProperties(Object target, String scope, ModelItem modelItem) {
        int count = 0;
        try {
            for (PropertyDescriptor descriptor : Introspector.getBeanInfo(target.getClass()).getPropertyDescriptors()) {
                String value = System.getProperty(scope + "." + descriptor.getName());
                Method setter = descriptor.getWriteMethod();
                if (value == null || setter == null) {
                    continue;
                }
                Class<?> type = setter.getParameterTypes()[0];
                Object converted = type == int.class ? Integer.valueOf(value.trim())
                        : type == long.class ? Long.valueOf(value.trim())
                        : type == boolean.class ? Boolean.valueOf(value.trim())
                        : value;
                setter.invoke(target, converted);
                count++;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot apply " + scope + " properties to " + target, e);
        }
        return count;
    }
}
