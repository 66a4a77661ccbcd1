package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks code that runs only from the given Android API level on. */
@Retention(RetentionPolicy.CLASS)
public @interface RequiresApi {
    int value();
}
