/**
 * Complex is a complex number, used for the eigenvalues of the system.
 * 
 */
public class Complex {

	// Private var
	private double real, imaginary;

	/**
	 * Creates the complex number 0.
	 */
	public Complex() {
		this(0.0, 0.0, false);
	}

	/**
	 * Creates a complex number from its real and imaginary parts, or from its
	 * modulus and argument if polar is true.
	 */
	public Complex(double a, double b, boolean polar) {
		// With polar set, a is the modulus and b the argument in radians. Rounding in cos and sin
		// leaves tiny parts, so (1, pi/2) gives a real part near 6e-17, not 0.
		real = polar ? a * Math.cos(b) : a;
		imaginary = polar ? a * Math.sin(b) : b;
	}

	/**
	 * Returns the real part.
	 */
	public Double getReal() {
		return real;
	}

	/**
	 * Returns the imaginary part.
	 */
	public double getImaginary() {
		return imaginary;
	}

	/**
	 * Returns the modulus.
	 */
	public double getMagnitude() {
		return Math.hypot(real, imaginary);
	}

	/**
	 * Two complex numbers are equal if both parts are equal.
	 */
	public boolean equals(Object o) {
		// Uses == on doubles, so 0.0 equals -0.0 but NaN parts never equal themselves.
		return o instanceof Complex && ((Complex) o).real == real && ((Complex) o).imaginary == imaginary;
	}

	/**
	 * Hash code that matches equals, also for 0.0 and -0.0.
	 */
	public int hashCode() {
		return Double.hashCode(getMagnitude());
	}

	/**
	 * Returns the number as a + bi, or a if it is real, with the float
	 * precision of the trace and determinant so that it fits its label.
	 */
	public String toString() {
		// Also true for -0.0, so a number on the real axis prints without "i".
		if (imaginary == 0) return Float.toString((float) real);
		// The sign goes into the separator and the magnitude after it, e.g. "1.0 - 2.0i", giving
		// three space-separated tokens.
		return (float) real + (imaginary < 0 ? " - " : " + ") + (float) Math.abs(imaginary) + "i";
	}
}
