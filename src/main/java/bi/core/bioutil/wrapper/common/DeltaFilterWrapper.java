/*
 * Runs delta-filter with "-r" and "-q" on one delta file and copies every line it prints to a file
 * whose path has ".delta" replaced by ".filter". For example, "a.delta" becomes "a.filter".
 * setDeltaFile must be called before execute.
 */
package bi.core.bioutil.wrapper.common;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeltaFilterWrapper extends SimpleExecTemplate implements GeneralExecInfo {
	private static final Logger log = LoggerFactory.getLogger(DeltaFilterWrapper.class);
	
	private String deltaFile = null;
	
	public String getDeltaFile() {
		return deltaFile;
	}

	public void setDeltaFile(String deltaFile) {
		this.deltaFile = deltaFile;
	}

	public DeltaFilterWrapper() {
		super("delta-filter");
	}

	public void setProgramPath(String path){
		this.exec = path;
	}
	


	@Override
	public boolean execute() {
		this.addArgument("-r");
		this.addArgument("-q");
			
		this.addArgument(deltaFile);
		
		boolean res = true;
		BufferedReader br  = null;
		BufferedWriter bw = null;
				
		br =this.executeToBufferedReader();
		
		String line = null;
		
		try{
			bw = new BufferedWriter(new FileWriter(new File(deltaFile.replace(".delta", ".filter"))));
			while ((line = br.readLine())!=null){	//ERROR 확인
				bw.append(line+"\n");
				// Error lines are still written and reading goes on; a line starting with "ERROR:"
				// only makes the result false.
				if (line.startsWith("ERROR:")){
					res = false;
				}
			}
		}catch(IOException e){
			e.printStackTrace();
			// A read or write failure returns false, and the finally block still closes both
			// streams.
			return false;
		}finally{
			IOUtils.closeQuietly(br);
			IOUtils.closeQuietly(bw);
		}
		
		return res;		
	}	
		
	
	@Override
	public String getVersion() {
			
		return "MUMmer3.23";
	}
}
