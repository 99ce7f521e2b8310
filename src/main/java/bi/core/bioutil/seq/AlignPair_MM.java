/*
 * Aligns two nucleotide strings globally, with per-residue affine gap costs, and then measures how
 * alike they are. doAlign puts a space in front of each input so residues start at index 1, maps
 * them to indices of the score table and fills the open and extend costs. It then calls the
 * recursive align, which splits the problem at a middle row and records an edit script through
 * del, add and repl into arrDisplay. getAlignedSequences replays that script, and identify fills
 * Similarity, DifferentBase, TotalBaseCompared and diffIndex, which calJCdistance reads. Both
 * setters must be called before doAlign; insertGaps and the string helpers work on text that is
 * already aligned.
 */
package bi.core.bioutil.seq;

import java.util.ArrayList;

public class AlignPair_MM {

	/**
	 * A character's position in this string is its row and column in matrix_DNA; '-' is last, at
	 * index 17.
	 */
	final String NUCLEIC_ACID_ORDER = "ABCDGHKMNRSTUVWXY-";
	/**
	 * Open and extend costs at a residue that is itself '-' are multiplied by this, so with the
	 * defaults a gap placed there opens at 3 instead of 10 and extends at 1.2 instead of 4.
	 */
	final double GAP_SCALE = 0.3;

	/**
	 * These defaults feed gaps(); setParameters replaces them, and new values only take effect on
	 * the next doAlign.
	 */
	public double open_penalty = 10;
	public double extend_penalty = 4;
	public double Similarity;

	public int DifferentBase;
	public int TotalBaseCompared;
	
	public ArrayList<Integer> diffIndex = null;

	String s1, s2;
	String first, second = null;
	String[] szResult;
	int[] si1, si2;
	/**
	 * Edit script read from index 1 to nDisplayIndex-1: 0 pairs one residue of each sequence, k >
	 * 0 puts k residues of the second sequence against gaps, and -k puts k residues of the first
	 * sequence against gaps.
	 */
	int[] arrDisplay;

	/**
	 * Ag/Ah and Bg/Bh hold the per-residue open and extend costs of the first and second sequence.
	 * CC/DD and RR/SS are forward and reverse score rows that every recursion level of align
	 * reuses, which is why they are sized once from the longer sequence.
	 */
	double[] Ag, Ah, Bg, Bh, CC, DD, RR, SS;
	/**
	 * nPrinted is the last value written to arrDisplay; while it is negative the script ends in a
	 * deletion, which del extends and add moves behind.
	 */
	int nSeqLen1, nSeqLen2, nPrinted, nDisplayIndex;
    double bestScore;

