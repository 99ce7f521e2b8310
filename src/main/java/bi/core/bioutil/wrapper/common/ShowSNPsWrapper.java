/*
 * Runs show-snps with -Clr on a filtered delta file and copies every output line into a .snps file
 * beside it. The filter file name must be set before execute, which adds it as an argument and
 * derives the output name from it. A run fails when an output line starts with "ERROR:" or an
 * IOException occurs. The reader and the writer are closed in finally either way.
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

/**
 * ShowSNPs
 * 
 */
public class ShowSNPsWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	private static final Logger log = LoggerFactory.getLogger(ShowSNPsWrapper.class);
	private String filterFile = null;
	
	
	public String getFilterFile() {
		return filterFile;
	}


	public void setFilterFile(String filterFile) {
		this.filterFile = filterFile;
	}


	public ShowSNPsWrapper() {
		super("show-snps");

	}

	public void setProgramPath(String path) {
		this.exec = path;
	}

	
	
	@Override
	public boolean execute() {
		addArgument("-Clr");
		addArgument(filterFile);
		boolean res = true;
		BufferedWriter bw = null;
		BufferedReader br = executeToBufferedReader();
		String line = null;
		try {
			// Output goes next to the input with a ".filter" ending replaced by ".snps"; any other
			// name gets ".snps" added, so the input is never overwritten.
			bw = new BufferedWriter((new FileWriter(new File(filterFile.replaceFirst("\\.filter$", "") + ".snps"))));
			while ((line = br.readLine()) != null) {
				// Each line is written before the ERROR: test, so error lines also end up in the
				// .snps file.
				bw.append(line + "\n");
				if (line.startsWith("ERROR:")) {
					res = false;
				}
				
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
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
