/*
 * Runs one of three PICRUSt command-line scripts, chosen by setScript or given directly through
 * setProgramPath. The constructor leaves the program name empty, so one of these must be called
 * before running. The remaining setters pass the -m, -i, -t, -o and -r options. exec and
 * executeToBufferedReader simply delegate to the inherited versions.
 */
package bi.core.bioutil.wrapper.common;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import java.io.BufferedReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PicRust(Phylogenetic Investigation of Communities by Reconstruction of Unobserved States)
 *
 */
public class PicrustWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	private static final Logger log = LoggerFactory.getLogger(PicrustWrapper.class);
	public static int METHOD_PICRUST = 0;
	public static int METHOD_ML = 1;
	public static int METHOD_REML = 2;
	public static int METHOD_WAGNER = 3;

	public static int SCRIPT_FORMAT_TREE_AND_TRAIT_TABLE = 0;
	public static int SCRIPT_ANCETRAL_STATE_RECONSTRUCTION = 1;
	public static int SCRIPT_PREDICT_TRAITS = 2;

	public PicrustWrapper() {
		super("");
	}

	// sets script
	public void setScript(int script_type) {
		// Any script_type other than the three SCRIPT_ constants leaves the program name as it
		// was, e.g. still empty right after construction.
		if (script_type == SCRIPT_FORMAT_TREE_AND_TRAIT_TABLE) {
			this.exec = "format_tree_and_trait_table.py";
		} else if (script_type == SCRIPT_ANCETRAL_STATE_RECONSTRUCTION) {
			this.exec = "ancestral_state_reconstruction.py";
		} else if (script_type == SCRIPT_PREDICT_TRAITS) {
			this.exec = "predict_traits.py";
		}
	}

	public void setProgramPath(String path) {
		this.exec = path;
	}

	@Override
	public String getVersion() {
		return "";
	}

	public void setMethod(String method) {
		addArgument("-m", method);
	}

	public void setInputFileName(String inputFileName) {
		addArgument("-i", inputFileName);
	}

	public void setTreeFileName(String treeFileName) {
		addArgument("-t", treeFileName);
	}

	public void setOutputDir(String outputDir) {
		addArgument("-o", outputDir);
	}

	public void setCountFileName(String countFileName) {
		addArgument("-r", countFileName);
	}

	@Override
	public String exec() {
		return super.exec();
	}

	@Override
	public BufferedReader executeToBufferedReader() {
		return super.executeToBufferedReader();
	}
}
