package bi.service.orthoani.main;

import bi.core.bioutil.wrapper.common.USearchWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * OrthoANI of two genomes with USEARCH: both genomes are cut into 1020 bp fragments, the
 * fragments are searched both ways, and the identities of reciprocal best hits are averaged.
 */
public class CalOrthoAni {

	/**
	 * Fragments are cut at exactly this size. The minimum hit length of 0.35 * 1020 = 357 is
	 * derived from it.
	 */
	private static final int FRAGMENT_LENGTH = 1020;

	/* a best hit counts only when it covers at least this part of a fragment */
	private static final double MIN_ALIGNED_RATIO = 0.35;

	/**
	 * The same cutoff is used for both search directions.
	 */
	private static final double EVALUE = 1e-15;

	private String fasta1;
	private String fasta2;
	private boolean keepTmpFiles;
	private String usearchPath = "usearch";
	private String tmpDirPath = "/tmp/";
	private int threads = 8;

	/**
	 * All results stay 0 unless at least one reciprocal best-hit pair is found.
	 */
	private double aniValue = 0;
	private int alignedLenAvg = 0;
	private double queryCoverage = 0;
	private double subjectCoverage = 0;
	private int qSeqLen = 0;
	private int sSeqLen = 0;

	public CalOrthoAni(String fasta1, String fasta2, boolean keepTmpFiles) {
		this.fasta1 = fasta1;
		this.fasta2 = fasta2;
		this.keepTmpFiles = keepTmpFiles;
	}

	/**
	 * Computes the values; they all stay 0 when the genomes share no reciprocal best hit.
	 */
	public void executeWithUsearch() {
		File workDir = null;
		try {
			// Each run gets its own new directory, so concurrent runs never share fragment or hit
			// files. tmpDirPath must already exist.
			workDir = Files.createTempDirectory(Paths.get(tmpDirPath), "orthoani").toFile();
			File frag1 = new File(workDir, "genome1.fragments.fasta");
			File frag2 = new File(workDir, "genome2.fragments.fasta");
			// The letter counts include the dropped remainders, so the coverage denominators are
			// whole genome lengths.
			qSeqLen = writeFragments(fasta1, frag1, "q");
			sSeqLen = writeFragments(fasta2, frag2, "s");
			// When every record is shorter than 1020 bp no fragments are written. The results stay
			// 0, but the sequence lengths are kept.
			if (frag1.length() == 0 || frag2.length() == 0) {
				return;
			}

			File out12 = new File(workDir, "genome1_vs_genome2.b6");
			File out21 = new File(workDir, "genome2_vs_genome1.b6");
			search(frag1, frag2, out12);
			// Both directions are needed, because a pair counts only when each fragment is the
			// other's best hit.
			search(frag2, frag1, out21);
			Map<String, String[]> best12 = readBestHits(out12);
			Map<String, String[]> best21 = readBestHits(out21);

			double identitySum = 0;
			int pairs = 0;
			long alignedLen12 = 0;
			long alignedLen21 = 0;
			for (String[] hit : best12.values()) {
				String[] back = best21.get(hit[1]);
				// hit[1] is the target fragment. Its own best hit must lead back to hit[0].
				if (back == null || !back[1].equals(hit[0])) {
					continue;
				}
				// Each pair adds two identities, one per direction, hence pairs * 2 below.
				identitySum += Double.parseDouble(hit[2]) + Double.parseDouble(back[2]);
				alignedLen12 += Integer.parseInt(hit[3]);
				alignedLen21 += Integer.parseInt(back[3]);
				pairs++;
			}
			if (pairs == 0) {
				return;
			}
			// For example, pairs (99, 98) and (97, 96) give 390 / 4 = 97.5.
			aniValue = round(identitySum / (pairs * 2));
			// This averages the two directions' total aligned lengths with long division, for
			// example (2040 + 2041) / 2 = 2040.
			alignedLenAvg = (int) ((alignedLen12 + alignedLen21) / 2);
			// qSeqLen and sSeqLen are positive here, because fragments were written. The results
			// are percentages.
			queryCoverage = round(alignedLenAvg * 100.0 / qSeqLen);
			subjectCoverage = round(alignedLenAvg * 100.0 / sSeqLen);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			// deleteQuietly takes the null workDir left when the directory could not be created.
			// This also runs after a usearch failure.
			if (!keepTmpFiles) {
				FileUtils.deleteQuietly(workDir);
			}
		}
	}

