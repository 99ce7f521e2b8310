/*
 * Checks the command lines that the BLAST, blastall, show-snps and Rscript wrappers build, mostly
 * by putting echo or a shell script in place of the real program so the arguments it receives can
 * be read back. The Rscript test writes a script into a temporary folder that floods stdout and
 * stderr and copies the R source it is given, and a 30 second timeout fails the test if a wrapper
 * stops reading its output.
 */
package bi.core.bioutil.wrapper.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bi.core.bioutil.wrapper.RscriptWrapperInPipeline;

import java.io.BufferedReader;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WrappersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void blastPlusOptionsOnEitherConstructor() {
		BlastPlusWrapper blast = new BlastPlusWrapper();
		blast.setAniOption();
		// The ANI option alone gives the blastn command with these scoring and filter flags.
		assertEquals("blastn -evalue 1.0E-15 -dust no -xdrop_gap 150 -penalty -1 -reward 1 ", blast.getCommandLine());
		blast.setTask(BlastPlusWrapper.PROGRAM_BLASTP);
		// Setting the task changes the program that is run.
		assertEquals("blastp", blast.getExec());

		// the ortho ANI options replace the task and the format given to the constructor
		blast = new BlastPlusWrapper(BlastPlusWrapper.PROGRAM_MEGABLAST, BlastPlusWrapper.OUTPUT_SIMPLE);
		blast.setOrthoAniOption();
		String cmd = blast.getCommandLine();
		assertTrue(cmd.startsWith("blastn -task blastn -outfmt 6 qseqid"));
		// Each option must appear exactly once, so the constructor's values are replaced and not
		// repeated.
		assertEquals(cmd.indexOf("-task"), cmd.lastIndexOf("-task"));
		assertEquals(cmd.indexOf("-outfmt"), cmd.lastIndexOf("-outfmt"));
	}

	@Test
	public void blastallRunsOnANewWrapperWithOneProgram() throws Exception {
		BlastWrapper blast = new BlastWrapper(BlastWrapper.PROGRAM_BLASTP);
		blast.setAniOption();
		// With echo as the program, the first line of output is the argument list the wrapper
		// built.
		blast.setProgramPath("echo");
		BufferedReader out = blast.executeToBufferedReader();
		// Although the wrapper was created for blastp, setAniOption switches it to blastn.
		assertEquals("-p blastn -e 1.0E-15 -F F -X 150 -q -1 -r 1 -b 1 -v 1", out.readLine());
		out.close();
	}

	@Test
	public void showSnpsNeverWritesOverItsInput() throws Exception {
		File delta = tmp.newFile("a.delta");
		Files.write(delta.toPath(), "delta\n".getBytes());
		ShowSNPsWrapper snps = new ShowSNPsWrapper();
		snps.setProgramPath("echo");
		snps.setFilterFile(delta.getPath());
		assertTrue(snps.execute());
		assertEquals("delta\n", new String(Files.readAllBytes(delta.toPath())));
		// echo's output goes to the input path plus .snps, and the delta file keeps its content.
		assertEquals("-Clr " + delta + "\n", new String(Files.readAllBytes(new File(delta + ".snps").toPath())));
	}

	@Test(timeout = 30000)
	public void rscriptWrappersDrainLargeOutputAndKeepPathsWhole() throws Exception {
		// stands in for Rscript: fills both pipes, then copies the script it was given
		File bin = tmp.newFolder("bin");
		File rscript = new File(bin, "Rscript");
		// Each stream gets 70000 bytes, enough to stall a child whose pipes are left unread.
		Files.write(rscript.toPath(), ("#!/bin/sh\nhead -c 70000 /dev/zero | tr '\\0' e >&2\n"
				+ "head -c 70000 /dev/zero | tr '\\0' o\ncp \"$1\" \"$1.seen\"\n").getBytes());
		assertTrue(rscript.setExecutable(true));

		// The space in the folder name checks that the script path reaches the program as one
		// argument.
		File work = tmp.newFolder("r work");
		RscriptWrapper r = new RscriptWrapper();
		r.setRscriptPath(bin.getPath());
		r.setDirPath(work.getPath());
		r.writeTempRsource(new ArrayList<String>(Arrays.asList("x <- 1")));
		r.executeRscript();
		// The script written and run starts with the commandArgs line before the given code.
		assertEquals("args <- commandArgs()\nx <- 1\n",
				new String(Files.readAllBytes(new File(work, "temp.R.seen").toPath())));

		RscriptWrapperInPipeline inPipeline = new RscriptWrapperInPipeline(rscript.getPath());
		inPipeline.writeTempRsource(new ArrayList<String>(Arrays.asList("x <- 1")));
		// The in-pipeline wrapper must also finish despite the same flood of output.
		inPipeline.executeRscript(true);
	}
}
