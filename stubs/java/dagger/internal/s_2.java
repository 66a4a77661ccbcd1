package dagger.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for dagger.internal.ScopeMetadata under a shortened name. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface s_2 {
    String value() default "";
}
