package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for an androidx nullness annotation (Nullable) under a shortened name. */
@Retention(RetentionPolicy.CLASS)
public @interface q0_2 {
}
