package bi.core.bioutil.seq;

import java.util.ArrayList;

/* builds a consensus contig from the sequences by progressive pairwise alignment */
public class BuildConsensus extends AssembleGlobal {


	/*=======================constructor=====================*/
	public BuildConsensus(int initialCapacity){
		super(initialCapacity);			
	}
	
	//constructor for standalone invoking without need of gene index(add sequences directly to seq)
	public BuildConsensus(ArrayList<char[]> inSeq){
		super(inSeq);
	}	
	/*========================methods==========================*/
	public void doAssmble(int index){
		//detect possible gaps in the clustered sequences
		//build contig by adding the obtained alignment one by one
		AlignPair_CLW2 ap = new AlignPair_CLW2();
		// Needs at least one sequence; an empty list throws here. A single sequence becomes the
		// contig unchanged.
		char[] sumSeq=seq.get(0);
		// Each pass aligns the running sum against the next sequence, so the result depends on the
		// order of seq.
		for(int i=1;i<seq.size();i++){
			ap.setFirstSequence(new String(sumSeq));
			ap.setSecondSequence(new String(seq.get(i)));
			ap.doAlign();
			String[] align=ap.getAlignedSequences();
			sumSeq=SumTwoSeq(align[0],align[1]);		
		}	
		
		contig=sumSeq;
		ap.setFirstSequence(new String(contig));
		// Realigns every sequence, the first one included, to the finished contig so that all rows
		// share the contig's coordinates before counting.
		for(int i=0;i<seq.size();i++){
			ap.setSecondSequence(new String(seq.get(i)));
			ap.doAlign();
			String[] align=ap.getAlignedSequences();
			seq.set(i,onContig(align[0],align[1]));
		}
		
		getConsensus();
	}
	
	

	void getConsensus(){
		//obtain the consensus sequence
		for(int i=0;i<seq.size(); i++) seq.set(i,Seqtools.padEndGaps(seq.get(i),'~'));
		nt.clear();
		for(int n=0;n<getContig().length;n++){
			nt.add(new Nucleotide());
		}
		
		for(int i=0;i<seq.size();i++){
		 	// Every row has the contig's length.
		 	for(int n=0;n<getContig().length;n++){
		 		nt.get(n).total++;
		 		
		 		switch(seq.get(i)[n]){
		 			case 'A':nt.get(n).A++;break;
		 			case 'C':nt.get(n).C++;break;
		 			case 'G':nt.get(n).G++;break;
		 			case 'T':nt.get(n).T++;break;
		 			case '-':nt.get(n).Gap++;break;
		 			case '~':nt.get(n).endGap++;break;
		 			default:nt.get(n).N++;break;
		 			
		 		}
		 	}
		}
		
		
		//for all instances get the major base
		
		for(int i=0;i<getContig().length;i++){
			// Overwrites the contig in place, one column per Nucleotide built above.
			contig[i]=nt.get(i).getMajority_pyro();  //use pyrosequencing model
		}
		
		
	}


}
