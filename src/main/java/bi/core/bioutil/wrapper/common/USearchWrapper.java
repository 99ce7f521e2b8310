/*
 * Assembles a usearch command line through SimpleExecTemplate's addArgument, one option per setter
 * call. seqFileName and outFileName are kept as state and read by many no-argument setters at the
 * moment those setters are called, so set the names first. Changing a name later does not alter
 * options already added, because the String value was passed at that point. After running, close()
 * shuts the process streams, waits for the exit and reports the exit code.
 */
package bi.core.bioutil.wrapper.common;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class USearchWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	// Logging
	private final static Logger log = LoggerFactory.getLogger(USearchWrapper.class);
	
	
	// Wrapper Attributes

	private String seqFileName = "";
	
	/**
	 * Both names default to empty, so an option added before they are set gets an empty value,
	 * e.g. "-alnout" followed by an empty name.
	 */
	private String outFileName = "";
	
	
	// Wrapper Constructor
	
	public USearchWrapper() {
		// Uses the bare program name, which must then be found on the search path unless
		// setProgramPath replaces it.
		super("usearch");
	}
	
	/**
	 * exec and argument are inherited fields; they are assigned here as well as being passed to
	 * the superclass constructor.
	 */
	public USearchWrapper(String exec, String argument, File dir) {
		super(exec, argument, dir);
		this.exec = exec;
		this.argument =argument;
	}

	// Set the path of the usearch program
	public void setProgramPath(String path){
		// Replaces only the program; arguments already added stay in place.
		exec = path;
	}
	
	// USearch command prepare
	
	// seqFileName
	public String getSeqFileName() {
		return seqFileName;
	}
	public void setSeqFileName(String seqFileName) {
		this.seqFileName = seqFileName;
	}
	
	// outFileName
	public String getOutFileName() {
		return outFileName;
	}
	public void setOutFileName(String outFileName) {
		this.outFileName = outFileName;
	}
	
	// global alignment search
	public void setGlobalAlignment() {
		addArgument("-usearch_global", seqFileName);
	}	
	
	// Local Alignment Search
	public void setLocalAlignment() {
		addArgument("-usearch_local", seqFileName);
	}
	public void setDBFile(String dbFile) {
		addArgument("-db", dbFile);
	}
	
	/**
	 * Takes its own input name and ignores seqFileName, unlike most setters here.
	 */
	public void setMakeudb( String seqFileName, String dbFile ) {
		addArgument("-makeudb_usearch", seqFileName);
	    addArgument("-output", dbFile );
	}
	
	// Alignment Output
	public void setAlignmentOutput() {
		addArgument("-alnout", outFileName);
	}
	
	// Specify type of output file
	
	// Tabular BLAST-like output
	public void setBlastSimpleOutput() {
		addArgument("-blast6out", outFileName);
	}
	
	/**
	 * The parameter shadows the field, so this overload ignores the stored outFileName.
	 */
	public void setBlastSimpleOutput(String outFileName) {
		addArgument("-blast6out", outFileName);
	}
	
	// Minimum sequence identity
	public void setSequenceIdentity(double identity) {
		addArgument("-id", identity);
	}
	
	// Set the Derep_fulllength
	public void setDerepFullLength() {
		addArgument("-derep_fulllength", seqFileName);
	}
	
	// Set the Derep_prefix
	public void setDerepPrefix() {
		addArgument("-derep_prefix", seqFileName);
	}
	
	// Fasta Out
	public void setFastaOut() {
		addArgument("-fastaout", outFileName);
	}
	
	// Sort by length
	public void setSortLength() {
		addArgument("-sortbylength", seqFileName);
	}
	
	/**
	 * Adds the option pair "-sort length" and reads no stored name.
	 */
	public void setSortLength_ver8() {
		addArgument("-sort", "length");
	}
	
	// Min Seq Length
	public void setMinSeqLength(int length) {
		addArgument("-minseqlength", length);
	}
	
	// Sort by size
	public void setSortSize() {
		addArgument("-sortbysize", seqFileName);
	}
	
	// Min Seq Size
	public void setMinSize(int length) {
		addArgument("-minsize", length);
	}

	// Cluster Otus
	public void setClusterOTUs() {
		addArgument("-cluster_otus", seqFileName);
	}
	
	public void setOTUs() {
		addArgument("-otus", outFileName);
	}
	
	public void setUParseOutput(String outFile) {
		addArgument("-uparseout", outFile);
	}
	
	public void setReLabel(String prefix) {
		addArgument("-relabel", prefix);
	}
	
	public void setSizeOut() {
		addArgument("-sizeout");
	}
	
	public void setStrandPlus() {
		addArgument("-strand", "plus");
	}
	
	public void setStrandBoth() {
		addArgument("-strand", "both");
	}
	
	public void setUTax() {
		addArgument("-utax", seqFileName);
	}
	
	public void setTaxConfs(String tcFile) {
		addArgument("-taxconfs", tcFile);
	}
	
	public void setUTaxOut(String taxFile) {
		addArgument("-utaxout", taxFile);
	}	
	
	// Clustering Against Centroids

	public void setClusterFast() {
		addArgument("-cluster_fast", seqFileName);
	}
	
	// Small memory version
	public void setClusterSmallMem() {
		addArgument("-cluster_smallmem", seqFileName);
	}
	
	// Centroid Output
	public void setCentroidOutput() {
		// A suffix is appended to outFileName: "run1" gives run1_centroid.fasta, while the empty
		// default gives just "_centroid.fasta". The consensus and MSA outputs below work the same
		// way.
		addArgument("-centroids", outFileName + "_centroid.fasta");
	}
	
	// Consensus Output
	public void setConsensusOutput() {
		addArgument("-consout", outFileName + "_consensus.fasta");
	}
	
	// Multiple sequence alignment output
	public void setMSAOutput() {
		addArgument("-msaout", outFileName +  "_msa.fasta");
	}
	
	// Tabular Cluster Output

	public void setUc() {
		addArgument("-uc", outFileName);
	}
	
	public void setUcAll() {
		addArgument("-uc_allhits", outFileName);
	}
	
	// UBLAST search against a database
	public void setUBlast(String dbFile) {
		// Adds both the query and the database, so a separate setDBFile call would add a second
		// -db.
		addArgument("-ublast", seqFileName);
		addArgument("-db", dbFile);
	}
	
	public void setEvalue(double evalue) {
		addArgument("-evalue", evalue);
	}
	
	public void setAccel(double accel) {
		addArgument("-accel", accel);
	}
	
	public void setDbSize(int dbSize) {
		addArgument("-ka_dbsize", dbSize);
	}
	
	// Reference Chimera

	public void setUChimeRef(String dbFile) {
		addArgument("-uchime_ref", seqFileName);
		// Reuses setDBFile, so the database option is written the same way as in a plain search.
		setDBFile(dbFile);
	}
	
	// Denovo chimera
	public void setUChimeDenovo() {
		addArgument("-uchime_denovo", seqFileName);
	}
	
	// Non Chimera Output
	public void setNonChimeraOut() {
		addArgument("-nonchimeras", outFileName);
	}
	
	// Multi-thread
	public void setThreads(int threads) {
		addArgument("-threads", threads);
	}
	
	// Max Hits Accepted
	
	public void setHits(int hits) {
		addArgument("-maxaccepts", hits);
	}
	
	// Max Rejects Accepted
	
	public void setReject(int hits) {
		addArgument("-maxrejects", hits);
	}
	
	
	// Close the USearch process streams and wait for it to exit
	public int close() {
		
		// -1 is returned when no process is held, or when closing or waiting throws before an exit
		// code is read.
		int exitValue = -1;
		
		if ( process != null) {
			try {
				process.getErrorStream().close();
				process.getInputStream().close();
				process.getOutputStream().close();
				
				// The three pipes are closed first; waitFor then blocks until usearch exits.
				exitValue = process.waitFor();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// This runs after either outcome. An exception leaves exitValue at -1, so that
				// case is logged as abnormal, and destroy is called even after a normal exit.
				if( exitValue == 0 ) {
					log.info("USearch Exited Normally. exitValue is " + exitValue);
				}
				else {
					log.error("USearch Exited Abnormally. exitValue is " + exitValue);
				}

				process.destroy();
			}
		}
		return exitValue;
	}

	/**
	 * Both overrides only delegate to SimpleExecTemplate.
	 */
	@Override
	public String exec() {
		return super.exec();
	}	
	
	@Override
	public BufferedReader executeToBufferedReader() {		
		return super.executeToBufferedReader();
	}

	@Override
	public String getVersion() {
		// Fixed text; it is not queried from the program set by setProgramPath.
		return "v8.0.1517";
	}

}
