/*
 * Configures the muscle aligner, each setter passing one option: the -in and -out files,
 * -maxiters, or -html, -msf or -clw to pick the output format. No run method is overridden, so
 * running relies on the inherited ones.
 */
package bi.core.bioutil.wrapper.common;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Muscle-wrapper
 * 
 */
public class MuscleWrapper extends SimpleExecTemplate implements
		GeneralExecInfo {

	private static final Logger log = LoggerFactory
			.getLogger(MuscleWrapper.class);
 
	public MuscleWrapper() {
		super("muscle");
	}
	/**
	 * 
	 * @param programPath
	 *            executed program path
	 */
	public MuscleWrapper(String programPath) {
		super(programPath);
	}

	public void setProgramPath(String path) {
		this.exec = path;
	}

	public void setInFileName(String inputFileName) {
		addArgument("-in", inputFileName);
	}

	public void setOutFileName(String outputFileName) {
		addArgument("-out", outputFileName);
	}

	/**
	 * The Integer is passed unchanged as the -maxiters value.
	 */
	public void setMaxIterations(Integer n_maxiters) {
		addArgument("-maxiters", n_maxiters);
	}
 
	public void setWriteOutToHTML() {
		addArgument("-html");
	}
 
	public void setWriteOutToMSF() {
		addArgument("-msf");
	}
 
	public void setWriteOutToClustalW() {
		addArgument("-clw");
	}
	@Override
	public String getVersion() {
		return "3.8.31_i86linux64";
	}
}
