package dagger.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for dagger.internal.DaggerGenerated under a shortened name. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface e_2 {
}
