/*
 * Exercises the sequence helpers and aligners by the results they produce: pairwise DNA and
 * protein alignment with similarity scores, assembly of overlapping reads into a contig, fastq to
 * fasta conversion, completeness and degenerate matching scores, gapless overlap, and the DNA
 * fasta check in Seqtools. Each test builds its input inline or in a JUnit temporary folder, so
 * the tests share no state and can run in any order.
 */
package bi.core.bioutil.seq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SeqTest {

	/**
	 * Sixty bases, so the three reads cut from it below cover it end to end.
	 */
	private static final String GENOME = "ATGCGTACGTTAGCCTAGGCTAACGTTGCAATCGGATCCGTAGCTAGCTTACGGATCCAT";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void alignsDnaWithGapAndSimilarity() {
		AlignPair_CLW2 ap = new AlignPair_CLW2();
		ap.setFirstSequence("ACGTACGTTTGACCATTGCA");
		ap.setSecondSequence("ACGTACGTGACCATTGCA");
		ap.doAlign();
		assertArrayEquals(new String[] {"ACGTACGTTTGACCATTGCA", "ACGTACGT--GACCATTGCA"}, ap.getAlignedSequences());
		// The second sequence lacks TT, and the two gap columns do not lower the similarity below
		// 1.0.
		assertEquals(1.0, ap.calSim(), 1e-9);

		ap.setSecondSequence("ACGTACGTTAGACCATTGCA");
		ap.doAlign();
		// A single substitution in 20 aligned columns gives 19/20 = 0.95.
		assertEquals(19.0 / 20, ap.calSim(), 1e-9);
	}

	@Test
	public void alignsProteinWithBlosum() {
		AlignPair_CLW2 ap = new AlignPair_CLW2(AlignPair_CLW2.AlignSeqType.PROTEIN);
		ap.setFirstSequence("MKTAYIAKQRQISFVKSHFSRQ");
		ap.setSecondSequence("MKTAYIAKQRISFVKSHWSRQ");
		ap.doAlign();
		assertArrayEquals(new String[] {"MKTAYIAKQRQISFVKSHFSRQ", "MKTAYIAKQR-ISFVKSHWSRQ"}, ap.getAlignedSequences());

		// A/E, C/M and C/N keep their BLOSUM scores in protein mode
		ap.setFirstSequence("EMCWWA");
		ap.setSecondSequence("MCANW");
		ap.doAlign();
		assertArrayEquals(new String[] {"EMCWWA", "-MCANW"}, ap.getAlignedSequences());
		// The _new aligner in protein mode must give the same alignment as AlignPair_CLW2.
		AlignPair_CLW2_new apNew = new AlignPair_CLW2_new(AlignPair_CLW2_new.AlignSeqType.PROTEIN);
		apNew.setFirstSequence("EMCWWA");
		apNew.setSecondSequence("MCANW");
		apNew.doAlign();
		assertArrayEquals(new String[] {"EMCWWA", "-MCANW"}, apNew.getAlignedSequences());
	}

	@Test
	public void earlierAlignersTakeLowercaseAndReadEveryResidue() {
		AlignPair_CLW2_new apNew = new AlignPair_CLW2_new();
		apNew.setFirstSequence("ACGTacgTTTGACC");
		apNew.setSecondSequence("ACGTACGTTTGACC");
		apNew.doAlign();
		// The expected first row shows the lowercase acg as three gap columns while the second row
		// keeps ACG.
		assertArrayEquals(new String[] {"ACGT---TTTGACC", "ACGTACGTTTGACC"}, apNew.getAlignedSequences());

		AlignPair_CLW2_old apOld = new AlignPair_CLW2_old();
		apOld.setFirstSequence("ACGTacgTTTGACC");
		apOld.setSecondSequence("ACGTACGTTTGACC");
		apOld.doAlign();
		assertArrayEquals(new String[] {"ACGT---TTTGACC", "ACGTACGTTTGACC"}, apOld.getAlignedSequences());

		// one mismatch in 14 residues
		apOld.setFirstSequence("GATTACAGATTACA");
		apOld.setSecondSequence("GATTACCGATTACA");
		apOld.doAlign();
		// mmScore is a percentage: 13 matching residues of 14 give about 92.857.
		assertEquals(100.0 * 13 / 14, apOld.mmScore, 1e-3);
	}

	/**
	 * Reads start at 0, 10 and 20 and are 40 bases long, so neighbours overlap by 30 bases and the
	 * first and last by 20.
	 */
	private ArrayList<char[]> overlappingReads() {
		ArrayList<char[]> reads = new ArrayList<char[]>();
		reads.add(GENOME.substring(0, 40).toCharArray());
		reads.add(GENOME.substring(10, 50).toCharArray());
		reads.add(GENOME.substring(20, 60).toCharArray());
		return reads;
	}

	@Test
	public void assemblesContigFromOverlappingReads() {
		AssembleGlobal assemble = new AssembleGlobal(overlappingReads());
		assemble.doAssmble();
		assertEquals(GENOME, new String(assemble.getContigWithoutGap()));

		BuildConsensus consensus = new BuildConsensus(overlappingReads());
		consensus.doAssmble(0);
		assertEquals(GENOME, new String(consensus.getContigWithoutGap()));

		// realigning GATATAT puts a gap in front of the contig; the row keeps the contig's columns
		ArrayList<char[]> reads = new ArrayList<char[]>();
		reads.add("TATATAG".toCharArray());
		reads.add("GATATAT".toCharArray());
		reads.add("AGATATAA".toCharArray());
		consensus = new BuildConsensus(reads);
		consensus.doAssmble(0);
		// The three reads must still collapse to this single eight-base contig.
		assertEquals("ATATATAA", new String(consensus.getContigWithoutGap()));
	}

	@Test
	public void fastqToFastaKeepsAnFqInput() throws Exception {
		File fq = tmp.newFile("reads.fq");
		Files.write(fq.toPath(), "@r1\nACGT\n+\nIIII\n@r2\nGGCC\n+\nIIII\n".getBytes());
		File fasta = new MakeFasta().FastqTofasta(fq);
		// The fasta is written beside the input, with the .fq extension replaced by .fasta.
		assertEquals(new File(tmp.getRoot(), "reads.fasta"), fasta);
		// Headers keep the '@' of the fastq name, and the + lines and quality lines are dropped.
		assertEquals(">@r1\nACGT\n>@r2\nGGCC\n", new String(Files.readAllBytes(fasta.toPath())));
		// The input still has its four lines per read, so the conversion leaves it in place.
		assertEquals(8, Files.readAllLines(fq.toPath()).size());
	}

	@Test
	public void mmAlignerScoresTheLastBase() {
		AlignPair_MM ap = new AlignPair_MM();
		ap.setFirstSequence("GGGGGGGGGGT");
		ap.setSecondSequence("GGGGGGGGGG");
		ap.doAlign();
		// The trailing T must appear against a gap instead of being cut off.
		assertArrayEquals(new String[] {"GGGGGGGGGGT", "GGGGGGGGGG-"}, ap.getAlignedSequences());
		assertEquals(50, ap.getBestScore(), 0);
	}

	@Test
	public void completenessOfQueryInsideReference() {
		// The query is bases 8 to 27 of GENOME, so 8 bases are missing before it and 60 - 28 = 32
		// after it, and it covers 20 of 60 bases.
		Completeness c = new Completeness(GENOME.substring(8, 28), GENOME);
		assertEquals(Integer.valueOf(8), c.getLack_begin());
		assertEquals(Integer.valueOf(32), c.getLack_end());
		assertEquals(20.0 / 60, c.getCompleteness(), 1e-9);
	}

	@Test
	public void degenerateCodesMatchButNDoesNot() {
		CompareSeq cs = new CompareSeq();
		// R stands for A or G, so it matches A and all five columns count.
		assertEquals(1.0, cs.calculate_degeneracy("ACGTR", "ACGTA"), 1e-9);
		// N shares no base with A, leaving 4 matches in 5 columns.
		assertEquals(0.8, cs.calculate_degeneracy("ACGTN", "ACGTA"), 1e-9);
		// end gaps are left out, inner gaps are counted apart from the mismatches
		assertEquals(1.0, cs.calculate_degeneracy("--GTYCA", "ACG-TCA"), 1e-9);
		assertEquals(2, cs.endgap);
		assertEquals(1, cs.gap);
	}

	@Test
	public void alignsWithoutGapAndPadsTheLaterStart() {
		// The second sequence's CCCGGGTTT matches the first from offset 3, a 9-base overlap that
		// meets the 5-base minimum.
		AlignNoGap ang = new AlignNoGap("AAACCCGGGTTT".toCharArray(), "CCCGGGTTTACGT".toCharArray());
		ang.setMinimumOverlap(5);
		assertTrue(ang.doAlign());
		// The later-starting row is padded with three '~' to line up with offset 3.
		assertArrayEquals(new String[] {"AAACCCGGGTTT", "~~~CCCGGGTTTACGT"}, ang.getAlignedSequence());
		assertEquals("AAACCCGGGTTTACGT", new String(ang.getSumSeq()));
	}

	@Test
	public void checksDnaFasta() throws Exception {
		assertTrue(Seqtools.checkFastaDNA("src/test/resources/genomes/genomeA.fasta"));
		File iupac = tmp.newFile("iupac.fa");
		// A leading blank line, lowercase letters, IUPAC codes, '-' and a record of only N are all
		// accepted.
		Files.write(iupac.toPath(), "\n>x\nacgtRYKM-n\n>y\nNNNN\n".getBytes());
		assertTrue(Seqtools.checkFastaDNA(iupac.getPath()));

		File protein = tmp.newFile("protein.fa");
		Files.write(protein.toPath(), ">p\nMKTAYIAKQRQISFVKSHFSRQ\n".getBytes());
		// Letters such as I, Q and F are not in the DNA letter set, so the protein file fails.
		assertFalse(Seqtools.checkFastaDNA(protein.getPath()));
		assertFalse(Seqtools.checkFastaDNA("src/test/resources/genomes/README.txt"));
		// An empty file never reaches a header and is rejected.
		assertFalse(Seqtools.checkFastaDNA(tmp.newFile("empty.fa").getPath()));
		// A directory and a missing path both fail the isFile check before anything is read.
		assertFalse(Seqtools.checkFastaDNA(tmp.getRoot().getPath()));
		assertFalse(Seqtools.checkFastaDNA(new File(tmp.getRoot(), "missing.fa").getPath()));
	}
}
