/*
 * Declares an empty final class with no fields or methods.
 */
package org.normebex.messenger.voip.group;

public final class GroupCallStub {}