	int op1cnt = 0;
	int op2cnt = 0;
	int ep1cnt = 0;
	int ep2cnt = 0;
	int gp1cnt = 0;
	int gp2cnt = 0;
	/**
	 * Scores indexed [first residue][second residue] by position in NUCLEIC_ACID_ORDER. An exact
	 * A, C, G or T match scores 5, the X and '-' rows and columns are all zero, and the U row
	 * repeats the T row.
	 */
	int[][] matrix_DNA = new int[][] {
// A B C D G H K M N R S T U V W X Y -    
        { 5,-4,-4,-1,-4,-1,-4, 1,-2, 1,-4,-4,-4,-1, 1, 0,-4, 0},
        {-4,-1,-1,-2,-1,-2,-1,-3,-1,-3,-1,-1,-1,-2,-3, 0,-1, 0},
        {-4,-1, 5,-4,-4,-1,-4, 1,-2,-4, 1,-4,-4,-1,-4, 0, 1, 0},
        {-1,-2,-4,-1,-1,-2,-1,-3,-1,-1,-3,-1,-1,-2,-1, 0,-3, 0},
        {-4,-1,-4,-1, 5,-4, 1,-4,-2, 1, 1,-4,-4,-1,-4, 0,-4, 0},
        {-1,-2,-1,-2,-4,-1,-3,-1,-1,-3,-3,-1,-1,-2,-1, 0,-1, 0},
        {-4,-1,-4,-1, 1,-3,-1,-4,-1,-2,-2, 1, 1,-3,-2, 0,-2, 0},
        { 1,-3, 1,-3,-4,-1,-4,-1,-1,-2,-2,-4,-4,-1,-2, 0,-2, 0},
        {-2,-1,-2,-1,-2,-1,-1,-1,-1,-1,-1,-2,-2,-1,-1, 0,-1, 0},
        { 1,-3,-4,-1, 1,-3,-2,-2,-1,-1,-2,-4,-4,-1,-2, 0,-4, 0},
        {-4,-1, 1,-3, 1,-3,-2,-2,-1,-2,-1,-4,-4,-1,-4, 0,-2, 0},
        {-4,-1,-4,-1,-4,-1, 1,-4,-2,-4,-4, 5, 5,-4, 1, 0, 1, 0},
        {-4,-1,-4,-1,-4,-1, 1,-4,-2,-4,-4, 5, 5,-4, 1, 0, 1, 0},
        {-1,-2,-1,-2,-1,-2,-3,-1,-1,-1,-1,-4,-4,-1,-3, 0,-3, 0},
        { 1,-3,-4,-1,-4,-1,-2,-2,-1,-2,-4, 1, 1,-3,-1, 0,-2, 0},
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {-4,-1, 1,-3,-4,-1,-2,-2,-1,-4,-2, 1, 1,-3,-2, 0,-1, 0},
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},

	};
	
	public AlignPair_MM(){
		diffIndex = new ArrayList<Integer>();
	}

	/**
	 * For Similarity 0.9, d1 = 4/3 × 0.1 ≈ 0.1333 and the result is −0.75 × ln(0.8667) ≈ 0.107. At
	 * Similarity 0.25 the log argument is 0 and the result is positive infinity; below 0.25 it is
	 * NaN.
	 */
	public double calJCdistance() {
		double d1 = 4.0 / 3.0 * (1 - Similarity);

		return -0.75 * Math.log(1 - d1);
	}

	public void setFirstSequence(String seq) {
		first = seq;
	}

	public void setSecondSequence(String seq) {
		second = seq;
	}

	public void doAlign() {
		int strSize;

		if (first.length() > second.length())
			strSize = first.length();
		else
			strSize = second.length();

		nSeqLen1 = first.length();
		nSeqLen2 = second.length();

		strSize += 5;

		s1 = " ";
		s2 = " ";

		si1 = new int[strSize];
		si2 = new int[strSize];

		Ag = new double[strSize];
		Ah = new double[strSize];
		Bg = new double[strSize];
		Bh = new double[strSize];
		CC = new double[strSize + 1];
		DD = new double[strSize + 1];
		RR = new double[strSize + 1];
		SS = new double[strSize + 1];

		// Twice the longer length bounds the script, since each entry uses up at least one residue
		// of one of the sequences.
		arrDisplay = new int[strSize * 2];

		double score;

		s1 += first;
		s2 += second;

		// Indices 0..n are encoded, the leading space included. Characters not in
		// NUCLEIC_ACID_ORDER keep 0.
		encode(s1, si1, nSeqLen1);
		encode(s2, si2, nSeqLen2);

		gaps(s1, nSeqLen1, open_penalty, extend_penalty, Ag, Ah);
		gaps(s2, nSeqLen2, open_penalty, extend_penalty, Bg, Bh);

		// Resetting the script cursor lets one instance run doAlign again; index 0 of arrDisplay
		// is never read.
		nPrinted = 0;
		nDisplayIndex = 1;

        // The recursion covers residues 1..n of both strings, and gaps touching either end of a
        // sequence cost 0.
        score = align( 0, 0, nSeqLen1, nSeqLen2 );

        bestScore = score;

        szResult = getAlignedSequences();
        // Identity is measured on the aligned strings, so checkBase skips gap columns.
        identify(szResult[0], szResult[1]);

	}

	/**
	 * Fills g and h at index i+1 from s[i+1], the leading space of s skipped.
	 */
	void gaps(String s, int n, double open, double extend, double[] g, double[] h) {

		int i;

		// With the defaults, s = " A-C" gives g = {_, 10, 3, 10} and h = {_, 4, 1.2, 4}; index 0
		// stays 0.
		for (i = 0; i < n; i++) {
			if (s.charAt(i + 1) == '-') {
				g[i + 1] = open*GAP_SCALE;
				h[i + 1] = extend*GAP_SCALE;
			} else {
				g[i + 1] = open;
				h[i + 1] = extend;
			}
		}
	}

	/**
	 * Appends a deletion of k first-sequence residues and merges it into the previous entry if
	 * that was also a deletion, so del(2) followed by del(3) leaves a single -5.
	 */
	void del(int k) {

		if (nPrinted < 0) {
			nPrinted = arrDisplay[nDisplayIndex - 1] -= k;
		} else {
			nPrinted = arrDisplay[nDisplayIndex++] = -k;
		}
	}

	/**
	 * Appends an insertion of k second-sequence residues. Right after a deletion it is written in
	 * front of that deletion, so del(2), add(3) gives [3, -2], and nPrinted stays -2 so a later
	 * del still merges into the moved entry.
	 */
	void add(int k) {

		if (nPrinted < 0) {
			arrDisplay[nDisplayIndex - 1] = k;
			arrDisplay[nDisplayIndex++] = nPrinted;
		} else {
			arrDisplay[nDisplayIndex++] = k;
			nPrinted = k;
		}
	}

	/**
	 * Appends one matched column and clears nPrinted, so the next del or add starts a new entry.
	 */
	void repl() {

		arrDisplay[nDisplayIndex++] = nPrinted = 0;
	}

	/**
	 * An unmatched character leaves a 0, which is the 'A' row and column of matrix_DNA.
	 */
	void encode(String s, int[] si, int n) {

		int i, j, naa;

		naa = NUCLEIC_ACID_ORDER.length();
		for (i = 0; i <= n; i++) {
			for (j = 0; j < naa; j++) {
				if (s.charAt(i) == NUCLEIC_ACID_ORDER.charAt(j)) {
					si[i] = j;
					break;
				}
			}
		}
	}

	/**
	 * Cost of k second-sequence residues against gaps at first-sequence position i: the open cost
	 * Ag[i]+Bg[j] plus Ah[i] per residue, or 0 when j is at either end of the second sequence.
	 * With the defaults and k = 3 this is 10 + 10 + 4 × 3 = 32.
	 */
	double gap_penalty2(int i, int j, int k) {
		double g, h;

		gp2cnt++;

		if (k <= 0)
			return 0;

		if (j == 0 || j == nSeqLen2) {
			return 0;
		} else {
			g = Ag[i] + Bg[j];
			h = Ah[i];
			return g + h * k;
		}
	}

	/**
	 * The extend part and, below, the open part of gap_penalty2, kept separate so the score loops
	 * can charge them one at a time; both return 0 at the ends of the second sequence.
	 */
	double ext_penalty2(int i, int j) {

		ep2cnt++;

		if (j == 0 || j == nSeqLen2) {
			return 0;
		} else {
			return Ah[i];
		}
	}

	double open_penalty2(int i, int j) {

		op2cnt++;

		if (j == 0 || j == nSeqLen2) {
			return 0;
		} else {
			return Ag[i] + Bg[j];
		}
	}

	/**
	 * Mirror of gap_penalty2 for k first-sequence residues against gaps: it extends with Bh[j] and
	 * tests i for the ends.
	 */
	double gap_penalty1(int i, int j, int k) {
		double g, h;

		gp1cnt++;

		if (k <= 0)
			return 0;

		if (i == 0 || i == nSeqLen1) {
			return 0;
		} else {
			g = Bg[j] + Ag[i];
			h = Bh[j];
			return g + h * k;
		}
	}

	double ext_penalty1(int i, int j) {

		ep1cnt++;

		if (i == 0 || i == nSeqLen1) {
			return 0;
		} else {
			return Bh[j];
		}
	}

	double open_penalty1(int i, int j) {

		op1cnt++;

		if (i == 0 || i == nSeqLen1) {
			return 0;
		} else {
			return Bg[j] + Ag[i];
		}
	}

	/**
	 * Returns the best score for first-sequence residues A+1..A+M against second-sequence residues
	 * B+1..B+N and appends that span's script in left-to-right order, so spans must be solved in
	 * order.
	 */
	double align(int A, int B, int M, int N) {

		double midh, f, hh;
		int midi, midj, type;
		double e, s, t, g, h, tl;
		int i, j;

		// With no second-sequence residues left, the whole span is one deletion.
		if (N <= 0) {

			if (M > 0) {
				del(M);
			}

			return (-gap_penalty1(A, B, M));
		}

		// A single first-sequence residue is either deleted next to an N-residue insertion (midh
		// and hh try it before or after) or matched to one of the N residues, with insertions
		// around it.
		if (M <= 1) {

			if (M <= 0) {
				add(N);
				return (-gap_penalty2(A, B, N));
			}

			midh = -((gap_penalty2(A + 1, B, 1)) + (gap_penalty1(A + 1, B + 1, N)));
			hh = -(gap_penalty1(A, B + 1, N) + gap_penalty2(A + 1, B + N, 1));

			if (hh > midh) {
				midh = hh;
			}

			midj = 0;

			// For example, with N = 3 and midj = 2 the script is add(1), repl(), add(1).
			for (j = 1; j <= N; j++) {

				hh = -(gap_penalty1(A, B + 1, j - 1))
						+ matrix_DNA[si1[A + 1]][si2[B + j]]
						- (gap_penalty1(A + 1, B + j + 1, N - j));

				if (hh > midh) {
					midh = hh;
					midj = j;
				}
			}

			if (midj == 0) {
				del(1);
				add(N);
			} else {
				if (midj > 1) {
					add(midj - 1);
				}

				repl();

				if (midj < N) {
					add(N - midj);
				}
			}

			return midh;
		}

		// Otherwise the problem is split at row midi: CC/DD are filled forward to midi, RR/SS
		// backward from M to midi, and the crossing column is picked from their sums.
		midi = M / 2;

		CC[0] = 0;
		t = -(open_penalty1(A, (B + 1)));

		// CC[j] is the best score ending at column j, and DD[j] is the best score whose last step
		// is vertical, using up a first-sequence residue.
		for (j = 1; j <= N; j++) {
			CC[j] = t -= ext_penalty1(A, B + j);
			DD[j] = t - open_penalty2(A + 1, B + j);
		}

		t = -(open_penalty2(A + 1, B));

		for (i = 1; i <= midi; i++) {

			s = CC[0];

			// s keeps the previous row's diagonal value before CC[j] is overwritten, and f tracks
			// the best score ending in a horizontal gap in this row.
			hh = CC[0] = t -= ext_penalty2(A + i, B);
			f = t - open_penalty1(A + i, (B + 1));

			for (j = 1; j <= N; j++) {

				g = open_penalty1(A + i, B + j);
				h = ext_penalty1(A + i, B + j);

				if ((hh = hh - g - h) > (f -= h)) {
					f = hh;
				}

				g = open_penalty2(A + i, B + j);
				h = ext_penalty2(A + i, B + j);

				if ((hh = CC[j] - g - h) > (e = (DD[j] - h))) {
					e = hh;
				}

				hh = s + matrix_DNA[si1[A + i]][si2[B + j]];

				if (f > hh)
					hh = f;

				if (e > hh)
					hh = e;

				s = CC[j];
				CC[j] = hh;
				DD[j] = e;
			}
		}

		DD[0] = CC[0];
		RR[N] = 0;
		tl = 0;

		for (j = N - 1; j >= 0; j--) {
			g = -open_penalty1(A + M, B + j + 1);
			tl = tl - ext_penalty1(A + M, B + j + 1);
			RR[j] = g + tl;
			SS[j] = RR[j] - open_penalty2(A + M, B + j);
		}

		tl = 0;

		for (i = M - 1; i >= midi; i--) {

			s = RR[N];
			g = -open_penalty2(A + i + 1, B + N);
			tl = tl - ext_penalty2(A + i + 1, B + N);

			hh = RR[N] = g + tl;
			t = open_penalty1(A + i, B + N);
			f = RR[N] - t;

			for (j = N - 1; j >= 0; j--) {

				g = open_penalty1(A + i, B + j + 1);
				h = ext_penalty1(A + i, B + j + 1);

				if ((hh = hh - g - h) > (f = f - h - g + t)) {
					f = hh;
				}

				t = g;

				g = open_penalty2(A + i + 1, B + j);
				h = ext_penalty2(A + i + 1, B + j);

				hh = RR[j] - g - h;

				// The first reverse row has no earlier vertical gap; later rows swap the open cost
				// of row i+2 for that of row i+1.
				if (i == M - 1) {
					e = SS[j] - h;
				} else {
					e = (SS[j] - h - g + open_penalty2(A + i + 2, B + j));
				}

				if (hh > e) {
					e = hh;
				}

				hh = s + matrix_DNA[si1[A + i + 1]][si2[B + j + 1]];

				if (f > hh)
					hh = f;

				if (e > hh)
					hh = e;

				s = RR[j];
				RR[j] = hh;
				SS[j] = e;
			}
		}

		SS[N] = RR[N];
		midh = CC[0] + RR[0];
		midj = 0;
		type = 1;

		// Type 1 crosses row midi at a cell. On a tie a later column wins only if CC[j] differs
		// from DD[j] while RR[j] equals SS[j].
		for (j = 0; j <= N; j++) {
			hh = CC[j] + RR[j];
			if (hh >= midh) {
				if (hh > midh || (CC[j] != DD[j] && RR[j] == SS[j])) {
					midh = hh;
					midj = j;
				}
			}
		}

		// Type 2 crosses with a vertical gap that spans rows midi and midi+1; g adds back one open
		// cost because both halves charged it.
		for (j = N; j >= 0; j--) {
			g = open_penalty2(A + midi + 1, B + j);
			hh = DD[j] + SS[j] + g;

			if (hh > midh) {
				midh = hh;
				midj = j;
				type = 2;
			}
		}


		if (type == 1) {
			align( A, B, midi, midj );
			align( A + midi, B + midj, M - midi, N - midj );
		} else {
			// Zeroes this second-sequence open cost for all later lookups in this run, then aligns
			// the halves on either side of the two first-sequence residues that the gap uses up.
			Bg[B + midj] = 0;
			align( A, B, midi - 1, midj );
			/* Delete 2 residues from seq1 */
			del(2);
			align( A + midi + 1, B + midj, M - midi - 1, N - midj );
		}

		return midh;
	}
	
	public double getBestScore() {
		return bestScore;
	}
	
	/**
	 * Replays arrDisplay over s1 and s2, skipping their leading spaces. For first "AC", second
	 * "AGT" and script [0, 2, -1], the result is "A--C" / "AGT-".
	 */
	public String[] getAlignedSequences() {
		StringBuffer bAlignedSeq1 = new StringBuffer();
		StringBuffer bAlignedSeq2 = new StringBuffer();
		String[] result = new String[2];
		int i1 = 1;
		int i2 = 1;
		int to_do = nDisplayIndex - 1;

		for (int i = 1; i <= to_do; i++) {
			if (arrDisplay[i] == 0) {
				bAlignedSeq1.append(s1.charAt(i1++));
				bAlignedSeq2.append(s2.charAt(i2++));
			} else if (arrDisplay[i] > 0) {
				for (int j = 0; j < arrDisplay[i]; j++) {
					bAlignedSeq2.append(s2.charAt(i2 + j));
					bAlignedSeq1.append('-');
				}
				i2 += arrDisplay[i];
			} else {
				int k = arrDisplay[i] * -1;
				for (int j = 0; j < k; j++) {
					bAlignedSeq2.append('-');
					bAlignedSeq1.append(s1.charAt(i1 + j));
				}
				i1 += k;
			}
		}
		result[0] = bAlignedSeq1.toString();
		result[1] = bAlignedSeq2.toString();
		return result;
	}

	public String unAlign(String alignedSeq) {
		StringBuffer sBuf = new StringBuffer(alignedSeq);

		// Scanning backwards keeps each deletion from shifting characters that have not been
		// visited yet.
		for (int i = sBuf.length() - 1; i >= 0; i--) {
			if (sBuf.charAt(i) == '.' || sBuf.charAt(i) == '-')
				sBuf = sBuf.deleteCharAt(i);
		}
		return sBuf.toString();
	}

	public void setParameters(double dOpen, double dExtend) {
		this.open_penalty = dOpen;
		this.extend_penalty = dExtend;
	}

	/**
	 * Offset between the first residue of strFix and that of strUnAlign, with '-' and '.' counted
	 * as padding: "..AC" against "-AC" gives 2 − 1 = 1. A string made only of padding counts as
	 * starting at 0.
	 */
	int getInitIdx(String strFix, String strUnAlign) {
		int nIdx = 0;

		int nStartIdx = 0;
		int nStartIdx2 = 0;

		char ch;

		for (int i = 0; i < strFix.length(); i++) {
			ch = strFix.charAt(i);

			if (ch != '-' && ch != '.') {
				nStartIdx = i;
				break;
			}
		}

		for (int i = 0; i < strUnAlign.length(); i++) {
			ch = strUnAlign.charAt(i);

			if (ch != '-' && ch != '.') {
				nStartIdx2 = i;
				break;
			}
		}

		nIdx = nStartIdx - nStartIdx2;

		return nIdx;
	}

	/**
	 * Turns leading and trailing '-' into '.', so only interior gaps stay '-': "--A-C-" becomes
	 * "..A-C.".
	 */
	public String trimBothEnds(String operand) {
		StringBuffer szRetVal = new StringBuffer(operand);
		int nLength = operand.length();
		int nIter = 0;

		char ch;

		while (((ch = szRetVal.charAt(nIter)) == '-')) {
			szRetVal.setCharAt(nIter++, '.');
		}

		nIter = nLength - 1;

		while (((ch = szRetVal.charAt(nIter)) == '-')) {
			szRetVal.setCharAt(nIter--, '.');
		}

		return szRetVal.toString();

	}

	/**
	 * Only columns where both characters are uppercase A, C, G or T count, and diffIndex holds
	 * column positions in the aligned strings. "AC-T" against "AGNT" compares 3 columns and
	 * records one difference at column 1, so Similarity is 2/3; with no comparable columns it is
	 * 0.
	 */
	public void identify(String strA, String strB) {

		String identifyBase = strA;
		String currBase = strB;
		int max = 0, diff = 0, total = 0;
		double similarity = 0.0;
		char identifyChar, currChar;

		if (identifyBase.length() >= currBase.length()) {
			max = currBase.length();
		} else {
			max = identifyBase.length();
		}

		diffIndex.clear();
		for (int j = 0; j < max; j++) {
			identifyChar = identifyBase.charAt(j);
			currChar = currBase.charAt(j);
			if (checkBase(identifyChar)) {
				if (checkBase(currChar)) {
					total++;
					if (identifyChar != currChar) {
						diffIndex.add(j);
						diff++;
					}
				}
			}
		}

		double similar = (double) (total - diff);

		double dTot = (double) total;

		if (total > 0) {
			similarity = similar / dTot;
		} else {
			similarity = 0.0;
		}
		TotalBaseCompared = total;
		DifferentBase = diff;
		Similarity = similarity;

	}

	public boolean checkBase(char b) {
		if (b == 'A' || b == 'G' || b == 'C' || b == 'T') {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Carries the gaps of strFixed into an aligned pair. It returns null when aligned_1's first
	 * residue lies further right than strFixed's; otherwise both rows are shifted right with '.'
	 * by that offset.
	 */
	public String[] insertGaps(String strFixed, String aligned_1,
			String aligned_2) {

		int nIdx = 0;
		int nStartIdx = 0;
		int nAttenCount = 0;

		String[] retStr = null;

		StringBuffer sBuf_1 = new StringBuffer(aligned_1);
		StringBuffer sBuf_2 = new StringBuffer(aligned_2);

		nStartIdx = getInitIdx(strFixed, aligned_1);
		
		nIdx = nStartIdx;

		if (nIdx < 0) {
			return null;
		}

		for (int i = 0; i < nStartIdx; i++) {
			sBuf_1.insert(i, '.');
			sBuf_2.insert(i, '.');
		}

		try {
		
			// At each '-' of strFixed, a '-' goes into both rows. At a residue of strFixed where
			// row 1 has a gap but row 2 does not, that gap is removed from row 1 and counted, and
			// each counted gap cancels the next '-' added to row 2.
			while (true) {
				char ch = strFixed.charAt(nIdx);
				char alignedChar1 = '\0', alignedChar2 = '\0';
	
				if (ch == '-') {
					alignedChar1 = sBuf_1.charAt(nIdx);
					alignedChar2 = sBuf_2.charAt(nIdx);
	
					if (alignedChar1 != '-') {
						sBuf_1.insert(nIdx, ch);
						sBuf_2.insert(nIdx, ch);
						if (nAttenCount > 0) {
							nAttenCount--;
							sBuf_2.deleteCharAt(nIdx);
						}
					} else {
						sBuf_1.insert(nIdx + 1, ch);
						sBuf_2.insert(nIdx, ch);
					}
	
				} else {
					if (ch != '.') {
						alignedChar1 = sBuf_1.charAt(nIdx);
						alignedChar2 = sBuf_2.charAt(nIdx);
	
						if (alignedChar1 == '-' && alignedChar2 != '-') {
							sBuf_1.deleteCharAt(nIdx);
							nAttenCount++;
							continue;
						}
					}
				}
	
				nIdx++;
	
				if (nIdx >= strFixed.length())
					break;
			}
	
			// Leading '-' in the second row become '.', stepping over existing '.' until the first
			// residue.
			int n = 0;
			char c;
			while (true) {
				c = sBuf_2.charAt(n);
				if (c == '-') {
					sBuf_2.setCharAt(n++, '.');
				} else {
					if (c == '.') {
						n++;
						continue;
					} else {
						break;
					}
				}
			}
		} catch (StringIndexOutOfBoundsException ex) {
			ex.printStackTrace();
		} finally {
			retStr = new String[2];
			retStr[0] = trimBothEnds(sBuf_1.toString());
			retStr[1] = trimBothEnds(sBuf_2.toString());
		}
		
		return retStr;
	}
}
