/*
 * Drives a small pipeline program through SimpleCLITemplate: command-line options and a paramset
 * file, given with -c, build a PipelineEntity, and init() then registers input files and the
 * sample context. SimpleExecUtil combines these into a wrapper's arguments and output file, and
 * the tests also check that construction fails when the sample context or the paramset is missing.
 */
package bi.core.util.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import bi.core.util.exec.SimpleExecTemplate;
import bi.core.util.exec.SimpleExecUtil;
import bi.core.util.manager.FileManager;
import bi.core.util.manager.entity.PipelineEntity;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.cli.Options;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PipelineTest {

	/**
	 * Absolute, so the expected command line matches the path the wrapper receives.
	 */
	private static final String GENOME = new File("src/test/resources/genomes/genomeA.fasta").getAbsolutePath();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/* a pipeline program: -s gives the sample name, the paramset comes with -c */
	static class SearchPipeline extends SimpleCLITemplate {
		SearchPipeline(String... args) {
			super(Arrays.asList("search"), "search", args);
		}

		@Override
		protected Options defineOptions() {
			Options options = new Options();
			options.addOption("s", "sample", true, "sample name");
			options.addOption("o", "outdir", true, "output folder");
			options.addOption("v", false, "verbose");
			return options;
		}

		@Override
		protected void init(FileManager mgr, PipelineEntity entity, Map<String, Object> context) {
			// File ids registered here are the ones an outFile's baseDir or a placeholder can
			// refer to.
			mgr.addInitFileInfo("genome", GENOME);
			mgr.addInitFileInfo("outDir", getOptionValue("outdir"));
			// The sample is put into the context only when -s is given, which lets the second test
			// reach the missing-context error.
			if (getOptionValueQuietly("sample") != null) {
				context.put("sample", getOptionValueQuietly("sample"));
			}
		}
	}

	@Test
	public void wrapperGetsSubstitutedArgumentsAndOutFile() {
		String outDir = tmp.getRoot().getAbsolutePath();
		SearchPipeline pipeline = new SearchPipeline("-v", "-c", "src/test/resources/pipeline/paramset.xml", "-s", "A", "-o", outDir);

		SimpleExecTemplate wrapper = new SimpleExecTemplate("usearch");
		File out = SimpleExecUtil.addWrapperArgument(wrapper,
				SimpleExecUtil.getWrapperInfo(pipeline.getPipelineEntity(), "search", "usearch"),
				pipeline.getPipelineContext(), pipeline.mgr);

		// The output name comes from the sample A and is placed under the folder registered as
		// outDir.
		assertEquals(new File(outDir, "A.b6"), out);
		// The wrapper runs in the output folder.
		assertEquals(tmp.getRoot(), wrapper.getDir());
		// The genome path and the output path are filled into the arguments in order.
		assertEquals("usearch -ublast " + GENOME + " -blast6out " + out.getPath() + " ", wrapper.getCommandLine());
	}

	@Test
	public void unsetContextStopsConstruction() {
		try {
			// No -s is given, so the sample context required by the paramset is absent.
			new SearchPipeline("-c", "src/test/resources/pipeline/paramset.xml", "-o", tmp.getRoot().getAbsolutePath());
			fail("a pipeline without its sample context was built");
		} catch (RuntimeException e) {
			assertEquals("Context Not setted:sample", e.getMessage());
		}
		try {
			new SearchPipeline("-c", "missing.xml", "-o", tmp.getRoot().getAbsolutePath());
			fail("a pipeline without its paramset was built");
		} catch (RuntimeException e) {
			assertEquals("Cannot read pipeline config: missing.xml", e.getMessage());
		}
	}
}
