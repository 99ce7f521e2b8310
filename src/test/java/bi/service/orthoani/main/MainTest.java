/*
 * Runs the OrthoANI main program in-process, capturing stdout, with a stub USEARCH and the
 * temporary folder as its work area, and checks the list, matrix and json outputs. Input errors
 * that end the program are run in a child JVM and must exit with code 1. CalOrthoAni is also
 * called directly to check self-comparison, an unrelated pair and a genome shorter than one
 * fragment.
 */
package bi.service.orthoani.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	private static final String GENOMES = new File("src/test/resources/genomes").getAbsolutePath();
	private static final String A = GENOMES + "/genomeA.fasta";
	private static final String B = GENOMES + "/genomeB.fasta";
	private static final String C = GENOMES + "/genomeC.fasta";
	/**
	 * A stub used in place of USEARCH, so the tests do not need the real program.
	 */
	private static final String USEARCH = new File("stubs/usearch").getAbsolutePath();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/* runs the program as a user does and returns what it printed */
	private String run(String... args) throws Exception {
		// Every in-process run sends temporary files to the test folder, which lets
		// pairRunPrintsList check that nothing is left behind.
		List<String> all = new ArrayList<String>(Arrays.asList("-u", USEARCH, "-t", tmp.getRoot().getPath()));
		all.addAll(Arrays.asList(args));
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush so everything printed is in the buffer when main returns.
		System.setOut(new PrintStream(out, true));
		try {
			main.main(all.toArray(new String[0]));
		} finally {
			System.setOut(stdout);
		}
		return out.toString();
	}

	/* runs the program in a child JVM, for the input errors that end it */
	private String runChild(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), main.class.getName()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = IOUtils.toString(p.getInputStream(), "UTF-8");
		// Exit code 1 shows the program ended on the input error.
		assertEquals(1, p.waitFor());
		return out;
	}

	private String[] resultLine(String out, String pair) {
		for (String line : out.split("\n")) {
			// Lines holding '|' list the pair's file names, so they are skipped to find the result
			// row.
			if (line.startsWith(pair + "\t") && !line.contains("|")) {
				return line.split("\t");
			}
		}
		throw new AssertionError("no result for pair " + pair + " in:\n" + out);
	}

	@Test
	public void pairRunPrintsList() throws Exception {
		String[] result = resultLine(run("-f1", A, "-f2", B), "1");
		double ani = Double.parseDouble(result[1]);
		assertTrue("ANI " + ani, ani > 96 && ani < 98.5);
		assertTrue(Integer.parseInt(result[2]) > 5000);
		assertTrue(Double.parseDouble(result[3]) > 60);
		// Both genomes have 8000 letters and both coverages divide the same aligned length, so
		// they must be equal.
		assertEquals(result[3], result[4]);
		assertEquals("8000", result[5]);
		assertEquals("8000", result[6]);
		// The work directory is removed after the run, leaving the folder empty.
		assertArrayEquals(new String[0], tmp.getRoot().list());
	}

	@Test
	public void directoryRunWritesMatrix() throws Exception {
		File out = new File(tmp.getRoot(), "matrix.txt");
		// README.txt sits in the genome folder but must not appear among the compared files.
		run("-fd", GENOMES, "-fmt", "matrix", "-o", out.getPath());
		String text = new String(Files.readAllBytes(out.toPath()));
		assertFalse(text.contains("README.txt"));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			// Rows 0 to 2 give each index's file name, since the order is not fixed.
			names.add(resultLine(text, "" + i)[1]);
		}
		int a = names.indexOf("genomeA.fasta"), b = names.indexOf("genomeB.fasta"), c = names.indexOf("genomeC.fasta");
		// Matrix rows start after the # OrthoANIu heading; column 0 is the row index, so genome i
		// is at i + 1.
		String[] rowA = resultLine(text.substring(text.indexOf("# OrthoANIu")), "" + a);
		String[] rowC = resultLine(text.substring(text.indexOf("# OrthoANIu")), "" + c);
		assertEquals("100.0", rowA[a + 1]);
		assertTrue(Double.parseDouble(rowA[b + 1]) > 96);
		// A and C share no reciprocal best hit, so their value is 0.0.
		assertEquals("0.0", rowA[c + 1]);
		assertEquals("0.0", rowC[b + 1]);
		assertEquals("100.0", rowC[c + 1]);
	}

	@Test
	public void jsonAndSinglePairMatrix() throws Exception {
		String[] lines = run("-f1", A, "-f2", C, "-fmt", "json").trim().split("\n");
		// The json object is printed on the last line.
		JSONObject json = new JSONObject(lines[lines.length - 1]);
		assertEquals(A + " | " + C, json.getJSONObject("pairMap").getString("1"));
		JSONObject result = json.getJSONArray("results").getJSONObject(0);
		assertEquals(0.0, result.getDouble("orthoaniValue"), 0);
		// Genome C has 7000 sequence letters.
		assertEquals(7000, result.getInt("subjectLength"));

		String matrix = run("-f1", A, "-f2", B, "-fmt", "matrix");
		matrix = matrix.substring(matrix.indexOf("# OrthoANIu"));
		assertEquals("100.0", resultLine(matrix, "0")[1]);
		// The matrix is symmetric: A against B equals B against A.
		assertEquals(resultLine(matrix, "0")[2], resultLine(matrix, "1")[1]);

		matrix = run("-f1", A, "-f2", A, "-fmt", "matrix");
		// The same file on both sides must still yield this exact tail.
		assertTrue(matrix, matrix.endsWith("values.\n0\t100.0\n.\t0\n"));
	}

	@Test
	public void inputErrorsPrintTheirMessage() throws Exception {
		assertTrue(runChild("-f1", A, "-f2", B).contains("You must provide a path to the USEARCH program using -u."));
		assertTrue(runChild("-u", "no/such/usearch", "-f1", A, "-f2", B).contains("The provided USEARCH program path does not exist."));
		assertTrue(runChild("-u", GENOMES, "-f1", A, "-f2", B).contains("The USEARCH path provided is a directory."));
		assertTrue(runChild("-u", USEARCH, "-fd", GENOMES, "-f1", A, "-f2", B).contains("Conflicting options provided"));
		assertTrue(runChild("-u", USEARCH, "-f1", A).contains("Insufficient input."));
	}

	@Test
	public void unsupportedFormatAndThreadsFallBack() throws Exception {
		String out = run("-f1", A, "-f2", B, "-fmt", "xyz", "-n", "abc");
		// Both bad values only print a warning, and the run goes on with list output and 8
		// threads.
		assertTrue(out.contains("Received unsupported input for -fmt. Defaulting to list."));
		assertTrue(out.contains("Received non-integer value for threads argument. Defaulting to 8."));
		assertTrue(Double.parseDouble(resultLine(out, "1")[1]) > 96);
	}

	@Test
	public void orthoAniRules() {
		CalOrthoAni self = calculate(A, A);
		assertEquals(100.0, self.getAniValue(), 0);
		// alignedLenAvg adds the lengths of all pairs and halves the two directions' sum, so six
		// full self-hits give 6 * 1020 = 6120, and coverage is 6120 * 100 / 8000 = 76.5.
		assertEquals(6 * 1020, self.getAlignedLenAvg());
		assertEquals(6 * 1020 * 100.0 / 8000, self.getQueryCoverage(), 1e-9);

		assertEquals(0.0, calculate(A, C).getAniValue(), 0);
	}

	@Test
	public void genomeShorterThanFragmentGivesZero() throws Exception {
		File shortGenome = tmp.newFile("short.fasta");
		String a = new String(Files.readAllBytes(new File(A).toPath()));
		// Cutting at the first line end after index 900 leaves fewer than 1020 letters, so no
		// fragment is written and the calculation returns before any search.
		Files.write(shortGenome.toPath(), a.substring(0, a.indexOf('\n', 900)).getBytes());
		CalOrthoAni ortho = calculate(shortGenome.getPath(), A);
		assertEquals(0.0, ortho.getAniValue(), 0);
		assertEquals(0, ortho.getAlignedLenAvg());
		// Coverage stays 0 because the early return comes before it is computed.
		assertEquals(0.0, ortho.getSubjectCoverage(), 0);
	}

	private CalOrthoAni calculate(String fasta1, String fasta2) {
		// false, so the work directory is deleted after each run.
		CalOrthoAni ortho = new CalOrthoAni(fasta1, fasta2, false);
		ortho.setUsearchPath(USEARCH);
		ortho.setTmpDirPath(tmp.getRoot().getPath());
		ortho.setThreads(2);
		ortho.executeWithUsearch();
		return ortho;
	}
}
