package com.tordaren.online.data.beans;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose property is stored in the JCR.
 */
@Target( { ElementType.METHOD })
@Retention(value = RetentionPolicy.SOURCE)
public @interface UsesJCR {

}
