package b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for android.annotation.SuppressLint under a shortened name. */
@Retention(RetentionPolicy.CLASS)
public @interface a_2 {
    String[] value();
}
