/*
 * Holds process-wide default locations of external programs and reference data as static fields,
 * with static getters and setters around them. Each setter overwrites the one shared value, so a
 * change is seen by every later caller in the same class loader, and nothing guards concurrent
 * writes. Some entries are whole command prefixes rather than one file path. Several getters
 * return the same field under two spellings.
 */
package bi.core.bioutil.wrapper.config;

/**
 * Class for set the Default Program Path
 */
public class ProgramPath {
	
	/**
	 * Reads the same glimmerScript field as getGlimmerScripts, so both always agree.
	 */
	public static String getGlimmerScript() {
		return glimmerScript;
	}

	public static void setGlimmerScript(String glimmerScript) {
		ProgramPath.glimmerScript = glimmerScript;
	}
	
	/**
	 * Same field as getUSearch; setUsearch changes what both return.
	 */
	public static String getUsearch() {
		return usearch;
	}
	
	public static void setUsearch(String usearch) {
		ProgramPath.usearch = usearch;
	}
	
	public static String getFraggenescan() {
		return fraggenescan;
	}
	
	public static void setFraggenescan(String fraggenescan) {
		ProgramPath.fraggenescan = fraggenescan;
	}
	
	public static String getMetagenemark() {
		return metagenemark;
	}
	
	public static void setMetagenemark(String metagenemark) {
		ProgramPath.metagenemark = metagenemark;
	}
	
	public static String getHmm_16S_bact_for() {
		return hmm_16S_bact_for;
	}
	
	/**
	 * The parameter's spelling differs from the field's only in case, so the plain assignment
	 * reaches the static field without a ProgramPath prefix; the three HMM setters below work the
	 * same way.
	 */
	public static void setHmm_16S_bact_for(String hmm_16s_bact_for) {
		hmm_16S_bact_for = hmm_16s_bact_for;
	}
	
	public static String getHmm_16S_bact_rev() {
		return hmm_16S_bact_rev;
	}
	
	public static void setHmm_16S_bact_rev(String hmm_16s_bact_rev) {
		hmm_16S_bact_rev = hmm_16s_bact_rev;
	}
	
	public static String getHmm_16S_arch_for() {
		return hmm_16S_arch_for;
	}
	
	public static void setHmm_16S_arch_for(String hmm_16s_arch_for) {
		hmm_16S_arch_for = hmm_16s_arch_for;
	}
	
	public static String getHmm_16S_arch_rev() {
		return hmm_16S_arch_rev;
	}
	
	public static void setHmm_16S_arch_rev(String hmm_16s_arch_rev) {
		hmm_16S_arch_rev = hmm_16s_arch_rev;
	}
	
	/**
	 * These setters only store the string. No check is made that the file exists or can run, so a
	 * bad value shows up only when a caller tries to use it.
	 */
	public static void setHmmsearch(String hmmsearch) {
		ProgramPath.hmmsearch = hmmsearch;
	}

	public static void setTrnascan(String trnascan) {
		ProgramPath.trnascan = trnascan;
	}

	/**
	 * formatdb and blastall default to a standalone BLAST install, while the blastPlus entries
	 * point at a separate install directory.
	 */
	public static void setFormatdb(String formatdb) {
		ProgramPath.formatdb = formatdb;
	}

	public static void setBlastall(String blastall) {
		ProgramPath.blastall = blastall;
	}
	
	public static void setBlastPlus(String blastPlus) {
		ProgramPath.blastPlus = blastPlus;
	}
	public static void setBlastPlusBin(String blastPlusBin) {
		ProgramPath.blastPlusBin = blastPlusBin;
	}

	public static void setBlastPlusBlastn(String blastPlusBlastn) {
		ProgramPath.blastPlusBlastn = blastPlusBlastn;
	}

	public static void setBlastPlusBlastp(String blastPlusBlastp) {
		ProgramPath.blastPlusBlastp = blastPlusBlastp;
	}

	public static void setBlastPlusBlastx(String blastPlusBlastx) {
		ProgramPath.blastPlusBlastx = blastPlusBlastx;
	}

	/**
	 * The Plust fields are separate from the Plus ones: setBlastPlustBlastn does not change
	 * getBlastPlusBlastn, and their defaults name different binaries in the same directory.
	 */
	public static void setBlastPlustBlastn(String blastPlustBlastn) {
		ProgramPath.blastPlustBlastn = blastPlustBlastn;
	}

	public static void setBlastPlustBlastx(String blastPlustBlastx) {
		ProgramPath.blastPlustBlastx = blastPlustBlastx;
	}

	public static void setBlastPlustRpsBlast(String blastPlustRpsBlast) {
		ProgramPath.blastPlustRpsBlast = blastPlustRpsBlast;
	}

	public static void setBlastPlustPsiBlast(String blastPlustPsiBlast) {
		ProgramPath.blastPlustPsiBlast = blastPlustPsiBlast;
	}

