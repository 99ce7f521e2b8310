/*
 * Aligns two sequences, DNA or protein, and returns them as two gapped strings of equal length.
 * doAlign runs every step in a fixed order. variableInit scales the gap penalties and resets
 * state, setXref and encodeSequence turn characters into indices of aminoAcidCodes, and setPmatrix
 * builds a non-negative integer score matrix. The inner profile classes turn the first sequence
 * into substitution-score rows and the second into weight rows, and progDiff fills displ by
 * divide-and-conquer dynamic programming. tracePath expands displ into column paths, addGaps
 * rewrites seqArray with gap codes, and setAlignedSeq decodes it into alignedBuf, which the
 * getters and similarity methods read. All work arrays and counters are instance fields rebuilt on
 * each run, so runs on one instance overwrite each other's state.
 */
package bi.core.bioutil.seq;

import java.util.Arrays;

public class AlignPair_CLW2 {

	/**
	 * Picks the default score matrix in variableInit and the residue order setXref maps from, and
	 * decides whether setPmatrix adds the transition scores.
	 */
	public static enum AlignSeqType {
		DNA, PROTEIN
	}

	/**
	 * statistic information between pair of aligned sequences 不能用于计算多个序列比对的结果
	 */
	public CompareSeq simStat = null;

	/**
	 * Scoring parameters . It's an very important factor for aligning
	 * nucleotides
	 */
	private short[] scorematrix = null;

	/**
	 * Gap opening penalty for DNA sequences
	 */
	private double dDNAOpenPenalty = 15.0;

	/**
	 * Gap extension penalty for DNA sequences
	 */
	private double dDNAExtendPenalty = 6.66;

	/**
	 * Gap penalties, matrix entries and sequence weights are all multiplied by 100, so the dynamic
	 * programming runs on ints.
	 */
	private final int GAP_SCALE = 100;

	private final float gapOpenScale = 1.0f;

	private final float gapExtendScale = 1.0f;

	/**
	 * Written after each encoded row in seqArray; it lies outside the residue range 0..23, so
	 * setAlignedSeq would print it as '-'.
	 */
	private final int ENDALN = 127;

	/**
	 * Each seqArray row holds its codes plus these two slots, the ENDALN marker and one spare;
	 * addGaps subtracts this count to find where the residues end.
	 */
	private final int extraEndElemNum = 2;

	private AlignSeqType alignSeqType = AlignSeqType.DNA;

	/**
	 * Row and column order of a DNA scorematrix; setXref maps each letter to its aminoAcidCodes
	 * index, so A, C, G and T land on 0, 2, 6 and 17.
	 */
	private final String nucleicAcidOrder = "ABCDGHKMNRSTUVWXY";

	/**
	 * Order of a protein scorematrix; it has 23 letters, which is why setPmatrix walks i < 23.
	 */
	private final String aminoAcidOrder = "ABCDEFGHIKLMNPQRSTVWXYZ";
	
	/**
	 * Shared code space for both sequence types: a residue's code is its index here, 0 to 23 for
	 * letters, and every matrix and profile is indexed by these positions.
	 */
	private final String aminoAcidCodes = "ABCDEFGHIKLMNPQRSTUVWXYZ-";

	/**
	 * Overrides the matrix variableInit would choose; the array must follow the packed
	 * lower-triangle layout setPmatrix reads for the current sequence type.
	 */
	public void setScorematrix(short[] scorematrix) {
		this.scorematrix = scorematrix;
	}

	/**
	 * Multiplied by GAP_SCALE in variableInit, so 15.0 becomes an opening penalty of 1500 on the
	 * same scale as the matrix scores; it applies in protein mode too.
	 */
	public void setdDNAOpenPenalty(double dDNAOpenPenalty) {
		this.dDNAOpenPenalty = dDNAOpenPenalty;
	}

	public void setdDNAExtendPenalty(double dDNAExtendPenalty) {
		this.dDNAExtendPenalty = dDNAExtendPenalty;
	}

	public void setAlignSeqType(AlignSeqType alignSeqType) {
		this.alignSeqType = alignSeqType;
	}

	/**
	 * Size of the score matrix; the two gap codes take its top indices 30 and 31, and as a profile
	 * column, index 32 is the gap-opening coefficient read by openPenalty1 and openPenalty2.
	 */
	private final int NUMRES = 32;

	/**
	 * gap penalties scaled by GAP_SCALE
	 */
	private int _gapOpen;

	private int _gapExtend;

	/**
	 * state of the displacement list and scratch variables for the matrix setup
	 */
	private int lastPrint, printPtr, ti, tj, k;

	/**
	 * 在setXref中被赋值
	 * 
	 * maps the residue order of the score matrix to indices in aminoAcidCodes
	 */
	private int[] defaultBaseCodeXref;

	/**
	 * codes used for gap positions
	 */
	private final int _gapPos1 = NUMRES - 2;

	/**
	 * Code 31 is what encodeSequence writes for '-', and code 30 (_gapPos1) is what addGaps writes
	 * for inserted gaps; neither is a residue, so setAlignedSeq prints both as '-'.
	 */
	private final int _gapPos2 = NUMRES - 1;

	/**
	 * weight for transitions in the DNA score matrix
	 */
	private final double transitionWeight = 0.5;

	/**
	 * nMaxAlignLength sizes displ and the work arrays; longerSeqLength bounds the output loop in
	 * setAlignedSeq.
	 */
	private int nMaxAlignLength, longerSeqLength;

	/**
	 * Both must be set before doAlign, since variableInit reads their lengths.
	 */
	private char[] seq1 = null, seq2 = null;

	/**
	 * encoded seq1 and seq2
	 */
	private int[] s1 = null, s2 = null;

	/**
	 * encoded sequences followed by an ENDALN marker
	 */
	private int seqArray[][];

	/**
	 * displacement array for diff and progDiff
	 */
	private int[] displ;

	/**
	 * work arrays for the forward and backward passes
	 */
	private int[] HH;

	/**
	 * HH holds the forward row scores and DD the forward scores that end with a first-sequence
	 * residue against a gap; RR and SS hold the same from the far end, and gS keeps the opening
	 * penalty added back when two such gaps meet at the midpoint.
	 */
	private int[] DD;

	private int[] RR;

	private int[] SS;

	private int[] gS;

	/**
	 * alignment paths: 1 = gap, 2 = residue
	 */
	private int[] alnPath1, alnPath2;

	/**
	 * Raw sequence lengths; the penalty methods treat row prfLength1 and column prfLength2 as
	 * ends, where gaps cost nothing.
	 */
	private int prfLength1, prfLength2;

	/**
	 * Rows 1..prfLength1 describe residues 0..prfLength1-1 of the first sequence: columns 0..23
	 * and 30..31 hold scores against each code, column 32 the gap-opening coefficient and column
	 * 33 an extension coefficient.
	 */
	private int[][] profile1;

	/**
	 * Same row layout for the second sequence, but the code columns hold weights, 10 for the code
	 * present and 0 elsewhere, so prfScore reduces to one matrix entry.
	 */
	private int[][] profile2;

	/**
	 * Set by tracePath to the number of alignment columns; addGaps and setAlignedSeq size their
	 * output from it.
	 */
	private int alignmentLength = 0;

	/**
	 * score matrix
	 */
	private int[][] matrix;

	/**
	 * min and max matrix scores
	 */
	private int min, max;

	/**
	 * 这四个为比对结果的序列开始和结束的索引.
	 */
	private int sb1 = 0, sb2 = 0, se1 = 0, se2 = 0;

	double Ag[], Ah[], Bg[], Bh[];

