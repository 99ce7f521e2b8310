package bi.core.bioutil.wrapper.common;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import java.io.BufferedReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blastall 명령과 Parameter들을 조립한다.
 */
public class BlastallWrapper extends SimpleExecTemplate implements GeneralExecInfo{
	private static final Logger log = LoggerFactory.getLogger(BlastallWrapper.class);
	
	public BlastallWrapper(){
		super("blastall");
	}
	
	
	/**
	 * Replaces the whole executable, so the path must point at the blastall binary itself, not at
	 * its directory.
	 */
	public void setProgramPath(String path){
		this.exec = path;
	}
	
	
	/**
	 * 사용할 Program을 결정한다.
	 * 
	 * @param program
	 */
	public void setBlastProgram(String program){		
		addArgument("-p", program);
	}

	/**	 
	 * blastall -i 옵션 파라메터 셋팅 method
	 */
	public void setInFileName(String inFileName) {		
		addArgument("-i", inFileName);
	}
	/**
	 * blast -d 옵션(blast database) 파라메터 셋팅 method
	 */
	public void setDbFileName(String dbFileName) {
		addArgument("-d", dbFileName);
	}
	/**
	 * blast -o 옵션(blast 결과 저장 경로) 파라메터 셋팅 method
	 */
	public void setOutFileName(String outFileName) {
		addArgument("-o", outFileName);
	}
	/**
	 * blast -e 옵션(blast evalue) 파라메터 셋팅 method
	 */
	public void setFilterEvalue(double filterEvalue) {
		addArgument("-e", filterEvalue);
	}
	
	
	public void setAlignedView(int alignedView) {
		addArgument("-m", alignedView);
	}

    /**
	 * blast -F 옵션(blast low sequences 제거 옵션) 파라메터 셋팅 method
	 */
	public void setFilterQuerySeq(String filterQuerySeq) {
		addArgument("-F", filterQuerySeq);
	}
	/**
	 * blast -a 옵션(blast threads 사용 갯수) 파라메터 셋팅 method
	 */
	public void setCoreForMultiThread(int noCore) {
		addArgument("-a", noCore);
	}
	
	/**
	 * blast -b 옵션( alignment show) 파라메터 셋팅 method
	 */
	public void setNoAlignmentShowed(int noAlignmentShowed) {
		addArgument("-b", noAlignmentShowed);
	}
	/**
	 * blast -v 옵션( Description show) 파라메터 셋팅 method
	 */
	public void setNoDescriptionShowed(int noDescriptionShowed) {
		addArgument("-v", noDescriptionShowed);
	}

	@Override
	public String getVersion() {	
		return "2.2.22";
	}

	@Override
	public String exec() {	   
		return super.exec();
	}

	@Override
	public BufferedReader executeToBufferedReader() {
		return super.executeToBufferedReader();
	}
	
	/**
	 * Ani 계산시 Blast Option
	 */
	public void setAniOption(){
		setFilterEvalue(1e-15);
		setFilterQuerySeq("F");
		addArgument("-X", 150);
		addArgument("-q", -1);
		addArgument("-r", 1);
		setNoAlignmentShowed(1);
		setNoDescriptionShowed(1);
	}
	
}
