package functions;

/** A function from A to R that may throw; the LiveKit modules only pass it on. */
public interface ExceptionFunction<A, R> {
}