	/**
	 * Null until doAlign finishes; the getters, calSim, calSim_degeneracy and print all
	 * dereference it, so they must run after doAlign.
	 */
	private StringBuffer[] alignedBuf = null;

	public StringBuffer[] getAlignedBuffer() {
		return alignedBuf;
	}

	/**
	 * Each row is turned into a new String, so later changes to alignedBuf do not affect the
	 * returned array.
	 */
	public String[] getAlignedSequences() {
		String[] ret = new String[2];
		ret[0] = alignedBuf[0].toString();
		ret[1] = alignedBuf[1].toString();

		return ret;
	}

	public char[][] getAlignedCharArray() {
		char[][] alignedCharArray = new char[2][];
		alignedCharArray[0] = alignedBuf[0].toString().toCharArray();
		alignedCharArray[1] = alignedBuf[1].toString().toCharArray();
		return alignedCharArray;
	}

	/**
	 * Replaces simStat with a fresh CompareSeq on each call, fed the current aligned rows, and
	 * returns its similarity; calSim_degeneracy does the same through calculate_degeneracy.
	 */
	public double calSim() {
		simStat = new CompareSeq();
		simStat.calculate(alignedBuf[0].toString(), alignedBuf[1].toString());

		return simStat.getSimilarity();
	}
	
	public double calSim_degeneracy(){
		simStat = new CompareSeq();
		simStat.calculate_degeneracy(alignedBuf[0].toString(), alignedBuf[1].toString());
		
		return simStat.getSimilarity();
	}

	public void setFirstSequence(String seq) {
		this.seq1 = seq.toCharArray();
	}

	public void setFirstSequence(char[] seq) {
		this.seq1 = seq;
	}

	public void setSecondSequence(String seq) {
		this.seq2 = seq.toCharArray();
	}

	public void setSecondSequence(char[] seq) {
		this.seq2 = seq;
	}

	public AlignPair_CLW2() {

	}

	public AlignPair_CLW2(AlignSeqType alignSeqType) {
		this.alignSeqType = alignSeqType;
	}

	/**
	 * Only the first two entries are used.
	 */
	public AlignPair_CLW2(String[] sequences) {
		this.seq1 = sequences[0].toCharArray();
		this.seq2 = sequences[1].toCharArray();
	}

	/**
	 * Requires seq1 and seq2. The default matrix is chosen only while scorematrix is null, so a
	 * matrix set earlier or chosen on the first run stays for later runs even if the sequence type
	 * changes. With the defaults, _gapOpen is 15.0 * 100 = 1500.
	 */
	public void variableInit() {
		if (scorematrix == null) {
			if (alignSeqType == AlignSeqType.DNA) {
				scorematrix = AlignmentMatrix.getSwgapdnamt();
			} else if (alignSeqType == AlignSeqType.PROTEIN) {
				scorematrix = AlignmentMatrix.getBlosum62mt2();
			}
		}

		this._gapOpen = (int) (dDNAOpenPenalty * GAP_SCALE * gapOpenScale);
		this._gapExtend = (int) (dDNAExtendPenalty * GAP_SCALE * gapExtendScale);

		if (_gapExtend == 666)
			_gapExtend = 665;

		/**
		 * displacement list state
		 */
		lastPrint = 0;
		// printPtr starts at 1, so displ[0] is never written and tracePath reads entries
		// 1..printPtr-1.
		printPtr = 1;

		alignmentLength = 0;
		sb1 = 0;
		sb2 = 0;
		se1 = 0;
		se2 = 0;

		prfLength1 = seq1.length;
		prfLength2 = seq2.length;
	}

	/**
	 * Only the first two strings are used; the rest of the run is the same as doAlign().
	 */
	public void doAlign(String[] sequences) {
		this.seq1 = sequences[0].toCharArray();
		this.seq2 = sequences[1].toCharArray();

		doAlign();
	}

	public void doAlign() {

		variableInit();

		setXref();

		/**
		 * encode the sequences
		 */
		s1 = new int[seq1.length + 1];
		// Each array is one slot longer than its sequence; encodeSequence leaves that extra slot
		// at 0.
		s2 = new int[seq2.length + 1];

		encodeSequence(this.seq1, s1);
		encodeSequence(this.seq2, s2);

		/**
		 * max alignment length
		 */
		longerSeqLength = Math.max(s1.length, s2.length);
		// For lengths 5 and 8 the encoded arrays have 6 and 9 slots, so longerSeqLength is 9 and
		// nMaxAlignLength is 16, twice the longer sequence; longerSeqLength then drops to 8.
		nMaxAlignLength = (longerSeqLength) * 2 - 2;
		longerSeqLength--;// used in later loop, so that: mem--.

		setSeqArray();

		sb2 = 0;
		sb1 = 0;
		// Both sequences are aligned in full, from 0 to their raw lengths.
		se1 = prfLength1;
		se2 = prfLength2;

		displ = new int[nMaxAlignLength + 1];
		HH = new int[nMaxAlignLength + 1];
		DD = new int[nMaxAlignLength + 1];
		RR = new int[nMaxAlignLength + 1];
		SS = new int[nMaxAlignLength + 1];
		gS = new int[nMaxAlignLength + 1];

		// gaps is shared by both profile builders: ProfileWithSub counts the first sequence's
		// internal gaps into it, and ProfileStandard clears and refills it for the second.
		int[] gaps = new int[nMaxAlignLength + 1];
		int[] seqWeight = new int[2];
		// Each sequence gets weight 500; with one sequence per profile, this weight cancels when
		// the profiles divide by the weight sum.
		for (int i = 0; i < seqWeight.length; i++) {
			seqWeight[i] = GAP_SCALE * 5;
		}

		// Must follow setXref, which supplies the code mapping.
		matrix = setPmatrix();

		/**
		 * profile of sequence 1
		 */
		ProfileWithSub profileWithSub = new ProfileWithSub(prfLength1, 0, 1);
		// Profile 1 covers seqArray row 0 only (first 0, last 1), and its rows hold substitution
		// scores.
		profileWithSub.calcGapCoeff(s1, gaps, _gapOpen, _gapExtend);
		profileWithSub.calcProfileWithSub(seqArray, gaps, matrix, seqWeight);
		profile1 = profileWithSub.getProfile();

		/**
		 * profile of sequence 2
		 */
		ProfileStandard profileStandard = new ProfileStandard(prfLength2, 1, 2);
		profileStandard.calcGapCoeff(s2, gaps, _gapOpen, _gapExtend);
		profileStandard.calcStandardProfile(seqArray, seqWeight);
		profile2 = profileStandard.getProfile();

		// Starts with go1 and go2 at 0 and writes the alignment as run lengths into displ.
		progDiff(sb1, sb2, se1 - sb1, se2 - sb2, 0, 0);

		/**
		 * trace the path and insert the gaps
		 */
		alnPath1 = new int[nMaxAlignLength + 1];
		alnPath2 = new int[nMaxAlignLength + 1];
		// Starts at 0,0 because sb1 and sb2 were reset above; fills alnPath1, alnPath2 and
		// alignmentLength.
		tracePath(sb1, sb2);
		addGaps(this.seqArray);

		// Recomputed from the gapped rows: each is alignmentLength+2 long, so longerSeqLength ends
		// as alignmentLength+1 and setAlignedSeq emits alignmentLength columns.
		longerSeqLength = Math.max(seqArray[0].length, seqArray[1].length);
		nMaxAlignLength = (longerSeqLength) * 2 - 2;
		longerSeqLength--;// used in later loop, so that: mem--.
		setAlignedSeq();
	}

