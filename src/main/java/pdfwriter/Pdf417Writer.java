/*
 * Encodes text into a PDF417 BitGrid fitted to a requested width and height. encode checks the
 * format, copies hints into a PdfEncoder and local margin and error-correction values, then calls
 * encodeScaled. encodeScaled encodes, fetches the module matrix, rotates it when its orientation
 * differs from the requested shape, and picks the largest whole scale that fits both sides.
 * toBitMatrix then copies that matrix into a BitGrid with the margin added on every side.
 */
package pdfwriter;

import matrix.BitGrid;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.pdf417.encoder.Compaction;

import pdfencoder.BarcodeDimensions;
import pdfencoder.PdfEncoder;

import java.nio.charset.Charset;
import java.util.Map;

import writer.BarcodeWriter;

/**
 * Renders a PDF417 code as a {@link BitGrid}.
 */
public final class Pdf417Writer implements BarcodeWriter {

  /**
   * The grid is the input size plus margin on both sides, and input rows are written bottom-up;
   * with 3 rows and margin 2 the height is 7 and input row 0 lands at y 4.
   */
  private static BitGrid toBitMatrix(byte[][] input, int margin) {
    int bitMatrixX = input[0].length + margin * 2;
    int bitMatrixY = input.length + margin * 2;

    BitGrid output = new BitGrid(bitMatrixX, bitMatrixY);
    // Starting from a cleared grid means only cells whose input value is 1 need to be set.
    output.clear();

    for (int y = 0, yOutput = output.getHeight() - margin - 1; y < input.length; y++, yOutput--) {
      byte[] inputY = input[y];
      for (int x = 0; x < input[0].length; x++) {
        // Zero is white in the bit matrix
        if (inputY[x] == 1) {
          output.set(x + margin, yOutput);
        }
      }
    }
    return output;
  }

  private static BitGrid encodeScaled(PdfEncoder encoder, String contents, int errorCorrectionLevel, int width,
      int height, int margin) throws WriterException {

    encoder.encode(contents, errorCorrectionLevel);
    byte[][] originalScale = encoder.getMatrix().getScaledMatrix(1, 4);
    boolean rotated = false;
    // Rotates when the request is taller than wide but the matrix is not, or the reverse; a square
    // request counts as not taller.
    if ((height > width) != (originalScale[0].length < originalScale.length)) {
      originalScale = rotate(originalScale);
      rotated = true;
    }

    // Integer division, so scale is the largest whole factor that fits both sides; 400 by 300 over
    // 100 columns and 120 rows gives 4 and 2, hence 2. A scale of 0 or 1 falls back to the
    // unscaled matrix.
    int scaleX = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    int scale = Math.min(scaleX, scaleY);

    if (scale > 1) {
      // Fetches the matrix again at the chosen scale with the same 1 to 4 argument ratio, and
      // rotates it as the first one was.
      byte[][] scaledMatrix = encoder.getMatrix().getScaledMatrix(scale, scale << 2);
      if (rotated) {
        scaledMatrix = rotate(scaledMatrix);
      }
      return toBitMatrix(scaledMatrix, margin);
    }
    return toBitMatrix(originalScale, margin);
  }

  /**
   * Element [ii][jj] moves to [jj][rows - 1 - ii], a quarter turn clockwise; a 2 by 3 array
   * becomes 3 by 2.
   */
  private static byte[][] rotate(byte[][] array) {
    byte[][] temp = new byte[array[0].length][array.length];
    for (int ii = 0; ii < array.length; ii++) {
      int inverseii = array.length - ii - 1;
      for (int jj = 0; jj < array[0].length; jj++) {
        temp[jj][inverseii] = array[ii][jj];
      }
    }
    return temp;
  }

  @Override
  public BitGrid encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
      throws WriterException {
    // A wrong format throws IllegalArgumentException rather than WriterException.
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PdfEncoder encoder = new PdfEncoder();

    // These defaults apply when hints is null or lacks the matching key.
    int margin = 30;
    int errorCorrection = 2;
    // Most hints are read through toString, so typed and string values both work. Bad text makes
    // parseInt, Compaction.valueOf or Charset.forName throw, and the dimensions hint must be a
    // BarcodeDimensions or the cast fails.
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        BarcodeDimensions dimensions = (BarcodeDimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMinColumns(), dimensions.getMinRows(), dimensions.getMaxColumns(),
            dimensions.getMaxRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }

      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrection = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }

      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        encoder.setCharset(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
      }
    }

    return encodeScaled(encoder, contents, errorCorrection, width, height, margin);
  }

}
