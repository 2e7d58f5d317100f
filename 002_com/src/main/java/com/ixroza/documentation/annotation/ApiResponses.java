package com.ixroza.documentation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Array of possible responses for an operation
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiResponses {
	/**
	 * Holds several ApiResponse annotations for one method, since ApiResponse is not repeatable.
	 */
	ApiResponse[] value();
}
