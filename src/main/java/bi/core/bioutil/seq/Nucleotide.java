package bi.core.bioutil.seq;

public class Nucleotide {
	public int A=0;
	public int C=0;
	public int G=0;
	public int T=0;
	public int Gap=0;  //gap between sequences in alignment 
	public int endGap=0; //gaps contributed by different starting base of two reads.
	public int N=0;
	public int total=0;
	
	public char getMajority_pyro(){
		//return the majority base (or gap if major)
		int MinOccurence=3;
		
		// End gaps and N are left out of the denominator; sum 0 gives NaN ratios and the result is
		// 'N'.
		double sum=A+C+G+T+Gap;
		double AA=(double)A/sum;
		double CC=(double)C/sum;
		double GG=(double)G/sum;
		double TT=(double)T/sum;
		double vGap=(double)Gap/sum;
		
		// Below 10 counted reads a single supporting read is enough. Otherwise a base with a
		// majority of at least 0.5 but fewer than 3 reads gives a gap.
		if(sum<10) MinOccurence=1;
		
		//when occurrence below MinOccurence, return a gap
		if(AA >= 0.5)
			if(A >= MinOccurence) return 'A'; else return '-';
		else if (CC >= 0.5)
			if (C >= MinOccurence) return 'C'; else return '-';
		else if (GG >= 0.5)
			if(G >= MinOccurence) return 'G'; else return '-';
		else if(TT >= 0.5)
			if(T >= MinOccurence) return 'T'; else return '-';
		else if(vGap > 0.5 && Gap >= MinOccurence) return '-';
		
		return 'N';
		
	}
	
	public char getMajority_normal(){
		//return the majority base (or gap if major)
		
		double sum=A+C+G+T+Gap;
		double sum_endGap=A+C+G+T+Gap+endGap;
		double AA=(double)A/sum;
		double CC=(double)C/sum;
		double GG=(double)G/sum;
		double TT=(double)T/sum;
		double vGap=(double)Gap/sum;
		
		// Needs a strict majority. A lowercase letter marks a majority backed by only one read.
		if(AA > 0.5)
			if(A==1) return 'a'; else return 'A';
		else if (CC > 0.5)
			if (C==1) return 'c'; else return 'C';
		else if (GG > 0.5)
			if(G==1) return 'g'; else return 'G';
		else if(TT > 0.5)
			if(T==1) return 't'; else return 'T';
		else if(vGap > 0.5) return '-';
		
		return 'N';
		
	}
}
