/*
 * Aligns two sequences in two stages, keeping every intermediate array in instance fields, so
 * doAlign must run before any getter, calSim or print reads a result. doAlign encodes each
 * character as its index in aminoAcidCodes and builds an integer score matrix for the nucleic-acid
 * letters. It then finds the best local segment with forwardPass and reversePass, traces it
 * through diff and tracePath, and turns the identical pairs into a percent identity. That identity
 * sets the sequence weights for profileAlign, which makes a substitution-matrix profile of
 * sequence 1 and a frequency profile of sequence 2 and aligns them over their full lengths with
 * progDiff. progDiff writes an edit script into displ; progTracepath and addGGaps turn it into
 * gapped code rows in seqArray, which doAlign decodes into alignedBuf.
 */
package bi.core.bioutil.seq;

import java.util.Arrays;


/**
 * Each call to doAlign overwrites the fields of the previous run, so results must be read before
 * aligning again with the same instance.
 */
public class AlignPair_CLW2_old {
	
	/**
	 * Set by calSim or calSim_degeneracy to the CompareSeq that produced the last similarity; null
	 * until one of them runs.
	 */
	public CompareSeq simStat =null;
	
	/**
	 * Marker code written after the residues of padded or gapped seqArray rows; it lies outside
	 * 0–23, so decoding turns it into '-'.
	 */
	final int ENDALN = 127;
	/**
	 * Column of a profile row that holds the gap-opening coefficient of that position; it sits
	 * above residue codes 0–23 and gap codes 30–31, and the inner profile classes use the same
	 * index, so the values must stay equal.
	 */
	final int GAPCOL = 32;	//DO NOT change
	/**
	 * Column of a profile row that holds the gap-extension coefficient; profile rows are LENCOL +
	 * 2 wide so that it fits.
	 */
	final int LENCOL = 33;	//DO NOT change
	/**
	 * Slots added past the residues of each seqArray row, room for the ENDALN marker; addGGaps
	 * subtracts it from a row length to find how many residues the row had.
	 */
	final int extraEndElemNum = 2;

	/**
	 * Multiplies every table value and gap penalty so scores stay integers; a table value of 10
	 * becomes 1000.
	 */
	final int INT_SCALE_FACTOR = 100;

	/**
	 * Only its length, 23, is read: it bounds the loops that walk the score table, while
	 * defaultDNAXref decides which of those rows are filled.
	 */
	final String aminoAcidOrder = "ABCDEFGHIKLMNPQRSTVWXYZ";
	/**
	 * The 17 letters that have rows in swgapdnamt; each one is looked up in aminoAcidCodes to find
	 * its residue code.
	 */
	final String nucleicAcidOrder = "ABCDGHKMNRSTUVWXY";
	
	/**
	 * A residue code is the index of its character here, and decoding maps codes 0–23 back through
	 * the same string; encodeSequence maps '-' to _gapPos2 before any lookup, so it never yields
	 * index 24.
	 */
	final String aminoAcidCodes = "ABCDEFGHIKLMNPQRSTUVWXYZ-";
	
	int op1 = 0;					/* gap opening penalty for profile 1 */
	int ep1 = 0;				    /* gap extension penalty for profile 1 */
	int gp1 = 0;					/* gap seperation penalty for profile 1 */
	int op2 = 0;					/* gap opening penalty for profile 2 */
	int ep2 = 0;				    /* gap extension penalty for profile 2 */
	int gp2 = 0;					/* gap seperation penalty for profile 2 */
	
	/**
	 * Lower triangle of scores for the letters of nucleicAcidOrder, consumed in order by the fill
	 * loop in doAlign and profileAlign: one value per pair (i, j) with j <= i, which is 153 values
	 * for 17 letters.
	 */
	int swgapdnamt[] =
	    {10, -9, 10, -9, 10, 10, 10, 10, -9, 10, -9, 10, -9, 10, 10, 10, 10, 10, 10, -9, 10, -9, 10, -9,
	     10, 10, 10, 10, 10, 10, 10, 10, -9, 10, -9, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, -9, 10, 10, 10,
	     10, 10, 10, 10, -9, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, -9, 10, -9, 10, -9, 10, 10, -9, 10, -9, -9, 10,
	     -9, 10, -9, 10, -9, 10, 10, -9, 10, -9, -9, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, -9, -9, 10,
	     10, 10, -9, 10, -9, 10, 10, 10, 10, 10, -9, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
	     10, 10, 10, 10, -9, 10, 10, 10, -9, 10, 10, 10, 10, -9, 10, 10, 10, 10, 10, 10, 10};


	/**
	 * Dimension of both score matrices and of the cross-reference table; 32 covers residue codes
	 * 0–24 and the gap codes 30 and 31.
	 */
	final int NUMRES = 32;
	
    /**
     * Local-stage gap penalties set in doAlign: a gap of length L costs _gapOpen + L * _gapExtend
     * in forwardPass, reversePass and diff.
     */
    int _gapOpen = 0;
    int _gapExtend = 0;
    /**
     * Edit-script cursor shared by diff, add, del and the prog versions: printPtr is the next free
     * displ slot, starting at 1, and lastPrint is the last operation written, negative right after
     * a deletion, which is how add and del decide to merge.
     */
    int lastPrint = 0;
    int printPtr = 0;
    /**
     * Scratch values used while filling matrix and pmatrix; several methods declare a local k that
     * hides this field.
     */
    int ti, tj, k, av1, av2, av3;

    /**
     * Percent-identity threshold: when the local identity is above 30, doAlign goes straight to
     * profileAlign with every weight set to 500.
     */
    int divergenceCutoff = 30;

    /**
     * Maps a position in nucleicAcidOrder to a residue code; slots that stay -1 are skipped when
     * the matrices are filled.
     */
    int[] defaultDNAXref;
    /**
     * Packed triangular table of pairwise values, addressed through getIndex; after doAlign slot 1
     * holds the percent identity of the two sequences.
     */
    double[] distMat;

    
    /**
     * Length of distMat, (n + 1)(n + 2) / 2 for n sequences, which is 6 for two.
     */
    int sizeElements = 0;
    /**
     * Residue code for characters not in aminoAcidCodes and for padding and alignment gaps;
     * _gapPos2 is the code given to '-' in the input.
     */
    int _gapPos1 = 30;
    int _gapPos2 = 31;
    
    /**
     * Values put in the gap rows and columns of both matrices, ggScore for gap against gap and
     * grScore for gap against residue; both are 0.
     */
    int ggScore = 0;
    int grScore = 0;
    
    int nSeqs;
    
    /**
     * Upper bound on alignment length used to size the work rows; set for the local stage in
     * doAlign and again in profileAlign.
     */
    int nMaxAlignLength;
    
    /**
     * Public, but doAlign sets both to 15 and 6.66 at the start of every run, so values assigned
     * before the call do not reach the penalties.
     */
    public double dDNAOpenPenalty;
    public double dDNAExtendPenalty;

    /**
     * Fraction of the A–A score given to the transition pairs A/G, C/T and C/U.
     */
    double transitionWeight = 0.5;
    
    int num;
    /**
     * Sequence counts of profile 1 and profile 2; profile 1 rows come first in seqArray and
     * profile 2 rows follow them.
     */
    int nseqs1, nseqs2;
  
    /**
     * One more than the number of columns decoded: the output loops run while i < longerSeqLength
     * - 1.
     */
    int longerSeqLength;
  
    char[] seq1 = null;
    char[] seq2 = null;
    
    /**
     * Residue codes of the two sequences plus one trailing slot; forwardPass, calcScore and
     * tracePath index them from 0.
     */
    int[] s1 = null;
    int[] s2 = null;

    /**
     * One row per sequence; after profileAlign finishes, each row holds the gapped codes of the
     * final alignment followed by ENDALN.
     */
    int[][] seqArray;
    /**
     * Edit script written by diff or progDiff from index 1: 0 aligns one pair, a positive k
     * inserts k residues of sequence 2, a negative k deletes k residues of sequence 1.
     */
    int[] displ;
    /**
     * Dynamic-programming rows reused by forwardPass, reversePass, diff and progDiff: HH and RR
     * hold best scores, DD and SS best scores that end in a gap, and gS the opening penalty added
     * back at a gap split.
     */
    int[] HH, DD, RR, SS, gS;
  
    /**
     * Per-column paths from progTracepath: 2 means the column takes a residue of that profile, 1
     * means a gap.
     */
    int[] alnPath1;
    int[] alnPath2;
    
    /**
     * True when profileAlign swapped the group labels because group 2 had more sequences;
     * addGGapsMask reads it to pick the path.
     */
    boolean switchProfiles;
    /**
     * Profile lengths in columns; the open and gap penalty helpers treat column 0 and column
     * prfLength as free ends.
     */
    int prfLength1;
    int prfLength2;
    
    /**
     * Row r + 1 describes column r and row 0 is the leading boundary; each row holds residue
     * scores at 0–23, gap scores at 30–31 and gap coefficients at GAPCOL and LENCOL.
     */
    int[][] profile1;
    int[][] profile2;
    
    /**
     * Column count of the final alignment, as returned by progTracepath.
     */
    int alignmentLength = 0;
    
   
    /**
     * Local-stage scores indexed by residue code; rows of codes that no nucleic letter maps to
     * stay 0, so such residues score 0 against everything.
     */
    int[][] matrix;
    /**
     * Indexed from 1 per sequence: 1 for profile 1, 2 for profile 2, 0 for left out.
     */
    int[] group;
    /**
     * Indexed from 0 per sequence: index 0 weights profile 1 and index 1 profile 2 when the
     * profiles are built.
     */
    int[] seqWeight;
    int[] treeWeight;
    /**
     * Indexed from 1; nonzero once a sequence has been placed in the alignment.
     */
    int[] aligned;
    /**
     * Indexed from 1: highest value in distMat between a sequence and any other, truncated to int.
     */
    int[] maxid;
    int[] newOutputIndex;
    /**
     * Score table for the profile stage, built like matrix but raised so that its smallest entry
     * becomes 0 when any entry is negative.
     */
    int[][] pmatrix;

    int entries = 0;
    /**
     * Smallest and largest lower-triangle entries of the matrix just built; doAlign also reuses
     * max as a running maximum when picking sequences.
     */
    int min, max;
    /**
     * Negated average off-diagonal score of matrix, computed in doAlign.
     */
    int _matAvgScore;
    
    int n;
    int m = 0;
    
    /**
     * Best local score from forwardPass, which also stops reversePass; afterwards it is replaced
     * by the result of diff.
     */
    int maxScore = 0;
    /**
     * Percent identity after doAlign: identical pairs of the local segment over the shorter
     * residue count.
     */
    float mmScore = 0;
    
    /**
     * Fractional distance (100 - identity) / 100.
     */
    double _score;
    
    /**
     * 1-based start (sb) and end (se) positions of the best local segment in each sequence.
     */
    int sb1 = 0;
    int sb2 = 0;
    int se1 = 0;
    int se2 = 0;

    StringBuffer alignedBuf[] = null;
    
    /**
     * Returns the field itself, so a caller that edits the buffers changes what
     * getAlignedSequences, calSim and print see; null before doAlign.
     */
    public StringBuffer[] getAlignedBuffer(){
    	return alignedBuf;
    }
    /**
     * Throws NullPointerException before doAlign has set alignedBuf.
     */
    public String[] getAlignedSequences(){
    	String[] ret = new String[2];
    	ret[0] = alignedBuf[0].toString();
    	ret[1] = alignedBuf[1].toString();
    	return ret;
    }
    
