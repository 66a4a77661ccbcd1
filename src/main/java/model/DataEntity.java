package model;

/**
 * Marks a class as a data object that the app reads from or writes to JSON.
 */
public interface DataEntity {
}
