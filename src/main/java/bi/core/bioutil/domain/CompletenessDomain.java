/*
 * Measures how much of an aligned reference the aligned query spans: calCompleteness fills three
 * fields from the first and end positions Seqtools reports for the query, and the getters read
 * them back.
 */
package bi.core.bioutil.domain;

import bi.core.bioutil.seq.Seqtools;

public class CompletenessDomain {

	private int lack_begin;
	private int lack_end;
	
	private double completeness;
	
	
	
	public void calCompleteness(String alignedQuery,String alignedRef){

		int cover_begin=Seqtools.getFirstBasePos(alignedQuery, '-');
		int cover_end=Seqtools.getEndBasePos(alignedQuery, '-');
		int ref_length=alignedRef.length();

		lack_begin=cover_begin;
		lack_end=ref_length-cover_end-1;
		// With a 100-long reference and cover 5..94, lack_begin is 5, lack_end is 100-94-1=5 and
		// completeness is 90/100=0.9.
		completeness=(double)(cover_end-cover_begin+1)/ref_length;
		
	}
	
	
	public int getLack_begin() {
		return lack_begin;
	}
	public int getLack_end() {
		return lack_end;
	}
	public double getCompleteness() {
		return completeness;
	}
	public void setLack_begin(int lack_begin) {
		this.lack_begin = lack_begin;
	}
	public void setLack_end(int lack_end) {
		this.lack_end = lack_end;
	}
	public void setCompleteness(double completeness) {
		this.completeness = completeness;
	}

	
}