    /**
     * Decodes seqArray again instead of reading alignedBuf; each row is as long as its seqArray
     * row, so the two slots past the decoded columns stay '\0'.
     */
    public char[][] getAlignedCharArray() {
        char[][] alignedCharArray = new char[2][];
       
       // Without any seqArray the JVM exits with status 0 instead of returning.
       if(seqArray == null){
    	   System.exit(0);
       }
        alignedCharArray[0] = new char[seqArray[0].length];
        alignedCharArray[1] = new char[seqArray[1].length];
        
        for(int i = 0; i < longerSeqLength - 1; i++){
        	int val = seqArray[0][i];
        	char residue = 0;
        	// Codes 0–23 are residues; the gap codes 30 and 31 and the ENDALN marker all become
        	// '-'.
        	if(val >= 0 && val <= 23){
        		residue = aminoAcidCodes.charAt(seqArray[0][i]);
        	}else{
        		residue = '-';
        	}
            alignedCharArray[0][i] = residue;
        }
        
        
        for(int i = 0; i < longerSeqLength - 1; i++){
        	int val = seqArray[1][i];
        	char residue = 0;
        	if(val >= 0 && val <= 23){
        		residue = aminoAcidCodes.charAt(seqArray[1][i]);
        	}else{
        		residue = '-';
        	}
            alignedCharArray[1][i] = residue;
        }
        
        
        return alignedCharArray;
    }
    
/**
 * Needs doAlign first; compares the two gapped strings with a new CompareSeq and keeps it in
 * simStat so its other results can be read.
 */
public double calSim(){
	simStat = new CompareSeq();
	simStat.calculate(alignedBuf[0].toString(), alignedBuf[1].toString());
	return simStat.getSimilarity();
}
/**
 * Same as calSim but calls the degeneracy variant of CompareSeq.
 */
public double calSim_degeneracy(){
	simStat = new CompareSeq();
	simStat.calculate_degeneracy(alignedBuf[0].toString(), alignedBuf[1].toString());
	return simStat.getSimilarity();
}
    public void setFirstSequence(String seq){
    	
    	seq1 = seq.toCharArray();
    }
    
    /**
     * Keeps the caller's array itself, so later changes to it alter the next alignment.
     */
    public void setFirstSequence(char[] seq){
        
    	seq1 = seq;
    }
    
    public void setSecondSequence(String seq){
       
    	seq2 = seq.toCharArray();
    	
    }
    
    public void setSecondSequence(char[] seq){
    	
    	seq2 = seq;
    }
    
    /**
     * The array must hold at least two strings; only the first two are used.
     */
    public AlignPair_CLW2_old(String[] sequences){
       
    	seq1 = sequences[0].toCharArray();
    	seq2 = sequences[1].toCharArray();
    }
    
    public AlignPair_CLW2_old(){
    	
    }
    
    /**
     * Resets the scalar state so the same instance can run doAlign again; the arrays are replaced
     * by doAlign and profileAlign instead.
     */
    public void variableInit(){
    	 _gapOpen = 0;
         _gapExtend = 0;
         lastPrint = 0;
         printPtr = 0;
        	
         divergenceCutoff = 30;
        
         sizeElements = 0;
         _gapPos1 = 30;
         _gapPos2 = 31;
       
         ggScore = 0;
         grScore = 0;
        
         transitionWeight = 0.5;
      
         alignmentLength = 0;
       
         entries = 0;
    
         n = 0;
         m = 0;
        
         maxScore = 0;
         mmScore = 0;
        
         sb1 = 0; sb2 = 0; se1 = 0; se2 = 0;
    }
    
    /**
     * Replaces both sequences with the first two strings and runs the full alignment.
     */
    public void doAlign(String[] sequences){
    	seq1 = sequences[0].toCharArray();
		seq2 = sequences[1].toCharArray();
		
    	doAlign();
    }
    
