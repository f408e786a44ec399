package app.barcode2;

import a8.b_2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import x7.c_2;

/**
 * This object renders an Aztec code as a bit matrix.
 *
 */
public final class AztecWriter implements c_2 {
  /**
   * Rejects any format other than AZTEC before encoding, so the charset bytes are only produced
   * for a supported format.
   */
  private static b_2 encodeWithCharset(String contents,
                                       BarcodeFormat format,
                                       int width, int height,
                                       Charset charset,
                                       int errorCorrection,
                                       int arztecLayers) {
    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }

    return renderMatrix(
            z7.c_2.d(contents.getBytes(charset),
                    errorCorrection, arztecLayers), width, height);
  }

  /**
   * Scales the encoded matrix by the largest whole factor that fits and centres it. For example, a
   * 15x15 code in 100x80 gives multiple 5, left padding 12 and top padding 2.
   */
  private static b_2 renderMatrix(z7.a_2 aztec, int width, int height) {
    b_2 input = aztec.a();
    if (input == null) {
      throw new IllegalStateException();
    }
    int inputWidth = input.f();
    int inputHeight = input.e();
    // The output is never smaller than the code itself, so a requested size of 0 still yields a
    // 1:1 matrix.
    int outputWidth = Math.max(width, inputWidth);
    int outputHeight = Math.max(height, inputHeight);

    // Integer division keeps every module the same whole number of pixels, and the smaller factor
    // keeps the aspect ratio square.
    int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
    int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

    b_2 output = new b_2(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
        if (input.d(inputX, inputY)) {
          // Each set input module fills a multiple-by-multiple block starting at the padded
          // offset.
          output.h(outputX, outputY, multiple, multiple);
        }
      }
    }

    return output;
  }

  /**
   * @param contents  The data to encode in Aztec format
   * @param format  Must be {@link BarcodeFormat#AZTEC}
   * @param width  The width in pixels to scale the rendered Aztec code
   * @param height  The height in pixels to scale the rendered Aztec code
   * @return  bit matrix representing a scaled aztec code matrix
   */
  @Override
  public b_2 a(String contents, BarcodeFormat format, int width, int height,
                                 Map<EncodeHintType,?> hints) {
    // Defaults apply when hints are null or lack a key. The hint values are read through toString,
    // so both strings and numbers are accepted.
    Charset charset = StandardCharsets.ISO_8859_1;
    int errorCorrection = 33;
    int azLayers = 0;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // A non-numeric value throws NumberFormatException here, before any encoding starts.
        errorCorrection = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        azLayers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }
    return encodeWithCharset(contents, format, width, height, charset, errorCorrection, azLayers);
  }
}
