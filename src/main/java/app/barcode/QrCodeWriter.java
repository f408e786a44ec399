/*
 * Encodes text as a QR code and scales it into a bit matrix at least as large as requested. The
 * method a rejects empty contents, any format other than QR_CODE and negative sizes, and reads
 * optional error-correction and margin hints, which default to L and 4 modules. It then hands the
 * contents to j8.c_2.n, and renderBitMatrix centers the resulting module grid, scaled by a
 * whole-number factor, in the output.
 */
package app.barcode;

import a8.b_2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import j8.f_2;

import java.util.Map;

import x7.c_2;

public final class QrCodeWriter implements c_2 {
  /**
   * Example: a 21x21 grid with quietZone 4 gives qrWidth 29; with 100x100 requested, multiple =
   * 100/29 = 3 and leftPadding = (100-63)/2 = 18, so each set module fills a 3x3 block.
   */
  private static b_2 renderBitMatrix(f_2 qrData, int width, int height, int quietZone) {
    j8.b_2 input = qrData.a();
    if (input == null)
      throw new IllegalStateException();
    int inputWidth = input.e();
    int inputHeight = input.d();
    int qrWidth = inputWidth + (quietZone << 1);
    int qrHeight = inputHeight + (quietZone << 1);
    int outputWidth = Math.max(width, qrWidth);
    int outputHeight = Math.max(height, qrHeight);
    // The smaller whole-number ratio keeps modules square and fits both axes; any pixels left over
    // become padding, with the quiet zone inside it.
    int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
    int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
    b_2 output = new b_2(outputWidth, outputHeight);
    for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
      for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
        if (input.b(inputX, inputY) == 1) {
          output.h(outputX, outputY, multiple, multiple);
        }
      }
    }
    return output;
  }

  @Override
  public b_2 a(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.QR_CODE) {
      throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
    }

    // Zero passes this check; the output then takes the grid's own size plus the quiet zone, at a
    // scale of 1.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
    }

    ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
    int quietZone = 4;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // The hint's toString must match an enum constant name exactly, or valueOf throws
        // IllegalArgumentException.
        errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        // A margin hint that is not an integer makes parseInt throw NumberFormatException.
        quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
    }
    f_2 qrData = j8.c_2.n(contents, errorCorrectionLevel, hints);
    return renderBitMatrix(qrData, width, height, quietZone);
  }
}