	/**
	 * Runs the whole pipeline, local alignment for identity and then the profile alignment that
	 * fills alignedBuf; seq1 and seq2 must already be set.
	 */
	public void doAlign() {
		variableInit();
			
		int i, j, ix, maxRes, temp;
		int intScale = INT_SCALE_FACTOR;
		
		char c1, c2;
		
		ix = 0;

		// One slot more than each sequence; n and m below are the real lengths.
		s1 = new int[seq1.length + 1];
		s2 = new int[seq2.length + 1];
		
		
		encodeSequence(seq1, s1);
		encodeSequence(seq2, s2);
		
		nSeqs = 2;
		// Packed triangle for nSeqs + 1 entries: (3 * 4) >> 1 = 6 slots for two sequences.
		sizeElements = ((nSeqs + 1) * (nSeqs + 2)) >> 1;
		distMat = new double[sizeElements];
		
		pmatrix = new int[NUMRES][NUMRES];
		
		
		
		// Every pair starts at distance 1.0 until the identity is written below.
		for(int k = 0; k < sizeElements; k++ ){
			distMat[k] = 1.0;
		}
		
		dDNAOpenPenalty = 15.;
		dDNAExtendPenalty = 6.66;
		
		maxRes = 0;

		defaultDNAXref = new int[NUMRES + 1];

		for(i = 0; i < NUMRES; i++)
	        defaultDNAXref[i] = -1;

		maxRes = 0;
		/* making sure that the matrix codes recognise the DNA codes */
		
		for (i = 0; i < nucleicAcidOrder.length(); i++) {
			// Each of the 17 nucleic letters occurs in aminoAcidCodes, so every slot 0–16 gets a
			// code: A 0, C 2, G 6, T 17, U 18; slots 17 and above keep -1.
			c1 = nucleicAcidOrder.charAt(i);/* this is a cross reference between the nucleic acid codes and the ones in the matrix */
			for (j = 0; j < aminoAcidCodes.length(); j++) {
				c2 = aminoAcidCodes.charAt(j);
				if (c1 == c2) {
					defaultDNAXref[i] = j;
					break;
				}
			}
			if (defaultDNAXref[i] == -1) {
				if (nucleicAcidOrder.charAt(i) != '*') {
					System.out.println("nucleic acid %c in matrices.h is not recognised");
				}
			}
		}
		
		/* ******************************************************** */

		longerSeqLength = Math.max(s1.length, s2.length); 
		// With longest sequence L the s arrays have L + 1 slots, so the work rows get 2L entries
		// and displ 4L + 1, enough for forwardPass to use indexes 0..m.
		nMaxAlignLength = (longerSeqLength*2)-2;
		
		// From here it equals L; profileAlign replaces it once the profile alignment completes.
		longerSeqLength--;
		
		num = 2*nMaxAlignLength + 1;
		displ = new int[num];
		HH = new int[nMaxAlignLength];
		DD = new int[nMaxAlignLength];
		RR = new int[nMaxAlignLength];
		SS = new int[nMaxAlignLength];
		
		float gapOpenScale = 1;
		float gapExtendScale = 1;

		intScale = INT_SCALE_FACTOR;
		
		matrix = new int[NUMRES][NUMRES];
		
		for(i = 0; i <NUMRES; i++) {
			for(j = 0; j<NUMRES; j++) {
				matrix[i][j] = 0;
			}
		}
		
		// Only pairs where both letters map to codes consume a table value, so ix walks through
		// 153 entries for the 17 mapped letters, and maxRes counts the 17 diagonal cells.
		for(i =0; i<aminoAcidOrder.length(); i++) {
			ti = defaultDNAXref[i];
			//save the amino acids as matrix
			for(j=0; j<=i; j++) {
				tj = defaultDNAXref[j];
				if(ti != -1 && tj != -1) {	//preserve gaps as -1
					k = swgapdnamt[ix];
					if(ti == tj) {
						// Table value 10 becomes 1000.
						matrix[ti][ti] = k * intScale;
						maxRes++;
					}else {
						matrix[ti][tj] = k * intScale;
						matrix[tj][ti] = k*intScale;
					}
					ix++;
				}
			}
		}
		
		// maxRes is now 16, the residue count used for the averages below.
		maxRes--;
		
		//calc matrix average and store minimum and maximum 
		av3 = 0; av2 = 0; av1 = 0;
		// Sums the lower triangle of codes 0–23, diagonal and off-diagonal kept apart; with maxRes
		// 16 the divisors are 16 * 16 / 2 = 128, 16 and (256 - 16) / 2 = 120.
		for(i=0; i<=23; i++) {
			for(j=0; j<=i; j++){
				av1 += matrix[i][j];
				if(i == j){
					av2+= matrix[i][j];
				}else{
					av3+= matrix[i][j];
				}
			}
		}
		
		av1 /= (maxRes*maxRes/2);
		av2 /= maxRes;
		av3 /= ( ((maxRes * maxRes ) - maxRes)/2 );
		
		_matAvgScore = -av3;
		// matrix[0][0] seeds both values, and the scan skips column 0.
		min = max = matrix[0][0];
		for(i=0; i<=23; i++) {
			for(j=1; j <= i; j++) {
				if(matrix[i][j] < min) {
					min = matrix[i][j];
				}
				if(matrix[i][j] > max) {
					max = matrix[i][j];
				}
			}
		}
		
		// Gap codes get their rows and columns after the table fill, so gap pairs score ggScore
		// and gap against residue grScore.
		for( i=0; i<_gapPos1; i++) {
			matrix[i][_gapPos1] = grScore;
			matrix[_gapPos1][i] = grScore;
			matrix[i][_gapPos2] = grScore;
			matrix[_gapPos2][i] = grScore;
		}
		matrix[_gapPos1][_gapPos1] = ggScore;
		matrix[_gapPos2][_gapPos2] = ggScore;
		matrix[_gapPos2][_gapPos1] = ggScore;
		matrix[_gapPos1][_gapPos2] = ggScore;
		
		maxRes = maxRes + 2;
		
		/* NW handle transitions */
		
		matrix[defaultDNAXref[0]][defaultDNAXref[4]] = (int)(transitionWeight * matrix[0][0]);
		// Through cross-reference slots 0, 4, 2, 11 and 12 these are A/G, C/T and C/U; each gets
		// half of matrix[0][0], so a 1000 A–A score gives 500, replacing the table value.
		matrix[defaultDNAXref[4]][defaultDNAXref[0]] = (int)(transitionWeight * matrix[0][0]);
		matrix[defaultDNAXref[2]][defaultDNAXref[11]] = (int)(transitionWeight * matrix[0][0]);
		matrix[defaultDNAXref[11]][defaultDNAXref[2]] = (int)(transitionWeight * matrix[0][0]);
		matrix[defaultDNAXref[2]][defaultDNAXref[12]] = (int)(transitionWeight * matrix[0][0]);
		matrix[defaultDNAXref[12]][defaultDNAXref[2]] = (int)(transitionWeight * matrix[0][0]);

		
		/* count the non-gap residues of each sequence */
		n = s1.length-1;
		// n and m include gap codes; len1 and len2 count residues only and later divide the
		// identity count.
		m = s2.length-1;
		
		int len1 = 0; int len2 = 0;
		for(i=0; i<n; i++) {
			temp = s1[i];
			if((temp != _gapPos1) && (temp != _gapPos2)) {
				len1++;
			}
		}
		
		for(i=0; i<m; i++) {
			temp = s2[i];
			if((temp != _gapPos1) && (temp != _gapPos2)) {
				len2++;
			}
		}

		// Opening is 2 * 15 * 100 = 3000 and the extension used is 665, so a one-residue gap costs
		// 3665 and a two-residue gap 4330 in the local stage.
		_gapOpen = (int)(2 * dDNAOpenPenalty * intScale * gapOpenScale);
		_gapExtend = (int)(dDNAExtendPenalty * intScale * gapExtendScale);
		_gapExtend = 665;
		
		long start = System.currentTimeMillis();
		
		// forwardPass finds the best local score and its end (se1, se2); reversePass walks back
		// from that end to the start (sb1, sb2); diff needs both, in this order.
		forwardPass(s1, s2, n, m);
		reversePass(s1, s2);
		// Resets the edit-script cursor; displ is filled from index 1.
		lastPrint = 0;
		printPtr = 1;
		
		// Aligns only the local segment: offsets are sb - 1 because calcScore adds 1-based
		// positions, and lengths are inclusive, so sb1 = 3, se1 = 7 gives A = 2, M = 5; zero end
		// costs make gaps at the segment ends pay extension only.
		maxScore = diff(sb1-1, sb2-1, se1-sb1+1, se2-sb2+1, 0, 0);		
		
		// Returns 100 times the identical pairs along displ, starting from the segment start.
		mmScore = tracePath(sb1, sb2);
		
		long end = System.currentTimeMillis();
		
		// 8 identical pairs with 10 and 12 residues gives 800 / 10 = 80 percent; if either
		// sequence has no residues the identity is 0.
		if((len1 != 0) &&  (len2 != 0)){
			mmScore = mmScore/Math.min(len1, len2);
		}else{
			mmScore = 0;
		}
		
		// 0.2 for 80 percent; getIndex gives slot 1 for both (1,2) and (2,1), so the percent
		// identity written next overwrites it.
		_score = (100.0f - mmScore)/100.0f;
		
		int idx = getIndex(1,2, nSeqs);
		distMat[idx] = _score;
		idx = getIndex(2,1,nSeqs);
		distMat[idx] = _score;
		// the percent identity overwrites the distance score
		idx = getIndex(2, 1, nSeqs);
		distMat[idx] = mmScore;
		idx = getIndex(1, 2, nSeqs);
		distMat[idx] = mmScore;
		// Per-sequence tables indexed from 1, so slot 0 is unused except group[0], set to 0.
		maxid = new int[nSeqs + 1];
		newOutputIndex = new int[nSeqs + 1];
		group = new int[nSeqs + 1];
		group[0] = 0;
		
		//this is for two seq
		for(int ii = 1; ii <=2; ii++ ){
			// For two sequences both maxid values become the identity truncated to int, and group
			// puts sequence 1 in profile 1 and sequence 2 in profile 2.
			maxid[ii] = -1;
			group[ii] = ii;
			for(int jj = 1; jj <= 2; jj++){
				if(jj != ii){
					if(maxid[ii] < distMat[getIndex(ii, jj, nSeqs)]){
						maxid[ii] = (int)distMat[getIndex(ii, jj, nSeqs)];
					}
				}
			}
		}
		ix = 0;
		
		aligned = new int[nSeqs + 1];
		for(int ii=0; ii <= nSeqs; ii++) {
			aligned[ii] = 0;
		}

		// Both sequences have the same maxid, so they pass or fail together: above 30 percent,
		// entries becomes 2 and both are marked aligned.
		for( i = 1; i <= nSeqs; i++) {
			if(maxid[i] > this.divergenceCutoff) {
				entries++;
				
				if(aligned[i] == 0 ) {
					newOutputIndex[ix] = i;
					ix++;
					aligned[i] = 1;
				}
			}
		}
		
		
		// Similar pair: every weight 500, then the profile alignment with the groups set above.
		if ( entries > 0)
		{
			seqWeight = new int[nSeqs + 1];
			
			for(int ii=0;  ii <= nSeqs; ii++){
				seqWeight[ii] = 500;
			}
			
			//do the alignment
			profileAlign();
			long end2 = System.currentTimeMillis();
		}
		else {
			// Divergent pair: start every weight at 25 and place sequences one at a time,
			// weighting those already placed by their distance to the next.
			seqWeight = new int[nSeqs + 1];
			for(int ii=0;  ii <= nSeqs; ii++){
				seqWeight[ii] = 25;
			}
			treeWeight = new int[nSeqs];
			for(int ii=0; ii< nSeqs; ii++){
				treeWeight[ii] = seqWeight[ii];
			}

			// Nothing passed the cutoff, so the first sequence of the highest pair seeds the
			// alignment; with max starting at -1 and identity never negative, that is sequence 1.
			if(ix == 0) {
				max = -1;
				int iseq = 0;
				
				for(i = 1; i <= nSeqs; i++) {
					for(int jj = i + 1; jj <= nSeqs; jj++) {
						if(max < distMat[getIndex(i, jj, nSeqs)]) {
							max = (int)distMat[getIndex(i, jj, nSeqs)];
							iseq = i;
						}
					}
				}
				aligned[iseq] = 1;
				
				newOutputIndex[ix] = iseq;
				ix++;
			}
			
			// Each pass places one more sequence; with two sequences it runs once, for sequence 2.
			for(; ix < nSeqs; ix++) {
				// Recomputes, for each unplaced sequence, its highest value against any placed
				// one.
				for( i = 1; i <= nSeqs; i++) {
					if(aligned[i] == 0) {
						maxid[i] = -1;
						for(j = 1; j <= nSeqs; j++) {
							if(maxid[i] < distMat[getIndex(i, j, nSeqs)] && aligned[j] != 0) {
								maxid[i] = (int)distMat[getIndex(i, j, nSeqs)];
							}
						}
					}
				}
				
				max = -1;
				int iseq = 0;
				for(i=1; i <= nSeqs; i++) {
					if((aligned[i] == 0) && (maxid[i] > max) ) {
						max = maxid[i];
						iseq = i;
					}
				}
				
				// Index jj is 0-based while aligned is 1-based; the weight of sequence 1 becomes
				// 25 times the identity, e.g. 25 * 20 = 500.
				for(int jj = 0; jj < nSeqs; jj++) {
					if(aligned[jj+1] != 0) {
						// weight the aligned sequences by their distance to the next one
						seqWeight[jj] = (int)( (treeWeight[jj] * distMat[getIndex(jj+1, iseq, nSeqs)]));
					}
				}
				
				int sum = 0;	int xjj = 0;
				for( int jj =0; jj < nSeqs; jj++) {
					if(aligned[jj+1] != 0) {
						sum = sum + seqWeight[jj];
					}
				}
				
				// An identity of 0 leaves the sum at 0, so every weight is set to 1 and sum to
				// nSeqs, 2, which makes the placed weight 1 * 100 / 2 = 50 below.
				if(sum == 0) {
					for(xjj = 0; xjj < nSeqs; xjj++) {
						seqWeight[xjj] = 1;
					}
					sum = xjj;
				}
				
				// Placed weights become percentages of their sum, at least 1; a single placed
				// sequence with a nonzero sum gets 100.
				for(int jj = 0; jj < nSeqs; jj++) {
					if(aligned[jj+1] != 0) {
						seqWeight[jj] = (seqWeight[jj] * 100) / sum;
						if(seqWeight[jj] < 1) {
							seqWeight[jj] = 1;
						}
					}
				}
				
				entries = 0;
				
				// Placed sequences go to profile 1 and the newly chosen one to profile 2; entries
				// counts both.
				for(int jj = 1; jj <= nSeqs; jj++) {
					if(aligned[jj] != 0) {
						group[jj] = 1;
						entries = entries + 1;
					}
					else if( iseq == jj)
					{
						group[jj] = 2;
						entries = entries + 1;
					}
				}
				// Marked before profileAlign, which drops unmarked sequences from the groups.
				aligned[iseq] = 1;
				
				profileAlign();
				
				newOutputIndex[ix] = iseq;
			}
		}	
		// Decodes longerSeqLength - 1 codes per row, which after a completed profile alignment is
		// alignmentLength, so both strings have the same length.
		alignedBuf = new StringBuffer[2];
		alignedBuf[0] = new StringBuffer();
		alignedBuf[1] = new StringBuffer();
		//try to get the gapped portions
		for(i = 0; i < longerSeqLength - 1; i++){
			
			int val = seqArray[0][i];
			char residue = 0;
			if(val >= 0 && val <= 23){
				residue = aminoAcidCodes.charAt(seqArray[0][i]);
			}else{
				residue = '-';
			}
		    
			alignedBuf[0].append(residue);
		}
		
		for(i = 0; i < longerSeqLength - 1; i++){
			int val = seqArray[1][i];
			char residue = 0;
			if(val >= 0 && val <= 23){
				residue = aminoAcidCodes.charAt(seqArray[1][i]);
			}else{
				residue = '-';
			}
			alignedBuf[1].append(residue);
		}
	}
	
	
	/**
	 * Removes every '.' and '-' and keeps all other characters; walking from the end means a
	 * deletion never shifts an index still to be visited.
	 */
	public String unAlign(String str){
		
		StringBuffer sBuf = new StringBuffer(str);
		
		for(int i = sBuf.length()-1 ; i >= 0;  i-- ){
			if(sBuf.charAt(i) == '.' || sBuf.charAt(i) == '-'){
				sBuf = sBuf.deleteCharAt(i);
			}
		}
		
		return sBuf.toString();
	}
	
	
    /**
     * Aligns group 1 against group 2 as profiles and rewrites seqArray with the gapped result; it
     * reads group, aligned, seqWeight, s1, s2 and the table, and sets prfLength1, alignmentLength,
     * longerSeqLength and nMaxAlignLength.
     */
    public void profileAlign(){

  int len;
	    int plen1, plen2;
	    
	    int is, minLen;
	    int pse1, pse2, psb1, psb2;

	    int Ix;
	    
	    Ix = 0;
	    // pmatrix is rebuilt from the table on every call, so the shift below never adds up across
	    // calls.
	    for(int i = 0; i < NUMRES; i++ )
	    	for(int j = 0; j < NUMRES; j++)
	    		pmatrix[i][j] = 0;
	    // Rows are created per profile below; when either group is empty the method returns with
	    // both rows still null.
	    seqArray = new int[nSeqs][];
	    int[] alnWeight = new int[nSeqs];
	    
	    //drop unaligned sequences from the groups
	    for(int i = 0; i < nSeqs; i++){
	    	if(aligned[i+1] == 0){
		    	group[i+1] = 0;
		    }
	    }
	    
	    nseqs2 = 0;
	    nseqs1 = 0;
	    for( int i = 0; i < nSeqs; i++){
	    	if(group[i+1] == 1){
	    		nseqs1++;
	    	}else if(group[i+1] == 2){
	    		nseqs2++;
	    	}
	    }	    
	    
	    // Both profiles need at least one sequence.
	    if (nseqs1 == 0 || nseqs2 == 0)
	    	return;
	    
	    int numSeqsProf1 = nseqs1;
	    int numSeqsProf2 = nseqs2;
	    
	    // Relabels so profile 1 is never the smaller group.
	    if(nseqs2 > nseqs1){
	    	
	    	switchProfiles = true;
	    	for( int i = 0; i < nSeqs; i++){
		    	if(group[i+1] == 1){
		    		group[i+1] = 2;
		    	}else if(group[i+1] == 2){
		    		group[i+1] = 1;
		    	}
		    }
	    }else{
	    	
	    	switchProfiles = false;
	    }
	    
	    int pcount = 0;
	    float pcid = 0;
	    boolean negative = false;
	   for(int i =0; i < nSeqs; i++){
		   if(group[i+1] == 1){
			   for(int j = 0; j < nSeqs; j++){
				   if(group[j+1] == 2){
					   pcount++;
					   pcid += distMat[getIndex(i+1, j+1, nSeqs)];
				   }
			   }
		   }
	   }
	   
	   // Average value between the groups; pcount is at least 1 here because both groups are
	   // non-empty.
	   pcid = pcid/pcount;
	   prfLength1 = 0;
	   // Group-1 rows are always copied from s1 and group-2 rows from s2, whichever sequence
	   // number sits in the group, so the profile length is that sequence's length.
	   for( int i = 0; i < nSeqs; i++ ){
		   if( group[i+1] == 1 ){
			   if( seq1.length > prfLength1 ){
					prfLength1 = seq1.length;
					
			   }
		   }
	   }
	   
	   nseqs1 = 0;
	   // Two spare slots past the residues; the padding loop below fills with _gapPos1 only when a
	   // row is shorter than prfLength1.
	   seqArray[0] = new int[prfLength1 + extraEndElemNum];
	   
	   for(int i = 0; i < nSeqs; i++ ){
		   if(group[i + 1] == 1 ){
			   len = seq1.length;
			   for(int xx = 0; xx < len; xx++){
				   seqArray[nseqs1][xx] = s1[xx];
			   }
			   
			   int jj = 0;
			   for(jj = len; jj < prfLength1; jj++){
				   seqArray[nseqs1][jj] = _gapPos1;
			   }
			   alnWeight[nseqs1] = seqWeight[i];
			   nseqs1++;
		   }
	   }
	   
	   prfLength2 = 0;
		  for( int i = 0; i < nSeqs; i++ ){
			   if( group[i+1] == 2 ){
				   if( seq2.length > prfLength2 ){
						prfLength2 = seq2.length;
						
				   }
			   }
		   }
		  
	    nseqs2 = 0;
		seqArray[1] = new int[prfLength2 + extraEndElemNum];  		
		   for(int i = 0; i < nSeqs; i++ ){
			   if(group[i + 1] == 2 ){
				   len = seq2.length;
				   for(int xx = 0; xx < len; xx++){
					   seqArray[nseqs1 +nseqs2][xx] = s2[xx];
				   }
				   
				   int jj = 0;
				   for(jj = len; jj < prfLength2; jj++){
					   seqArray[nseqs1 + nseqs2][jj] = _gapPos1;
				   }
				   
				   // Group-2 rows get ENDALN right after their residues, at index prfLength2.
				   seqArray[nseqs1 + nseqs2][jj] = ENDALN;
				   
				   alnWeight[nseqs1 +nseqs2] = seqWeight[i];
				   
				   nseqs2++;
			  }
		   }
    
		   // Room for every column of both profiles plus the two boundary slots.
		   nMaxAlignLength = prfLength1 + prfLength2 + 2;

        // Average residue count per profile sequence, counting codes other than the two gap codes
        // within the first prfLength1 slots.
        plen1 = 0;
        int c =0;
        for(int i = 0; i < nseqs1; i++) {
            is=0;
            final int size = Math.min(seqArray[i].length, prfLength1);
            for(int j=0; j < size; j++) {
            	c = seqArray[i][j];
                if((c != _gapPos1) && (c != _gapPos2) ) {
                    is++;
                }
            }
            plen1 += is;
        }
        plen1 /= nseqs1;

        plen2 = 0;
        for(int i=nseqs1; i < nseqs2+nseqs1; i++) {
            is=0;
            final int size = Math.min(seqArray[i].length, prfLength2);
            for(int j=0; j < size; j++) {
            	c = seqArray[i][j];
                if((c != _gapPos1) && (c != _gapPos2)) {
                    is++;
                }
            }
            plen2 += is;
        }
        plen2 /= nseqs2;
        
           int pScale = 1;
           int pIntScale = INT_SCALE_FACTOR;
           int pMatAvgScore = 0;
           minLen = Math.min(plen1, plen2);


         //calculate profile matrix
           int i, j;
           int pMaxRes = 0;
           Ix = 0;
           // Same fill as in doAlign, from the same table, into pmatrix.
           for(i =0; i<aminoAcidOrder.length(); i++) {
   			ti = defaultDNAXref[i];
   			//save the amino acids as matrix
   			for(j=0; j<=i; j++) {
   				tj = defaultDNAXref[j];
   				if(ti != -1 && tj != -1) {	//preserve gaps as -1
   					k = swgapdnamt[Ix];
   					if(ti == tj) {
   						pmatrix[ti][ti] = k * pIntScale;
   						pMaxRes++;
   					}else {
   						pmatrix[ti][tj] = k * pIntScale;
   						pmatrix[tj][ti] = k * pIntScale;
   					}
   					Ix++;
   				}
   			}
           }
           
           pMaxRes--;
           
           av3 = 0; av2 = 0; av1 = 0;
           for(i=0; i<=23; i++) {
        	   for(j=0; j<=i; j++){
        		   av1 += pmatrix[i][j];
        		   if(i == j){
        			   av2+= pmatrix[i][j];
        		   }else{
        			   av3+= pmatrix[i][j];
        		   }
        	   }
        	   
           }
           
           av1 /= (pMaxRes*pMaxRes/2);
           av2 /= pMaxRes;
           av3 /= ( ((pMaxRes * pMaxRes ) - pMaxRes)/2 );
           
           pMatAvgScore = -av3;
           min = max = pmatrix[0][0];
           for(i=0; i<=23; i++) {
        	   for(j=1; j<=i; j++) {
        		   if(pmatrix[i][j] < min){
        			   min = pmatrix[i][j];
        		   }
        		   if(pmatrix[i][j] > max){
        			   max = pmatrix[i][j];
        		   }
        	   }
           }
           // When any lower-triangle entry is negative, min is subtracted from every pair of
           // mapped codes so the smallest becomes 0: with min -900, a -900 entry becomes 0 and
           // 1000 becomes 1900; gap rows and unmapped codes are not shifted.
           if(min < 0){
				for(i=0; i<=23; i++) {	
					ti = defaultDNAXref[i];
					if(ti != -1){
						for(j=0; j<=23; j++) {	
							tj = defaultDNAXref[j];
							if(tj != -1){
				        		   pmatrix[ti][tj] -= min;
							}
			        	   }
					}
	        	   
	           }
    	   }
           // Gap entries are set after the shift, so they stay at 0.
           for(i = 0; i < _gapPos1; i++) {
               pmatrix[i][_gapPos1] = grScore;
               pmatrix[_gapPos1][i] = grScore;
               pmatrix[i][_gapPos2] = grScore;
               pmatrix[_gapPos2][i] = grScore;
           }
           pmatrix[_gapPos1][_gapPos1] = ggScore;
           pmatrix[_gapPos2][_gapPos2] = ggScore;
           pmatrix[_gapPos2][_gapPos1] = ggScore;
           pmatrix[_gapPos1][_gapPos2] = ggScore;
           
           pMaxRes+=2;
           
           /* NW handle transitions */
           double _transitionWeight = 0.5;
           // Transitions take half of the shifted A–A score, e.g. 950 from 1900.
           pmatrix[defaultDNAXref[0]][defaultDNAXref[4]] = (int)(_transitionWeight * pmatrix[0][0]);
           pmatrix[defaultDNAXref[4]][defaultDNAXref[0]] = (int)(_transitionWeight * pmatrix[0][0]);
           pmatrix[defaultDNAXref[2]][defaultDNAXref[11]] = (int)(_transitionWeight * pmatrix[0][0]);
           pmatrix[defaultDNAXref[11]][defaultDNAXref[2]] = (int)(_transitionWeight * pmatrix[0][0]);
           pmatrix[defaultDNAXref[2]][defaultDNAXref[12]] = (int)(_transitionWeight * pmatrix[0][0]);
           pmatrix[defaultDNAXref[12]][defaultDNAXref[2]] = (int)(_transitionWeight * pmatrix[0][0]);

         
           // pMaxRes is 18 after the + 2 for the built-in table, so this block runs.
           if (pMaxRes != 0 && pMaxRes != -1) {
               
               int gapcoef1 = 0;
               int gapcoef2 = 0;
               int lencoef1 = 0;
               int lencoef2 = 0;
               //calculate gap coefficients
               gapcoef1 = gapcoef2 = (int)(100.0 * dDNAOpenPenalty * pScale);
               lencoef1 = lencoef2 = (int)(100.0 *dDNAExtendPenalty * pScale);
               lencoef2 = 665;
               lencoef1 = 665;
               
               // Shared scratch for per-column gap counts; each calcGapCoeff zeroes it first, so
               // profile 2 can reuse it after profile 1.
               int[] gaps = new int[nMaxAlignLength + 1];
               
               // Profile 1 covers seqArray rows 0 to nseqs1 - 1 and scores each column through
               // pmatrix; its gap coefficients come from s1.
               ProfileWithSub profileWithSub = new ProfileWithSub(prfLength1, 0, nseqs1);
               profileWithSub.calcGapCoeff(s1, gaps, gapcoef1, lencoef1);
               profileWithSub.calcProfileWithSub(seqArray, gaps, pmatrix, seqWeight);
               profile1 = profileWithSub.getProfile();
               
               // Profile 2 covers rows nseqs1 to nseqs1 + nseqs2 - 1 as weighted frequencies, with
               // gap coefficients from s2.
               ProfileStandard profileStandard = new ProfileStandard(prfLength2, nseqs1, nseqs1+nseqs2);
               profileStandard.calcGapCoeff(s2 ,gaps, gapcoef2, lencoef2);
               profileStandard.calcStandardProfile(seqArray, seqWeight);
               profile2 = profileStandard.getProfile();
               
               alnPath1 = new int[nMaxAlignLength + 1];
               alnPath2 = new int[nMaxAlignLength + 1];
               lastPrint = 0;
               printPtr = 1;
               
               // Both profiles are aligned over their full lengths, columns 0 to prfLength.
               sb2= 0; sb1 = 0;
               se1 = prfLength1;
               se2 = prfLength2;
               
   			//matrix algorithm for the forward edge
               HH = new int[nMaxAlignLength + 1];
               DD = new int[nMaxAlignLength + 1];
               RR = new int[nMaxAlignLength + 1];
               SS = new int[nMaxAlignLength + 1];
               gS = new int[nMaxAlignLength + 1];
               displ = new int[nMaxAlignLength + 1];

               int score = 0;
               // go1 and go2 come from the boundary rows, which calcGapCoeff sets to 0, so gaps at
               // either end of the alignment pay no opening penalty.
               score = progDiff(sb1, sb2, se1 - sb1, se2 - sb2, profile1[0][GAPCOL], profile1[prfLength1][GAPCOL]);
	        
               // Converts displ into alnPath1 and alnPath2 and returns the column count.
               alignmentLength = progTracepath();
               
               // Must follow progTracepath, since it reads alignmentLength and both paths.
               addGGaps(seqArray);
               
               // From here profile 1's length is the full alignment length.
               prfLength1 = alignmentLength;
               
               int[][] newSequenceArray = new int[nSeqs + 1][];
               int seqNum = 0;
               for(j=0; j<nSeqs; j++) {
                   if (group[j+1] == 1) {
                       newSequenceArray[ j + 1] = new int[prfLength1 + 1];
                       for(i = 0; i < prfLength1; i++) {
                           newSequenceArray[ j + 1][i + 1 ] = seqArray[seqNum][i];
                       }
                       seqNum++;
                   }
               }
               
               for(j=0; j<nSeqs; j++) {
                 if (group[j+1] == 2) {
                	 
                     newSequenceArray[ j + 1] = new int[prfLength1 + 1];

                     
                     for(i=0; i<prfLength1; i++) {
                    	 newSequenceArray[ j + 1][i + 1 ] = seqArray[seqNum][i];
                     }
                     seqNum++;
                 }
             }
               
               // Gapped rows are alignmentLength + 2 long, so longerSeqLength becomes
               // alignmentLength + 1 and doAlign decodes exactly alignmentLength columns: 12
               // columns give rows of 14 and longerSeqLength 13.
               nMaxAlignLength = (seqArray[0].length > seqArray[1].length) ? (seqArray[0].length*2 - 2) :(seqArray[1].length *2 -2);
       		   longerSeqLength = (seqArray[0].length > seqArray[1].length)? (seqArray[0].length): (seqArray[1].length);
       			
       		   longerSeqLength--;
        	  int retScore = (score/100);
               
           }
    }

