/*
 * Marks an API service interface with its base URL, and is kept at runtime so RetrofitCreator can
 * read it by reflection.
 */
package com.calranor.vc_core.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface BaseUrl {
    String baseUrl();
}
