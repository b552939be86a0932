// Stand-in for the afinal library's view annotation, which no registry serves under this package:
// only the attributes this app uses.
package net.tsz.afinal.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field to be filled with the view of the given id; click names a method(View) to call on taps. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();

    String click() default "";
}
