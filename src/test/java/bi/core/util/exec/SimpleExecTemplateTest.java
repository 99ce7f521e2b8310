/*
 * Runs real shell commands through SimpleExecTemplate to check the exit code it keeps, how stdout
 * and stderr are returned or written, that large output does not stall a run, and that later runs
 * use the current arguments and working directory. ArgFactory is checked for keeping a value with
 * a space as one array element.
 */
package bi.core.util.exec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleExecTemplateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void keepsExitCode() {
		// "sh -c" becomes the program plus its flag, and the script is passed as one argument.
		SimpleExecTemplate exec = new SimpleExecTemplate("sh -c");
		exec.addArgument("echo out; exit 3");
		assertEquals("out\n", exec.exec());
		// The exit code is kept even though output was read.
		assertEquals(3, exec.getExitValue());
	}

	@Test
	public void printWriterKeepsLinesApart() {
		SimpleExecTemplate exec = new SimpleExecTemplate("sh -c");
		exec.addArgument("echo a; echo b");
		StringWriter out = new StringWriter();
		exec.exec(new PrintWriter(out));
		// Each line read is written with the platform line separator.
		assertEquals("a" + System.lineSeparator() + "b" + System.lineSeparator(), out.toString());
	}

	@Test(timeout = 30000)
	public void largeOutputIsReadOrDrained() throws Exception {
		SimpleExecTemplate exec = new SimpleExecTemplate("sh -c");
		exec.addArgument("head -c 100000 /dev/zero | tr '\\0' x; echo; echo done >&2");
		// stderr comes after stdout, so the 100000 x characters must be read in full before done.
		assertTrue(exec.exec_err().endsWith("x\ndone\n"));

		File done = new File(tmp.getRoot(), "done");
		exec = new SimpleExecTemplate("sh -c");
		exec.addArgument("seq 100000 && touch " + done);
		// Output that is not returned still has to be drained for touch to run.
		exec.executeNoOutput();
		assertTrue(done.exists());
	}

	@Test
	public void laterRunsUseTheCurrentArgumentsAndDir() throws Exception {
		// The double space must not produce an empty argument.
		SimpleExecTemplate exec = new SimpleExecTemplate("echo  a");
		assertEquals("a\n", exec.exec());
		exec.addArgument("b");
		assertEquals("a b\n", exec.exec());
		// Resets to the arguments given to the constructor, dropping b.
		exec.initArgument();
		assertEquals("a\n", exec.exec());

		// a bare output name without a working dir lands in the current directory
		File out = new File("exec-test-" + System.nanoTime() + ".txt");
		try {
			new SimpleExecTemplate("echo c").exec(out.getName());
			assertEquals("c\n", new String(Files.readAllBytes(out.toPath())));
		} finally {
			out.delete();
		}
	}

	@Test
	public void argFactoryArrayKeepsValuesWhole() {
		assertArrayEquals(new String[] {"-a", "-b", "x y"}, ArgFactory.newInstance().addArg("-a").addArg("-b", "x y").toArray());
	}
}