  /**
   * Divide-and-conquer global alignment in linear space of profile columns A+1..A+M against
   * B+1..B+N, writing operations to displ through progAdd, progDel and progAlign and returning the
   * best score; go1 and go2 are nonzero when a gap touching the start or end of the block must pay
   * an opening penalty.
   */
  int progDiff(int A, int B, int M, int N, int go1, int go2)
  {


      int t,
      type;
      int hh,
      e,
      f,
      h,
      g,
      s,
      midi,
      midj,
      midh,
      j,
      i;

      // No columns of B left: the M columns of A become one deletion priced by gapPenalty1.
      if(N <= 0) {
          if(M > 0) {
              /* Delete all of A */
              progDel(M);
          }
          return -(gapPenalty1(A, B, M));
      }

      // A has at most one column: either insert all of B, or try that column against each B column
      // j with the other B columns as gaps on each side; midj 0 means deleting it scored best.
      if(M <= 1) {
          if(M <= 0) {
              /* Add N residues */
              progAdd(N);
              return -(gapPenalty2(A, B, N));
          }

          // With go1 0 the single A column can be dropped without an opening penalty at the block
          // start.
          if(go1==0) {
              midh = -(gapPenalty1(A+1, B+1, N));
          }else
              midh = (-(gapPenalty2(A+1,B,1))-(gapPenalty1(A+1, B+1, N)));


          for(midj=0, j=1; j<= N; j++) {
              hh = -(gapPenalty1(A, B+1, j-1)) + prfScore(A+1, B+j) - (gapPenalty1(A+1, B+j+1, N-j));
              if(hh > midh) {
                  midh=hh;
                  midj = j;
              }
          }
          if(midj == 0) {
              progAdd(N);
              progDel(1);
          }else {
              // The B columns before midj are inserted first, so displ stays in left-to-right
              // order.
              if(midj > 1)
                  progAdd(midj-1);
              progAlign();
              if(midj < N)
                  progAdd(N-midj);
          }
          return midh;
      }

      /* Divide and conquer */
      midi = M/2;
      // Forward phase: HH[j] becomes the best score of A's first midi columns against B's first j,
      // DD[j] the best such score ending in a gap, with penalties varying by column through the
      // open and ext helpers.
      HH[0] = 0;
      t = -(openPenalty1(A, B+1));
      int tl;
      for(tl=-(extPenalty1(A, B+1)), j=1; j<=N; j++) {
          HH[j] = t += tl;
          DD[j] = t-openPenalty2(A+1, B+j);
      }
      // A leading gap in B's direction pays its opening only when go1 is set.
      if(go1==0)
          t=0;
      else
          t = -(openPenalty2(A+1, B));
      tl = -(extPenalty2(A+1, B));
      for(i=1; i<=midi; i++) {
          s = HH[0];
          HH[0] = hh = t += tl;
          f = t-openPenalty1(A+i, B+1);
          for(j=1; j<= N; j++) {
              g = openPenalty1(A+i, B+j);
              h = extPenalty1(A+i, B+j);
              if((hh = hh-g-h) > (f -= h)) {
                  f = hh;
              }
              g = openPenalty2(A+i, B+j);
              h = extPenalty2(A+i, B+j);
              if((hh = HH[j] - g - h) > (e = DD[j] - h))
                  e = hh;
              hh = s + prfScore(A+i, B+j);
              if(f > hh)
                  hh = f;
              if(e > hh)
                  hh = e;
              s = HH[j];
              HH[j] = hh;
              DD[j] = e;
          }
      }
      // Backward phase: RR and SS get the same values for the suffixes from row midi to M, and gS
      // keeps the opening penalty that a gap crossing the midpoint would pay in both halves.
      DD[0] = HH[0];
      RR[N] = 0;
      for(tl=0, j=N-1; j>=0; j--) {
          g= -openPenalty1(A+M, B+j+1);
          tl -= extPenalty1(A+M, B+j+1);
          RR[j] = g + tl;
          SS[j] = RR[j] - openPenalty2(A+M, B+j);
          gS[j] = openPenalty2(A+M, B+j);

      }
      for(tl=0, i=M-1; i>=midi; i--) {
          s = RR[N];
          if(go2==0)
              g=0;
          else
              g=-openPenalty2(A+i+1, B+N);
          tl -= extPenalty2(A+i+1, B+N);
          RR[N] = hh = g+tl;
          t = openPenalty1(A+i, B+N);
          f = RR[N] - t;
          for(j=N-1; j >=0; j--) {
              g = openPenalty1(A+i, B+j+1);
              h = extPenalty1(A+i, B+j+1);
              if((hh = (hh-g-h)) > (f = (f-h-g+t))) {
                  f = hh;
              }
              t = g;
              g = openPenalty2(A+i+1, B+j);
              h = extPenalty2(A+i+1, B+j);
              hh = RR[j]-g-h;
              if(i == M-1)
                  e = SS[j]-h;
              else {
                  e = SS[j]-h-g+openPenalty2(A+i+2, B+j);
                  gS[j] = g;
              }
              if(hh > e) {
                  e = hh;
              }
              hh = s+prfScore(A+i+1, B+j+1);
              if(f> hh)
                  hh = f;
              if(e > hh)
                  hh = e;
              s=RR[j];
              RR[j] = hh;
              SS[j] = e;
          }
      }
      SS[N] = RR[N];
      gS[N] = openPenalty2(A+midi+1, B+N);

      // Type 1 splits through cell (midi, midj); on a tie a later j wins only when HH[j] differs
      // from DD[j] and RR[j] equals SS[j].
      midh = HH[0] + RR[0];
      midj = 0;
      type = 1;
      for(j=0; j<=N; j++) {
          hh = HH[j] + RR[j];
          if(hh >= midh)
              if(hh > midh || (HH[j] != DD[j] && RR[j]==SS[j])) {
                  midh = hh;
                  midj = j;
              }
      }
      // Type 2 splits through a gap covering A columns midi and midi+1; adding gS[j] back removes
      // the opening that both halves charged.
      for(j=N; j>=0; j--) {
          hh = DD[j] + SS[j] + gS[j];
          if(hh > midh) {
              midh = hh;
              midj = j;
              type = 2;
          }
      }
      // The left half recurses first to keep displ in order; the inner boundary gets go flag 1, or
      // 0 next to the type-2 gap whose opening is already counted.
      if(type == 1) {
          progDiff(A, B, midi, midj, go1, 1);
          progDiff(A+midi, B+midj, M-midi, N-midj,1,go2);
      }else {
          progDiff(A, B, midi-1, midj, go1, 0);
          progDel(2);
          progDiff(A+midi+1, B+midj, M-midi-1, N-midj, 0, go2);
      }
      return midh;
  }


