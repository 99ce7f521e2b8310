package bi.core.bioutil.seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Static helpers for nucleotide sequences and their alignments.
 */
public class Seqtools {

	/* nucleotide letters, IUPAC codes and the gap allowed in a DNA fasta */
	private static final String DNA_LETTERS = "ACGTUNRYSWKMBDHV-";

	/* IUPAC code -> bases as bits: A=1, C=2, G=4, T=8 */
	private static final String IUPAC_CODES = "ACGTURYSWKMBDHV";
	/**
	 * Each entry is the OR of its code's base bits, at the same index as IUPAC_CODES, with U
	 * counted as T. For example R = 5 = A(1) | G(4).
	 */
	private static final int[] IUPAC_BASES = {1, 2, 4, 8, 8, 5, 10, 6, 9, 12, 3, 14, 13, 11, 7};

	/**
	 * True for a readable file whose first non-blank line is a '>' header and whose other
	 * non-blank lines are headers or hold only nucleotide letters and '-'.
	 */
	public static Boolean checkFastaDNA(String path) {
		File file = new File(path);
		if (!file.isFile() || !file.canRead()) {
			return false;
		}
		boolean first = true;
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = br.readLine()) != null) {
				// trim also removes a trailing '\r', so files with CRLF line ends pass the letter
				// check.
				line = line.trim();
				if (line.isEmpty()) {
					continue;
				}
				// Blank lines before the first header are allowed, because they are skipped before
				// this check.
				if (first && !line.startsWith(">")) {
					return false;
				}
				first = false;
				if (line.startsWith(">")) {
					continue;
				}
				// Upper-casing lets lowercase bases and 'n' pass.
				for (char c : line.toUpperCase().toCharArray()) {
					if (DNA_LETTERS.indexOf(c) == -1) {
						return false;
					}
				}
			}
		} catch (IOException e) {
			return false;
		}
		// an empty file has no header
		return !first;
	}

	/**
	 * Index of the first character that is not gap, or -1.
	 */
	public static int getFirstBasePos(String aligned, char gap) {
		for (int i = 0; i < aligned.length(); i++) {
			if (aligned.charAt(i) != gap) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Index of the last character that is not gap, or -1.
	 */
	public static int getEndBasePos(String aligned, char gap) {
		for (int i = aligned.length() - 1; i >= 0; i--) {
			if (aligned.charAt(i) != gap) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes '-' and '.' from an aligned sequence.
	 */
	public static String unAlign(String aligned) {
		return aligned.replace("-", "").replace(".", "");
	}

	/**
	 * Copy of seq with the leading and trailing runs of '-' replaced by c; inner gaps stay.
	 */
	public static char[] padEndGaps(char[] seq, char c) {
		char[] res = seq.clone();
		for (int i = 0; i < res.length && res[i] == '-'; i++) {
			res[i] = c;
		}
		// On an all-gap sequence the first loop has already filled the array, so this loop stops
		// at once.
		for (int i = res.length - 1; i >= 0 && res[i] == '-'; i--) {
			res[i] = c;
		}
		return res;
	}

	/**
	 * Positive when the two IUPAC nucleotide codes share a base, 0 otherwise. N matches nothing.
	 */
	public static int isMatchedDegenerate(char a, char b) {
		int ia = IUPAC_CODES.indexOf(Character.toUpperCase(a));
		int ib = IUPAC_CODES.indexOf(Character.toUpperCase(b));
		// N, '-' and any other letter are not in IUPAC_CODES, so they match nothing.
		if (ia == -1 || ib == -1) {
			return 0;
		}
		// The AND keeps the shared bases, for example R(5) & A(1) = 1 and R(5) & C(2) = 0.
		return IUPAC_BASES[ia] & IUPAC_BASES[ib];
	}
}
