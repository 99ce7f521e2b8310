/*
 * Runs nucmer to align a query FASTA file against a reference. The two file names are stored
 * through setters and added only when execute runs, reference first. Any -p prefix is added
 * earlier by setPrefix. execute reads the output to the end and reports failure if any line starts
 * with "ERROR:" or reading throws. Otherwise it reports success, even when nothing was printed.
 */
package bi.core.bioutil.wrapper.common;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import java.io.BufferedReader;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Nucmer
 * 
 */
public class NucmerWrapper extends SimpleExecTemplate implements GeneralExecInfo {
	private static final Logger log = LoggerFactory
			.getLogger(NucmerWrapper.class);

	private String ref_fasta_file_name = null;
	private String query_fasta_file_name = null;

	public NucmerWrapper() {
		super("nucmer");

	}

	public void setProgramPath(String path) {
		this.exec = path;
	}

	public void setPrefix(String prefix) {
		addArgument("-p", prefix);
		
	}

	public String getRef_fasta_file_name() {
		return ref_fasta_file_name;
	}

	public void setRef_fasta_file_name(String ref_fasta_file_name) {
		this.ref_fasta_file_name = ref_fasta_file_name;
	}

	public String getQuery_fasta_file_name() {
		return query_fasta_file_name;
	}

	public void setQuery_fasta_file_name(String query_fasta_file_name) {
		this.query_fasta_file_name = query_fasta_file_name;
	}

	@Override
	public boolean execute() {
		// Reference goes before query; both names must be set before execute.
		addArgument(ref_fasta_file_name);
		addArgument(query_fasta_file_name);
		boolean res = true;
		BufferedReader br = executeToBufferedReader();
		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				
				if (line.startsWith("ERROR:")) {
					res = false;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			IOUtils.closeQuietly(br);
		}
		return res;

	}

	@Override
	public String getVersion() {
		return "MUMmer3.23";
	}
}
