/*
 * Runs R code from Java: lines are written to temp.R in dirPath, then Rscript is started on that
 * file with optional arguments. String helpers build R assignment and package-loading lines,
 * writeTempRsource saves them, and set1Args or set2Args fill the argument array. One run method
 * logs R's output; the other parses it into a string table. Both read standard output fully before
 * waiting for exit. The directory, Rscript folder and arguments stay on the instance, so later
 * runs reuse them until changed.
 */
package bi.core.bioutil.wrapper.common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rscript command template
 * 
 */
public class RscriptWrapper {
	private static final Logger log = LoggerFactory
			.getLogger(RscriptWrapper.class);
	String rscriptPath = null;
	/**
	 * Defaults to the JVM's working directory; temp.R is written to and run from here.
	 */
	String dirPath = System.getProperty("user.dir");
	/**
	 * Null means nothing follows the script path on the command.
	 */
	String args[] = null;

	public String getDirPath() {
		return dirPath;
	}

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	/**
	 * Overwrites temp.R on every call. The first line binds args <- commandArgs() so the script
	 * can read its arguments, and the given lines follow in order. An IOException is rethrown
	 * unchecked.
	 */
	public void writeTempRsource(ArrayList<String> lines) {
		File tempFile = new File(dirPath + "/temp.R");

		FileWriter fw = null;
		BufferedWriter bw = null;

		try {
			fw = new FileWriter(tempFile, false); // save in temp.R
			bw = new BufferedWriter(fw);

			bw.write("args <- commandArgs()");
			bw.newLine();
			for (int i = 0; i < lines.size(); i++) {
				bw.write(lines.get(i));
				bw.newLine();
			}
			bw.flush();
			bw.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Starts rscript on temp.R with args as an argument list, so paths with spaces stay whole;
	 * stderr goes to this process's stderr.
	 */
	private Process start(String rscript) throws IOException {
		ArrayList<String> command = new ArrayList<String>();
		command.add(rscript);
		command.add(dirPath + "/temp.R");
		if (args != null)
			command.addAll(Arrays.asList(args));
		return new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
	}

	public void executeRscript() throws InterruptedException {
		StringBuffer cmd = new StringBuffer();
		
		// rscriptPath names the folder holding Rscript, not the executable, e.g. /opt/R/bin gives
		// /opt/R/bin/Rscript.
		if(rscriptPath != null)
			cmd.append(rscriptPath + "/Rscript"); // add rscript path
		else
			cmd.append("Rscript");
		
		cmd.append(" ");
		cmd.append(dirPath + "/temp.R"); // add temp file path
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				cmd.append(" ");
				cmd.append(args[i]);
			}
		}
		// This string is only printed; start launches the process with the same pieces as separate
		// arguments.
		System.out.println(cmd.toString());
		Process proc;
		try {
			proc = start(rscriptPath != null ? rscriptPath + "/Rscript" : "Rscript");
			// stdout is read to the end before waiting, so a large output cannot fill the pipe
			String out = IOUtils.toString(proc.getInputStream(), "UTF-8");
			int resultSign = proc.waitFor();
			// A non-zero exit code is only logged, and the method returns normally.
			if (resultSign == 0) {
				log.info("R operation success");
				StringBuffer rOut = new StringBuffer();
				BufferedReader inputBuf = new BufferedReader(
						new StringReader(out));
				String inputLine;

				while ((inputLine = inputBuf.readLine()) != null) {
					rOut.append(inputLine);
					rOut.append("\n");
				}
				inputBuf.close();
				log.info(rOut.toString());
			} else {
				log.info("R error : " + resultSign);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// rscript execution for getting output data frame
	public String[][] executeRscriptAndTransferDataFrameToJava(int row, int column)
			throws InterruptedException {
		// Sized by the caller; cells that the output does not fill stay null, e.g. when R prints
		// fewer than row lines.
		String[][] result = new String[row][column];
		// store the result

		StringBuffer cmd = new StringBuffer();
		// Always runs Rscript from the PATH; rscriptPath is not consulted here.
		cmd.append("Rscript"); 
		cmd.append(" ");
		cmd.append(dirPath);
		cmd.append("/");
		cmd.append("temp.R"); // add temp file path
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				cmd.append(" ");
				cmd.append(args[i]);
			}
		}
		System.out.println(cmd.toString());
		Process proc;
		try {
			proc = start("Rscript");
			String out = IOUtils.toString(proc.getInputStream(), "UTF-8");
			int resultSign = proc.waitFor();
			if (resultSign == 0) {
				log.info("R operation success");
				BufferedReader inputBuf = new BufferedReader(
						new StringReader(out));
				String inputLine;
				int i = 0;
				while ((inputLine = inputBuf.readLine()) != null) {
					for (int j = 0; j < column; j++) {
						// Each line is split on single spaces and its first column fields are
						// kept, e.g. with column 2 the line "a b c" fills result[i] with a and b;
						// every line needs at least column fields.
						result[i][j] = inputLine.split(" ")[j];
						System.out.print(result[i][j] + " ");
					}
					i++;
					System.out.println();
				}
				inputBuf.close();
			} else {
				log.info("R error : " + resultSign);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return result;
	}

	/* can handle only list of args */
	public void set1Args(String inputFilePath) {
		// Replaces any earlier arguments with this single value.
		this.args = new String[1];
		this.args[0] = inputFilePath;

	}

	/**
	 * Turns two number lists into R vector literals, e.g. [1.0, 2.5] becomes c(1.0,2.5); both must
	 * be non-empty and the second at least as long as the first.
	 */
	public void set2Args(ArrayList<Double> inputArrList,ArrayList<Double> inputArrList2) {
		this.args = new String[2];
		String s1 = "c(" + inputArrList.get(0).toString();
		String s2 = "c(" + inputArrList2.get(0).toString();
		for (int i = 1; i < inputArrList.size(); i++) {
			s1 = s1 + "," + inputArrList.get(i);
			s2 = s2 + "," + inputArrList2.get(i);
		}
		s1 = s1 + ")";
		s2 = s2 + ")";
		this.args[0] = s1;
		this.args[1] = s2;

	}

	// rscript generator
	// 1) numeric Vectors with double[]
	public String numericVectors(String objectName, double[] doubleArray) {
		// Builds one assignment line, e.g. ("x", {1.0, 2.0}) gives x <- c(1.0, 2.0); the array
		// must hold at least one element.
		String line = objectName + " <- c(" + doubleArray[0];
		for (int i = 1; i < doubleArray.length; i++) {
			line = line + ", " + doubleArray[i];
		}
		line = line + ")";
		return line;
	}

	// 1) numeric Vectors with ArrayList<Double>
	public String numericVectors(String objectName,
			ArrayList<Double> doubleArrayList) {
		String line = objectName + " <- c(" + doubleArrayList.get(0);
		for (int i = 1; i < doubleArrayList.size(); i++) {
			line = line + ", " + doubleArrayList.get(i);
		}
		line = line + ")";
		return line;
	}

	// 2) String vectors
	public String stringVectors(String objectName, String[] stringArray) {
		// Wraps each value in single quotes as given, e.g. ("s", {"a","b"}) gives s <- c('a',
		// 'b'); values must not contain a single quote and the array must be non-empty.
		String line = objectName + " <- c('" + stringArray[0] + "'";
		for (int i = 1; i < stringArray.length; i++) {
			line = line + ", '" + stringArray[i]+"'";
		}
		line = line + ")";
		return line;
	}

	// 2) String vectors
	public String stringVectors(String objectName,
			ArrayList<String> stringArrayList) {
		// Same output as the array version, with the list's first element read unconditionally, so
		// the list must be non-empty.
		String line = objectName + " <- c('" + stringArrayList.get(0)+"'";
		for (int i = 1; i < stringArrayList.size(); i++) {
			line = line + ", '" + stringArrayList.get(i)+"'";
		}
		line = line + ")";
		return line;
	}

	// 3) loading package
	public String loadRpackage(String packageName) {
		// Builds one R line that loads the package, installing it from the named repository first
		// when require returns false.
		String line = "if(!require('"+packageName+"')){"
				+ "install.packages('"+packageName+"',repos='http://cran.nexr.com');" + "library("+packageName+");}";

		return line;
	}

	public String getRscriptPath() {
		return rscriptPath;
	}

	public void setRscriptPath(String rscriptPath) {
		this.rscriptPath = rscriptPath;
	}

}
