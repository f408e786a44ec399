/*
 * Single-method contract letting callers ask an object whether it is valid.
 */
package filters3;

public interface Validatable {
    boolean isValid();
}
