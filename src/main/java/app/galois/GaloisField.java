/*
 * Arithmetic in the binary field GF(size) reduced by the given polynomial. Addition is XOR, while
 * multiply, inverse and log go through exp and log tables built once in the constructor. Preset
 * fields are shared as constants. Each field also provides zero, one and monomial polynomials to
 * GaloisPolynomial. The generator base is only stored and returned.
 */
package app.galois;

public final class GaloisField {

    public static final GaloisField FIELD_10_BIT = new GaloisField(0x409, 1024, 1);
    public static final GaloisField FIELD_12_BIT = new GaloisField(0x1069, 4096, 1);

    public static final GaloisField FIELD_8_BIT_285 = new GaloisField(0x011D, 256, 0);
    public static final GaloisField FIELD_8_BIT_301 = new GaloisField(0x012D, 256, 1);
    public static final GaloisField FIELD_8_BIT_DEFAULT = FIELD_8_BIT_301;

    public static final GaloisField FIELD_6_BIT = new GaloisField(0x0043, 64, 1);
    public static final GaloisField FIELD_4_BIT = new GaloisField(0x0013, 16, 1);
    public static final GaloisField FIELD_6_BIT_DEFAULT = FIELD_6_BIT;

    /**
     * expTable[i] holds 2^i in the field, and logTable maps back. logTable[0] stays 0 and is never
     * used, since log and inverse reject 0 and multiply returns early on 0.
     */
    private final int[] expTable;
    private final int[] logTable;
    private final GaloisPolynomial zero;
    private final GaloisPolynomial one;

    private final int primitive;
    private final int size;
    private final int generatorBase;

    public GaloisField(int primitive, int size, int b) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = b;

        expTable = new int[size];
        logTable = new int[size];

        // Compute the powers of 2 and their inverse logarithms, modulo the primitive root.
        // These tables will be used to compute multiplication and division.
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            // When the shift leaves the field, XOR with the polynomial reduces the value and the
            // mask keeps it below size. For example, in FIELD_4_BIT 8<<1 = 16, and 16 ^ 0x13 = 3,
            // so 2^4 = 3.
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }

        // Stops before size-1 because powers repeat with period size-1, so expTable[size-1] is 1
        // again and would overwrite logTable[1] = 0.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }

        zero = new GaloisPolynomial(this, new int[]{0});
        one = new GaloisPolynomial(this, new int[]{1});
    }

    static int addOrSubtract(int a, int b) {
        return a ^ b;
    }

    GaloisPolynomial buildMonomial(int degree, int coefficient) {
        if (degree < 0) throw new IllegalArgumentException();
        // A zero coefficient returns the shared zero polynomial whatever the degree, though degree
        // is still checked first.
        if (coefficient == 0) return zero;
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GaloisPolynomial(this, coefficients);
    }

    int exp(int a) {
        return expTable[a];
    }

    public int getGeneratorBase() {
        return generatorBase;
    }

    GaloisPolynomial getZero() {
        return zero;
    }

    // Returns the inverse of a
    int inverse(int a) {
        if (a == 0) throw new ArithmeticException();
        // Since a * a^(size-1-log a) = a^(size-1) = 1, the inverse of 2 in FIELD_4_BIT is
        // expTable[16-1-1] = expTable[14].
        return expTable[size - logTable[a] - 1];
    }

    int log(int a) {
        if (a == 0) throw new IllegalArgumentException();
        return logTable[a];
    }

    int multiply(int a, int b) {
        if (a == 0 || b == 0) return 0;
        // Adds the exponents modulo size-1, the order of the nonzero elements.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    @Override
    public String toString() {
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }

}
