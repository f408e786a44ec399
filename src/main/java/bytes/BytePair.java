/*
 * Holds two byte arrays, a and b, and hands back the very arrays given.
 */
package bytes;

final class BytePair {

    private final byte[] a;
    private final byte[] b;

    BytePair(byte[] a, byte[] b) {
        this.a = a;
        this.b = b;
    }

    public byte[] getA() {
        return a;
    }

    public byte[] getB() {
        return b;
    }
}
