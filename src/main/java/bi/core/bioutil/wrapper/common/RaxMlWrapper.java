/*
 * Runs RAxML to build a maximum-likelihood tree from an alignment file. execute takes a timestamp
 * as seed and passes it both as the run name (-n) and as -p, then adds the input file and the
 * thread count. It succeeds only if an output line starts with "Best-scoring ML tree written to:".
 * getBestMLTreeFileName and cleanUpFiles derive file names from that seed, so they match a run
 * only when called after its execute.
 */
package bi.core.bioutil.wrapper.common;

import bi.core.util.common.Tools;
import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Raxml
 * 
 */
public class RaxMlWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	private static final Logger log = LoggerFactory.getLogger(RaxMlWrapper.class);

	/**
	 * Thread count passed as -T; 8 unless setThreads changes it.
	 */
	private int n_threads = 8;
	/**
	 * 0 until execute runs, so before any run getBestMLTreeFileName returns RAxML_bestTree.0.
	 */
	private long seed = 0;
	private String inputFileName = null;

	public RaxMlWrapper() {
		super("raxmlHPC-PTHREADS");
	}

	// just store the value
	public void setProgramPath(String path) {
		this.exec = path;
	}

	public void setThreads(int threads) {
		this.n_threads = threads;
	}

	public void setInputFile(String fileName) {
		this.inputFileName = fileName;
	}

	// for nucleotides
	public void setDefaultForDna() {
		addArgument("-m", "GTRCAT");
	}

	public String getBestMLTreeFileName() {
		return "RAxML_bestTree." + seed;
	}

	/**
	 * Deletes the input alignment itself, its .reduced copy and five RAxML_* files for the current
	 * seed under getDir(); with seed 1700 the best tree removed is getDir()/RAxML_bestTree.1700.
	 */
	public void cleanUpFiles() {
		new File(inputFileName).delete();
		new File(inputFileName + ".reduced").delete();
		new File(getDir() + "/RAxML_bestTree." + seed).delete();
		new File(getDir() + "/RAxML_info." + seed).delete();
		new File(getDir() + "/RAxML_parsimonyTree." + seed).delete();
		new File(getDir() + "/RAxML_log." + seed).delete();
		new File(getDir() + "/RAxML_result." + seed).delete();
	}

	@Override
	public boolean execute() {
		this.seed = Tools.getTimeStampNow(); // make a unique seed/timestamp

		addArgument("-n", seed);
		addArgument("-p", seed);
		addArgument("-s", inputFileName);
		addArgument("-T", n_threads);
		
		boolean res = false;
		BufferedReader br = executeToBufferedReader();
		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				if (line.startsWith("Best-scoring ML tree written to:"))
					res = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			IOUtils.closeQuietly(br);
		}
		return res;
	}

	@Override
	public String getVersion() {
		return "8";
	}
}