	/**
	 * Removes '.' and '-' characters from the sequence string.
	 * 
	 * @param str
	 * @return
	 */
	public String unAlign(String str) {
		// The loop below runs from the tail, so each deleteCharAt shifts only characters already
		// checked.
		StringBuffer sBuf = new StringBuffer(str);

		/**
		 * from tail, and  remove '.' and '-' from the sequence string
		 */
		for (int i = sBuf.length() - 1; i >= 0; i--) {
			if (sBuf.charAt(i) == '.' || sBuf.charAt(i) == '-') {
				sBuf = sBuf.deleteCharAt(i);
			}
		}

		return sBuf.toString();
	}

	/**
	 * builds defaultBaseCodeXref for the current sequence type
	 */
	private void setXref() {
		// Index i is a position in nucleicAcidOrder or aminoAcidOrder, and the value is that
		// letter's aminoAcidCodes index; slots past the order's end stay -1 and slot NUMRES stays
		// 0.
		this.defaultBaseCodeXref = new int[NUMRES + 1];

		for (int i = 0; i < NUMRES; i++)
			defaultBaseCodeXref[i] = -1;

		if (alignSeqType == AlignSeqType.DNA) {
			for (int i = 0; i < nucleicAcidOrder.length(); i++) {
				char c1 = nucleicAcidOrder.charAt(i);
				for (int j = 0; j < aminoAcidCodes.length(); j++) {
					char c2 = aminoAcidCodes.charAt(j);

					if (c1 == c2) {
						defaultBaseCodeXref[i] = j;
						break;
					}
				}
				if (defaultBaseCodeXref[i] == -1
						&& nucleicAcidOrder.charAt(i) != '*') {
					System.out
							.println("nucleic acid %c in matrices.h is not recognised");
				}
			}

		} else if (alignSeqType == AlignSeqType.PROTEIN) {
			for (int i = 0; i < aminoAcidOrder.length(); i++) {
				char c1 = aminoAcidOrder.charAt(i);
				for (int j = 0; j < aminoAcidCodes.length(); j++) {
					char c2 = aminoAcidCodes.charAt(j);

					if (c1 == c2) {
						defaultBaseCodeXref[i] = j;
						break;
					}
				}
				if (defaultBaseCodeXref[i] == -1
						&& aminoAcidOrder.charAt(i) != '*') {
					System.out
							.println("residue %c in matrices.h is not recognised");
				}
			}
		}
	}

	/**
	 * Encodes in place: '-' becomes code 31 and any other character its aminoAcidCodes index, so
	 * 'A' is 0 and 'T' is 17; characters absent from it, such as lower-case letters or '.', become
	 * -1.
	 */
	private void encodeSequence(char[] seq, int[] encoded) {

		char c = 0;
		// Only survives for an empty sequence; otherwise the loop overwrites it.
		encoded[0] = 0;

		for (int i = 0; i < seq.length; i++) {
			c = seq[i];
			if (c == '-') {
				encoded[i] = _gapPos2;
			} else {
				encoded[i] = aminoAcidCodes.indexOf(c);
			}
		}
	}

	/**
	 * Row k holds the codes of sequence k, then ENDALN at index prfLength, then one slot left at
	 * 0, so a 3-residue sequence gives a row of 5.
	 */
	private void setSeqArray() {
		/*
		 * 扩展两个元素，一个存放ENDALN
		 */
		seqArray = new int[2][];

		seqArray[0] = new int[prfLength1 + extraEndElemNum];
		for (int xx = 0; xx < prfLength1; xx++)
			seqArray[0][xx] = s1[xx];
		seqArray[0][prfLength1] = ENDALN;

		seqArray[1] = new int[prfLength2 + extraEndElemNum];
		for (int xx = 0; xx < prfLength2; xx++)
			seqArray[1][xx] = s2[xx];
		seqArray[1][prfLength2] = ENDALN;

	}

	/**
	 * Fills the field matrix over nucleicAcidOrder only, scaling by 100, without the shift to
	 * non-negative values; it adds the same half-score transitions taken from matrix[0][0]. diff
	 * and calcScore read this field.
	 */
	private void setMatrix() {
		int ix;
		matrix = new int[NUMRES][NUMRES];

		min = max = matrix[0][0];
		ix = 0;
		for (int i = 0; i < nucleicAcidOrder.length(); i++) {
			ti = defaultBaseCodeXref[i];
			for (int j = 0; j <= i; j++) {
				tj = defaultBaseCodeXref[j];

				if ((ti != -1) && (tj != -1)) {
					k = scorematrix[ix];
					ix++;

					if (ti == tj) {
						matrix[ti][ti] = k * 100;
					} else {
						matrix[ti][tj] = k * 100;
						matrix[tj][ti] = k * 100;
					}
				}
			}
		}
		for (int i = 0; i <= aminoAcidCodes.length()-2; i++) {
			for (int j = 1; j <= i; j++) {
				if (matrix[i][j] < min) {
					min = matrix[i][j];
				}
				if (matrix[i][j] > max) {
					max = matrix[i][j];
				}
			}
		}

		matrix[defaultBaseCodeXref[0]][defaultBaseCodeXref[4]] = (int) (transitionWeight * matrix[0][0]);
		matrix[defaultBaseCodeXref[4]][defaultBaseCodeXref[0]] = (int) (transitionWeight * matrix[0][0]);
		matrix[defaultBaseCodeXref[2]][defaultBaseCodeXref[11]] = (int) (transitionWeight * matrix[0][0]);
		matrix[defaultBaseCodeXref[11]][defaultBaseCodeXref[2]] = (int) (transitionWeight * matrix[0][0]);
		matrix[defaultBaseCodeXref[2]][defaultBaseCodeXref[12]] = (int) (transitionWeight * matrix[0][0]);
		matrix[defaultBaseCodeXref[12]][defaultBaseCodeXref[2]] = (int) (transitionWeight * matrix[0][0]);

	}

	/**
	 * Unpacks scorematrix as a lower triangle: for each pair j <= i in the residue order, the next
	 * entry times 100 goes to both [ti][tj] and [tj][ti] in aminoAcidCodes order. In DNA mode only
	 * the 17 letters of nucleicAcidOrder map, so 153 entries are read; in protein mode 23 letters
	 * give 276.
	 */
	private int[][] setPmatrix() {
		int ix;

		int[][] pmatrix = new int[NUMRES][NUMRES];
		int pIntScale = GAP_SCALE;

		ix = 0;
		for (int i = 0; i < 23; i++) {
			ti = defaultBaseCodeXref[i];
			for (int j = 0; j <= i; j++) {
				tj = defaultBaseCodeXref[j];

				if ((ti != -1) && (tj != -1)) {
					k = scorematrix[ix];
					ix++;

					if (ti == tj) {
						pmatrix[ti][ti] = k * pIntScale;
					} else {
						pmatrix[ti][tj] = k * pIntScale;
						pmatrix[tj][ti] = k * pIntScale;
					}
				}
			}
		}

		// min and max cover rows 0..23, from column 1 up to the diagonal, in aminoAcidCodes order;
		// column 0 and the upper triangle are not scanned.
		min = max = pmatrix[0][0];
		for (int i = 0; i <= 23; i++) {
			for (int j = 1; j <= i; j++) {
				if (pmatrix[i][j] < min) {
					min = pmatrix[i][j];
				}
				if (pmatrix[i][j] > max) {
					max = pmatrix[i][j];
				}
			}
		}

		// shift the matrix so that no score is negative
		if (min < 0) {

			// Subtracts min only where both row and column map through defaultBaseCodeXref, so
			// rows and columns of gap codes 30 and 31 stay 0. For example, scaled scores from -400
			// to 1100 become 0 to 1500.
			for (int i = 0; i <= 23; i++) {

				ti = defaultBaseCodeXref[i];
				if (ti != -1) {

					for (int j = 0; j <= 23; j++) {

						tj = defaultBaseCodeXref[j];
						if (tj != -1) {
							pmatrix[ti][tj] -= min;
						}
					}
				}
			}
		}

		// Positions 0, 4, 2, 11 and 12 of nucleicAcidOrder are A, G, C, T and U, so in DNA mode
		// the pairs A/G, C/T and C/U get half the A/A score. Protein mode keeps its matrix. This
		// runs after the shift, so an A/A of 900 gives 450.
		if (alignSeqType == AlignSeqType.PROTEIN)
			return pmatrix;
		pmatrix[defaultBaseCodeXref[0]][defaultBaseCodeXref[4]] = (int) (transitionWeight * pmatrix[0][0]);
		pmatrix[defaultBaseCodeXref[4]][defaultBaseCodeXref[0]] = (int) (transitionWeight * pmatrix[0][0]);
		pmatrix[defaultBaseCodeXref[2]][defaultBaseCodeXref[11]] = (int) (transitionWeight * pmatrix[0][0]);
		pmatrix[defaultBaseCodeXref[11]][defaultBaseCodeXref[2]] = (int) (transitionWeight * pmatrix[0][0]);
		pmatrix[defaultBaseCodeXref[2]][defaultBaseCodeXref[12]] = (int) (transitionWeight * pmatrix[0][0]);
		pmatrix[defaultBaseCodeXref[12]][defaultBaseCodeXref[2]] = (int) (transitionWeight * pmatrix[0][0]);

		return pmatrix;
	}