    /**
     * Counts identical aligned pairs along displ starting at 1-based positions tsb1 and tsb2, and returns
     * 100 times the count so that doAlign can divide it into a percentage.
     */
    float tracePath(int tsb1, int tsb2)
    {
        int i;
        int k;
        int res1, res2;

        // displ entries run from 1 to printPtr - 1.
        int toDo = printPtr - 1;
        int i1 = tsb1, i2 = tsb2;
        int pos = 0;
        int count = 0;

        for(i = 1; i <= toDo; i++) {
            if(displ[i] == 0) {
                // i1 and i2 are 1-based positions, hence the - 1.
                res1 = s1[i1 - 1];
                res2 = s2[i2 - 1];
                
                // A pair with _gapPos1 in the first sequence or _gapPos2 in the second is not
                // counted even when the codes match.
                if((res1 != _gapPos1) && (res2 != _gapPos2)) {
                    if(res1 == res2)
                        count++;
                }
                i1++;
                i2++;
                pos++;
            } else if((k = displ[i]) > 0) {
                i2 += k;
                pos += k;
            } else {
                i1 -= k;
                pos -= k;
            }
        }

        // Multiplied by 100 so the division in doAlign gives a percentage.
        float score = 100.0f * count;
        return score;
    }

    /* forward pass of the local alignment */
    void forwardPass(int[] seq1, int[] seq2, int n, int m)
    {
        int i, j;
        int f, hh, p, t;

        // Row-by-row local alignment with affine gaps in linear space: HH[j] holds the previous
        // row's scores, DD[j] the best score ending in a vertical gap at column j, f the
        // horizontal one.
        f = 0;
        hh = 0;
        maxScore = 0;
        se2 = 0;
        se1 = 0;

        // DD starts at -_gapOpen so the first extension step charges a full opening plus one
        // extension.
        for(i = 0; i <= m; i++) {
            HH[i] = 0;
            DD[i] = -_gapOpen;
        }

        for(i = 1; i <=n; i++) {
            hh = 0;
            f = -_gapOpen;
            p = 0;
            for(j = 1; j <= m; j++) {
                f -= _gapExtend;
                t = hh - _gapOpen - _gapExtend;
                if(f < t) f = t;

                DD[j] -= _gapExtend;
                t = HH[j] - _gapOpen - _gapExtend;
                if(DD[j] < t) DD[j] = t;

                // p is the previous row's score at column j - 1, the diagonal predecessor.
                hh = p + this.matrix[seq1[i - 1]][seq2[j - 1]];
                if(hh < f) hh = f;
                if(hh < DD[j]) hh = DD[j];
                // Clamping at 0 lets a local alignment start at any cell.
                if(hh < 0) hh = 0;
                p = HH[j];
                HH[j] = hh;
                // Strict comparison keeps the first cell reaching the maximum in row order; a best
                // score of 0 leaves se1 and se2 at 0.
                if(hh > maxScore) {
                    maxScore = hh;
                    se1 = i;
                    se2 = j;

                }
            }
        }
    }

    /* reverse pass of the local alignment */
    void reversePass(int[] seq1, int[] seq2)
    {
        int i, j;
        int f, hh, p, t;
        int cost;

       f = 0;
       hh = 0;
       p = 0;
       t = 0;
       cost = 0;

       cost = 0;
       sb2 = 1;
       sb1 = 1;

       // Cells start at -1 and only cell (se1, se2) gets a zero diagonal base, so every score
       // measures a path that ends exactly at that cell; no clamping at 0 here.
       for(i = se2; i > 0; i--) {
            HH[i] = DD[i]= -1;
       }
       for(i = se1; i > 0; i--) {
           hh = f = -1;
           if(i == se1) p = 0;
           else p = -1;
           for(j = se2; j > 0; j--) {
               f -= _gapExtend;
               t = hh - _gapOpen - _gapExtend;
               if(f < t) f = t;
               DD[j] -= _gapExtend;
               t = HH[j] - _gapOpen - _gapExtend;
               if(DD[j] < t) DD[j] = t;
               hh = p + this.matrix[seq1[i - 1]][seq2[j - 1]];
               if (hh < f) hh = f;
               if (hh < DD[j]) hh = DD[j];
               p = HH[j];
               HH[j] = hh;

               // The start is the cell, scanning backwards, where the running best reaches
               // maxScore; with maxScore 0 neither loop runs and the start stays (1, 1), so diff
               // gets empty lengths.
               if(hh > cost) {
                   sb1 = i;
                   sb2 = j;
                   cost = hh;
                   if(cost >= maxScore) break;
               }
           }
           if (cost >= maxScore) break;
       }
    }

