package bi.core.bioutil.wrapper.common;

import bi.core.util.common.FilenameUtil;
import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import java.io.File;

public class FastqcWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	final private static String TAXONOMY_PROK ="prok";
	
	final private static String METHOD_PE ="PE";		// pair-end
	
	private String taxonomy;
	private String method;
	private String sampleId;
	
	private File outDir;
	
	public FastqcWrapper() {
		super("fastqc");
	}
	
	public FastqcWrapper(String taxonomy, String method, String sampleId) {
		super("fastqc");
		this.taxonomy = taxonomy;
		this.method = method;
		this.sampleId = sampleId;
	}

	/**
	 * A value of 0 leaves "-t" out, so fastqc falls back to its own default.
	 */
	public void setThreads(int threads) {
		if(threads!=0){
			addArgument("-t", threads);
		}
	}
		
	/**
	 * Results go to "FastQC_<sampleId>" under outDir, for example "out/FastQC_S1". The same outDir
	 * is used later to build input paths, so call this before setOutFileNames.
	 * The results folder is created here, since fastqc does not create it.
	 */
	public void setOutDir(File outDir){
		this.outDir = outDir;
		File file = new File(outDir.getAbsolutePath() + File.separator + "FastQC_" + sampleId);
		file.mkdirs();
		addArgument("-o", file.getAbsolutePath());
	}
	
	/**
	 * @desc QC 결과를 저장한 파일명을 입력한다.
	 * @param fileName
	 */
	public void setOutFileNames(String... fileName){
		// if fq1 & fq2
		if (METHOD_PE.equals(method) && fileName.length > 1){		// pair-end
			
			String file1Path = outDir.getAbsolutePath() + File.separator + fileName[0];
			String file1PathWithoutExt = FilenameUtil.removeAllExtension(file1Path);
			String file2Path = outDir.getAbsolutePath() + File.separator + fileName[1];
			String file2PathWithoutExt = FilenameUtil.removeAllExtension(file2Path);
			
			addArgument(file1Path);
			if(TAXONOMY_PROK.equals(taxonomy)){		
				addArgument(file1PathWithoutExt + ".trim.gz");
			} else {
				addArgument(file1PathWithoutExt + ".trim.p.gz");
			}
			
			addArgument(file2Path);			
			if(TAXONOMY_PROK.equals(taxonomy)){
				addArgument(file2PathWithoutExt + ".trim.gz");
			} else {
				addArgument(file2PathWithoutExt + ".trim.p.gz");
			}
			
		} else {
			String file1Path = outDir.getAbsolutePath() + File.separator + fileName[0];
			addArgument(file1Path);
			addArgument(FilenameUtil.removeAllExtension(file1Path) + ".trim.p.gz");
		}
	}
	
	@Override
	public String getVersion() {
		return "0.11.2";
	}

}
