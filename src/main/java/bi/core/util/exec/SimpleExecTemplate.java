package bi.core.util.exec;

import bi.core.util.common.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.NullOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * common execution 
 *
 */
public class SimpleExecTemplate {
	/**
	 * Runs an external command through ProcessBuilder and keeps its output, error text and Process
	 * in fields, so an instance is not meant to run two commands at once.
	 */
	private static final Logger log = LoggerFactory.getLogger(SimpleExecTemplate.class);
	protected ProcessBuilder processBuilder;
	protected Process process;
	protected String commandLine = null;
	protected String exec = null;
	protected String argument = null;
	protected File dir = null;
	protected String outResult = null;
	protected String errResult = null;
	protected int exitValue = -1;
	protected List<String> argList = new ArrayList<>();
	boolean isTest = false;

	public Process getProcess(){
		return process;
	}

	boolean printCommand = false;

	/**
	 * constructor
	 * @param exec exec
	 */
	public SimpleExecTemplate(String exec) {
		this(exec, null);
	}

	/**
	 * constructor
	 * @param exec exec
	 * @param option option
	 * @param dir dir
	 */
	public SimpleExecTemplate(final String exec, final String option, final File dir) {
		// A null option becomes the literal word "null" in the command line.
		this(exec + " " + option, dir);
	}

	/**
	 * constructor
	 * @param commandLine commandLine
	 * @param dir dir
	 */
	public SimpleExecTemplate(final String commandLine, final File dir) {
		this.exec = commandLine;
		this.commandLine = commandLine;
		this.dir = dir;
		// The system property exec.test switches to a mode where no process is started and the
		// exec methods return early.
		this.isTest = Boolean.parseBoolean(System.getProperty("exec.test"));
		processBuilder = new ProcessBuilder();
		// The command is split on whitespace, so a quoted path containing spaces is broken apart.
		processBuilder.command(commandLine.split("\\s+"));
		processBuilder.directory(dir);
		// stderr is merged into stdout, so the error stream of the started process is empty, and
		// any error text appears inside the normal output.
		processBuilder.redirectErrorStream(true);
	}

	/**
	 * main
	 * @param args args
	 */
	public static void main(String... args) {
		SimpleExecTemplate exec = new SimpleExecTemplate("ls");
		exec.setWorkingDir(new File("/temp"));
		String out = exec.exec("out.txt");
		System.out.println(out);
	}

	/**
	 * addArguement
	 * @param name name
	 * @param value value
	 */
	public void addArgument(String name, Object value) {
		argList.add(name);
		argList.add(String.valueOf(value));
	}

	/**
	 * Sets the value of an argument added earlier, or adds it when it is not there yet.
	 * @param name name
	 * @param value value
	 */
	public void setArgument(String name, Object value) {
		int i = argList.indexOf(name);
		if (i < 0) {
			addArgument(name, value);
		} else {
			argList.set(i + 1, String.valueOf(value));
		}
	}

	/**
	 * addNoSpaceArgument
	 * @param name name
	 * @param value value
	 */
	public void addNoSpaceArgument(String name, Object value) {
		argList.add(name + "" + String.valueOf(value));		
	}

	/**
	 * addArguement
	 * @param arg arg
	 */
	public void addArgument(ArgFactory.Argument arg) {
		argList.add(arg.getName());
		argList.add(String.valueOf(arg.getValue()));
	}

	/**
	 * addArguement
	 * @param parameter parameter
	 */
	public void addArgument(String parameter) {
		argList.add(parameter);
	}

	/**
	 * exec
	 * 
	 * @return returns output
	 */
	public String exec() {
		return _exec(null);
	}

	/**
	 * exec
	 * @param outPath outPath
	 * @return out
	 */
	public String exec(String outPath) {
		return _exec(outPath);
	}

	/**
	 * exec_err
	 * @return return the error
	 */
	public String exec_err() {
		return _exec_err(null);
	}

	/**
	 * exec_err
	 * @param outPath outPath
	 * @return return the error
	 */
	public String exec_err(String outPath) {
		return _exec_err(outPath);
	}

	/**
	 * execStdOut
	 * @param outPath out path
	 * @return out	out
	 */
	public String execStdOut(String outPath){
		return _execStdOut(outPath);
	}