	public static void setBlastPlustMakeBlastdb(String blastPlustMakeBlastdb) {
		ProgramPath.blastPlustMakeBlastdb = blastPlustMakeBlastdb;
	}

	public static void setMetagene(String metagene) {
		ProgramPath.metagene = metagene;
	}

	public static void setGenemark(String genemark) {
		ProgramPath.genemark = genemark;
	}

	public static void setGlimmer(String glimmer) {
		ProgramPath.glimmer = glimmer;
	}
	

	/**
	 * The default glimmerBinDir ends with a slash while blastPlusBin's does not. Appending
	 * "build-icm" directly works for the first, but the second needs a separator added, so a new
	 * value should keep the form its readers expect.
	 */
	public static void setGlimmerBinDir(String glimmerBinDir) {
		ProgramPath.glimmerBinDir = glimmerBinDir;
	}

	public static void setGlimmerBuildicm(String glimmerBuildicm) {
		ProgramPath.glimmerBuildicm = glimmerBuildicm;
	}

	public static void setCrt(String crt) {
		ProgramPath.crt = crt;
	}

	public static void setPiler_cr(String piler_cr) {
		ProgramPath.piler_cr = piler_cr;
	}

	public static void setProdigal(String prodigal) {
		ProgramPath.prodigal = prodigal;
	}

	public static void setRfamCmSearch(String rfamCmSearch) {
		ProgramPath.rfamCmSearch = rfamCmSearch;
	}
	
	public static void setCdhitEst(String cdhitEst) {
		ProgramPath.cdhitEst = cdhitEst;
	}
	
	public static void setCdhit454(String cdhit454) {
		ProgramPath.cdhit454 = cdhit454;
	}
	
	public static void setCdhit(String cdhit) {
		ProgramPath.cdhit = cdhit;
	}
	
// For diamond program
	public static void setDiamond(String diamond) {
		ProgramPath.diamond = diamond;
	}

	/**
	 * Getter and setter for xTBC; its default sits under a 64bit directory apart from the other
	 * tools.
	 */
	public static String getxTBC() {
		return xTBC;
	}

	public static void setxTBC(String xTBC) {
		ProgramPath.xTBC = xTBC;
	}

	public static String getPiler_cr(){
		return piler_cr;
	}
	
	public static String getCrt() {
		return crt;
	}
	
	public static String getBlastall() {
		return blastall;
	}
	
	public static String getBlastPlus() {
		return blastPlus;
	}

	public static String getHmmsearch() {
		return hmmsearch;
	}

	public static String getFormatdb() {
		return formatdb;
	}
	
	public static String getTrnascan() {
		return trnascan;
	}

	public static String getMetagene() {
		return metagene;
	}

	/**
	 * getGenemarkS and getGenemark both return genemark, so setGenemark changes both.
	 */
	public static String getGenemarkS() {
		return genemark;
	}

	public static String getGlimmer() {
		return glimmer;
	}
	
	public static String getGlimmerBinDir() {
		return glimmerBinDir;
	}
	
	public static String getGlimmerScripts() {
		return glimmerScript;
	}
	
	public static String getGlimmerBuildicm() {
		return glimmerBuildicm;
	}
	
	public static String getProdigal() {
		return prodigal;
	}
	
	public static String getRfamCmSearch() {
		return rfamCmSearch;
	}

	public static String getBlastPlusBlastn() {
		return blastPlusBlastn;
	}
	
	public static String getBlastPlusBlastp() {
		return blastPlusBlastp;
	}
	
	public static String getBlastPlusBlastx() {
		return blastPlusBlastx;
	}

	public static String getBlastPlustBlastn() {
		return blastPlustBlastn;
	}

	public static String getBlastPlustBlastx() {
		return blastPlustBlastx;
	}

	public static String getBlastPlustRpsBlast() {
		return blastPlustRpsBlast;
	}

	public static String getBlastPlustPsiBlast() {
		return blastPlustPsiBlast;
	}

	public static String getGenemark() {
		return genemark;
	}

	public static String getBlastPlustMakeBlastdb() {
		return blastPlustMakeBlastdb;
	}
	
	public static String getBlastPlusBin() {
		return blastPlusBin;
	}
	
	public static String getCdhitEst() { 
		return cdhitEst;
	}
	
	public static String getCdhit454() { 
		return cdhit454;
	}
	
	public static String getCdhit() { 
		return cdhit;
	}
	
	public static String getUSearch() {
		return usearch;
	}
	
	public static String getDiamond() { 
		return diamond;
	}
	
	public static String getFragGeneScan() {
		return fraggenescan;
	}
	
