package bi.core.bioutil.wrapper.common;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blast+ 명령과 Parameter들을 조립한다.
 */
public class BlastPlusWrapper extends SimpleExecTemplate implements GeneralExecInfo{

	/**
	 * Holds the bare executable name chosen by setTask, with ".exe" added on Windows. The
	 * no-argument constructor starts it at "blastn"; setProgramPath and setFilterQuerySeq both
	 * depend on it.
	 */
	private String programString = null;
	private static final Logger log = LoggerFactory.getLogger(BlastPlusWrapper.class);
	
	public final static int PROGRAM_BLASTN = 0;
	public final static int PROGRAM_BLASTN_SHORT = 1;
	public final static int PROGRAM_MEGABLAST = 2;
	public final static int PROGRAM_DC_MEAGBLAST = 3;
	public final static int PROGRAM_RMBLASTN = 4;
	public final static int PROGRAM_BLASTP = 5;
	public final static int PROGRAM_BLASTP_SHORT = 6;
	public final static int PROGRAM_BLASTP_FAST = 7;
	public final static int PROGRAM_TBLASTN = 8;
	public final static int PROGRAM_TBLASTN_FAST = 9;
	public final static int PROGRAM_TBLASTX = 10;
	public final static int PROGRAM_BLASTX = 11;
	public final static int PROGRAM_BLASTX_FAST = 12;
	public final static int PROGRAM_PSIBLAST = 13;
	public final static int PROGRAM_RPSBLAST = 14;
	public final static int PROGRAM_DELTABLAST = 15;
	
	public static final int OUTPUT_SIMPLE = 7;
	public static final int OUTPUT_TEXT = 0;
	
	public BlastPlusWrapper(){
		super("blastn");
		programString = "blastn";
	}
	
	
	/**
	 * Starts with an empty exec so that setTask fills it from the program name. Call
	 * setProgramPath afterwards to put a directory in front of that name.
	 */
	public BlastPlusWrapper(int task, int outputFmt){
		super("");
		setTask(task);
		setOutFmt(outputFmt);		
	}

	/**
	 * Only 0 (pairwise) and 7 (tabular with comments) are accepted. Any other value throws before
	 * an argument is added.
	 */
	public void setOutFmt(int outputFmt){
		switch (outputFmt) {
		case OUTPUT_TEXT:
		case OUTPUT_SIMPLE:
			this.setAlignedView(outputFmt);
			break;
		default:
			throw new IllegalArgumentException();
		}		
	}
	
	
	/**
	 * 사용할 Program을 결정한다.
	 * @param task (Blastn, Blastx, Blastp, Tblastn, Tblastx)
	 */
	public void setTask(int task){
		String os = System.getProperty("os.name").toLowerCase();
		boolean isWindows = (os.startsWith("windows"));
		String previous = programString;
		String taskString = "";
		switch (task){
		case PROGRAM_BLASTN:
			programString = "blastn";
			taskString = "blastn";
			break;
		case PROGRAM_BLASTN_SHORT:
			programString = "blastn";
			taskString = "blastn-short";
			break;
		case PROGRAM_MEGABLAST:
			programString = "blastn";
			taskString = "megablast";
			break;
		case PROGRAM_DC_MEAGBLAST:
			programString = "blastn";
			taskString = "dc-megablast";
			break;
		case PROGRAM_RMBLASTN:
			programString = "blastn";
			taskString = "rmblastn";
			break;
		case PROGRAM_BLASTP:
			programString = "blastp";
			taskString = "blastp";
			break;
		case PROGRAM_BLASTP_SHORT:
			programString = "blastp";
			taskString = "blastp-short";
			break;
		case PROGRAM_BLASTP_FAST:
			programString = "blastp";
			taskString = "blastp-fast";
			break;
		case PROGRAM_TBLASTN:
			programString = "tblastn";
			taskString = "tblastn";
			break;
		case PROGRAM_TBLASTN_FAST:
			programString = "tblastn";
			taskString = "tblastn-fast";
			break;
		case PROGRAM_TBLASTX:
			programString = "tblastx";
			taskString = "";
			break;
		case PROGRAM_BLASTX:
			programString = "blastx";
			taskString = "blastx";
			break;
		case PROGRAM_BLASTX_FAST:
			programString = "blastx";
			taskString = "blastx-fast";
			break;
		case PROGRAM_PSIBLAST:
			programString = "psiblast";
			taskString = "";
			break;
		case PROGRAM_RPSBLAST:
			programString = "rpsblast";
			taskString = "";
			break;
		case PROGRAM_DELTABLAST:
			programString = "deltablast";
			taskString = "";
			break;							
		default:
			throw new IllegalArgumentException();
		}
		
		// Applied after the switch, so every program, for example "blastn", becomes "blastn.exe"
		// on Windows.
		if (isWindows) programString = programString + ".exe";
		
		
		if (taskString != null && !taskString.equals("")){
			setArgument("-task", taskString);
		}
		// An empty exec takes the bare program name. An exec ending in the program of an earlier
		// setTask, or of the no-argument constructor, gets that name replaced. A directory exec gets
		// the name joined on, for example "/opt/bin" becomes "/opt/bin/blastn". An exec already
		// ending in the name is left as it is.
		if (exec == null || exec.equals("")){
			exec = programString;			
		}else{
			if (previous != null && exec.endsWith(previous)){
				exec = exec.substring(0, exec.length() - previous.length()) + programString;
			}else if (exec.endsWith(programString)){
				//Program Path로 programString이 들어가있을 경우
			}else{
				exec = exec + File.separator + programString;
			}
		}
	}
	