	/**
	 * executeNoOutput
	 */
	public void executeNoOutput() {
		try {
			// In test mode exe returns null, so the isTest check must come before any use of
			// process.
			process = exe();
			if (isTest) {
				return;
			}
			process.getErrorStream().close();
			process.getOutputStream().close();
			// The output is read and dropped until the child ends, so it never writes into a
			// closed pipe.
			IOUtils.copy(process.getInputStream(), NullOutputStream.NULL_OUTPUT_STREAM);
			process.getInputStream().close();
			exitValue = process.waitFor();
		} catch (IOException | InterruptedException e) {
			log.error(exec + " failed with error:", e.getMessage(), e);
			errResult = StringUtil.prettyPrintExceptionMessage(e.getMessage(), e);
			throw new RuntimeException(errResult, e);
		}
	}

	/**
	 * executeToBufferedReader
	 * @return reader reader
	 */
	public BufferedReader executeToBufferedReader() {
		BufferedReader reader = null;
		try {
			process = exe();
			if (isTest) {
				return null;
			}
			// The caller owns this reader and must close it; nothing here waits for the process to
			// exit.
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			return reader;
		} catch (IOException e) {
			log.error(exec + " failed with error:", e.getMessage(), e);
			errResult = StringUtil.prettyPrintExceptionMessage(e.getMessage(), e);
			throw new RuntimeException(errResult, e);
		}
	}

	/**
	 * execute
	 * @return boolean  boolean
	 */
	public boolean execute() {
		_exec(null);
		return true;
	}

