/*
 * Generic one-way conversion contract that turns a value of type F into a value of type T.
 */
package org.normebex.messenger;

public interface Converter<F, T> {
    T convert(F from);
}
