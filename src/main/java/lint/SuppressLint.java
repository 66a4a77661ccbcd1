package lint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Tells lint to ignore the named warnings here. */
@Retention(RetentionPolicy.CLASS)
public @interface SuppressLint {
    String[] value();
}
