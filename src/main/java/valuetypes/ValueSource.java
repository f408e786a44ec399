/*
 * Contract for objects that give an int through getValue, on top of b_2 and c_2.
 */
package valuetypes;

import temporal.b_2;
import temporal.c_2;

public interface ValueSource extends b_2, c_2 {
    public int getValue();
}
