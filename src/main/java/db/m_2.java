package db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a return value that may be null (Nullable under a shortened name). */
@Retention(RetentionPolicy.CLASS)
public @interface m_2 {
}
