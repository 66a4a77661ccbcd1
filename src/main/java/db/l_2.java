package db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** NonNull under a shortened name. */
@Retention(RetentionPolicy.CLASS)
public @interface l_2 {
}
