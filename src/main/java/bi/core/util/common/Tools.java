package bi.core.util.common;

/**
 * General helpers.
 */
public class Tools {

	/**
	 * s with n copies of c added on the left when left is true, else on the right.
	 */
	public static String padString(String s, int n, char c, boolean left) {
		// A zero or negative n adds nothing and returns s unchanged.
		StringBuilder pad = new StringBuilder();
		for (int i = 0; i < n; i++) {
			pad.append(c);
		}
		return left ? pad + s : s + pad;
	}

	/**
	 * The current time in milliseconds.
	 */
	public static long getTimeStampNow() {
		return System.currentTimeMillis();
	}
}
