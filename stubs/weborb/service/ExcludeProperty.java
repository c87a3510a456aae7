/*
 * Stand-in for the Backendless SDK's weborb annotation (its data service can't be had here): the
 * named property of the class is not stored.
 */
package weborb.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExcludeProperty {
    String propertyName();
}
