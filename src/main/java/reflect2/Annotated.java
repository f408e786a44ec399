/*
 * Contract for anything that exposes a list of its annotations.
 */
package reflect2;

import java.lang.annotation.Annotation;
import java.util.List;

public interface Annotated {
    List<Annotation> getAnnotations();
}
