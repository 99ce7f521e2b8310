/*
 * Builds a Trimmomatic command line on top of JarWrapper's argument list, one piece per call.
 * Trimmomatic reads its mode first, then options, then input and output files, then trimming
 * steps, so calls should follow that order. The mode stored by setMethod decides which file layout
 * setOutFileNames writes and which adapter file the ILLUMINACLIP step names, so it must be set
 * before either. The integer fields hold step defaults that the no-argument step methods and the
 * adapter step read when they are called. The int-argument step variants bypass those fields.
 */
package bi.core.bioutil.wrapper.common;

import bi.core.bioutil.wrapper.WrapperConsts;
import bi.core.util.common.FilenameUtil;
import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.wrapper.JarWrapper;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrimmomaticWrapper extends JarWrapper implements GeneralExecInfo {

    private final static Logger log = LoggerFactory.getLogger( TrimmomaticWrapper.class );


    
    /**
     * Compared with equals against method, so the match is case-sensitive: "pe" selects neither
     * branch and falls through to the debug log.
     */
    private static final String METHOD_PairedEnd = "PE";
    private static final String METHOD_SingleEnd = "SE";
   
    /**
     * These defaults are read only when a step is added, so a setter call changes steps added
     * after it and not ones already appended.
     */
    private int seed_mismatches = 2;
    private int palindrome_clip_threshold = 30;
    private int simple_clip_threshold = 10;
    private int leading = 3;
    private int trailing = 3;
    private int slidingwindow_size = 4;
    private int slidingwindow_qual = 15;
    private int minlen = 36;
    private int avgqual = 25;
    
    /**
     * Holds "PE" or "SE", set by setMethod. While it stays null, setOutFileNames and
     * applyIlluminaTruSeqAdapter only log a debug line and add nothing.
     */
    private String method;
    
    /**
     * Both the input files and the generated outputs are resolved inside this directory. It has no
     * default, so setOutDir must run before setOutFileNames or getAbsolutePath throws
     * NullPointerException.
     */
    private File outDir;
    
    private static final String illuminaclip = "ILLUMINACLIP:"; 

	/**
	 * Runs the given jar instead of the configured default path.
	 */
	public TrimmomaticWrapper(String jarPath) {
		super(jarPath);

	}
	
	public TrimmomaticWrapper() {
		super(WrapperConsts.TRIMMOMATIC_JAR_PATH);
	}


	/**
	 * Stores "PE" or "SE" and adds it as Trimmomatic's mode word; call it first, so it follows
	 * "-jar <path>".
	 */
	public void setMethod( String method ) {
		this.method = method;
		addArgument( method );
	}

	/**
	 * Prefixes a dash, so "phred33" becomes "-phred33".
	 */
	public void setPhred( String phred ) {
		addArgument("-" + phred );
	}
	
	public void setThreads ( int threads ) { 
		// Zero leaves the thread count to Trimmomatic; any other value, including a negative one,
		// is passed as "-threads n".
		if( threads != 0)
			addArgument("-threads", threads);
		
	}
	public void setOutDir ( File outDir ) { 
		this.outDir = outDir;
		
	}
	
	
	public void setOutFileNames( String ...fileName ) {
		// Paired mode needs at least two names and uses only the first two. All four output names
		// derive from the first input: if removeAllExtension turns /out/a_R1.fq.gz into /out/a_R1,
		// the outputs are /out/a_R1.1.trim.p.gz, .1.trim.up.gz, .2.trim.p.gz and .2.trim.up.gz.
		if ( METHOD_PairedEnd.equals( method ) && fileName.length > 1 ) {
			String file1Path = outDir.getAbsolutePath() + File.separator + fileName[0];
			String file1PathWithoutExt = FilenameUtil.removeAllExtension( file1Path );
			String file2Path = outDir.getAbsolutePath() + File.separator + fileName[1];
			
			addArgument( file1Path );
			addArgument( file2Path );
			addArgument( file1PathWithoutExt + ".1.trim.p.gz" );
			addArgument( file1PathWithoutExt + ".1.trim.up.gz" );
			addArgument( file1PathWithoutExt + ".2.trim.p.gz" );
			addArgument( file1PathWithoutExt + ".2.trim.up.gz" );
		}
		else if ( METHOD_SingleEnd.equals( method ) && fileName.length == 1) {
			String file1Path = outDir.getAbsolutePath() + File.separator + fileName[0];
			addArgument( file1Path );
			addArgument( FilenameUtil.removeAllExtension( file1Path ) + ".trim.gz" );
		}
		else {
			// Reached when method is unset or the name count does not fit the mode, e.g. SE with
			// two names; no argument is added, so the command ends up without its files.
			log.debug("Impossible Case! FileName Length = "+fileName.length+ " Method = " + method + "" );
		}
	}
	
    /**
     * The adapter file comes from the settings, and the file chosen depends on the method. Each
     * call appends one more ILLUMINACLIP step, built from the current values, e.g. ":2:30:10".
     */
    public void applyIlluminaTruSeqAdapter() {
		// The three values are joined as seed mismatches, palindrome threshold, simple threshold,
		// which is the order Trimmomatic's ILLUMINACLIP step reads them.
		String tail = ":" + seed_mismatches + ":" + palindrome_clip_threshold + ":" + simple_clip_threshold ;
		if ( METHOD_PairedEnd.equals( method ) ) {
			addArgument( illuminaclip + WrapperConsts.ILLUMINA_TRUESEQ_ADAPTER_PE + tail );
		}
		else if ( METHOD_SingleEnd.equals( method ) ) {
			addArgument( illuminaclip + WrapperConsts.ILLUMINA_TRUESEQ_ADAPTER_SE +  tail );
		}
		else {
			log.debug("Impossible Case! Method = " + method +"");
		}
    }
    
    @Override
    public String getVersion () {
    	// Fixed text, not read from the jar, so it stays the same even if jarPath points at
    	// another build.
    	return "trimmomatic-0.32";
    }

    // Default behaviours
    public void addLeading() { //both
    	// With the defaults this appends "LEADING:3"; TRAILING, SLIDINGWINDOW:4:15, MINLEN:36 and
    	// AVGQUAL:25 follow the same pattern.
    	addArgument("LEADING:"+leading);
	}
    public void addTrailing() { //both
		addArgument("TRAILING:" + trailing);
	}
    public void addSlidingWindow() { //both
		addArgument("SLIDINGWINDOW:" + slidingwindow_size + ":" + slidingwindow_qual );
	}
    public void addMinlen() { //both
		addArgument("MINLEN:" + minlen );
	}
    public void addAvgQual() { //both
		// avgqual has no setter in this class, so this variant always gives AVGQUAL:25; use
		// addAvgQual(int) for another threshold.
		addArgument("AVGQUAL:" + avgqual );
	}
    
  // Specified behaviours
    
    public void addLeading ( int v ) {
    	// These variants take the value directly and leave the matching field untouched, so a
    	// later no-argument call still uses the field.
    	addArgument("LEADING:"+ v);
	}
    public void addTrailing ( int v ) {
		addArgument("TRAILING:" + v);
	}
    public void addSlidingWindow ( int size, int qual ) {
		addArgument("SLIDINGWINDOW:" + size + ":" + qual );
	}
    public void addMinlen ( int v ) {
		addArgument("MINLEN:" + v );
	}
    public void addAvgQual ( int v ) {
		addArgument("AVGQUAL:" + v );
	}
    

    public int getSeed_mismatches() {
		return seed_mismatches;
	}

	public void setSeed_mismatches(int seed_mismatches) {
		this.seed_mismatches = seed_mismatches;
	}

	public int getPalindrome_clip_threshold() {
		return palindrome_clip_threshold;
	}

	public void setPalindrome_clip_threshold(int palindrome_clip_threshold) {
		this.palindrome_clip_threshold = palindrome_clip_threshold;
	}

	public int getSimple_clip_threshold() {
		return simple_clip_threshold;
	}

	public void setSimple_clip_threshold(int simple_clip_threshold) {
		this.simple_clip_threshold = simple_clip_threshold;
	}

	public int getLeading() {
		return leading;
	}

	public void setLeading(int leading) {
		this.leading = leading;
	}

	public int getTrailing() {
		return trailing;
	}

	public void setTrailing(int trailing) {
		this.trailing = trailing;
	}

	public int getSlidingwindow_size() {
		return slidingwindow_size;
	}

	public void setSlidingwindow_size(int slidingwindow_size) {
		this.slidingwindow_size = slidingwindow_size;
	}

	public int getSlidingwindow_qual() {
		return slidingwindow_qual;
	}

	public void setSlidingwindow_qual(int slidingwindow_qual) {
		this.slidingwindow_qual = slidingwindow_qual;
	}

	public int getMinlen() {
		return minlen;
	}

	public void setMinlen(int minlen) {
		this.minlen = minlen;
	}


	
}
