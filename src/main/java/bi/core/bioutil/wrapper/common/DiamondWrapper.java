/*
 * Builds a diamond command for one of four jobs: the constructor puts the job name first as a bare
 * argument, and the setters then add options. Each job-specific setter checks the stored jobName
 * and silently drops its option when the job does not match. Before running, exec checks that the
 * job's required options are present. If one is missing, it returns null and does not start the
 * program.
 */
package bi.core.bioutil.wrapper.common;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiamondWrapper extends SimpleExecTemplate implements GeneralExecInfo{

	private static final Logger log = LoggerFactory.getLogger(DiamondWrapper.class);
	public static final String JOB_MAKEDB = "makedb";
	public static final String JOB_BLASTP = "blastp";
	public static final String JOB_BLASTX = "blastx";
	public static final String JOB_VIEW = "view";

	/**
	 * setJob stores this even when the name is unknown, and later setters compare against it.
	 */
	private String jobName;

	public DiamondWrapper(String jobName) {
		super("diamond");

		// An unknown job is only logged. No subcommand is added, and CheckArguments matches no
		// branch, so exec still runs the program.
		boolean setJob = setJob(jobName);
		if(!setJob){
			log.error("unknown job : " + jobName);
		}
	}

	public void setProgramPath(String path){
		this.exec = path;
	}

	/**
	 * Returns false for any name outside the four JOB_ constants, leaving the arguments unchanged.
	 */
	public boolean setJob(String jobName){
		this.jobName = jobName;

		switch (jobName) {
		case JOB_MAKEDB:
			addArgument(JOB_MAKEDB);
			return true;
		case JOB_BLASTP:
			addArgument(JOB_BLASTP);
			return true;
		case JOB_BLASTX:
			addArgument(JOB_BLASTX);
			return true;
		case JOB_VIEW:
			addArgument(JOB_VIEW);
			return true;
		default:
			return false;
		}
	}

	public void setThreads(int threads) {
		addArgument("-p", threads);
	}

	public void setDbFile(String dbFileName) {
		addArgument("-d", dbFileName);
	}

	public void setDaaFile(String daaFileName) {
		addArgument("-a", daaFileName);
	}

	public void logStdOutOn() {
		addArgument("-v");
	}

	//<makedb> options
	public void setReferenceFastaFile(String refFastaFileName){
		// For example, on a "blastx" wrapper this call adds nothing.
		if(jobName.equals(JOB_MAKEDB)){
			addArgument("--in", refFastaFileName);
		}
	}

	public void setBlockSize(float blockSize){
		if(jobName.equals(JOB_MAKEDB)){
			addArgument("-b", blockSize);
		}
	}


	//<blastp> or <blastx> options
	public void setQueryFileName(String queryFileName) {
		if(jobName.equals(JOB_BLASTP) || jobName.equals(JOB_BLASTX)){
			addArgument("-q", queryFileName);
		}
	}

	public void setNoHits(int hits) {
		if(jobName.equals(JOB_BLASTP) || jobName.equals(JOB_BLASTX)){
			addArgument("-k", hits);
		}
	}

	public void setEvalue(double evalue) {
		if(jobName.equals(JOB_BLASTP) || jobName.equals(JOB_BLASTX)){
			addArgument("-e", evalue);
		}
	}

	public void setSensitive() {
		if(jobName.equals(JOB_BLASTP) || jobName.equals(JOB_BLASTX)){
			addArgument("--sensitive");
		}
	}

	public void setIndexChuckSize(int size) {
		if(jobName.equals(JOB_BLASTP) || jobName.equals(JOB_BLASTX)){
			addArgument("-c", size);
		}
	}

	//<view> options
	public void setOutFormat(String format) {
		if(jobName.equals(JOB_VIEW)){
			addArgument("-f", format);
		}
	}

	public void setOutFileName(String outFileName) {
		if(jobName.equals(JOB_VIEW)){
			addArgument("-o", outFileName);
		}
	}


	/**
	 * Looks for the options among the arguments. "view" checks only for "-a", even though the
	 * message also names "-f".
	 */
	private boolean CheckArguments(){
		if(jobName.equals(JOB_MAKEDB)){
			// makedb needs setReferenceFastaFile and setDbFile, while blastp and blastx need
			// setQueryFileName, setDbFile and setDaaFile.
			if(!argList.contains("--in") || !argList.contains("-d")){
				log.error("'--in', '-d' were essential param for " + jobName);
				return false;
			}
		}else if(jobName.equals(JOB_BLASTP) || jobName.equals(JOB_BLASTX)){
			if(!argList.contains("-q") || !argList.contains("-d") || !argList.contains("-a")){
				log.error("'-q', '-d', '-a' were essential param for " + jobName);
				return false;
			}
		}else if(jobName.equals(JOB_VIEW)){
			if( !argList.contains("-a") ){
				log.error("'-a', '-f' were essential param for " + jobName);
				return false;
			}
		}
		return true;
	}


	@Override
	public String exec(){
		if( CheckArguments() ){
			// A null result means a required option was missing and the program was not started.
			return super.exec();
		}else {
			return null;
		}
	}

	@Override
	public String getVersion() {
		// This is a fixed string and is not read from the installed program.
		return "v0.7.9";
	}

}