    /**
     * Same divide-and-conquer scheme as progDiff with fixed local penalties and matrix scores; tb
     * and te are the opening costs for a gap at the block's start and end, 0 meaning extension
     * only.
     */
    int diff(int A, int B, int M, int N, int tb, int te) {
        int midi, midj, type;
        int i, j, midh, hh, f, e;
        int s, t;

        if(N <= 0) {
            if(M > 0) {
                /* Delete all of A */
                del(M);
            }
            // The whole of A becomes one deletion charged as a leading gap.
            return -(tbgap(M, tb));
        }

        if(M <= 1) {
            if(M <= 0) {
                /* Add N residues */
                add(N);
                return -(tbgap(N ,tb));
            }

            // With one A residue left unaligned there are two orders: delete it with the start gap
            // and insert B with the end gap, or the reverse; each pairing with B[j] is then tried.
            midh = -(tb + _gapExtend) - tegap(N, te);
           
            hh = -(te + _gapExtend) - tbgap(N, tb);
            if(hh > midh) midh = hh;

            for(midj=0, j=1; j<= N; j++) {
                hh = calcScore(1, j, A, B) - tegap(N-j, te) - tbgap(j-1, tb);
               
                if(hh > midh) {
                    midh = hh;
                    midj = j;
                }
            }
            if(midj == 0) {
                del(1);
                add(N);
            }else {
                if(midj > 1) add(midj-1);
                
                // Aligns the single A residue with B[midj]; lastPrint 0 stops a later del from
                // merging across this pair.
                displ[printPtr++] = 0;
                lastPrint = 0;
                if(midj < N) add(N-midj);
            }
            return midh;
        }

        /* Divide and conquer */
        midi = M/2;

        /* Forward phase */
        HH[0] = 0;
        // Row 0 of the forward phase is a leading gap along B costing tb plus one extension per
        // column.
        t = -tb;
        for(j=1; j<=N; j++) {
            t -= _gapExtend;
            HH[j] = t;
            DD[j] = t - _gapOpen;
        }
        
        t = -tb;
        // Each row of A starts with a gap charged tb plus extensions, so HH[0] keeps falling by
        // _gapExtend.
        for(i = 1; i <= midi; i++) {
            s = HH[0];
            HH[0] = hh = t - _gapExtend;
            t = hh;
            f = t - _gapOpen;
            for(j= 1; j <= N; j++) {
                if((hh = hh - _gapOpen - _gapExtend) > (f -= _gapExtend))
                    f = hh;
                if((hh = HH[j] - _gapOpen - _gapExtend) > (e = DD[j] - _gapExtend))
                    e = hh;
                hh = s + calcScore(i, j, A, B);
                if(f > hh)
                    hh = f;
                if(e > hh)
                    hh = e;
                s = HH[j];
                HH[j] = hh;
                DD[j] = e;
            }
        }
        // DD[0] takes HH[0] so the midpoint search sees a gap ending at column 0.
        DD[0] = HH[0];

        /* BACKWARD PHASE */
        RR[N] = 0;
        
        // Mirror of the forward initialisation, charging te for a gap at the block end.
        t = -te;
        for(j = N-1; j >= 0; j--) {
        	RR[j] = t -= _gapExtend;
            SS[j] = t - _gapOpen;
        }
        
        t = -te;
        // Rows from M - 1 down to midi give RR[j], the best score of the suffix starting after row
        // i at column j.
        for(i = M-1; i >= midi; i--) {
            s = RR[N];
            RR[N] = hh = t - _gapExtend;
            
            t = hh;
            f = t - _gapOpen;
            for(j=N-1; j>=0; j--) {
                if((hh = hh - _gapOpen - _gapExtend) > (f -= _gapExtend)) {
                	f = hh;
                }
                if((hh = RR[j] - _gapOpen - _gapExtend) > (e = SS[j] - _gapExtend))
                    e = hh;
                hh = s+calcScore(i+1, j+1, A, B);
                if(f > hh)
                    hh = f;
                if(e > hh)
                    hh = e;
                s = RR[j];
                RR[j] = hh;
                SS[j] = e;
            }
        }
        SS[N] = RR[N];

        /* find midpoint*/
        midh = HH[0] + RR[0];
       
        // Type 1 splits through a cell; on a tie a later j wins only when HH[j] differs from DD[j]
        // and RR[j] equals SS[j].
        midj = 0; type = 1;
        for(j=0; j<=N; j++) {
            hh = HH[j] + RR[j];
            if(hh >= midh)
                if(hh > midh || (HH[j] != DD[j] && RR[j] == SS[j]))
                {
                    midh=hh;
                    midj=j;
                }
        }

        // Adding _gapOpen undoes the second opening charged when one gap spans both halves.
        for(j=N;j>=0;j--) {
            hh = DD[j] + SS[j] + _gapOpen;
            if(hh > midh) {
                midh = hh;
                midj=j;
                type=2;
            }
        }

        if(type==1) {
            /* align the two halves independently */
            diff(A, B, midi, midj, tb, _gapOpen);
            // The inner boundary costs a full _gapOpen; for type 2 both sides get 0 because del(2)
            // covers the gap whose opening is already in midh.
            diff(A+midi, B+midj, M-midi, N-midj, _gapOpen, te);
        } else {
            diff(A, B, midi-1, midj, tb, 0);
            /* delete residues A[midi] and A[midi+1] */
            del(2);
            diff(A+midi+1, B+midj, M-midi-1, N-midj, 0, te);
        }

        return midh;

    }


   /**
    * Records an insertion of v; right after a deletion the insertion is placed before it, so [..,
    * -2] with add(3) becomes [.., 3, -2] and lastPrint stays negative; otherwise v is appended
    * without merging with an earlier insertion.
    */
   void add( int v) {
        if(lastPrint < 0) {
            displ[printPtr-1] = v;
            displ[printPtr++] = lastPrint;
        } else {
            displ[printPtr++] = v;
            lastPrint = v;
        }
    }

   /**
    * Records a deletion of k, merging into a deletion written just before: -2 followed by del(1)
    * gives -3.
    */
   void del(int k) {
        if(lastPrint < 0) {
            lastPrint = displ[printPtr-1] -= k;
        } else {
            lastPrint = displ[printPtr++] = -k;
        }
    }

    /**
     * iat and jat are 1-based positions added to the offsets v1 and v2; s1 and s2 are 0-based.
     */
    int calcScore(int iat, int jat, int v1, int v2) {
    	return matrix[s1[v1+iat-1]][s2[v2+jat-1]];
    }

    /**
     * Cost of a k-residue gap at the start of a block: tb plus k extensions, e.g. 3000 + 2 * 665 =
     * 4330; 0 when k <= 0.
     */
    int tbgap(int k, int tb) {
        if(k <= 0) return 0;
        return tb + _gapExtend*k;
    }

    /**
     * Same as tbgap for a gap at the end of a block, charging te.
     */
    int tegap(int k, int te) {
        if(k <= 0)
            return 0;
        return te+_gapExtend*k;
    }
    
    /**
     * '-' encodes as _gapPos2 and any other character as its index in aminoAcidCodes. A character
     * absent from aminoAcidCodes, including lowercase, encodes as the gap _gapPos1, which the
     * score matrix has a row for. encoded must be at least
     * seq.length long, and the extra slot left by doAlign stays 0.
     */
    public void encodeSequence(char[] seq, int[] encoded) {
        char c='\0';
        // For an empty sequence nothing overwrites this slot.
        encoded[0] = 0;
        for(int i=0; i<seq.length; i++) {
            c = seq[i];
           
            if(c == '-') {
                encoded[i] = _gapPos2;
            }else {
                encoded[i] = aminoAcidCodes.indexOf(c);
                if(encoded[i] < 0) encoded[i] = _gapPos1;
            }
        }
        
    }
    
    
    /**
     * Rewrites each row into alignment order: path value 2 takes the row's next residue code, 1
     * puts _gapPos1, and the row is reallocated to alignmentLength + 2 slots with ENDALN at index
     * alignmentLength.
     */
    void addGGaps( int [][] seqArray ){
    	 int[] ta = new int[alignmentLength +1];
    	 int j;
    		for( j=0; j < nseqs1; j++ ){
    			int ix = 0;
    			int i;
    			for(i=0; i < alignmentLength; i++ ){
    				if(alnPath1[i] == 2){
    					// Once the row's original residues, its length minus the two spare slots,
    					// are used up, ENDALN fills in.
    					if(ix < seqArray[j].length - extraEndElemNum){
    						ta[i] = seqArray[j][ix];
    					}else{
    						ta[i] = ENDALN;
    					}
    					ix++;
    				}else if(alnPath1[i] == 1){
    					ta[i] = _gapPos1;
    				}else{
    					System.out.println("Error in aln_path.");
    				}
    				
    			}
    			ta[i] = ENDALN;
    			
    			int len = alignmentLength;
    			// The old row is copied first and then overwritten, so only index alignmentLength
    			// + 1 can keep an old value, and only when the old row reached that far.
    			int[] tmpArray = Arrays.copyOfRange(seqArray[j], 0, seqArray[j].length);
    			
    			//copy ta into the new seqArray row
    			seqArray[j] = new int[len + extraEndElemNum];
    			
    			for(int x = 0; x < tmpArray.length; x++){
    				seqArray[j][x] = tmpArray[x];
    			}
    			for(i = 0; i < len; i++){
    				seqArray[j][i] = ta[i];
    			}
    			seqArray[j][len] = ENDALN;
    		}
    		
    		//the other sequences 
    		for(j = nseqs1; j < nseqs1 + nseqs2; j++){
    			int ix = 0;
    			int i;
    			for(i=0; i < alignmentLength; i++ ){
    				if(alnPath2[i] == 2){
    					if(ix < seqArray[j].length - extraEndElemNum){
    						ta[i] = seqArray[j][ix];
    					}else{
    						ta[i] = ENDALN;
    					}
    					ix++;
    				}
    				
    				else if(alnPath2[i] == 1){
    					ta[i] = _gapPos1;
    				}else{
    					System.out.println("Error in aln_path.");
    				}
    			}
    			ta[i] = ENDALN;
    			
    			int len = alignmentLength;
    			int[] tmpArray = Arrays.copyOfRange(seqArray[j], 0, seqArray[j].length);
    			
    			
    			seqArray[j] = new int[len + extraEndElemNum];
    			
    			for(int x = 0; x < tmpArray.length; x++){
    				seqArray[j][x] = tmpArray[x];
    			}
    			for(i = 0; i < len; i++){
    				seqArray[j][i] = ta[i];
    			}
    			seqArray[j][len] = ENDALN;
    		}
    }
    
    /**
     * Expands a per-residue mask to alignment columns using path1, or path2 when switchProfiles is
     * set: 2 takes the next mask char, 1 writes the char whose code is _gapPos1, other values
     * leave '\0'; the result has len + 2 slots with the last two left '\0'.
     */
    char[] addGGapsMask( char[] mask, int len, int[] path1, int[] path2 ){
    	
    char[] ta = new char[len + 1];
    int ix = 0;
	int i;
	
	if(switchProfiles == false){
	for(i = 0; i < len; i++ ){
		if(path1[i] == 2){
			ta[i] = mask[ix];
			ix ++;
		}else if(path1[i] == 1){
			ta[i] = (char)_gapPos1;
		}
	}
	}else{
		for(i = 0; i < len; i++ ){
			if(path2[i] == 2){
				ta[i] = mask[ix];
				ix ++;
			}else if(path2[i] == 1){
				ta[i] = (char)_gapPos1;
			}
		}
	}
	mask = new char[len + 2];
	for(i = 0; i < len; i++){
		mask[i] = ta[i];
	}
	return mask;
    }
    
