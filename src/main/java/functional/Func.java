package functional;

/**
 * A function of one argument that returns a result (ViewUtils.forEachView calls it for each view
 * and stops when it returns false).
 */
public interface Func<A, R> {
    R call(A value);
}
