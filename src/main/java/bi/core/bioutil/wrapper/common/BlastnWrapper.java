/*
 * Builds a BLAST+ blastn command in which the database, query, DUST setting, E-value and task are
 * held in fields. These fields become arguments only when executeToBufferedReader runs. Setters
 * such as setCoreForMultiThread and setOutputFormat add their arguments at once instead. Every run
 * passes "-db", "-query", "-dust", "-evalue" and "-task", and uses the defaults below for any
 * value left unset.
 */
package bi.core.bioutil.wrapper.common;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import java.io.BufferedReader;

public class BlastnWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	public static int TASK_BLASTN = 0;
	public static int TASK_BLASTN_SHORT = 1;
	public static int TASK_BLASTN_DC_MEGABLAST = 2;	
	public static int TASK_BLASTN_MEGABLAST = 3;	
	public static int TASK_RMBLASTN = 4;
	
	/**
	 * setParameters matches this task code against the TASK_ constants; any value outside 1 to 4
	 * runs plain blastn.
	 */
	private int task_type = 0;
	
	private String dbFileName = null;
	private String inFileName = null;
	
	/**
	 * This is sent as the "-dust" value, and both setQueryFilteringDUST and setDustOption write
	 * it.
	 */
	private String dustOption = "yes";
	
	/**
	 * This default E-value cutoff is passed as "-evalue" when setEvalue is never called.
	 */
	private double evalue = 10;
			
	public BlastnWrapper(int task_type,String dbFileName) {
		super("blastn");
		this.dbFileName = dbFileName;
		this.task_type = task_type;
	}
	
	public void setProgramPath(String path){
		this.exec = path;
	}
	
	/**
	 * Multi Threading 관련
	 * @param noCore
	 */
	public void setCoreForMultiThread(int noCore) {
		addArgument("-num_threads", noCore);
	}
	
	/**
	 * blast -outfmt (출력 포맷 설정)
	 * pairwise:			0
	 * query-anchored showing identities: 	1
	 * query-anchored no identities:	2
	 * flat query-anchored, show identities:3
	 * flat query-anchored, no identities: 	4
	 * XML Blast output:			5
	 * tabular:					6
	 * tabular with comment lines:		7
	 * Text ASN.1:				8
	 * Binary ASN.1:				9
	 * Comma-separated values:			10
	 * BLAST archive format (ASN.1):		11
	 * @param format
	 */
	public void setOutputFormat(int format) {
		addArgument("-outfmt", format);
	}
	
	/**
	 * Does the same as setOutputFormat(6), except that the format is passed as a string.
	 */
	public void setOutputFormatToTablular(){
		addArgument("-outfmt", "6");
	}
	
	

	public double getEvalue() {
		return evalue;
	}
	public void setEvalue(double evalue) {
		this.evalue = evalue;
	}
	
	public void setQueryFilteringDUST(String option){
		dustOption = option;
	}

	/**
	 * Adds "-evalue" at once, separately from the evalue field that setParameters also sends.
	 */
	public void setFilterEvalue(double filterEvalue) {
		addArgument("-evalue", filterEvalue);
	}
	
	
	
	@Override
	public String getVersion() {
		return "2.2.30";
	}
	
	private void setParameters(){
		System.out.println(this.inFileName);
		this.addArgument("-db", this.dbFileName);
		this.addArgument("-query", this.inFileName);
		this.addArgument("-dust", this.dustOption);
		this.addArgument("-evalue", this.evalue);
		String task = "blastn"; 
		
		// For example, task_type 2 (TASK_BLASTN_DC_MEGABLAST) gives "-task dc-megablast", while 0
		// or an unknown code keeps "blastn".
		if(task_type == 1){
			task = "blastn-short";
		}else if(task_type == 2){
			task = "dc-megablast";
		}else if(task_type == 3){
			task = "megablast";
		}else if(task_type == 4){
			task = "rmblastn";
		}
		
		this.addArgument("-task", task);
	}
	
	@Override
	public BufferedReader executeToBufferedReader() {
		// The arguments built from the fields have to be added before the base class starts the
		// process.
		this.setParameters();
		return super.executeToBufferedReader();
	}

	public String getDbFileName() {
		return dbFileName;
	}

	public void setDbFileName(String dbFileName) {
		this.dbFileName = dbFileName;
	}

	public String getInFileName() {
		return inFileName;
	}

	public void setInFileName(String inFileName) {
		this.inFileName = inFileName;
	}

	public String getDustOption() {
		return dustOption;
	}

	public void setDustOption(String dustOption) {
		this.dustOption = dustOption;
	}

}
