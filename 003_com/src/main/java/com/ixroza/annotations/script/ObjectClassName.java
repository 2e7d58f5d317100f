package com.ixroza.annotations.script;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class defines an annotation to apply for getting variables
 * from a give Script.
 * 
 *
 */
@Documented @Inherited
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ObjectClassName
{
    /**
     * Class name for the annotated field; kept at runtime so it can be read reflectively.
     */
    public String className();
}
