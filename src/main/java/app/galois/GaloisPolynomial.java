/*
 * A polynomial over a GaloisField, with coefficients stored highest degree first and leading zeros
 * stripped, so the first entry is nonzero unless the polynomial is zero. Addition, multiplication
 * and long division leave their operands unchanged and return a new polynomial or one of the
 * operands. Division repeatedly cancels the remainder's leading term with a scaled, shifted
 * divisor. Every binary operation throws unless both operands share the same field.
 */
package app.galois;

final class GaloisPolynomial {

    private final GaloisField field;
    /**
     * Index 0 is the highest-degree coefficient, so {3, 0, 1} is 3x^2 + 1.
     */
    private final int[] coefficients;

    GaloisPolynomial(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) throw new IllegalArgumentException();
        this.field = field;
        int coefficientsLength = coefficients.length;
        // Strips leading zeros, so {0, 0, 5, 1} becomes {5, 1} and an all-zero array becomes {0}.
        // An empty array is rejected above.
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            // Leading term must be non-zero for anything except the constant polynomial "0"
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                int[] coeff = new int[coefficientsLength - firstNonZero];
                this.coefficients = coeff;
                System.arraycopy(coefficients, firstNonZero, coeff, 0, coeff.length);
            }
        } else {
            // The given array is stored, not copied, so the caller must not change it afterwards.
            this.coefficients = coefficients;
        }
    }

    GaloisPolynomial addOrSubtract(GaloisPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }

        // Zero is the identity, so the other operand itself is returned.
        if (isZero()) return other;
        if (other.isZero()) return this;

        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;

        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }

        int[] sumDiff = new int[largerCoefficients.length];

        // The longer array's extra leading terms are copied as they are, and the rest are aligned
        // by degree from the end. For example, {1,2,3} + {4,5} gives lengthDiff 1 and {1, 2^4,
        // 3^5} = {1,6,6}.
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] = GaloisField.addOrSubtract(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
        }

        // The constructor strips any leading zeros, since equal leading terms cancel under XOR.
        return new GaloisPolynomial(field, sumDiff);
    }

    GaloisPolynomial[] divide(GaloisPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (other.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        }

        GaloisPolynomial quotient = field.getZero();
        GaloisPolynomial remainder = this;

        // The inverse of the divisor's leading coefficient is computed once, so each step divides
        // by multiplying.
        int denominatorLeadingTerm = other.getCoefficient(other.getDegree());
        int inverseDenominatorLeadingTerm = field.inverse(denominatorLeadingTerm);

        // Each pass cancels the remainder's top term, so its degree drops by at least one until it
        // falls below the divisor's degree or the remainder becomes zero.
        while (remainder.getDegree() >= other.getDegree() && !remainder.isZero()) {
            int degreeDifference = remainder.getDegree() - other.getDegree();
            // scale is the remainder's leading coefficient divided by the divisor's. Subtracting
            // scale * x^diff * divisor therefore removes the remainder's top term, and the same
            // monomial is added to the quotient.
            int scale = field.multiply(remainder.getCoefficient(remainder.getDegree()), inverseDenominatorLeadingTerm);
            GaloisPolynomial term = other.multiplyByMonomial(degreeDifference, scale);
            GaloisPolynomial iterationQuotient = field.buildMonomial(degreeDifference, scale);
            quotient = quotient.addOrSubtract(iterationQuotient);
            remainder = remainder.addOrSubtract(term);
        }

        // Returns quotient first, then remainder.
        return new GaloisPolynomial[]{quotient, remainder};
    }

    int getCoefficient(int degree) {
        // Degree counts from the end of the array, so degree 0 is the last entry. Valid degrees
        // are 0 to getDegree().
        return coefficients[coefficients.length - 1 - degree];
    }

    int[] getCoefficients() {
        return coefficients;
    }

    int getDegree() {
        return coefficients.length - 1;
    }

    boolean isZero() {
        // Relies on normalization: only the zero polynomial has a zero first entry.
        return coefficients[0] == 0;
    }

    GaloisPolynomial multiply(GaloisPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero() || other.isZero()) return field.getZero();

        int[] aCoefficients = this.coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // The product's degree is the sum of the degrees, hence length aLength + bLength - 1.
        // Terms landing on the same index are summed with XOR.
        int[] product = new int[aLength + bLength - 1];

        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                int index = i + j;
                int productCoeff = product[index];
                int multCoeff = field.multiply(aCoeff, bCoefficients[j]);
                int addOrSubtotal = GaloisField.addOrSubtract(productCoeff, multCoeff);
                product[index] = addOrSubtotal;
            }
        }

        return new GaloisPolynomial(field, product);
    }

    GaloisPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) throw new IllegalArgumentException();
        if (coefficient == 0) return field.getZero();
        int size = coefficients.length;
        // Trailing zeros shift every term up by degree, since the array ends with the constant
        // term.
        int[] product = new int[degree + size];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GaloisPolynomial(field, product);
    }

    @Override
    public String toString() {
        // Coefficients print as powers of the generator a through the field log, so 2 prints as a
        // and 4 as a^2. A coefficient of 1 is omitted except on the constant term.
        StringBuilder result = new StringBuilder(getDegree() * 8);
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else {
                    if (result.length() > 0) {
                        result.append(" + ");
                    }
                }
                if (degree == 0 || coefficient != 1) {
                    int alphaPower = field.log(coefficient);
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }
}
