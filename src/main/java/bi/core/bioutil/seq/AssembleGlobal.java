/*
 * Builds a consensus contig from several reads by global pairwise alignment. doAssmble folds the
 * reads one at a time into a running merged sequence. It then realigns every read against that
 * contig and cuts each read down to the contig's columns, overwriting the entries of seq.
 * doConsensus counts characters per column into nt and replaces each contig character with
 * Nucleotide.getMajority_pyro, so contig, nt and print are only meaningful after doAssmble.
 */
package bi.core.bioutil.seq;

import java.util.ArrayList;

public class AssembleGlobal {
	public ArrayList<char[]> seq = new ArrayList<char[]>();
	public ArrayList<Nucleotide> nt = new ArrayList<Nucleotide>(seq.size());

	public char[] getContig() {
		return contig;
	}

	public char[] getContigWithoutGap() {
		return Seqtools.unAlign(
				new String(contig)
		).toCharArray();
	}

	public AssembleGlobal(int initialCapacity) {
	}

	public AssembleGlobal(ArrayList<char[]> inSeq) {
		seq = inSeq;

	}

	public void addSeq(char[] oneSeq) {
		seq.add(oneSeq);
	}

	public char[] contig = null;

	/**
	 * Merges two aligned rows column by column: a gap takes the other row's character and a
	 * mismatch keeps seq1's, so "AC-T" and "AGGT" give "ACGT". seq2 must be at least as long as
	 * seq1.
	 */
	public static char[] SumTwoSeq(String seq1, String seq2) {
		char[] res = new char[seq1.length()];

		for (int i = 0; i < seq1.length(); i++) {
			if (seq1.charAt(i) == seq2.charAt(i)) {
				res[i] = seq1.charAt(i);
			} else if (seq1.charAt(i) == '-') {
				res[i] = seq2.charAt(i);
			} else if (seq2.charAt(i) == '-') {
				res[i] = seq1.charAt(i);
			} else {
				res[i] = seq1.charAt(i);
			}

		}

		return res;
	}

	/**
	 * The realigned row without the columns where the aligner put a gap into the contig, so that
	 * it reads in the contig's coordinates.
	 */
	static char[] onContig(String contigSide, String row) {
		// Contig side "AC-GT" with row "A-TGT" gives "A-GT".
		StringBuilder res = new StringBuilder();

		for (int i = 0; i < contigSide.length(); i++) {
			if (contigSide.charAt(i) != '-') {
				res.append(row.charAt(i));
			}
		}

		return res.toString().toCharArray();
	}

	public void doAssmble() {
		AlignPair_CLW2 ap = new AlignPair_CLW2();

		// Needs at least one read; the first one starts the running sum.
		char[] sumSeq = seq.get(0);

		for (int i = 1; i < seq.size(); i++) {
			ap.setFirstSequence(new String(sumSeq));
			ap.setSecondSequence(new String(seq.get(i)));
			ap.doAlign();

			String[] align = ap.getAlignedSequences();

			sumSeq = SumTwoSeq(align[0], align[1]);
		}

		contig = sumSeq;

		// The contig stays the first sequence while each read is set as the second.
		ap.setFirstSequence(new String(contig));

		for (int i = 0; i < seq.size(); i++) {
			ap.setSecondSequence(new String(seq.get(i)));
			ap.doAlign();
			String[] align = ap.getAlignedSequences();
			seq.set(i, onContig(align[0], align[1]));
		}

		doConsensus();
	}

	void doConsensus() {
		for (int i = 0; i < seq.size(); i++) {
			// Rows pass through Seqtools.padEndGaps with '~', which the switch below counts as
			// endGap, apart from '-'.
			seq.set(i, Seqtools.padEndGaps(seq.get(i), '~'));
		}

		nt.clear();
		for (int n = 0; n < contig.length; n++) {
			nt.add(new Nucleotide());
		}

		for (int i = 0; i < seq.size(); i++) {
			// Each realigned row has the contig's length.
			for (int n = 0; n < contig.length; n++) {

				nt.get(n).total++;
				switch (seq.get(i)[n]) {
				case 'A':
					nt.get(n).A++;
					break;
				case 'T':
					nt.get(n).T++;
					break;
				case 'C':
					nt.get(n).C++;
					break;
				case 'G':
					nt.get(n).G++;
					break;
				case '-':
					nt.get(n).Gap++;
					break;
				case '~':
					nt.get(n).endGap++;
					break;
				default:
					nt.get(n).N++;
					break;
				}
			}
		}

		// The contig is only rewritten after every row has been counted, so each column's majority
		// sees all reads.
		for (int i = 0; i < contig.length; i++) {
			contig[i] = nt.get(i).getMajority_pyro();
		}
	}

	public void print() {

		System.out.println(">contig" + "\n" + new String(contig));

		for (int i = 0; i < seq.size(); i++) {
			System.out.println(">" + i + "\n" + new String(seq.get(i)));
		}
		for (int i = 0; i < contig.length; i++) {
			System.out.println("pos " + i + " A:" + nt.get(i).A + " C:"
					+ nt.get(i).C + " G:" + nt.get(i).G + " T:" + nt.get(i).T
					+ " N:" + nt.get(i).N + " -:" + nt.get(i).Gap);
		}
	}

}
