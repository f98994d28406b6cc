// Stand-in for aframe's @Id (com.mike.aframe.database.annotate): marks the field KJDB keeps as the row's
// primary key.
package com.mike.aframe.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
