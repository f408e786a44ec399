/*
 * Encodes a string as a Data Matrix symbol and scales it into a bit matrix of the requested size.
 * encode checks its input, reads shape and size hints, then runs text preprocessing, symbol lookup
 * and the encoding pipeline, and places the modules in a ModuleGrid. encodeMatrix copies those
 * modules into a ByteGrid, wrapping each data region in alternating and solid border lines.
 * renderMatrix then scales that grid by a whole-number factor and centers it.
 */
package barcode.datamatrix;

import barcode.matrix.BitMatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import app.codec.EncodingPipeline;
import app.codec.ModuleGrid;
import app.codec.SymbolInfo;
import app.codec.TextPreprocessor;
import bytes.ByteGrid;

import java.util.Map;

import barcode.core.BarcodeWriter;
import barcode.core.EncodeSizeLimit;

public final class DataMatrixWriter
        implements BarcodeWriter {
    private static BitMatrix renderMatrix(ByteGrid body, int sizeWidth, int sizeHeight) {
        int bodyWidth = body.getWidth();
        int bodyHeight = body.getHeight();
        // Each requested side is raised to at least the body size, and scale is the largest whole
        // factor that fits both axes. Example: a 12x12 body in 100x50 gives scale min(8,4)=4 and
        // offsets (100-48)/2=26 and (50-48)/2=1.
        int sizeWidthAdj = Math.max(sizeWidth, bodyWidth);
        int sizeHeightAdj = Math.max(sizeHeight, bodyHeight);
        int scale = Math.min(sizeWidthAdj / bodyWidth,
                sizeHeightAdj / bodyHeight);
        int topLeftX = (sizeWidthAdj - bodyWidth * scale) / 2;
        int topLeftY = (sizeHeightAdj - bodyHeight * scale) / 2;
        BitMatrix matrix;
        // If either requested side is smaller than the body, the output is exactly the body size,
        // the scale works out to 1 and there is no offset.
        if (sizeHeight < bodyHeight || sizeWidth < bodyWidth) {
            matrix = new BitMatrix(bodyWidth, bodyHeight);
            topLeftY = 0;
            topLeftX = 0;
        } else {
            matrix = new BitMatrix(sizeWidth, sizeHeight);
        }
        matrix.clear();

        int inputY = 0;
        int outputY = topLeftY;
        while (inputY < bodyHeight) {
            int inputX = 0;
            int outputX = topLeftX;
            while (inputX < bodyWidth) {
                if (body.get(inputX, inputY) == 1) {
                    // Each set body cell fills a scale-by-scale square at its scaled position.
                    matrix.setRegion(outputX, outputY, scale, scale);
                }
                ++inputX;
                outputX += scale;
            }
            ++inputY;
            outputY += scale;
        }
        return matrix;
    }

    private static BitMatrix encodeMatrix(ModuleGrid modules, SymbolInfo info, int sizeWidth, int sizeHeight) {
        // The data size excludes the border lines and the symbol size includes them, so y3, the
        // output row, moves ahead of y2 as border rows are inserted.
        int symbolWidth = info.getDataWidth();
        int symbolHeight = info.getDataHeight();
        ByteGrid matrixWithQuietSpace = new ByteGrid(
                info.getSymbolWidth(),
                info.getSymbolHeight());

        int y3 = 0;
        for (int y2 = 0; y2 < symbolHeight; ++y2) {
            int startPos, x2;
            // A region band opens with a row that alternates, true at even columns starting from
            // column 0.
            if (y2 % info.regionHeight == 0) {
                startPos = 0;
                int x1 = 0;
                while (x1 < info.getSymbolWidth()) {
                    matrixWithQuietSpace.setBoolean(startPos, y3, x1 % 2 == 0);
                    ++startPos;
                    ++x1;
                }
                ++y3;
            }

            startPos = 0;
            for (x2 = 0; x2 < symbolWidth; ++x2) {
                // Each region starts with a solid true column.
                if (x2 % info.regionWidth == 0) {
                    matrixWithQuietSpace.setBoolean(startPos, y3, true);
                    ++startPos;
                }

                matrixWithQuietSpace.setBoolean(startPos, y3, modules.getModule(x2, y2));
                ++startPos;
                // After a region's last data column, the closing column follows the row's parity
                // and is true on even y2.
                if (x2 % info.regionWidth == info.regionWidth - 1) {
                    matrixWithQuietSpace.setBoolean(startPos, y3, y2 % 2 == 0);
                    ++startPos;
                }
            }
            ++y3;

            // A region band closes with a solid true row. Example: a 10x10 data region gives 12
            // rows (alternating top, 10 data rows, solid bottom) and 12 columns (solid left, 10
            // data columns, alternating right).
            if (y2 % info.regionHeight == info.regionHeight - 1) {
                startPos = 0;
                for (x2 = 0; x2 < info.getSymbolWidth(); ++x2) {
                    matrixWithQuietSpace.setBoolean(startPos, y3, true);
                    ++startPos;
                }
                ++y3;
            }
        }
        return renderMatrix(matrixWithQuietSpace, sizeWidth, sizeHeight);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        // The checks run in order: empty contents first, then the wrong format, and negative
        // dimensions last.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
        } else if (width >= 0 && height >= 0) {
            SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
            EncodeSizeLimit minSize = null;
            EncodeSizeLimit maxSize = null;
            // Without hints, the shape stays FORCE_NONE and both size limits stay null.
            if (hints != null) {
                SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
                if (requestedShape != null) {
                    shape = requestedShape;
                }

                minSize = (EncodeSizeLimit) hints.get(EncodeHintType.MIN_SIZE);
                if (minSize == null) {
                    minSize = null;
                }

                maxSize = (EncodeSizeLimit) hints.get(EncodeHintType.MAX_SIZE);
                if (maxSize == null) {
                    maxSize = null;
                }
            }

            // The codeword count chooses the symbol size, and the pipeline then works on those
            // codewords for that symbol.
            String codewords = TextPreprocessor.encode(contents, shape, minSize, maxSize);
            SymbolInfo symbolInfo = SymbolInfo.lookup(codewords.length(), shape,
                    minSize, maxSize, true);
            String encoded = EncodingPipeline.process(codewords, symbolInfo) ;
            ModuleGrid matrix = new ModuleGrid(
                    encoded,
                    symbolInfo.getDataWidth(),
                    symbolInfo.getDataHeight());
            // Modules have to be placed before encodeMatrix reads them through getModule.
            matrix.placeModules();
            return encodeMatrix(matrix, symbolInfo, width, height);
        } else {
            throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + "x" + height);
        }
    }
}
