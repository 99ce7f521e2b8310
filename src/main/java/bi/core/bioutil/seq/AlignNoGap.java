/*
 * Finds an ungapped overlap between two char arrays by sliding one against the other and keeping
 * the first start offset whose matched length exceeds minOverlap. The result lives in
 * posStart1/posStart2, where one of them is 0, and in match. getAlignedSequence and getSumSeq read
 * that state, so call them only after an align call. getSumSeq reads match, which only doAlign
 * sets.
 */
package bi.core.bioutil.seq;

import bi.core.util.common.Tools;

public class AlignNoGap {

	public int posStart1;
	public int posStart2;
	public int match;
	public char[] s1, s2;
	
	
	public class MatchMismatch{
		public int match;
		public int mismatch;
		
		public MatchMismatch(){
			match=0;
			mismatch=0;
		}
		public void init(){
			this.match=0;
			this.mismatch=0;
		}
	}
	
	
	void init() {
		posStart1 = -1;
		posStart2 = -1;
		match = 0;
	}
	
	public AlignNoGap() {
		init();
	}
	public AlignNoGap(char[] seq1, char[] seq2) {
		init();
		s1=seq1;
		s2=seq2;
	}
	
	public void setSequences(char[] seq1, char[] seq2){
		init();
		s1=seq1;
		s2=seq2;
	}

	public int minOverlap = 50;
	public void setMinimumOverlap(int v) {
		minOverlap = v;
	}

	/**
	 * Compares pairs until either array ends and returns their count only if every pair is equal,
	 * otherwise 0. Both starts must be in range, since the first pair is read before the bounds
	 * test.
	 */
	int compTwo(int start1, int start2) {
		int match = 0;
		do {
			if (s1[start1++] != s2[start2++]) {
				return 0;
			} else {
				match++;
			}
		} while (start1 < s1.length && start2 < s2.length);
		return match;
	}
	
	/**
	 * Returns null as soon as mismatches exceed max_allowed, otherwise the match and mismatch
	 * counts.
	 */
	public MatchMismatch compTwo_mistch_allow(int start1, int start2,int max_allowed) {

		MatchMismatch mm=new MatchMismatch();
		do {
			if (s1[start1] != s2[start2]) {
				mm.mismatch++;
			} else {
				mm.match++;
			}
			if(mm.mismatch>max_allowed)
				return null;
			start1++;
			start2++;
		} while (start1 < s1.length && start2 < s2.length);
		return mm;
	}

	/**
	 * Returns the mismatch count of the first accepted offset, or -1 if none is found.
	 */
	public int doAlign_mistch_allow(int max_allowed) {
		MatchMismatch mm= null;
		
		for (int i = 0; i < s2.length; i++) {
			mm=compTwo_mistch_allow(0, i,max_allowed);
			if (mm!=null && mm.match > minOverlap) {
				posStart1 = 0;
				posStart2 = i;
				return mm.mismatch;
			}
		}
		for (int i = 0; i < s1.length; i++) {
			mm=compTwo_mistch_allow(i, 0,max_allowed);
			if (mm!=null && mm.match > minOverlap) {
				posStart1 = i;
				posStart2 = 0;
				return mm.mismatch ;
			}
		}
		return -1;
	}

	/**
	 * Tries s1 against each offset of s2 first, then s2 against each offset of s1. With the
	 * default of 50, at least 51 equal characters are needed.
	 */
	public boolean doAlign() {
		for (int i = 0; i < s2.length; i++) {
			match = compTwo(0, i);
			if (match > minOverlap) {
				posStart1 = 0;
				posStart2 = i;
				return true;
			}
		}
		for (int i = 0; i < s1.length; i++) {
			match = compTwo(i, 0);
			if (match > minOverlap) {
				posStart1 = i;
				posStart2 = 0;
				return true;
			}
		}
		match = 0;
		return false;
	}

	/**
	 * Pads the sequence that starts at 0 with '~' by the other one's start offset.
	 */
	public String[] getAlignedSequence() {
		String[] result = new String[2];
		result[0] = new String(s1);
		result[1] = new String(s2);
		if (posStart1 == 0) {
			result[0]=Tools.padString(result[0], posStart2,'~',true);
		} else {
			result[1]=Tools.padString(result[1], posStart1,'~',true);
		}
		return result;
	}
	
	public void printAlignment(){
		String[] seq=getAlignedSequence();
		System.out.println("Seq1\t"+seq[0]);
		System.out.println("Seq2\t"+seq[1]);
	}

	public char[] getSumSeq() {
		
		int len1 = s1.length;
		int len2 = s2.length;
		// With s2="GGACG", s1="ACGTT", posStart2=2 and match=3, the result has length 7: GG from
		// s2, then ACG, then TT from s1[3..4], giving GGACGTT.
		int initOverlapPos = posStart1+posStart2;
		
		// adjust the length only by the additional initial pos
		if(posStart1==0){
			len1+= posStart2;
		}else{
			len2+= posStart1;
		}
		char[] sum;
		
		if(len1>len2){
			sum = new char[len1];
		}else{
			sum = new char[len2];
		}
		//leading part before the overlap
		
		for(int i=0;i<initOverlapPos; i++){
			if(posStart1==0){
				sum[i]=s2[i];
			}else{
				sum[i]=s1[i];
			}
		}
		//overlap
		for(int i=initOverlapPos;i<match+initOverlapPos; i++){
			if(posStart1==0){
				sum[i]=s2[i];
			}else{
				sum[i]=s1[i];
			}
		}
		//rest of the longer one
		for(int i=match+initOverlapPos; i<sum.length; i++){
			if(len1>len2){
				if(posStart1==0){
					sum[i]=s1[i-initOverlapPos];	
				}else{
					sum[i]=s1[i];
				}
			}else{
				if(posStart2==0){
					sum[i]=s2[i-initOverlapPos];	
				}else{
					sum[i]=s2[i];
				}
			}
		}
		
		return sum;
	}

}
