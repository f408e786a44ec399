/*
 * Immutable point of two floats with value-based equality and hashing: a view's position on
 * screen, or the offset between two views (ViewUtils).
 */
package geometry;

public final class ToolbarMetrics {
    private final float x;

    private final float y;

    public ToolbarMetrics(float x, float y) {
        super();
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    @Override
    public boolean equals(Object other) {
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which matches
        // floatToIntBits in hashCode, so equal points always hash alike.
        if (this != other) {
            return other instanceof ToolbarMetrics
                    ? (Float.compare(this.x, ((ToolbarMetrics) other).x) == 0 && Float.compare(this.y, ((ToolbarMetrics) other).y) == 0)
                    : false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(this.x) * 31 + Float.floatToIntBits(this.y);
    }

    @Override
    public String toString() {
        return "ToolbarMetrics(x=" + this.x + ", y=" + this.y + ")";
    }
}