	/**
	 * Writes each record's consecutive 1020 bp fragments, dropping a shorter remainder, and
	 * returns the number of sequence letters in the fasta file.
	 */
	private int writeFragments(String fasta, File out, String prefix) throws IOException {
		int letters = 0;
		int fragments = 0;
		try (BufferedReader br = new BufferedReader(new FileReader(fasta));
				PrintWriter pw = new PrintWriter(new FileWriter(out))) {
			StringBuilder record = new StringBuilder();
			String line;
			// A null line flushes the last record before the loop ends.
			while (true) {
				line = br.readLine();
				// A header or end of file cuts the finished record. The first header flushes an
				// empty record, which adds nothing.
				if (line == null || line.startsWith(">")) {
					// A 2500 bp record gives fragments at 0 and 1020. The next one would end at
					// 3060 > 2500, so 460 letters are dropped.
					for (int i = 0; i + FRAGMENT_LENGTH <= record.length(); i += FRAGMENT_LENGTH) {
						// Fragment numbers run across all records: q1, q2, and so on.
						pw.println(">" + prefix + (++fragments));
						pw.println(record.substring(i, i + FRAGMENT_LENGTH));
					}
					letters += record.length();
					record.setLength(0);
					if (line == null) {
						break;
					}
				} else {
					// All whitespace, including '\r', is removed. Other characters are counted as
					// letters unchecked.
					record.append(line.replaceAll("\\s", ""));
				}
			}
		}
		return letters;
	}

	private void search(File query, File subject, File out) {
		USearchWrapper usearch = new USearchWrapper();
		usearch.setProgramPath(usearchPath);
		usearch.setSeqFileName(query.getAbsolutePath());
		usearch.setUBlast(subject.getAbsolutePath());
		usearch.setEvalue(EVALUE);
		usearch.setStrandBoth();
		usearch.setHits(1);
		usearch.setThreads(threads);
		usearch.setBlastSimpleOutput(out.getAbsolutePath());
		usearch.exec();
		// A nonzero exit ends the calculation, and the finally block still removes the work files.
		if (usearch.getExitValue() != 0) {
			throw new RuntimeException("usearch failed: " + usearch.getOut());
		}
	}

	/**
	 * Best hit of each query from a blast6 file: its first line, kept when the alignment covers
	 * at least 35% of a fragment. Columns: query, target, identity, alignment length, ...
	 */
	private Map<String, String[]> readBestHits(File blast6) throws IOException {
		Map<String, String[]> best = new HashMap<String, String[]>();
		Set<String> seen = new HashSet<String>();
		for (String line : FileUtils.readLines(blast6, "UTF-8")) {
			String[] cols = line.split("\t");
			// later lines of a query are worse hits, even when its first one is too short to keep
			if (cols.length < 4 || !seen.add(cols[0])) {
				continue;
			}
			// At 1020 bp the bound is 357. An alignment length of 356 is dropped and 357 is kept.
			if (Integer.parseInt(cols[3]) >= MIN_ALIGNED_RATIO * FRAGMENT_LENGTH) {
				best.put(cols[0], cols);
			}
		}
		return best;
	}

	private static double round(double value) {
		// This rounds to 4 decimals, for example 97.123456 becomes 97.1235.
		return Math.round(value * 10000) / 10000.0;
	}

	public void setUsearchPath(String usearchPath) {
		this.usearchPath = usearchPath;
	}

	public void setTmpDirPath(String tmpDirPath) {
		this.tmpDirPath = tmpDirPath;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}

	public double getAniValue() {
		return aniValue;
	}

	public int getAlignedLenAvg() {
		return alignedLenAvg;
	}

	public double getQueryCoverage() {
		return queryCoverage;
	}

	public double getSubjectCoverage() {
		return subjectCoverage;
	}

	public int getqSeqLen() {
		return qSeqLen;
	}

	public int getsSeqLen() {
		return sSeqLen;
	}
}
