/*
 * Field annotation kept at runtime with one required string value; unlike Column it is not marked
 * Documented.
 */
package com.alvefen.phantom.android.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ColumnDef {
    String value();
}
