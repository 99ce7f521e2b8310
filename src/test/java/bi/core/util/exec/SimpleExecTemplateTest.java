package bi.core.util.exec;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class SimpleExecTemplateTest {

	@Test
	public void keepsExitCode() {
		SimpleExecTemplate exec = new SimpleExecTemplate("sh -c");
		exec.addArgument("echo out; exit 3");
		assertEquals("out\n", exec.exec());
		assertEquals(3, exec.getExitValue());
	}

	@Test
	public void printWriterKeepsLinesApart() {
		SimpleExecTemplate exec = new SimpleExecTemplate("sh -c");
		exec.addArgument("echo a; echo b");
		StringWriter out = new StringWriter();
		exec.exec(new PrintWriter(out));
		assertEquals("a" + System.lineSeparator() + "b" + System.lineSeparator(), out.toString());
	}
}
