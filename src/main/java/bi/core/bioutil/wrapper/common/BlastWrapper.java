/*
 * Builds a command line for the legacy blastall program: setTask chooses the search type through
 * "-p", and each other setter adds one option with its value. executeToBufferedReader ends any
 * process left from an earlier run before it starts a new one.
 */
package bi.core.bioutil.wrapper.common;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import java.io.BufferedReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blast 명령과 Parameter들을 조립한다.
 */
public class BlastWrapper extends SimpleExecTemplate implements GeneralExecInfo{
	private static final Logger log = LoggerFactory.getLogger(BlastWrapper.class);
	
	/**
	 * These are the task codes that setTask accepts; any other int makes it throw
	 * IllegalArgumentException.
	 */
	public final static int PROGRAM_BLASTN = 0;
	public final static int PROGRAM_BLASTP = 1;
	public final static int PROGRAM_BLASTX = 2;
	public final static int PROGRAM_TBLASTN = 3;
	public final static int PROGRAM_TBLASTX = 4;
	
	/**
	 * The command has no "-p" option until setTask or setAniOption is called.
	 */
	public BlastWrapper(){
		super("blastall");
	}
	
	
	/**
	 * A later setTask call replaces the "-p" value.
	 */
	public BlastWrapper(int task){
		super("blastall");
		setTask(task);
	}

	
	/**
	 * The path is used as the executable exactly as given, and no program name is joined onto it.
	 */
	public void setProgramPath(String path){
		this.exec = path;
	}
	
	
	/**
	 * 사용할 Program을 결정한다.
	 * 
	 * @param task
	 */
	public void setTask(int task){
		String taskString = "";
		switch (task){
		case PROGRAM_BLASTN:
			taskString = "blastn";
			break;
		case PROGRAM_BLASTP:
			taskString = "blastp";
			break;
		case PROGRAM_BLASTX:
			taskString = "blastx";
			break;
		case PROGRAM_TBLASTN:
			taskString = "tblastn";
			break;
		case PROGRAM_TBLASTX:
			taskString = "tblastx";
			break;							
		default:
			throw new IllegalArgumentException();
		}
		
		setArgument("-p", taskString);
	}

	public void setInFileName(String inFileName) {		
		addArgument("-i", inFileName);
	}

	public void setDbFileName(String dbFileName) {
		addArgument("-d", dbFileName);
	}

	public void setOutFileName(String outFileName) {
		addArgument("-o", outFileName);
	}

	public void setFilterEvalue(double filterEvalue) {
		addArgument("-e", filterEvalue);
	}
	
	
	public void setAlignedView(int alignedView) {
		addArgument("-m", alignedView);
	}


	public void setFilterQuerySeq(String filterQuerySeq) {
		addArgument("-F", filterQuerySeq);
	}

	public void setCoreForMultiThread(int noCore) {
		addArgument("-a", noCore);
	}
	
	
	/**
	 * "-b" and "-v" cap how many alignments and one-line descriptions blastall reports for each
	 * query.
	 */
	public void setNoAlignmentShowed(int noAlignmentShowed) {
		addArgument("-b", noAlignmentShowed);
	}
	
	public void setNoDescriptionShowed(int noDescriptionShowed) {
		addArgument("-v", noDescriptionShowed);
	}

	
	@Override
	public String exec() {	   
		return super.exec();
	}

	/**
	 * Destroys the process of an earlier run, if any, before running.
	 */
	@Override
	public BufferedReader executeToBufferedReader() {
		if(this.getProcess() != null){
			this.getProcess().destroy();
		}
		return super.executeToBufferedReader();
	}

	@Override
	public String getVersion() {	
		// This is a fixed string and is not read from the installed program.
		return "2.2.28";
	}

	/**
	 * Calls setTask, so a BlastWrapper built with a task runs blastn. Filtering is turned off and
	 * only one alignment and one description are kept per query.
	 */
	public void setAniOption(){
		setTask(PROGRAM_BLASTN);
		// Only hits with an E-value of 1e-15 or lower are reported. "-X 150" sets the gapped
		// x-drop, and "-q -1" with "-r 1" set the mismatch penalty and the match reward.
		setFilterEvalue(1e-15);
		setFilterQuerySeq("F");
		addArgument("-X", 150);
		addArgument("-q", -1);
		addArgument("-r", 1);
		setNoAlignmentShowed(1);
		setNoDescriptionShowed(1);
	}
	
}