	/**
	 * If setTask has already run, the program name is joined to the path. Otherwise the path is
	 * kept as given and setTask joins the name later.
	 */
	public void setProgramPath(String path){
		this.exec = path;
		if (programString != null){
			this.exec = path + File.separator + programString;
		}
	}

	/**	 
	 * Query Fasta 파일명
	 * @param inFileName 
	 */
	public void setInFileName(String inFileName) {		
		addArgument("-query", inFileName);
	}

	/**
	 * Database 이름
	 * @param dbFileName
	 */
	public void setDbFileName(String dbFileName) {
		addArgument("-db", dbFileName);
	}

	/**
	 * Blast Result file name
	 * @param outFileName
	 */
	public void setOutFileName(String outFileName) {
		addArgument("-out", outFileName);
	}

	/**
	 * Evalue
	 * @param filterEvalue
	 */
	public void setFilterEvalue(double filterEvalue) {
		addArgument("-evalue", filterEvalue);
	}
	
	
	/**
	 * Aligned output
	 * 
	 * -outfmt 7 : tab delimited output with comments
	 * -outfmt 0 : pairwise output
	 * 0: Pairwise , 1: Query-anchored showing identities, 2: Query-anchored no identities, 3: Flat query-anchored, show identities, 
	 * 4: Flat query-anchored, no identities, 5: BLAST XML, 6: Tabular, 7: Tabular with comment lines, 8: Text ASN.1, 9: Binary ASN.1
	 * 
	 * @param alignedView
	 */
	private void setAlignedView(int alignedView) {
		addArgument("-outfmt", alignedView);
	}
	
	public void setMaxTargetSequence(int maxTarget) {
		addArgument("-max_target_seqs", maxTarget);
	}

	
	public void setNumDescriptions(int numHits) {
		addArgument("-num_descriptions", numHits);
	}
	
	public void setNumAlignments(int numAlign) {
		addArgument("-num_alignments", numAlign);
	}
	

	/**
	 * dbsize : Effective length of the database (use zero for the real size)
	 * Integer Range(from 0 to 9223372036854775807)
	 * @param dbSize
	 */
	public void setDbSize(int dbSize) {
		addArgument("-dbsize", dbSize);
	}
	
	/**
	 * dbsize : Effective length of the database (use zero for the real size)
	 * Integer Range(from 0 to 9223372036854775807)
	 * @param dbSize
	 */
	public void setDbSize(long dbSize) {
		addArgument("-dbsize", dbSize);
	}
	
	
	/**
	 * Filter query sequence (DUST with blastn, SEG with others)
	 * program name에 따른 구분
	 */
	public void setFilterQuerySeq(String filterQuerySeq) {
		if(programString.startsWith("blastp") || programString.startsWith("blastx") || programString.startsWith("tblastn") || programString.startsWith("tblastx")){
			addArgument("-seg", filterQuerySeq);
		}else{
			addArgument("-dust", filterQuerySeq);
		}
	}

	/**
	 * Multi Threading 관련
	 * @param noCore
	 */
	public void setCoreForMultiThread(int noCore) {
		addArgument("-num_threads", noCore);
	}
	
	/**
	 * Ani rule에 맞춘 설정
	 */
	public void setAniOption(){
		setFilterEvalue(1e-15);
		setFilterQuerySeq("no");
		addArgument("-xdrop_gap", 150);
		addArgument("-penalty", -1);
		addArgument("-reward", 1);
	}
	
	/**
	 * Ortho ANI 계산을 위한 Option 설정
	 */
	public void setOrthoAniOption(){
		setTask(PROGRAM_BLASTN);
		this.setFilterQuerySeq("no");
		this.setCoreForMultiThread(4);
		setMaxTargetSequence(1);
		setFilterEvalue(1e-15);
		addArgument("-xdrop_gap", 150);
		addArgument("-penalty", -1);
		addArgument("-reward", 1);
		// This replaces any earlier "-outfmt". Output is tabular with exactly these ten columns, in
		// this order.
		setArgument("-outfmt", "6 qseqid sseqid pident length nident mismatch qstart qend sstart send");
	}
	
	
	@Override
	public String getVersion() {	
		return "2.2.30";
	}

	  
	@Override
	public boolean execute() {	   
		return super.execute();
	}
	
	@Override
	public BufferedReader executeToBufferedReader(){
		return super.executeToBufferedReader();
	}
	
	/**
	 * Returns -1 when no process was started or waiting failed. Otherwise it returns the process
	 * exit code. The streams are closed before waitFor so the child cannot block on a full pipe.
	 * destroy always runs at the end.
	 */
	public int close(){
		int exitValue = -1;
		if(process == null){
			return exitValue;
		}
		try {
			process.getErrorStream().close();
			process.getInputStream().close();
			process.getOutputStream().close();

			exitValue = process.waitFor();		
		} catch (IOException e) {
			e.printStackTrace();
		}catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if(exitValue == 0)
				log.info("Blast Plus End Normally. exitValue is " + exitValue );
			else
				log.error("Blast Plus End Abnormally. exitValue is " + exitValue );
			process.destroy();
		}
		return exitValue;
	}
	
}
