/*
 * Paints soft shadows as gradients under a caller-supplied matrix: drawCorner fills a pie wedge
 * with a radial gradient and drawEdge fills a rectangle with a vertical linear gradient.
 * setShadowColor derives three variants of one color (dark, mid, light) that both gradients read,
 * and gives the dark one to the paint returned by getPaint. The color and stop arrays are static,
 * so all instances share them and every draw call rewrites them before building its shader. Both
 * draw methods change the caller's RectF in place.
 */
package graphics.drawing.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import colors.ColorAlpha;

public class ShadowPainter {

  private static final int[] edgeColors = new int[3];
  /**
   * The mid color sits exactly halfway along the edge gradient.
   */
  private static final float[] edgeStops = new float[]{0, 0.5f, 1};

  private static final int[] cornerColors = new int[4];
  /**
   * Only index 0 stays fixed; indexes 1 and 2 are rewritten on every drawCorner call from offset
   * and radius.
   */
  private static final float[] cornerStops = new float[]{0, 0, 0.5f, 1};

  /**
   * Set only by setShadowColor, from ColorAlpha.withAlpha with 68, 20 and 0 respectively.
   */
  private int darkColor;
  private int midColor;
  private int lightColor;

  private final Path path = new Path();
  /**
   * Has a transparent color and is used only to draw the outer-corner clip wedge.
   */
  private Paint clipPaint = new Paint();
  private final Paint paint = new Paint();
  private final Paint radialPaint;
  private final Paint linearPaint;

  public ShadowPainter() {
    // Defaults the shadow color to black.
    this(Color.BLACK);
  }

  public ShadowPainter(int shadowColor) {
    // The paint field is already built by its initializer, which runs before this constructor
    // body, so setShadowColor can set its color here.
    setShadowColor(shadowColor);

    clipPaint.setColor(Color.TRANSPARENT);

    radialPaint = new Paint(Paint.DITHER_FLAG);
    radialPaint.setStyle(Paint.Style.FILL);

    // Copies radialPaint's dither flag and fill style, so both gradient paints are configured
    // alike.
    linearPaint = new Paint(radialPaint);
  }



  // For an outer corner (angle >= 0) the given rect is expanded in place by offset.
  public void drawCorner(Canvas canvas, Matrix matrix, RectF rect, int offset, float rotation, float angle) {
    // A negative angle marks an inner corner; its gradient runs transparent, light, mid and then
    // dark towards the rim, while an outer corner is dark next to the shape and light at the rim.
    boolean inside = angle < 0;

    Path arcClipPath = this.path;
    if (inside) {
      cornerColors[0] = Color.TRANSPARENT;
      cornerColors[1] = lightColor;
      cornerColors[2] = midColor;
      cornerColors[3] = darkColor;
    } else {
      // The wedge is built from the rect before it is expanded, so it covers exactly the shape's
      // own corner.
      arcClipPath.rewind();
      arcClipPath.moveTo(rect.centerX(), rect.centerY());
      arcClipPath.arcTo(rect, rotation, angle);
      arcClipPath.close();

      // Grows the rect by offset on every side; the caller's rect stays expanded afterwards.
      rect.inset(-offset, -offset);

      cornerColors[0] = Color.TRANSPARENT;
      cornerColors[1] = darkColor;
      cornerColors[2] = midColor;
      cornerColors[3] = lightColor;
    }

    float radius = rect.width() / 2;
    // Only draw a corner if there's a radius to draw it with since it's used to
    // divide.
    if (radius <= 0f) {
      return;
    }
    // Draw a radial gradient for the corner.
    float stop = 1 - (offset / radius);
    cornerStops[1] = stop;
    cornerStops[2] = stop + (1 - stop) / 2;
    Shader radialShader = new RadialGradient(rect.centerX(), rect.centerY(), radius, cornerColors, cornerStops,
        Shader.TileMode.CLAMP);
    radialPaint.setShader(radialShader);

    canvas.save();
    canvas.concat(matrix);

    // Draws the corner arc clip and the corner gradient.
    if (!inside) {
      // Excluding the original wedge keeps the shadow from being painted over the shape it
      // surrounds.
      canvas.clipPath(arcClipPath, Region.Op.DIFFERENCE);
      canvas.drawPath(arcClipPath, clipPaint);
    }

    // useCenter true draws a pie wedge from the centre, so the radial gradient spans the full
    // radius.
    canvas.drawArc(rect, rotation, angle, true, radialPaint);
    // Restore drops both the matrix and any clip added for this corner.
    canvas.restore();
  }

  // The given rect is extended upwards by offset, in place.
  public void drawEdge(Canvas canvas, Matrix matrix, RectF rect, int offset) {
    // The bottom grows first and then the whole rect shifts up, so the top rises by offset and the
    // bottom ends where it started; top 10 and bottom 20 with offset 5 become top 5 and bottom 20.
    rect.bottom += offset;
    rect.offset(0, -offset);

    edgeColors[0] = lightColor;
    edgeColors[1] = midColor;
    edgeColors[2] = darkColor;
    // The gradient runs from light at the top to dark at the bottom.
    Shader edgeShader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, edgeColors, edgeStops,
        Shader.TileMode.CLAMP);
    linearPaint.setShader(edgeShader);

    canvas.save();
    canvas.concat(matrix);
    canvas.drawRect(rect, linearPaint);
    canvas.restore();
  }

  public Paint getPaint() {
    return paint;
  }

  public void setShadowColor(int shadowColor) {
    darkColor = ColorAlpha.withAlpha(shadowColor, 68);
    midColor = ColorAlpha.withAlpha(shadowColor, 20);
    lightColor = ColorAlpha.withAlpha(shadowColor, 0);

    // Callers of getPaint get the darkest variant.
    paint.setColor(darkColor);
  }

}