	/**
	 * exec
	 * @param pw  pw
	 */
	public void exec(PrintWriter pw) {
		BufferedReader reader = null;
		try {
			process = exe();
			if (isTest) {
				return;
			}
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				log.debug(line);
				pw.println(line);
			}
			log.debug("{} end successfully", exec);
		} catch (IOException e) {
			log.error(exec + " failed with error:", e.getMessage(), e);
			errResult = StringUtil.prettyPrintExceptionMessage(e.getMessage(), e);
			throw new RuntimeException(errResult, e);
		} finally {
			IOUtils.closeQuietly(reader);
			// The passed PrintWriter is closed as well, so the caller cannot write to it
			// afterwards.
			IOUtils.closeQuietly(pw);
		}
	}

	/**
	 * _exec_err
	 * @param outPath outPath
	 * @return out
	 */
	private String _exec_err(String outPath) {

		OutputStream outStream = null;
		File outFile = null;
		try {
			if (outPath != null) {
				outFile = new File(outPath);
				// A bare file name has no parent and is resolved against dir, or against the current
				// directory when no dir is set.
				if (outFile.getParentFile() == null) {
					outFile = new File(dir, outPath).getAbsoluteFile();
				}
				if (!outFile.getParentFile().exists()) {
					outFile.getParentFile().mkdirs();
				}
				outStream = new FileOutputStream(outFile);
			} else {
				outStream = new ByteArrayOutputStream();
			}

			process = exe();
			if (isTest) {
				return "test";
			}
			if (outPath != null) {
				copyStream(process.getInputStream(), process.getErrorStream(), outStream);
			} else {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = null;
				try {
					// stderr is merged into stdout, so the error text is read from the output.
					reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line = null;
					while ((line = reader.readLine()) != null) {
						log.trace(line);
						builder.append(line).append("\n");
					}
					// The merged error stream is empty, so checkError normally sees nothing.
					errResult = checkError(process.getErrorStream());
				} finally {
					IOUtils.closeQuietly(reader);
				}
				outResult = builder.toString();
			}
			exitValue = process.waitFor();
			if (outFile == null) {
				log.debug("{} end successfully", exec);
			} else {
				log.debug("{} created successfully", outFile.getAbsolutePath());
			}
		} catch (Exception e) {
			log.error(exec + " failed with error:", e.getMessage(), e);
			errResult = StringUtil.prettyPrintExceptionMessage(e.getMessage(), e);
			throw new RuntimeException(errResult, e);
		} finally {
			IOUtils.closeQuietly(outStream);
		}
		// Returns the stored output; when outPath is given, outResult is not set here, so an
		// earlier value or null is returned.
		return getOut();
	}

	/**
	 * _exec
	 * @param outPath  outPath
	 * @return out
	 */
	private String _exec(String outPath) {

		OutputStream outStream = null;
		File outFile = null;
		try {
			if (outPath != null) {
				outFile = new File(outPath);
				if (outFile.getParentFile() == null) {
					outFile = new File(dir, outPath).getAbsoluteFile();
				}
				if (!outFile.getParentFile().exists()) {
					outFile.getParentFile().mkdirs();
				}
				outStream = new FileOutputStream(outFile);
			} else {
				outStream = new ByteArrayOutputStream();
			}

			process = exe();
			if (isTest) {
				return "test";
			}
			if (outPath != null) {
				copyStream(process.getInputStream(), process.getErrorStream(), outStream);
			} else {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line = null;
					while ((line = reader.readLine()) != null) {
						log.trace(line);
						builder.append(line).append("\n");
					}
					// Throws RuntimeException when the error text holds an error according to
					// StringUtil.containsError; the catch block below then rethrows it wrapped.
					errResult = checkError(process.getErrorStream());
				} finally {
					IOUtils.closeQuietly(reader);
				}
				outResult = builder.toString();
			}
			exitValue = process.waitFor();
			if (outFile == null) {
				log.debug("{} end successfully", exec);
			} else {
				log.debug("{} created successfully", outFile.getAbsolutePath());
			}
		} catch (Exception e) {
			log.error(exec + " failed with error:", e.getMessage(), e);
			errResult = StringUtil.prettyPrintExceptionMessage(e.getMessage(), e);
			throw new RuntimeException(errResult, e);
		} finally {
			IOUtils.closeQuietly(outStream);
		}
		return getOut();
	}

	/**
	 * _execStdOut
	 * @param outPath outPath
	 * @return out
	 */
	private String _execStdOut(String outPath) {
		OutputStream outStream = null;
		File outFile = null;
		try {
			if (outPath != null) {
				outFile = new File(outPath);
				if (outFile.getParentFile() == null) {
					outFile = new File(dir, outPath).getAbsoluteFile();
				}
				if (!outFile.getParentFile().exists()) {
					outFile.getParentFile().mkdirs();
				}
				outStream = new FileOutputStream(outFile);
			} else {
				outStream = new ByteArrayOutputStream();
			}

			process = exe();
			if (isTest) {
				return "test";
			}
			if (outPath != null) {
				// Only stdout goes to the file; error text is checked after it, and any error
				// aborts the run even though the file has already been written.
				copyStream(process.getInputStream(), outStream);
				errResult = checkError(process.getErrorStream());
			} else {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line = null;
					while ((line = reader.readLine()) != null) {
						log.trace(line);
						builder.append(line).append("\n");
					}
				} finally {
					IOUtils.closeQuietly(reader);
				}
				outResult = builder.toString();
				errResult = checkError(process.getErrorStream());
			}
			exitValue = process.waitFor();
			if (outFile == null) {
				log.debug("{} end successfully", exec);
			} else {
				log.debug("{} created successfully", outFile.getAbsolutePath());
			}
		} catch (Exception e) {
			log.error(exec + " failed with error:", e.getMessage(), e);
			errResult = StringUtil.prettyPrintExceptionMessage(e.getMessage(), e);
			throw new RuntimeException(errResult, e);
		} finally {
			IOUtils.closeQuietly(outStream);
		}
		return getOut();
	}

	/**
	 * exe Exe
	 */
	protected Process exe() throws IOException {
		Process p = null;

		List<String> cmdList = new ArrayList<>();

		// The command is rebuilt from exec split on whitespace plus the argList entries as they
		// are, so each argument stays one token even if it contains spaces.
		if(argList.size() > 0){
			StringBuilder paramBuff = new StringBuilder();
			for( String param : argList){
				paramBuff.append(param).append(" ");
			}
			// commandLine is only used for logging and ends with a trailing space.
			commandLine = getExec() + " " + paramBuff.toString();
			String[] s = getExec().split("\\s+");
			for (String cmd : s) {
				cmdList.add(cmd);
			}
			cmdList.addAll(argList);
			processBuilder.command(cmdList);
		} else {
			processBuilder.command(getExec().split("\\s+"));
		}
              log.debug("----------------------------");
                 log.debug("cmd :{}",commandLine);
                 log.debug("dir :{}",dir);
		if (printCommand) {
			log.info("----------------------------");
			log.info("cmd :{}", commandLine);
			log.info("dir :{}", dir);
			log.info("----------------------------");
	    }
	    if (isTest) {
			log.debug("test mode execute... ");
		} else {
			// Each call starts a new process from the same builder.
			p = processBuilder.start();
		}

		return p;
	}


	/**
	 * copyStream
	 * @param input input
	 * @param output output
	 * @throws IOException IOException
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[4096];
		try {
			int bytesRead;
			// The input is read until it ends, and then closed even if a read fails; output is
			// left open for the caller.
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		} finally {
			IOUtils.closeQuietly(input);
		}
	}

	/**
	 * copyStream
	 * @param input input
	 * @param err err
	 * @param output output
	 * @throws IOException IOException
	 */
	public static void copyStream(InputStream input, String err,
			OutputStream output) throws IOException {
		byte[] buffer = new byte[4096];
		try {
			int bytesRead;
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
			// err must not be null; its bytes use the platform default charset.
			output.write(err.getBytes());
		} finally {
			IOUtils.closeQuietly(input);
		}
	}

	/**
	 * copyStream
	 * @param input input
	 * @param err input
	 * @param output output
	 * @throws IOException IOException
	 */
	public static void copyStream(InputStream input, InputStream err,
			OutputStream output) throws IOException {
		byte[] buffer = new byte[4096];
		try {
			int bytesRead;
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
			// Error text is read only after input has ended. A child that fills the stderr pipe
			// first could block both sides, but with redirectErrorStream set, stderr is empty.
			String errResult = checkError(err);
			if (!StringUtil.isBlank(errResult)) {
				output.write(errResult.getBytes());
			}
		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(err);
		}
	}

	/**
	 * checkError
	 * @param err err
	 * @throws IOException IOException
	 */
	private static String checkError(InputStream err) throws IOException {
		// Reads the whole stream with the default charset. The text is returned when it holds no
		// error; otherwise it is logged and thrown.
		String errResult = IOUtils.toString(err);
		if(!StringUtil.isBlank(errResult)){
			if(StringUtil.containsError(errResult)){
				log.error(errResult);
				throw new RuntimeException(errResult);
			}
		}
		return errResult;
	}

	/**
	 * getExec
	 * @return exec
	 */
   public String getExec(){
	  return exec;
   }
   
   /**
	* getArgument
	* @return argument 
	*/
   public String getArgument(){
  	// If argList is empty, this returns the last cached value, or null.
  	if(argList.size() > 0){
		StringBuilder paramBuff = new StringBuilder();
		for( String param : argList){
			paramBuff.append(param).append(" ");
		}
		argument = paramBuff.toString();
	}
	  return argument;
   }
   
   /**
	* getCommandLine
	* @return command line
	*/
   public String getCommandLine(){
		StringBuilder sb = new StringBuilder();
		for (String param : argList) {
			sb.append(param).append(" ");
		}
		return getExec() + " " + sb.toString();
   }

   /**
	* removeArgument
	* @param arg arg
	* @return number of removed arguments
	*/
	public Integer removeArgument(String arg){
		Integer n = 0;
		for( int i = 0 ; i < argList.size() ; i ++ ){
			if(argList.get(i).equals(arg)){
				// The index is stepped back after each removal so that equal neighbours are not
				// skipped; the return value counts every match.
				argList.remove(i);
				i--;
				n++;
			}
		}
		return n;
	}

	public File getDir() {
		return dir;
   }

	public String getOut() {
		if (!StringUtil.isBlank(errResult)) {
			if (StringUtil.containsError(errResult)) {
				// Error text is appended only when containsError flags it; otherwise the plain
				// output is returned.
				return outResult + "\n(error)\n" + errResult;
			}
		}
		return outResult;
   }

   public void setWorkingDir(File dir){
	   this.dir = dir;
	   processBuilder.directory(dir);
   }

   public void initArgument(){
	   // Replaces the list instead of clearing it, so a list obtained earlier is left unchanged.
	   argList = new ArrayList<>();
   }

	public boolean isPrintCommand() {
		return printCommand;
	}

	public void setPrintCommand(boolean printCommand) {
		this.printCommand = printCommand;
	}

	public int getExitValue() {
		return exitValue;
	}
}
