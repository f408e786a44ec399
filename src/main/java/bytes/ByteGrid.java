/*
 * Holds a fixed-size grid of bytes stored row by row and addressed by (x, y), and renders cells
 * holding 0 or 1 as a text grid.
 */
package bytes;

import java.util.Arrays;

public final class ByteGrid {
    private final byte[][] d;    // 2D byte-typed array of values to be kept track of
    private final int w;
    private final int h;

    public ByteGrid(int w, int h) {
        d = new byte[h][w];

        this.w = w;
        this.h = h;
    }


    public void fill(byte b) {
        for (byte[] r : d)
            Arrays.fill(r, b);
    }

    // NB: Note that the origin is the upper-left corner of the rectangle.
    public byte get(int x, int y) { return d[y][x]; }

    /**
     * Returns the backing array itself, so writes through it change the grid.
     */
    public byte[][] getCells() { return d; }

    public int getHeight() { return h; }

    public int getWidth() { return w; }

    /**
     * The int is narrowed to its low eight bits, so 257 is stored as 1.
     */
    public void set(int x, int y, int byteV) { d[y][x] = (byte)byteV; }

    public void setBoolean(int x, int y, boolean v) { d[y][x] = (byte)(v ? 1 : 0); }

    public String toString() {
        StringBuilder sb = new StringBuilder(w * 2 * h + 2);

        for (int r = 0; r < h; r++) {
            byte[] rcs = d[r];

            for (int c = 0; c < w; c++) {
                byte byteAtIJ = rcs[c];
                // Each cell takes two characters, and any value other than 0 or 1 shows as two
                // spaces.
                switch (byteAtIJ) {
                    case 0:
                        sb.append(" 0");
                        break;
                    case 1:
                        sb.append(" 1");
                        break;
                    default:
                        sb.append("  ");

                }
            }
            sb.append('\n');
        }

        return sb.toString();
    }
}