	/**
	 * Converts displ into the alignment paths and sets alignmentLength.
	 * 
	 * 此处为alignment的关键字，理解很重要
	 * 
	 * @param tsb1
	 * @param tsb2
	 * @return 100 times the number of identical aligned residues
	 */
	private float tracePath(int tsb1, int tsb2) {

		// Reads displ in order: 0 pairs the next residue of each sequence, a positive n pairs the
		// next n residues of the second sequence with gaps, and a negative -n pairs the next n of
		// the first with gaps. For displ 0, 2, -1 the paths are 2,1,1,2 and 2,2,2,1, and
		// alignmentLength is 4.
		int toDo = this.printPtr - 1;
		int i1 = tsb1, i2 = tsb2, res1, res2;
		int pos = 0;
		int done; // length of the current gap run
		int count = 0;
		for (int i = 1; i <= toDo; i++) {
			if (displ[i] == 0) {

				res1 = s1[i1];
				res2 = s2[i2];

				this.alnPath1[pos] = 2;
				this.alnPath2[pos] = 2;
				// Counts equal codes only when the first code is not 30 and the second is not 31;
				// the count times 100 is returned.
				if (res1 != _gapPos1 && res2 != _gapPos2 && res1 == res2) {
					count++;
				}

				i1++;
				i2++;
				pos++;

			} else if ((done = displ[i]) > 0) {
				for (int j = 0; j <= done - 1; j++) {
					this.alnPath2[pos + j] = 2;
					this.alnPath1[pos + j] = 1;
				}
				i2 += done;
				pos += done;
			} else {
				done = (displ[i] < 0) ? (displ[i] * -1) : displ[i];
				for (int j = 0; j <= done - 1; j++) {
					this.alnPath1[pos + j] = 2;
					this.alnPath2[pos + j] = 1;
				}
				i1 += done;
				pos += done;
			}
		}// for ends

		this.alignmentLength = pos;
		float score = count * 100f;

		return score;
	}

	/**
	 * insert gaps into seqArray according to the alignment paths;
	 * 
	 * 
	 * @param seqArray
	 */
	private void addGaps(int[][] seqArray) {

		// 全体ENDALN = 127 是作为一个标识符
		int[] ta = new int[alignmentLength + 1];
		// ix walks the row's residues while i walks columns. Path 2 takes the next code, and path
		// 1 writes gap code 30; once ix passes the row's original length, ENDALN is written
		// instead. Any other path value only prints a message and leaves ta[i] as it was.
		int ix = 0;
		int i;

		for (i = 0; i < this.alignmentLength; i++) {

			if (this.alnPath1[i] == 2) {

				if (ix < seqArray[0].length - extraEndElemNum)
					ta[i] = seqArray[0][ix];
				else
					ta[i] = ENDALN;
				ix++;
			} else if (alnPath1[i] == 1) {
				ta[i] = _gapPos1;
			} else {
				System.out.println("Error in aln_path.");
			}
		}
		ta[i] = ENDALN;

		// The row is regrown to alignmentLength+2 slots: the old row is copied in, its first
		// alignmentLength slots are replaced by ta, and ENDALN goes at index alignmentLength.
		int[] tmpArray = Arrays.copyOfRange(seqArray[0], 0, seqArray[0].length);
		seqArray[0] = new int[this.alignmentLength + extraEndElemNum];
		for (int x = 0; x < tmpArray.length; x++)
			seqArray[0][x] = tmpArray[x];
		for (i = 0; i < this.alignmentLength; i++) {
			seqArray[0][i] = ta[i];
		}
		seqArray[0][this.alignmentLength] = ENDALN;

		// Same steps for the second row, reusing ta.
		ix = 0;
		for (i = 0; i < this.alignmentLength; i++) {

			if (this.alnPath2[i] == 2) {

				if (ix < seqArray[1].length - extraEndElemNum)
					ta[i] = seqArray[1][ix];
				else
					ta[i] = ENDALN;
				ix++;
			} else if (alnPath2[i] == 1) {
				ta[i] = _gapPos1;
			} else {
				System.out.println("Error in aln_path.");
			}
		}
		ta[i] = ENDALN;

		tmpArray = Arrays.copyOfRange(seqArray[1], 0, seqArray[1].length);
		seqArray[1] = new int[this.alignmentLength + extraEndElemNum];
		for (int x = 0; x < tmpArray.length; x++)
			seqArray[1][x] = tmpArray[x];
		for (i = 0; i < this.alignmentLength; i++)
			seqArray[1][i] = ta[i];
		seqArray[1][this.alignmentLength] = ENDALN;
	}

	/**
	 * Decodes the first longerSeqLength-1 slots of each row: codes 0..23 become their
	 * aminoAcidCodes letter, and anything else, including gap codes 30 and 31, -1 for unknown
	 * characters and ENDALN, is printed as '-'.
	 */
	private void setAlignedSeq() {
		alignedBuf = new StringBuffer[2];
		alignedBuf[0] = new StringBuffer();
		alignedBuf[1] = new StringBuffer();

		char residue1 = 0, residue2 = 0;
		int val1 = 0, val2 = 0;
		for (int i = 0; i < longerSeqLength - 1; i++) {
			val1 = seqArray[0][i];
			val2 = seqArray[1][i];

			if ((val1) >= 0 && (val1) <= 23)
				residue1 = aminoAcidCodes.charAt(seqArray[0][i]);
			else
				residue1 = '-';

			alignedBuf[0].append(residue1);

			if ((val2) >= 0 && (val2) <= 23)
				residue2 = aminoAcidCodes.charAt(seqArray[1][i]);
			else
				residue2 = '-';

			alignedBuf[1].append(residue2);
		}
	}