    /**
     * Dot product over codes 0–23 and the two gap codes, divided by 10 because profile 2 stores
     * weighted frequencies times 10; for one sequence each, profile 2 holds 10 at residue b, so
     * the result is 10 * pmatrix[a][b] / 10.
     */
    int prfScore( int n, int m ){
    	
    	int score = 0;
    	int _maxAA = 23;
    	for(int ix = 0; ix <= (_maxAA); ix++ ){
    		score += profile1[n][ix] * profile2[m][ix];
    	}
    	score += profile1[n][_gapPos1] * profile2[m][_gapPos1];
    	score += profile1[n][_gapPos2] * profile2[m][_gapPos2];
		
    	return (score/10);
    }
    
    /**
     * Expands displ into per-column paths: [0, 2, -1] gives path1/path2 columns 2/2, 1/2, 1/2, 2/1
     * and returns 4.
     */
    int progTracepath(){
    	int k;
    	int pos=0;
    	int i, j;
    	
    	int toDo = printPtr - 1;
    	for(i = 1; i <= toDo; i++ ){
    		if(displ[i] == 0){
    			alnPath1[pos] = 2;
    			alnPath2[pos] = 2;
    			pos++;
    		}else if((k = displ[i]) > 0) {
                for(j=0; j<=k-1; j++) {
                    alnPath2[pos+j] = 2;
                    alnPath1[pos+j] = 1;
                }
                pos += k;
            }else {
            	// displ[i] is negative in this branch, so k is its size.
            	k = (displ[i] < 0) ? (displ[i]*(-1)): ( displ[i]);
            	for(j = 0; j <= k-1; j++) {
                    alnPath1[pos+j] = 2;
                    alnPath2[pos+j] = 1;
                }
                pos += k;
            }
    	}
    	
    	return pos;
    }
    
    /**
     * Same merging rule as del, used by progDiff.
     */
    void progDel( int k) {
    	if(lastPrint < 0 ){
    		lastPrint = displ[printPtr -1] -= k;
    	}else{
    		lastPrint  = displ[printPtr++] = -k; 
    	}
    }
    
    /**
     * Same rule as add: after a deletion the insertion goes before it and lastPrint stays
     * negative.
     */
    void progAdd( int k) {
    	if(lastPrint < 0 ){
    		displ[printPtr-1] = k;
    		displ[printPtr++] = lastPrint;
    	}else{
	    	lastPrint = displ[printPtr++] = k;
    	}
    }
    
    /**
     * Appends one aligned column and clears lastPrint so a later add or del does not merge into an
     * earlier deletion.
     */
    void progAlign(){
    	displ[printPtr++] = 0;
    	lastPrint = 0; 
    }
    
    /**
     * Opening cost of a gap along profile 2 at profile 1 column i: the sum of both GAPCOL
     * coefficients, and 0 at i = 0 or i = prfLength1 so end gaps are free.
     */
    int openPenalty1( int i, int j){
    	int g;
    	if( i == 0 ) return 0;
    	if(i == prfLength1) return 0;
    	
    	g = profile2[j][GAPCOL] + profile1[i][GAPCOL];
    	
    	return g;
    }
    
    /**
     * Extension uses profile 2's LENCOL only and is free at profile 1's end columns.
     */
    int extPenalty1( int i, int j){
    	int h;
    	if(i == 0) return 0;
    	if(i == prfLength1) return 0;
    	
    	h = profile2[j][LENCOL];
    	
    	return h;
    }
    
    /**
     * Opening plus k extension terms from profile 2 columns j onward, stopping before prfLength2;
     * 0 for k <= 0 or at either end column of profile 1.
     */
    int gapPenalty1( int i, int j, int k ){
    	
    	int g, h, gp;
    	int ix;
    	
    	h = 0;
    	if(k <= 0) return h;
    	
    	if(i == 0) return h;
    	
    	if(i == prfLength1) return h;
    	
    	g = profile2[j][GAPCOL] + profile1[i][GAPCOL];
    	for( ix = 0; ( ix < k && ix + j < prfLength2 ); ix ++ ){
    		h = h + profile2[ix + j][LENCOL ];
    	}
    	
    	gp = g+ h;
    	return gp;
    }
    
    /**
     * Mirror of openPenalty1 with the free ends at profile 2 columns 0 and prfLength2.
     */
    int openPenalty2( int i, int j){ 
    	int g;
        
    	if(j==0) return 0;
    	if(j == prfLength2) return 0;

        g = profile1[i][GAPCOL] + profile2[j][GAPCOL];
        
    	return g;
    }
    
    /**
     * Extension uses profile 1's LENCOL only and is free at profile 2's end columns.
     */
    int extPenalty2( int i, int j){ 
    	int h;
    	if(j==0) return 0;
    	if(j == prfLength2) return 0;
        
    	h = profile1[i][LENCOL];
    	
    	return h;
    }
    
    /**
     * Opening plus k extension terms from profile 1 columns i onward, stopping before prfLength1;
     * 0 for k <= 0 or at either end column of profile 2.
     */
    int gapPenalty2( int i, int j, int k){
    	int g;
    	int  ix, gp;
    	
    	int[] h = new int[2];
    	h[0] = 0;
    	
    	if(k <= 0) return h[0];
    	
    	if(j == 0) return h[0];
    	
    	if(j == prfLength2) return h[0];
    	
    	g = profile1[i][GAPCOL] + profile2[j][GAPCOL];
    	
    	for(ix=0; (ix < k && ix + i < prfLength1); ix++) {
    		h[0] += profile1[ix + i][LENCOL];
    	}
        gp = g + h[0];
        return gp;
    	
    }
    
    /**
     * Maps 1-based (ii, jj) to a packed lower-triangle index that includes the diagonal and
     * ignores argument order: with ns = 2, (1,1) gives 0, (1,2) and (2,1) give 1, (2,2) gives 2; a
     * 0 argument returns 0, and a position above ns prints ERROR and exits the JVM.
     */
    int getIndex(int ii, int jj, int ns) {
        int ret=0;
        int _i, _j;

        if(ii == 0 || jj == 0)
            return(0);
        _i = ii -1; _j = jj -1;
        ret = 0;

        if(_i == _j) {
            if(_i >= ns || _i < 0) {
                System.out.println("ERROR");
                System.exit(0);
            }
            ret = (_i * (_i + 3)) >>1;

        } else{
            if(_i > _j) {
                if(_i >= ns || _j < 0) {
                    System.out.println("ERROR");
                    System.exit(0);
                }
                ret = ((_i * (_i + 1)) >>1) + _j;
            } else {
                if(_j >= ns || _i < 0) {
                    System.out.println("ERROR");
                    System.exit(0);
                }
                ret = ((_j * (_j + 1)) >>1) + _i;
            }
        }

        return ret;
    }
   
  
    /**
     * Builds profile 1 from seqArray rows firstSeq to lastSeq - 1, scoring each column against
     * every residue through a substitution matrix; row r + 1 of profile describes column r.
     */
    class ProfileWithSub{
    	
        final int numLetters = 26;
        final int LENCOL = 33;
        final int GAPCOL = 32;

        int[][] profile;

        int vll = 50;
        int vwindow = 5;
        int gapDist = 4;
        String pascarellaRes = "ACDEFGHKILMNPQRSTVYW";
        int[] pasprob = {
            	87,  87,  104, 69,  80,  139, 100, 104, 68,
                79,  71,  137, 126, 93,  128, 124, 111, 75,
                100, 77 };
       
        int[][] vlut = new int[numLetters][numLetters];
        //NOTE - DO NOT REMOVE. Inefficient but not incorrect. Keep as is
        int[] pascarellaProb = Arrays.copyOfRange(pasprob, 0, pasprob.length);
   
          float reducedGap = 1.0f;
          boolean nVarPen;
          boolean nHydPen;
          boolean nPrefPen;
          int gdist;
          
          int prfLength;
          
          int firstSeq = 0;
          int lastSeq = 1;
        
          /**
           * f is the first row and l one past the last; the profile gets two extra rows and LENCOL
           * + 2 columns.
           */
          ProfileWithSub(int pLength, int f, int l){
        	  this.prfLength = pLength;
        	  this.firstSeq = f;
        	  this.lastSeq = l;
        	  this.profile = new int[prfLength + 2][LENCOL + 2];
          }
          
          public int[][] getProfile(){
        	  return this.profile;
          }

          /* Sets the gap opening and extension coefficients of each profile column */

          void calcGapCoeff( int[] sequence , int[] gaps, int gapCoef, int lenCoef ){
        	  
	    	  // Per-column gap coefficients from one encoded sequence: positions with a code
	    	  // outside 0–23 count as gaps only between the first and last residue, never at the
	    	  // ends.
	    	  int _maxAA = 23;
	    	  int _numSeq = lastSeq - firstSeq;
	    	  
	    	  int pcid = 0;
	    	  
	    	  int j, is, ie, c;
	    	  
	    	  for( j= 0; j < prfLength; j++ ){
	    		  gaps[j] = 0;
	    	  }
	    	  
		  nVarPen=true;
		  nHydPen = false;
		  nPrefPen = false;
		  gdist = gapDist;
		 
		  is= 0;
		  ie = prfLength;
		  
		    	  // is becomes the index of the first residue and ie one past the last; an all-gap
		    	  // sequence ends with is = prfLength and ie = 0, so nothing is counted.
		    	  for(j = 0; j < prfLength; j++ ){
		    		  c= sequence[j];
		    		  if(c >= 0 && c <= _maxAA){
		    			  break;
		    		  }else{
		    			  is++;
		    		  }
		    	  }
		    	  
		    	  for(j=prfLength -1; j >= 0; j--){
		    		  c = sequence[j];
		    		  if(c >= 0 && c <= _maxAA ){
		    			  break;
		    		  }else{
		    			  ie--;
		    		  }
		    	  }
		    	  
		    	  for(j=is; j<ie; j++){
		    		  if(sequence[j] < 0 || sequence[j] > _maxAA){
		    			  gaps[j]++;
		    		  }
		    	  }
	    	  
	    	  int[] gapPos = new int[prfLength + 2];
	    	  for(int i = 0; i < prfLength;  i++){
	    		  gapPos[i] = gaps[i];
	    	  }
	    	  	    	  
	    	  // Ungapped columns get the full coefficients; gapped ones get the opening scaled by
	    	  // the share of ungapped sequences and half the extension, so one sequence gives
	    	  // scale 0, raised to 1, and extension (int)(0.5 * 665) = 332.
	    	  for(j = 0; j < prfLength; j++){	    		 
	    		  if(gapPos[j] <= 0){
	    			  profile[j+1][GAPCOL] = gapCoef;
	    			  profile[j+1][LENCOL] = lenCoef;
	    			  
	    			  // NOTE DO NOT CHANGE. Inefficient but not incorrect
	    			  if(gapPos[j] < 0){
	    				  profile[j+1][GAPCOL] = (int) (profile[j+1][GAPCOL] * (2.0 + 2.0*(gdist+gapPos[j])/gdist ));
	    			  }
	    		  }else{
	    			  float scale = (float)(_numSeq - gaps[j])/_numSeq * reducedGap;
	    			  profile[j+1][GAPCOL] = (int) (scale * gapCoef);
	    			  profile[j+1][LENCOL] = (int) (0.5 * lenCoef);
	    		  }
	    		  if(profile[j+1][GAPCOL] <= 0){
	    			  profile[j+1][GAPCOL] = 1;
	    		  }
	    		  if(profile[j+1][LENCOL] <= 0){
	    			  profile[j+1][LENCOL] = 1;
	    		  }

	    	  }
	    	  
	    	  // Boundary rows are zeroed; row prfLength is also the row of the last column, so
	    	  // that column ends with zero coefficients.
	    	  profile[0][GAPCOL] = 0;
	    	  profile[0][LENCOL] = 0;
	    	  profile[prfLength][GAPCOL] = 0;
	    	  profile[prfLength][LENCOL] = 0;

          }

