package bi.core.bioutil.seq;

public class Completeness {

	Double completeness = null; //using (cover_end-cover_begin+1)/ref_length 
	Integer cover_begin = null; //the position of seq[0] that is aligned to the beginning
	Integer cover_end = null; //the position of seq[0] that is aligned to the end
	Integer ref_length = null; //the length of reference
	Integer lack_begin = null; //query seq starts to be lacking base/gene from the beginning (reference seq)
	Integer lack_end = null; //query seq starts to be lacking base/gene from the end (reference seq)
	String queryID = null; //query ID if necessary
	
	public Double getCompleteness() {
		return completeness;
	}

	public void setCompleteness(Double completeness) {
		this.completeness = completeness;
	}

	public Integer getCover_begin() {
		return cover_begin;
	}

	public void setCover_begin(Integer cover_begin) {
		this.cover_begin = cover_begin;
	}

	public Integer getCover_end() {
		return cover_end;
	}

	public void setCover_end(Integer cover_end) {
		this.cover_end = cover_end;
	}

	public Integer getRef_length() {
		return ref_length;
	}

	public void setRef_length(Integer ref_length) {
		this.ref_length = ref_length;
	}

	public Integer getLack_begin() {
		return lack_begin;
	}

	public void setLack_begin(Integer lack_begin) {
		this.lack_begin = lack_begin;
	}

	public Integer getLack_end() {
		return lack_end;
	}

	public void setLack_end(Integer lack_end) {
		this.lack_end = lack_end;
	}

	public String getQueryID() {
		return queryID;
	}

	public void setQueryID(String queryID) {
		this.queryID = queryID;
	}

	public Completeness(){
		
	}
	
	public Completeness(String query_seq, String ref_seq){
		this.calculate(query_seq, ref_seq);
	}
	
	public Double calculate(String query_seq, String ref_seq){ //based on AlignPair_MM
		AlignPair_MM ap = new AlignPair_MM();
		ap.setFirstSequence(query_seq);
		ap.setSecondSequence(ref_seq);
		ap.doAlign();		
		String[] seq = ap.getAlignedSequences();
		
		// Covered span is taken from the first and last non-gap positions of the aligned query.
		// Internal gaps inside that span still count as covered.
		cover_begin = Seqtools.getFirstBasePos(seq[0], '-');
		cover_end = Seqtools.getEndBasePos(seq[0], '-');

		// The reference length is the aligned length, so gaps inserted into the reference make it
		// longer than the raw reference.
		ref_length = seq[1].length();
		lack_begin = cover_begin;
		// Example: aligned length 100, query bases at columns 5 to 89 give lack_begin 5, lack_end
		// 10 and completeness 85/100 = 0.85.
		lack_end = ref_length - cover_end -1 ;

		completeness = (double) (cover_end- cover_begin +1) / ref_length;
		return completeness;
	}
	
	public void print(){		
		System.out.println("completeness="+this.completeness);
		System.out.println("cover_begin="+this.cover_begin);
		System.out.println("cover_end="+this.cover_end);
		System.out.println("lack_begin="+this.lack_begin+" bp");
		System.out.println("lack_end="+this.lack_end+" bp");
		System.out.println("ref_length="+this.ref_length);
	}
	
}