	/**
	 * Divide-and-conquer alignment of the raw sequences; records the
	 * alignment in displ.
	 * 
	 * @param A
	 * @param B
	 * @param M
	 * @param N
	 * @param tb
	 * @param te
	 */
	private int diff(int A, int B, int M, int N, int tb, int te) {
		// A and B are offsets into s1 and s2, M and N the lengths to align, and tb and te the
		// opening costs charged at the start and end. Base cases handle N = 0 (delete all M), M =
		// 0 (insert all N) and M = 1. Otherwise rows split at M/2 as in progDiff, with constant
		// _gapOpen and _gapExtend.
		int type;
		int midh, midi, midj;
		int f, e, s, t, hh;
		int i, j;

		if (N <= 0) {
			if (M > 0) {
				del(M);
			}
			return -tbgap(M, tb);
		}

		if (M <= 1) {
			if (M <= 0) {
				add(N);
				return -tbgap(N, tb);
			}

			// The lone residue can stay unpaired by a gap opened at the start or at the end; the
			// cheaper of the two is the baseline each pairing must beat.
			midh = (-(tb + _gapExtend) - tegap(N, te));
			hh = (-(te + _gapExtend) - tbgap(N, tb));

			if (hh > midh)
				midh = hh;
			midj = 0;

			for (j = 1; j <= N; j++) {
				hh = calcScore(1, j, A, B) - tegap(N - j, te) - tbgap(j - 1, tb);
				if (hh > midh) {
					midh = hh;
					midj = j;
				}
			}

			if (midj == 0) {
				del(1);
				add(N);
			} else {
				if (midj > 1)
					add(midj - 1);
				this.displ[this.printPtr++] = 0;
				this.lastPrint = 0;
				if (midj < N)
					add(N - midj);
			}
			return (midh);
		}

		midi = M / 2;

		HH[0] = 0;
		t = -tb;

		/*
		 * forward pass
		 */
		for (j = 1; j <= N; j++) {
			HH[j] = t = t - _gapExtend;
			DD[j] = t - _gapOpen;
		}
		t = -tb;

		for (i = 1; i <= midi; i++) {
			s = HH[0];
			HH[0] = hh = t = t - _gapExtend;
			f = t - _gapOpen;
			for (j = 1; j <= N; j++) {

				if ((hh = hh - _gapOpen - _gapExtend) > (f -= _gapExtend))
					f = hh;

				if ((hh = HH[j] - _gapOpen - _gapExtend) > (e = DD[j]
						- _gapExtend))
					e = hh;

				hh = s + calcScore(i, j, A, B);
				if (f > hh)
					hh = f;
				if (e > hh)
					hh = e;// max.

				s = HH[j];
				HH[j] = hh;
				DD[j] = e;

			}
		}
		DD[0] = HH[0];
		/**
		 * backward pass
		 */
		RR[N] = 0;
		t = -te;
		for (j = N - 1; j >= 0; j--) {

			RR[j] = t = t - _gapExtend;
			SS[j] = t - _gapOpen;
		}
		t = -te;
		for (i = M - 1; i >= midi; i--) {
			s = RR[N];
			RR[N] = hh = t = t - _gapExtend;
			f = t - _gapOpen;
			for (j = N - 1; j >= 0; j--) {

				if ((hh = hh - _gapOpen - _gapExtend) > (f -= _gapExtend))
					f = hh;

				if ((hh = RR[j] - _gapOpen - _gapExtend) > (e = SS[j]
						- _gapExtend))
					e = hh;

				hh = s + calcScore(i + 1, j + 1, A, B);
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

		/* find optimal midpoint */
		midh = HH[0] + RR[0];
		midj = 0;
		type = 1;
		for (j = 0; j <= N; j++) {

			hh = HH[j] + RR[j];
			if (hh >= midh && (hh > midh || HH[j] != DD[j] && RR[j] == SS[j])) {

				midh = hh;
				midj = j;
			}
		}

		for (j = N; j >= 0; j--) {

			// Type 2 joins a gap running through rows midi and midi+1. Both DD and SS already paid
			// an opening, so _gapOpen is added back, and the recursion skips those two rows and
			// records them with del(2).
			hh = DD[j] + SS[j] + _gapOpen;
			if (hh > midh) {
				midh = hh;
				midj = j;
				type = 2;
			}
		}

		if (type == 1) {
			diff(A, B, midi, midj, tb, _gapOpen);
			diff(A + midi, B + midj, M - midi, N - midj, _gapOpen, te);
		} else {
			diff(A, B, midi - 1, midj, tb, 0);
			del(2);
			diff(A + midi + 1, B + midj, M - midi - 1, N - midj, 0, te);
		}

		return midh; /* Return the score of the best alignment */

	}

	/*
	 * records an insertion of v residues in displ
	 */
	private void add(int v) {
		// While lastPrint < 0, the last entry is that deletion run. An insertion written then goes
		// before it, so the deletion stays last and later dels extend it: del(1) then add(2) on an
		// empty list leaves 2, -1.
		if (this.lastPrint < 0) {
			this.displ[this.printPtr - 1] = v;
			this.displ[this.printPtr++] = this.lastPrint;
		} else {
			this.displ[this.printPtr++] = v;
			this.lastPrint = v;
		}
	}

	/*
	 * records a deletion of k residues in displ
	 */
	private void del(int k) {
		// Merges with a deletion run that is still last, so del(1) then del(2) leave a single -3.
		if (this.lastPrint < 0)
			this.lastPrint = this.displ[this.printPtr - 1] -= k;
		else
			this.lastPrint = this.displ[this.printPtr++] = -k;
	}

	/**
	 * matrix score of the residues at the given offsets
	 * 
	 * @param iat
	 * @param jat
	 * @return
	 */
	int calcScore(int iat, int jat, int v1, int v2) {

		// diff passes iat and jat counting from 1, relative to the starts v1 and v2; the score
		// comes from the field matrix.
		return matrix[s1[v1 + iat]][s2[v2 + jat]];
	}

	/**
	 * 
	 * terminal gap penalty
	 * 
	 * @param k
	 * @param tb
	 * @return
	 */
	private int tbgap(int k, int tb) {
		if (k <= 0)
			return (0);

		// A run of k gaps costs tb plus k extensions; with tb 1500, extension 600 and k 2, that is
		// 2700.
		return (tb + _gapExtend * k);
	}

	/**
	 * terminal gap penalty at the end
	 * 
	 * @param k
	 * @param te
	 * @return
	 */
	private int tegap(int k, int te) {
		if (k <= 0)
			return (0);

		return (te + _gapExtend * k);
	}

	/**
	 * score of column n of profile1 against column m of profile2
	 * 
	 * @param n
	 * @param m
	 * @return
	 */
	private int prfScore(int n, int m) {

		// Dot product of the two profile rows over codes 0..23 and the two gap codes, divided by
		// 10. Because profile2 holds 10 for its one code and 0 elsewhere, the result is profile1's
		// entry for that code, so a row with 900 at A scores 900 against a second-sequence A.
		int score = 0;
		int _maxAA = 23, ix = 0;

		for (ix = 0; ix <= _maxAA; ix++)
			score += profile1[n][ix] * profile2[m][ix];
		score += profile1[n][_gapPos1] * profile2[m][_gapPos1];
		score += profile1[n][_gapPos2] * profile2[m][_gapPos2];
		score = score / 10;

		return score;
	}

	public void print() {
		System.out.println(alignedBuf[0].toString());
		System.out.println(alignedBuf[1].toString());
	}

	/**
	 * Builds profile1 from seqArray rows firstSeq..lastSeq-1, turning weighted residue counts into
	 * averaged substitution scores; rows are 1-based to match progDiff's indexing.
	 */
	private class ProfileWithSub {

		/**
		 * Column 32 receives the gap-opening coefficient that the penalty methods read as
		 * profile[...][NUMRES]; column 33 receives the extension coefficient.
		 */
		private final int LENCOL = 33;
		private final int GAPCOL = 32;
		private int[][] profile;
		private int gapDist = 4;

		private float reducedGap = 1.0f;

		private int gdist;
		private int prfLength;
		private int firstSeq = 0;
		private int lastSeq = 1;

		private ProfileWithSub(int pLength, int f, int l) {
			this.prfLength = pLength;
			this.firstSeq = f;
			this.lastSeq = l;

			// Row 0 and rows 1..prfLength are written and one row is spare; LENCOL+2 columns leave
			// room for index 33.
			this.profile = new int[prfLength + 2][LENCOL + 2];
		}

		private int[][] getProfile() {
			return this.profile;
		}

		/**
		 * stores the gap opening and extension coefficients in the last columns
		 * 
		 * @param sequence
		 * @param gaps
		 * @param gapCoef
		 * @param lenCoef
		 */
		private void calcGapCoeff(int[] sequence, int[] gaps, int gapCoef,
				int lenCoef) {

			int _maxAA = 23;
			int _numSeq = lastSeq - firstSeq;
			int i = 0, j, is, ie, c;
			int gapPos[] = new int[prfLength + extraEndElemNum];

			/**
			 * gdist is position-specific gap-penalty parameter
			 */
			gdist = gapDist;
			is = 0;
			// is stops at the first residue code (0..23) and ie one past the last, so leading and
			// trailing gaps or unknown characters are never counted. For codes 31 31 2 -1 0 31, is
			// is 2 and ie is 5, and only index 3 is counted.
			ie = prfLength;

			// skip leading non-residues
			for (j = 0; j < prfLength; j++) {
				c = sequence[j];
				if ((c >= 0) && (c <= _maxAA))
					break;
				is++;
			}

			// skip trailing non-residues
			for (j = prfLength - 1; j >= 0; j--) {

				c = sequence[j];
				if ((c >= 0) && (c <= _maxAA))
					break;
				ie--;
			}

			// count internal gaps
			for (j = is; j < ie; j++) {
				if ((sequence[j] < 0) || (sequence[j] > _maxAA)) {
					gaps[j]++;
				}
			}

			for (i = 0; i < prfLength; i++) {
				gapPos[i] = gaps[i];
			}

			for (j = 0; j < prfLength; j++) {

				// A column with no gap gets the full gapCoef, 1500 by default, and lenCoef.
				if (gapPos[j] <= 0) { // no gap

					profile[j + 1][GAPCOL] = gapCoef;
					profile[j + 1][LENCOL] = lenCoef;// 从0开始存储，所以不用
														// 变为j-1

					if (gapPos[j] < 0) {
						// For a count of -1 with gdist 4, the factor is 2 + 2*3/4 = 3.5, turning
						// 1500 into 5250.
						profile[j + 1][GAPCOL] *= (2.0 + 2.0
								* (gdist + gapPos[j]) / gdist);
					}
				} else {

					// With one sequence a gapped column has scale (1-1)/1 = 0, so its opening
					// coefficient becomes 0 and is raised to 1 below, while the extension
					// coefficient halves, 600 giving 300.
					float scale = (float) (_numSeq - gaps[j]) / _numSeq
							* reducedGap;
					profile[j + 1][GAPCOL] = (int) (scale * gapCoef);
					profile[j + 1][LENCOL] = (int) (0.5 * lenCoef);
				}

				// keep the coefficients positive
				if (profile[j + 1][GAPCOL] <= 0)
					profile[j + 1][GAPCOL] = 1;

				if (profile[j + 1][LENCOL] <= 0)
					profile[j + 1][LENCOL] = 1;

			}

			// Rows 0 and prfLength end with 0 coefficients; row prfLength is also the last
			// residue's row, so its values set above are replaced.
			profile[0][GAPCOL] = 0;
			profile[0][LENCOL] = 0;
			profile[prfLength][GAPCOL] = 0;
			profile[prfLength][LENCOL] = 0;
		}

		/**
		 * builds the profile from weighted substitution scores
		 * 
		 * @param sequence
		 * @param gaps
		 * @param matrix
		 * @param seqWeight
		 */
		void calcProfileWithSub(int[][] sequence, int[] gaps, int[][] matrix,
				int[] seqWeight) {

			// ww1[code][column] sums the weights of sequences holding that code, and each profile
			// entry is the weight-averaged matrix score against code j, times the non-gap
			// fraction. With one sequence this is the residue's matrix row: a column holding code
			// 2 gets matrix[2][j] in every slot j.
			int _maxAA = 23;
			int ix, i, j, ts;

			int[][] ww1 = new int[LENCOL + 1][prfLength + 2];

			int _numSeq = lastSeq - firstSeq;

			int sum2 = 0;

			for (i = firstSeq; i < lastSeq; i++)
				sum2 += seqWeight[i];

			/*
			 * put the weight of each residue of each column in ww1[][]
			 */
			for (j = 0; j < prfLength; j++) {

				for (ix = 0; ix <= _maxAA; ix++) {

					ww1[ix][j] = 0;

					for (i = firstSeq; i < lastSeq; i++) {
						if (ix == sequence[i][j]) {
							ww1[ix][j] += seqWeight[i];
						}
					}
				}

				ww1[_gapPos1][j] = 0;
				for (i = firstSeq; i < lastSeq; i++) {
					if (_gapPos1 == sequence[i][j]) {
						ww1[_gapPos1][j] += seqWeight[i];
					}
				}

				ww1[_gapPos2][j] = 0;
				for (i = firstSeq; i < lastSeq; i++) {
					if (_gapPos2 == sequence[i][j]) {
						ww1[_gapPos2][j] += seqWeight[i];
					}
				}
			}

			// combine the weights of ww1 with the score matrix

			for (i = 0; i < prfLength; i++) {

				// gaps[i] equal to the sequence count means every sequence has a gap there; the
				// row then copies matrix column 30, which setPmatrix leaves at 0, so the whole row
				// is 0.
				if (gaps[i] == _numSeq) { // all sequences have a gap here
					for (j = 0; j <= _maxAA; j++) {
						profile[i + 1][j] = matrix[j][_gapPos1];
					}
					profile[i + 1][_gapPos1] = matrix[_gapPos1][_gapPos1];
					profile[i + 1][_gapPos2] = matrix[_gapPos2][_gapPos1];
				} else {

					float scale = (float) (_numSeq - gaps[i]) / _numSeq;
					for (j = 0; j <= _maxAA; j++) {

						ts = 0;
						for (ix = 0; ix <= _maxAA; ix++) {
							ts += ww1[ix][i] * matrix[ix][j];
						}

						ts += ww1[_gapPos1][i] * matrix[_gapPos1][j];
						ts += ww1[_gapPos2][i] * matrix[_gapPos2][j];

						profile[i + 1][j] = (int) (((float) ts / sum2) * scale);
					}

					ts = 0;
					for (ix = 0; ix <= _maxAA; ix++) {
						ts += ww1[ix][i] * matrix[ix][_gapPos1];
					}

					ts += ww1[_gapPos1][i] * matrix[_gapPos1][_gapPos1];
					ts += ww1[_gapPos2][i] * matrix[_gapPos2][_gapPos1];

					profile[i + 1][_gapPos1] = (int) (((float) ts / sum2) * scale);

					ts = 0;
					for (ix = 0; ix <= _maxAA; ix++) {
						ts += ww1[ix][i] * matrix[ix][_gapPos2];
					}

					ts += ww1[_gapPos1][i] * matrix[_gapPos1][_gapPos2];
					ts += ww1[_gapPos2][i] * matrix[_gapPos2][_gapPos2];

					profile[i + 1][_gapPos2] = (int) (((float) ts / sum2) * scale);
				}
			}

		}
	}

	/**
	 * Builds profile2: each column gets 10 times the weight fraction of the sequences holding each
	 * code, plus the same gap coefficients as ProfileWithSub.
	 */
	private class ProfileStandard {

		private final int LENCOL = 33;
		private final int GAPCOL = 32;
		private int[][] profile;
		private int gapDist = 4;

		private float reducedGap = 1.0f;

		private int gdist;
		private int prfLength;
		private int firstSeq = 0;
		private int lastSeq = 1;

		private ProfileStandard(int pLength, int f, int l) {
			this.prfLength = pLength;
			this.firstSeq = f;
			this.lastSeq = l;

			this.profile = new int[prfLength + 2][LENCOL + 2];
		}

		/**
		 * stores the gap opening and extension coefficients in the last columns
		 * 
		 * @param sequence
		 * @param gaps
		 * @param gapCoef
		 * @param lenCoef
		 */
		private void calcGapCoeff(int sequence[], int gaps[], int gapCoef,
				int lenCoef) {

			int _maxAA = 23;
			int _numSeq = lastSeq - firstSeq;
			int i = 0, j = 0, is, ie, c;
			int gapPos[] = new int[prfLength + 2];

			for (j = 0; j < prfLength; j++) {
				// Clears the counts ProfileWithSub left in the shared gaps array, the first
				// prfLength slots, before counting this sequence.
				gaps[j] = 0;// zero the value
			}

			/**
			 * gdist is position-specific gap-penalty parameter
			 */
			gdist = gapDist;
			is = 0;
			ie = prfLength;

			// skip leading non-residues
			for (j = 0; j < prfLength; j++) {
				c = sequence[j];
				if ((c >= 0) && (c <= _maxAA))
					break;
				is++;
			}

			// skip trailing non-residues
			for (j = prfLength - 1; j >= 0; j--) {

				c = sequence[j];
				if ((c >= 0) && (c <= _maxAA))
					break;
				ie--;
			}

			// count internal gaps
			for (j = is; j < ie; j++) {
				if ((sequence[j] < 0) || (sequence[j] > _maxAA)) {
					gaps[j]++;
				}
			}

			for (i = 0; i < prfLength; i++) {
				gapPos[i] = gaps[i];
			}

			for (j = 0; j < prfLength; j++) {

				if (gapPos[j] <= 0) { // no gap

					profile[j + 1][GAPCOL] = gapCoef;
					profile[j + 1][LENCOL] = lenCoef;
					// 从0开始存储，所以不用 变为j-1

					if (gapPos[j] < 0) {
						profile[j + 1][GAPCOL] *= (2.0 + 2.0
								* (gdist + gapPos[j]) / gdist);
					}
				} else {

					float scale = (float) (_numSeq - gaps[j]) / _numSeq
							* reducedGap;
					profile[j + 1][GAPCOL] = (int) (scale * gapCoef);
					profile[j + 1][LENCOL] = (int) (0.5 * lenCoef);
				}

				// keep the coefficients positive
				if (profile[j + 1][GAPCOL] <= 0)
					profile[j + 1][GAPCOL] = 1;

				if (profile[j + 1][LENCOL] <= 0)
					profile[j + 1][LENCOL] = 1;

			}

			profile[0][GAPCOL] = 0;
			profile[0][LENCOL] = 0;
			profile[prfLength][GAPCOL] = 0;
			profile[prfLength][LENCOL] = 0;
		}

		private int[][] getProfile() {
			return this.profile;
		}

		private void calcStandardProfile(int[][] seqArray, int[] seqWeight) {

			int maxAA = 23;
			int i, j, sum1, sum2;
			int c;

			for (j = 0; j < prfLength; j++) { // each column

				// sum weighted residues in one column for one sequence group
				sum2 = 0;
				for (i = firstSeq; i < lastSeq; i++)
					sum2 += seqWeight[i];

				// doAlign passes weights of 500, so sum2 is 500 here; the zero branch keeps the
				// division defined for other weights.
				if (sum2 == 0) {
					for (c = 0; c <= maxAA; c++) {
						profile[j + 1][c] = 0;
					}
					profile[j + 1][_gapPos1] = 0;
					profile[j + 1][_gapPos2] = 0;
				} else {

					for (c = 0; c <= maxAA; c++) {

						sum1 = 0;
						for (i = firstSeq; i < lastSeq; i++) {
							if (c != seqArray[i][j])
								continue;
							sum1 += seqWeight[i];
						}

						// One sequence of weight 500 holding code c gives 10*500/500 = 10, and any
						// other code gives 0; a column coded -1 ends up all zeros.
						profile[j + 1][c] = (int) ((10 * (float) sum1 / sum2));
					}

					sum1 = 0;
					for (i = firstSeq; i < lastSeq; i++) {
						if (_gapPos1 != seqArray[i][j])
							continue;
						sum1 += seqWeight[i];
					}
					profile[j + 1][_gapPos1] = (int) (10 * (float) sum1 / sum2);

					sum1 = 0;
					for (i = firstSeq; i < lastSeq; i++) {
						if (_gapPos2 != seqArray[i][j])
							continue;
						sum1 += seqWeight[i];
					}
					profile[j + 1][_gapPos2] = (int) (10 * (float) sum1 / sum2);
				}
			}
		}
	}

	/*
	 * Divide-and-conquer alignment of the two profiles, starting at A in
	 * profile1 and B in profile2 for M and N columns; records the alignment
	 * in displ. go1 and go2 tell whether a gap is open at the start and at
	 * the end.
	 */
	int progDiff(int A, int B, int M, int N, int go1, int go2) {
		// A and B are row offsets into profile1 and profile2, and M and N the rows to align, so
		// rows A+1..A+M and B+1..B+N are covered. Base cases: N = 0 deletes all M, M = 0 inserts
		// all N, and M = 1 compares leaving the row unpaired against pairing it with each column.
		// Otherwise forward and backward scores are joined at row M/2 and both halves recurse,
		// keeping memory linear in N.
		int type;
		int midh, midi, midj;
		int f, e, s, t, tl, hh;
		int i, j;
		int g, h;

		if (N <= 0) {
			if (M > 0)
				progDel(M);

			return (-gapPenalty1(A, B, M));
		}

		if (M <= 1) {
			if (M <= 0) {
				progAdd(N);

				return (-gapPenalty2(A, B, N));
			}

			// When go1 is 1, the unpaired option also pays gapPenalty2 for one residue at column
			// B.
			if (go1 == 0)
				midh = -gapPenalty1(A + 1, B + 1, N);
			else
				midh = -gapPenalty2(A + 1, B, 1) - gapPenalty1(A + 1, B + 1, N);

			midj = 0;

			for (j = 1; j <= N; j++) {
				// Pairing with column j costs the gaps before it (j-1 columns) and after it (N-j),
				// plus prfScore of the pair.
				hh = -gapPenalty1(A, B + 1, j - 1) + prfScore(A + 1, B + j)
						- gapPenalty1(A + 1, B + j + 1, N - j);
				if (hh > midh) {
					midh = hh;
					midj = j;
				}
			}
			if (midj == 0) {
				progAdd(N);
				progDel(1);
			} else {
				if (midj > 1)
					progAdd(midj - 1);
				progAlign();
				if (midj < N)
					progAdd(N - midj);
			}
			return (midh);
		}
		midi = M / 2; /* Midpoint, rounded down */

		/* forward pass up to the midpoint */
		HH[0] = 0;
		// At the top level A is 0, so openPenalty1 and extPenalty1 return 0 and HH[1..N] is all 0:
		// second-sequence residues before the first sequence starts are free.
		t = -openPenalty1(A, B + 1);
		tl = -extPenalty1(A, B + 1);
		for (j = 1; j <= N; j++) {
			HH[j] = t = t + tl;
			DD[j] = t - openPenalty2(A + 1, B + j);
		}

		// With go1 at 0 and B at 0, the first column is free as well, since extPenalty2 returns 0
		// at j == 0.
		if (go1 == 0)
			t = 0;
		else
			t = -openPenalty2(A + 1, B);
		tl = -extPenalty2(A + 1, B);

		// Affine recurrence: f tracks a gap along the row, and e, kept in DD, a gap down the
		// column; penalties are looked up per position rather than being constant.
		for (i = 1; i <= midi; i++) {
			s = HH[0];
			HH[0] = hh = t = t + tl;
			f = t - openPenalty1(A + i, B + 1);
			for (j = 1; j <= N; j++) {
				g = openPenalty1(A + i, B + j);
				h = extPenalty1(A + i, B + j);
				if ((hh = hh - g - h) > (f -= h))
					f = hh;
				g = openPenalty2(A + i, B + j);
				h = extPenalty2(A + i, B + j);
				if ((hh = HH[j] - g - h) > (e = DD[j] - h))
					e = hh;
				hh = s + prfScore(A + i, B + j);
				if (f > hh)
					hh = f;
				if (e > hh)
					hh = e;
				s = HH[j];
				HH[j] = hh;
				DD[j] = e;
			}
		}

		DD[0] = HH[0];

		/* backward pass down to the midpoint */
		RR[N] = 0;
		tl = 0;
		// Backward first row: gaps run along row A+M, which at the top level is prfLength1, where
		// both penalties are 0, so trailing second-sequence residues are free too. gS[j] records
		// column B+j's opening penalty for the midpoint join.
		for (j = N - 1; j >= 0; j--) {
			g = -openPenalty1(A + M, B + j + 1);
			tl -= extPenalty1(A + M, B + j + 1);
			RR[j] = g + tl;
			SS[j] = RR[j] - openPenalty2(A + M, B + j);
			gS[j] = openPenalty2(A + M, B + j);
		}

		tl = 0;
		for (i = M - 1; i >= midi; i--) {
			s = RR[N];
			if (go2 == 0)
				g = 0;
			else
				g = -openPenalty2(A + i + 1, B + N);
			tl -= extPenalty2(A + i + 1, B + N);
			RR[N] = hh = g + tl;
			t = openPenalty1(A + i, B + N);
			f = RR[N] - t;
			for (j = N - 1; j >= 0; j--) {
				g = openPenalty1(A + i, B + j + 1);
				h = extPenalty1(A + i, B + j + 1);
				if ((hh = hh - g - h) > (f = f - h - g + t)) {
					f = hh;
				}
				t = g;
				g = openPenalty2(A + i + 1, B + j);
				h = extPenalty2(A + i + 1, B + j);
				hh = RR[j] - g - h;
				// From the second backward row on, extending SS swaps the opening penalty of row
				// A+i+2 for that of row A+i+1, which gS[j] then keeps.
				if (i == M - 1)
					e = SS[j] - h;
				else {
					e = SS[j] - h - g + openPenalty2(A + i + 2, B + j);
					gS[j] = g;
				}
				if (hh > e) {
					e = hh;
				}
				hh = s + prfScore(A + i + 1, B + j + 1);
				if (f > hh)
					hh = f;
				if (e > hh) {
					hh = e;
				}
				s = RR[j];
				RR[j] = hh;
				SS[j] = e;
			}
		}
		SS[N] = RR[N];
		gS[N] = openPenalty2(A + midi + 1, B + N);

		/* find optimal midpoint */
		midh = HH[0] + RR[0];
		midj = 0;
		type = 1;
		for (j = 0; j <= N; j++) {
			hh = HH[j] + RR[j];
			if (hh >= midh && (hh > midh || HH[j] != DD[j] && RR[j] == SS[j])) {
				midh = hh;
				midj = j;
			}
		}
		for (j = N; j >= 0; j--) {
			// Type 2 joins a gap running through rows midi and midi+1; DD and SS each paid an
			// opening, so gS[j] adds one back. The recursion then skips those rows and records
			// them with progDel(2).
			hh = DD[j] + SS[j] + gS[j];
			if (hh > midh) {
				midh = hh;
				midj = j;
				type = 2;
			}
		}
		if (type == 1) {
			// The left half ends with go2 set to 1 and the right half starts with go1 set to 1,
			// marking the inner split point.
			progDiff(A, B, midi, midj, go1, 1);
			progDiff(A + midi, B + midj, M - midi, N - midj, 1, go2);
		} else {
			progDiff(A, B, midi - 1, midj, go1, 0);
			progDel(2);
			progDiff(A + midi + 1, B + midj, M - midi - 1, N - midj, 0, go2);
		}
		return midh; /* Return the score of the best alignment */
	}

	/**
	 * Same displ run-length encoding and merging rule as del.
	 */
	void progDel(int k) {
		if (lastPrint < 0)
			lastPrint = displ[printPtr - 1] -= k;
		else
			lastPrint = displ[printPtr++] = -k;
	}

	/**
	 * Same rule as add: while a deletion run is last, the insertion is placed before it.
	 */
	void progAdd(int k) {
		if (lastPrint < 0) {
			displ[printPtr - 1] = k;
			displ[printPtr++] = lastPrint;
		} else {
			displ[printPtr++] = k;
			lastPrint = k;
		}
	}

	/**
	 * Records one paired column and ends any deletion run, so a later progDel starts a new entry.
	 */
	void progAlign() {
		displ[printPtr++] = 0;
		lastPrint = 0;
	}

	/**
	 * Cost of opening a gap at row i against column j: the two profiles' coefficients summed, 1500
	 * + 1500 = 3000 for two ungapped positions with the defaults. Row 0 and row prfLength1 are
	 * ends and cost 0.
	 */
	int openPenalty1(int i, int j) {

		if (i == 0)
			return 0;
		if (i == prfLength1)
			return 0;
		// column 32 holds the gap opening coefficient
		int g = profile1[i][NUMRES] + profile2[j][NUMRES];

		return g;
	}

	int extPenalty1(int i, int j) {
		if (i == 0)
			return 0;
		if (i == prfLength1)
			return 0;
		return _gapExtend;
	}

	/**
	 * With an extension of 600, a run of 3 at an ungapped interior row costs 3000 + 1800 = 4800;
	 * at row 0 or prfLength1 it costs 0.
	 */
	int gapPenalty1(int i, int j, int k) {
		if (i == 0)
			return 0;
		if (i == prfLength1)
			return 0;
		if (k <= 0)
			return 0;

		// One opening plus one extension per residue of the run.
		return openPenalty1(i, j) + k * extPenalty1(i, j);
	}

	/**
	 * Like openPenalty1, but the free ends are columns 0 and prfLength2 of profile2.
	 */
	int openPenalty2(int i, int j) {

		if (j == 0)
			return 0;
		if (j == prfLength2)
			return 0;
		// column 32 holds the gap opening coefficient
		int g = profile1[i][NUMRES] + profile2[j][NUMRES];

		return g;
	}

	int extPenalty2(int i, int j) {
		if (j == 0)
			return 0;
		if (j == prfLength2)
			return 0;
		return _gapExtend;
	}

	int gapPenalty2(int i, int j, int k) {
		if (j == 0)
			return 0;
		if (j == prfLength2)
			return 0;
		if (k <= 0)
			return 0;

		return openPenalty2(i, j) + k * extPenalty2(i, j);
	}

}
