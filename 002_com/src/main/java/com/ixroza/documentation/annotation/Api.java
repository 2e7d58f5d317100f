/*
 * Declares a runtime-retained annotation for types, readable through reflection, carrying
 * descriptive API metadata; only description and title lack defaults.
 */
package com.ixroza.documentation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Api {
	
	/**
	 * Required, so every use must supply it.
	 */
	String description();
	
	String title();
	
	String license() default "";
	
	String licenseUrl() default "";
	
	String vendor() default "";
	
	String contact() default "";
	
	String termsOfServiceUrl() default "";
	
	String version() default "";
}
