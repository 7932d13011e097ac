/*
 * Runtime-retained method annotation that, through Retrofit's RestMethod meta-annotation, marks an
 * interface method as a DELETE request that carries a body, with value holding the path.
 */
package com.ixravex.getfitplus.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import retrofit.http.RestMethod;

@RestMethod(value = "DELETE", hasBody = true)
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BODY_DELETE {
    String value();
}