          /**
           * Profile built with the substitution matrix
           * @param sequence
         * @param gaps 
         * @param matrix 
           */
          void calcProfileWithSub(int[][] sequence, int[] gaps, int[][] matrix, int[] seqWeight){
        	  
        	  int _maxAA = 23;
        	  int _gapPos1 = 30;
        	  int _gapPos2 = 31;
        	  int col;
        	  int aa;
        	  int res;
        	  int pos;
        	  int seq;
        	  
        	  int [][] weighting = new int[34][this.prfLength+2];
        	  int[] alnWeight;
        	  
        	  int _numSeq = lastSeq - firstSeq;
        	  alnWeight = seqWeight;
        	  int f;
        	  
        	  // Total weight of the profile's sequences, the divisor that turns the sums below
        	  // into averages.
        	  int sum2 = 0;
        	  for(seq = firstSeq; seq < lastSeq; seq++){
        		  sum2 += alnWeight[seq];
        	  }
        	  
        	// make weighting table
        	  for(col = 0; col < prfLength; col++){
        		  
        		  // weighting[aa][col] adds the weights of sequences with code aa at column col,
        		  // also for the two gap codes.
        		  for(aa = 0; aa <= _maxAA; aa++){
        			  weighting[aa][col] = 0;
        			  for(seq= firstSeq; seq < lastSeq; seq++){
        				  if(aa == sequence[seq][col]){
        					  weighting[aa][col] = weighting[aa][col] + alnWeight[seq];
        				  }
        			  }
        		  }
        		  
        		  weighting[_gapPos1][col] = 0;
        		  for(seq = firstSeq; seq < lastSeq; seq++){
        			  if(_gapPos1 == sequence[seq][col]){
        				  weighting[_gapPos1][col] = weighting[_gapPos1][col] + alnWeight[seq];
        			  }
        		  }
        		  
        		  weighting[_gapPos2][col] = 0;
        		  for(seq = firstSeq; seq < lastSeq; seq++){
        			  if(_gapPos2 == sequence[seq][col]){
        				  weighting[_gapPos2][col] = weighting[_gapPos2][col] + alnWeight[seq];
        			  }
        		  }
        	  }
        	  
        	  for(pos = 0; pos < this.prfLength; pos++){
        		  // A column gapped in every sequence takes the gap column of the matrix, which is
        		  // 0 for residues and gap codes alike.
        		  if(gaps[pos] == _numSeq){
        			  for(res = 0; res <= _maxAA; res++){
        				  profile[pos+1][res] = matrix[res][_gapPos1];
        			  }
        			  profile[pos+1][_gapPos1] = matrix[_gapPos1][_gapPos1];
        			  profile[pos+1][_gapPos2] = matrix[_gapPos2][_gapPos1];
        		  }else{
        			  // Otherwise each entry is the weighted average of matrix rows for the codes
        			  // present, scaled by the share of ungapped sequences, so one sequence with
        			  // residue a gives matrix[a][res] exactly.
        			  float scale = (float) (_numSeq - gaps[pos])/_numSeq ;
        			  
        			  for(res = 0; res <= _maxAA; res++){
        				  f = 0;
        				  for(aa = 0; aa <= _maxAA; aa++){
        					  f += weighting[aa][pos] * matrix[aa][res];
        				  }
        				  
        				  f += weighting[_gapPos1][pos] * matrix[_gapPos1][res];
        				  f += weighting[_gapPos2][pos] * matrix[_gapPos2][res];
        				  profile[pos+1][res] = (int) (( (float) f / sum2 ) * scale);
        			  }
        			  
        			  f = 0;
        			  for(aa = 0; aa <= _maxAA; aa++){
    					  f += weighting[aa][pos] * matrix[aa][_gapPos1];
    				  }
        			  f += weighting[_gapPos1][pos] * matrix[_gapPos1][_gapPos1];
        			  f += weighting[_gapPos2][pos] * matrix[_gapPos2][_gapPos1];
        			  profile[pos+1][_gapPos1] = (int) (  (float) f / sum2  * scale);
        			  f = 0;
        			  for(aa = 0; aa <= _maxAA; aa++){
    					  f += weighting[aa][pos] * matrix[aa][_gapPos2];
    				  }
        			  f += weighting[_gapPos1][pos] * matrix[_gapPos1][_gapPos2];
        			  f += weighting[_gapPos2][pos] * matrix[_gapPos2][_gapPos2];
        			  profile[pos+1][_gapPos2] = (int) (  (float) f / sum2  * scale);
        		  }
        	  }
        	  
          }
        
    }
  
    /**
     * Builds profile 2 as weighted code frequencies, times 10, over seqArray rows firstSeq to
     * lastSeq - 1.
     */
    class ProfileStandard{
    	
        final int numLetters = 26;
        final int LENCOL = 33;
        final int GAPCOL = 32;

        int[][] profile;

        int vll = 50;
        int vwindow = 5;
        int gapDist = 4;
        String pascarellaRes = "ACDEFGHKILMNPQRSTVYW";
        int[] pasprob = {
            	87,  87,  104, 69,  80,  139, 100, 104, 68,
                79,  71,  137, 126, 93,  128, 124, 111, 75,
                100, 77 };
       
        int[][] vlut = new int[numLetters][numLetters];
        
        //NOT OPTIMAL
        int[] pascarellaProb = Arrays.copyOfRange(pasprob, 0, pasprob.length);
   
          float reducedGap = 1.0f;
          boolean nVarPen;
          boolean nHydPen;
          boolean nPrefPen;
          int gdist;
          
          int prfLength;
          
          int firstSeq = 0;
          int lastSeq = 1;
          
          
          
          ProfileStandard(int pLength, int f, int l){
        	  this.prfLength = pLength;
        	  this.firstSeq = f;
        	  this.lastSeq = l;
        	  this.profile = new int[prfLength + 2][LENCOL + 2];
          }
          
          public int[][] getProfile(){
        	  return this.profile;
          }

          /* Sets the gap opening and extension coefficients of each profile column */

          void calcGapCoeff( int[] sequence , int[] gaps, int gapCoef, int lenCoef ){
        	  
	    	  // Same rules as in ProfileWithSub: only internal non-residue positions count as
	    	  // gaps.
	    	  int _maxAA = 23;
	    	  int _numSeq = lastSeq - firstSeq;
	    	  
	    	  int pcid = 0;
	    	  
	    	  int j, is, ie, c;
	    	  
	    	  for( j= 0; j < prfLength; j++ ){
	    		  gaps[j] = 0;
	    	  }
	    	  
		  nVarPen=true;
		  nHydPen = false;
		  nPrefPen = false;
		  gdist = gapDist;
		 
		  is= 0;
		  ie = prfLength;
		  
		    	  for(j = 0; j < prfLength; j++ ){
		    		  c= sequence[j];
		    		  if(c >= 0 && c <= _maxAA){
		    			  break;
		    		  }else{
		    			  is++;
		    		  }
		    	  }
		    	  
		    	  for(j=prfLength -1; j >= 0; j--){
		    		  c = sequence[j];
		    		  if(c >= 0 && c <= _maxAA ){
		    			  break;
		    		  }else{
		    			  ie--;
		    		  }
		    	  }
		    	  
		    	  for(j=is; j<ie; j++){
		    		  if(sequence[j] < 0 || sequence[j] > _maxAA){
		    			  gaps[j]++;
		    		  }
		    	  }
	    	  
	    	  int[] gapPos = new int[prfLength + 2];
	    	  for(int i = 0; i < prfLength;  i++){
	    		  gapPos[i] = gaps[i];
	    	  }
	    	  	    	  
	    	  for(j = 0; j < prfLength; j++){	    		 
	    		  if(gapPos[j] <= 0){
	    			  profile[j+1][GAPCOL] = gapCoef;
	    			  profile[j+1][LENCOL] = lenCoef;
	    			  
	    			  // DO NOT CHANGE. Inefficient but not incorrect
	    			  if(gapPos[j] < 0){
	    				  profile[j+1][GAPCOL] = (int) (profile[j+1][GAPCOL] * (2.0 + 2.0*(gdist+gapPos[j])/gdist ));
	    			  }
	    		  }else{
	    			  float scale = (float)(_numSeq - gaps[j])/_numSeq * reducedGap;
	    			  profile[j+1][GAPCOL] = (int) (scale * gapCoef);
	    			  profile[j+1][LENCOL] = (int) (0.5 * lenCoef);
	    		  }
	    		  if(profile[j+1][GAPCOL] <= 0){
	    			  profile[j+1][GAPCOL] = 1;
	    		  }
	    		  if(profile[j+1][LENCOL] <= 0){
	    			  profile[j+1][LENCOL] = 1;
	    		  }

	    	  }
	    	  
	    	  profile[0][GAPCOL] = 0;
	    	  profile[0][LENCOL] = 0;
	    	  profile[prfLength][GAPCOL] = 0;
	    	  profile[prfLength][LENCOL] = 0;

          }

          
          /**
           * Entry d of each column is 10 * weight of sequences with code d / total weight,
           * truncated: one sequence gives 10 at its code and 0 elsewhere, two equal weights with
           * different residues give 5 each.
           */
          void calcStandardProfile( int[][] seqArray, int[] seqWeight){
        	  
        	  int _maxAA = 23;
        	  int _gapPos1 = 30;
        	  int _gapPos2 = 31;
        	  int r;
        	  int d;
        	  int sum1;
        	  int sum2 = 0;
        	  int i;
        	  
        	  for(r= 0; r < prfLength; r++){
        		  sum2 = 0;
        		  for(i=firstSeq; i < lastSeq; i++){
        			  sum2 += seqWeight[i];
        		  }
        		  
        		  // A total weight of 0 gives an all-zero row instead of a division by zero.
        		  if(sum2 == 0){
        			  for(d=0; d <= _maxAA; d++){
	        			  profile[r+1][d] = 0;
	        		  }
	        		  profile[r+1][_gapPos1] = 0;
	        		  profile[r+1][_gapPos2] = 0;
        		  }else{
        			  
        			  for(d= 0; d <= _maxAA; d++){
        				  sum1 = 0;
        				  for(i=firstSeq; i < lastSeq; i++){
        					  if(d == seqArray[i][r]){
        						  sum1 += seqWeight[i];
        					  }
        				  }
        				  profile[r+1][d] = (int) (10.0f*sum1/sum2);
        			  }
        			  
        			  sum1 = 0;
        			  for(i=firstSeq; i<lastSeq; i++){
        				  if(_gapPos1 == seqArray[i][r]){
        					  sum1 += seqWeight[i]; 
        				  }
        			  }
        			  profile[r+1][_gapPos1] = (int) (10.0f * sum1/sum2);
        			  
        			  sum1 = 0;
        			  for(i=firstSeq; i<lastSeq; i++){
        				  if(_gapPos2 == seqArray[i][r]){
        					  sum1 += seqWeight[i]; 
        				  }
        			  }
        			  profile[r+1][_gapPos2] = (int) (10.0f * sum1/sum2);
        		  }
        	  }
          }
          
    }
    
    /**
     * Prints the two aligned strings on standard output; needs doAlign first.
     */
    public void print(){
    	
    	System.out.println(alignedBuf[0].toString());
    	System.out.println(alignedBuf[1].toString());
    		
    	
    }

}
