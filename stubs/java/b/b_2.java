package b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for android.annotation.TargetApi under a shortened name. */
@Retention(RetentionPolicy.CLASS)
public @interface b_2 {
    int value();
}