	public static String getMetaGeneMark() {
		return metagenemark;
	}
	
	
	/**
	 * Static initializers run when the class is first used, before any getter can return, so these
	 * defaults are in place even though the fields are declared after the methods.
	 */
	private static String hmmsearch = "/jc/bin/hmmer/hmmer3.1b1/hmmsearch";
	private static String trnascan = "/jc/bin/trnascan-se/tRNAscan-SE-1.3.1/bin/tRNAscan-SE";
	private static String formatdb = "/jc/bin/blast/blast-2.2.26/bin/formatdb";
	private static String blastall = "/jc/bin/blast/blast-2.2.26/bin/blastall";
	/**
	 * Holds a script path followed by a space and an argument, so it is a command prefix, not a
	 * single file path.
	 */
	private static String blastPlus = "/jc/bin/blast+/ncbi-blast-2.2.30+/bin/legacy_blast.pl blastall";
	
	/**
	 * A directory, not a program. With no trailing separator, appending "/blastn" gives the same
	 * path as blastPlusBlastn.
	 */
	private static String blastPlusBin = "/jc/bin/blast+/ncbi-blast-2.2.30+/bin";
	private static String blastPlusBlastn = "/jc/bin/blast+/ncbi-blast-2.2.30+/bin/blastn";
	private static String blastPlusBlastp = "/jc/bin/blast+/ncbi-blast-2.2.30+/bin/blastp";
	private static String blastPlusBlastx = "/jc/bin/blast+/ncbi-blast-2.2.30+/bin/blastx";
	private static String blastPlustBlastn = "/jc/bin/blast+/ncbi-blast-2.2.30+/bin/tblastn";
	private static String blastPlustBlastx = "/jc/bin/blast+/ncbi-blast-2.2.30+/bin/tblastx";
	private static String blastPlustRpsBlast = "/jc/bin/blast+/ncbi-blast-2.2.30+/bin/rpsblast";
	private static String blastPlustPsiBlast = "/jc/bin/blast+/ncbi-blast-2.2.30+/bin/psiblast";
	private static String blastPlustMakeBlastdb = "/jc/bin/blast+/ncbi-blast-2.2.30+/bin/makeblastdb";
	

	private static String metagene = "/jc/bin/metagene/metagene";
	private static String genemark = "/jc/bin/genemarks/genemark_suite_linux_64/gmsuite/gmsn.pl";
	private static String glimmer = "/jc/bin/glimmer/glimmer3.02/bin/glimmer3";
	private static String glimmerBinDir = "/jc/bin/glimmer/glimmer3.02/bin/";
	private static String glimmerScript = "/jc/bin/glimmer/glimmer3.02/scripts/g3-from-scratch.csh";
	private static String glimmerBuildicm = "/jc/bin/glimmer/glimmer3.02/bin/build-icm";
	/**
	 * A complete java command with classpath and main argument, like blastPlus a command prefix
	 * rather than an executable path.
	 */
	private static String crt = "java -cp /jc/bin/crt/CRT1.2/CRT1.2-CLI.jar crt";
	private static String piler_cr = "/jc/bin/piler-cr/pilercr1.06/pilercr";
	private static String prodigal = "/jc/bin/prodigal/Prodigal-2.6.2/prodigal";
	private static String rfamCmSearch = "/jc/bin/infernal/infernal-1.1.1/bin/cmsearch";
	
	// For the cd-hit clustering programs
	private static String cdhitEst = "/jc/bin/cd-hit-v4.6.1-2012-08-27/cd-hit-est";
	/**
	 * The three cd-hit entries share one install directory, so moving that install means calling
	 * all three setters.
	 */
	private static String cdhit454 = "/jc/bin/cd-hit-v4.6.1-2012-08-27/cd-hit-454";
	private static String cdhit = "/jc/bin/cd-hit-v4.6.1-2012-08-27/cd-hit";
	
	//usearch 
	private static String usearch = "/jc/bin/usearch/usearch8_64bit";
	/**
	 * Like the others, these are absolute paths that change only through their setters.
	 */
	private static String diamond = "/jc/bin/diamond/diamond/diamond";
	private static String fraggenescan = "/jc/bin/fraggenescan/FragGeneScan1.19/FragGeneScan";
	private static String metagenemark = "/jc/bin/metagenemark/MetaGeneMark_linux_64/mgm/gmhmmp";
	private static String xTBC = "/jc/bin/64bit/xTBC";
	
	//hmm
	private static String hmm_16S_bact_for = "/jc/db/HMM3/ez_region_ssu_bact_full_for.hmm";
	/**
	 * These four point at .hmm files under a database directory rather than under a bin directory,
	 * with the for and rev variants kept as separate fields.
	 */
	private static String hmm_16S_bact_rev = "/jc/db/HMM3/ez_region_ssu_bact_full_rev.hmm";
	private static String hmm_16S_arch_for = "/jc/db/HMM3/arc_ssu_brand_new_for.hmm";
	private static String hmm_16S_arch_rev = "/jc/db/HMM3/arc_ssu_brand_new_rev.hmm";
	
}
