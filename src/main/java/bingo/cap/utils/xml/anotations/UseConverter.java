/*
 * Names the XStream Converter class to use for a type or a field, as Row and the test Person's
 * tags field use it.
 */
package bingo.cap.utils.xml.anotations;

import com.thoughtworks.xstream.converters.Converter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface UseConverter {
	Class<? extends Converter> converter();
}
