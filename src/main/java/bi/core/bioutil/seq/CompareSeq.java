/*
 * Scores two already-aligned sequences column by column and leaves the tallies in public fields
 * for the caller to read. Both calculate methods reset match, mismatch, gap and endgap first.
 * print and getSimilarity report whatever the latest call left behind.
 */
package bi.core.bioutil.seq;

public class CompareSeq {
	public int match;
	public int mismatch; 
	public int gap;
	public int endgap;
	public int insertion = 0;
	public int deletion = 0; //count the ins and del events
	public int sum_match_mismatch; //number of non-gap alignments between two aligned sequences
	
	
    public double calculate(String s1,String s2){
		return(this.calculate(s1.toCharArray(),s2.toCharArray()));
	}
   
	public double calculate(char[] s1,char[] s2){ //calculate the similarity
		
		// Unequal lengths cannot be one alignment, so -1 is returned and no counter changes.
		if(s1.length != s2.length) return -1;
		
		// ignore the gaps on the two ends of the alignment
		if(s1[0] == '-'
			|| s1[s1.length - 1] == '-') 
			s1 = Seqtools.padEndGaps(s1,'.');
			
		if(s2[0] == '-'
			|| s2[s2.length -1] == '-')
			s2 = Seqtools.padEndGaps(s2,'.');
			
		
		// insertion and deletion are not reset, so they keep adding up across calls on one object.
		endgap = 0;
		mismatch = 0;
		match = 0;
		gap = 0;
						
		for(int i=0;i< s1.length;i++){
			// Columns where both sides are gaps or end markers say nothing about either sequence
			// and are skipped.
			if((s1[i] == '-'
				&& s2[i] == '-')
				|| (s1[i] == '.'
				&& s2[i] == '.')
				|| (s1[i] == '.'
				&& s2[i] == '-')
				|| (s1[i] == '-'
				&& s2[i] == '.')) continue;
			
			if(s1[i] == '.'){
				endgap += 1;
				continue;
			}
			if(s2[i] == '.'){
				endgap += 1;
				continue;
			}
			// A gap in s1 is an insertion, one in s2 a deletion; e.g. AC-GT against ACTGA gives
			// one gap, one insertion, three matches and one mismatch, so 0.75.
			if(s1[i] == '-'){
				gap += 1;
				insertion++; //insertion event
				continue;
			}
			if(s2[i] == '-'){
				gap += 1;
				deletion++;//deletion event
				continue;
			}
							
			// Pairs with any other character, such as N, hit no branch and count as neither match
			// nor mismatch.
			if(s1[i] == 'A'){
				if(s2[i] == 'A')match += 1;
				else if(s2[i]=='C') mismatch +=1;
				else if(s2[i]=='G') mismatch +=1; 
				else if(s2[i]=='T') mismatch +=1;
				continue;
			}
			if(s1[i] == 'C'){
				if(s2[i] == 'A') mismatch +=1;
				else if(s2[i] == 'C') match += 1;
				else if(s2[i]=='G') mismatch +=1; 
				else if(s2[i]=='T') mismatch +=1;
				continue;
			}
			if(s1[i] == 'G'){
				if(s2[i] == 'A') mismatch +=1;
				else if(s2[i] == 'C') mismatch +=1;
				else if(s2[i]=='G') match += 1; 
				else if(s2[i]=='T') mismatch +=1;
				continue;
			}
			if(s1[i] == 'T'){
				if(s2[i] == 'A') mismatch +=1;
				else if(s2[i] == 'C') mismatch +=1;
				else if(s2[i]=='G') mismatch +=1; 
				else if(s2[i]=='T') match += 1;
				continue;
			}
			
		}	
		sum_match_mismatch = match + mismatch;
		// With no match or mismatch columns this is 0/0.0 and returns NaN.
		return match/((double)mismatch + match);
		
	}

   public double calculate_degeneracy(String s1,String s2){//if two characters match by degeneracy, consider it a match
   	   	
   	   	return(this.calculate_degeneracy(s1.toCharArray(),s2.toCharArray()));
   	}
   
	public double calculate_degeneracy(char[] s1,char[] s2){
		
		int index = -1;
		gap = 0;
		match = 0;
		mismatch = 0;
		endgap = 0;
		sum_match_mismatch = 0;
		
		// ignore the gaps on the two ends of the alignment
		if(s1[0] == '-'
			|| s1[s1.length - 1] == '-') 
			s1 = Seqtools.padEndGaps(s1,'.');
			
		if(s2[0] == '-'
			|| s2[s2.length -1] == '-')
			s2 = Seqtools.padEndGaps(s2,'.');
			
				
	    while(true){
	    	
	    	++index;
	    	
	    	// There is no length check, so the walk stops at the shorter array's end.
	    	if(index >= s1.length
				|| index >= s2.length)break;
			
			if((s1[index] == '-'
				&& s2[index] == '-')
				|| (s1[index] == '.'
				&& s2[index] == '.')
				|| (s1[index] == '.'
				&& s2[index] == '-')
				|| (s1[index] == '-'
				&& s2[index] == '.')
				|| (s1[index] == '-'
				&& s2[index] == '.')) continue;
			
			if(s1[index] == '.'){
				endgap += 1;
				continue;
			}
			
			if(s2[index] == '.'){
				endgap += 1;
				continue;
			}
			if(s1[index] == '-'){
				gap += 1;
				continue;
			}
			if(s2[index] == '-'){
				gap += 1;
				continue;
			}
			// Here every non-gap pair failing the degenerate test is a mismatch, and insertion and
			// deletion are never updated.
			if(Seqtools.isMatchedDegenerate(s1[index],s2[index]) > 0 ){
				match += 1;
				continue;
			}
				
			mismatch += 1;	
		}
		
		sum_match_mismatch = match + mismatch;
		return (double)match/(double)sum_match_mismatch;
		
	}

	public void print(){
		System.out.println("match = "
				+ match
				+ ", mismatch = "
				+ mismatch
				+ " gap = "
				+ gap
				+ " end-gap = "
				+ endgap);
		
	}
	public double getSimilarity() {
		return (double) this.match/((double) this.match + (double) this.mismatch);
	}
}
