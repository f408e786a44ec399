/*
 * Type that carries annotations and adds nothing beyond Annotated.
 */
package reflect2;

public interface AnnotatedType extends Annotated {
}
