package bi.service.orthoani.main;

import bi.core.bioutil.seq.Seqtools;
import bi.core.util.cli.SimpleCLITemplate;
import bi.core.util.common.Webtools;
import bi.core.util.manager.FileManager;
import bi.core.util.manager.entity.PipelineEntity;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.JSONObject;

public class main extends SimpleCLITemplate {

	private String fasta1 = null;
	private String fasta2 = null;
	private String fastaDir = null;
	private String usearchPath = null;
	private String tmpDir = null;
	private String outDir = null;
	private String format = null;
	private String threadsStr = null;
	private Integer threadsInt = null;
	private ArrayList<JSONObject> jarr = new ArrayList<JSONObject>();
	private Boolean runMulti = false;
	private static Double version = 1.2;
	private static URI uri;
	private static URI exe;
	private static final String downloadURL = "http://www.orthoani-tool.example/tools/orthoaniu";

	/**
	 * Main executable
	 * 
	 * @param args
	 *            Arguments for program
	 * @throws Exception for program
	 */
	public static void main(String[] args) throws Exception {
		// remember the maven.profile property so it can be restored afterwards
		String oldEnv = System.getProperty("maven.profile");
		main exec = new main("java -jar <path to bi-orthoaniu.jar>", args);
		
		// run the calculation and print or save the results
		exec.calcOrthoAniUsearch();
		
		// maven.profile is put back only if it was set at start, so an unset property is left
		// unset.
		if (oldEnv != null) {
			System.setProperty("maven.profile", oldEnv);
		}
	}
	
	/**
	 * Constructor which initializes params and config options
	 * 
	 * @param usage
	 *            Usage string passed by the child
	 * @param args
	 *            Command line arguments obtained from children
	 * @throws IOException
	 */
	public main(String usage, String... args) throws IOException {
		// configure runs after the superclass constructor, which the option values are read
		// through.
		super(usage, args);
		printOptions();
		configure();
	}

	/**
	 * Prints the version banner; checks for a newer version when no options are given
	 * 
	 * @throws IOException
	 */
	private void checkVersion() throws IOException{
		// This only counts as "no options given" because configure supplies "/tmp/" and "list" as
		// defaults before calling here. Format has not been validated yet, so any other -fmt
		// value, even an unsupported one, skips the network check.
		Boolean noParams = usearchPath==null && fastaDir==null && fasta1==null && fasta2==null && tmpDir.equals("/tmp/") 
				&& outDir==null && format.equals("list") && threadsStr==null;
		if (noParams == true){
			System.out.println("Checking for updates... This may take a while if your computer has no network connection.");
			System.out.println("");
			// The network check runs only on a bare invocation, and 1000 is passed as the wait
			// limit. A null result means no version could be read, and only the plain banner is
			// printed.
			Double ver = Webtools.getVersionFromURL("http://www.orthoani-tool.example/oau_version", 1000);
			if (ver == null){
				System.out.println("##########################################################################################");
				System.out.println("OAU v" + version);
				System.out.println("##########################################################################################");
				System.out.println("");
			}
			else if (ver > version){
				System.out.println("##########################################################################################");
				System.out.println("");
				System.out.println("A newer version of OAU is available. For best results, please download OAU v" + ver + " at:");
				System.out.println(downloadURL);
				System.out.println("");
				System.out.println("##########################################################################################");
				System.out.println("");
			}
			else{
				System.out.println("##########################################################################################");
				System.out.println("OAU v" + version);
				System.out.println("##########################################################################################");
				System.out.println("");
			}		
		}
		else{
			System.out.println("##########################################################################################");
			System.out.println("OAU v" + version);
			System.out.println("##########################################################################################");
			System.out.println("");
		}
	}

	private static URI getJarURI() throws URISyntaxException {
		final ProtectionDomain domain;
		final CodeSource source;
		final URL url;
		final URI uri;

		// This is the location the class was loaded from: a jar file, or a classes directory when
		// not run from a jar.
		domain = main.class.getProtectionDomain();
		source = domain.getCodeSource();
		url = source.getLocation();
		uri = url.toURI();

		return (uri);
	}

	/*
	 * If the jar is a directory, then it will point to the actual file we need. If it's a jar file, then we need to extract the
	 * file from the jar and write it to a temp location.
	 */
	private static URI getFile(URI where, String fileName) throws ZipException, IOException {

		final File location;
		final URI fileURI;

		location = new File(where);

		// not in a JAR, just return the path on disk
		if (location.isDirectory()) {
			// In the directory case the name is appended to the location URI as is, with no
			// extraction.
			fileURI = URI.create(where.toString() + fileName);
		} else {
			ZipFile zipFile;

			// The archive is closed in the finally block even when the entry is missing or the
			// copy fails.
			zipFile = new ZipFile(location);

			try {
				fileURI = extract(zipFile, fileName);
			} finally {
				zipFile.close();
			}
		}

		System.out.println(fileURI.getPath());
		return fileURI;
	}

	private static URI extract(ZipFile zipFile, String fileName) throws IOException {
		// The temp file is created before the entry lookup, so a missing entry still leaves a temp
		// file, which is deleted on exit. File.createTempFile rejects prefixes shorter than 3
		// characters.
		File tempFile = File.createTempFile(fileName, "");
		tempFile.deleteOnExit();
		ZipEntry entry = zipFile.getEntry(fileName);
		if (entry == null) {
			throw new FileNotFoundException("Failed to find file: " + fileName + " in archive: " + zipFile.getName());
		}
		InputStream zipStream = zipFile.getInputStream(entry);
		OutputStream fileStream = null;
		try {
			fileStream = new FileOutputStream(tempFile);
			final byte[] buf;
			int i;

			buf = new byte[1024];
			i = 0;

			// Copies in 1024-byte chunks until read returns -1 at end of stream. Only the bytes
			// actually read are written.
			while ((i = zipStream.read(buf)) != -1) {
				fileStream.write(buf, 0, i);
			}
		} finally {
			close(zipStream);
			close(fileStream);
		}
		return tempFile.toURI();
	}

	/**
	 * Null streams are ignored, and close failures are printed rather than thrown, so closing one
	 * stream never prevents closing the next.
	 */
	private static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Calculate orthoani value
	 * 
	 * @throws ZipException, IOException, URISyntaxException, InterruptedException
	 * 
	 */
	private void calcOrthoAniUsearch() throws URISyntaxException, ZipException, IOException, InterruptedException{
		CalOrthoAni ortho = null;
		HashMap<Integer,String> pairMap = new HashMap<Integer,String>();
		ArrayList<String> validFiles = new ArrayList<String>();
		int pairNum = 1;
		
		// make usearch executable if not on windows, otherwise, assume no execution permissions needed
		String whichOS = System.getProperty("os.name");
		// chmod is applied to the absolute path stored by configure. waitFor makes sure the
		// permission is set before the first usearch run starts.
		if (whichOS.toLowerCase().indexOf("windows") == -1){
			Process proc = Runtime.getRuntime().exec(new String[] {"chmod", "+x", usearchPath});
			proc.waitFor();
		}
		
		// run multi: every pair of valid fasta files in the directory
		if (runMulti == true){
			// go through all files in dir 
			File directory = new File(fastaDir);
			File[] itemList = directory.listFiles();
			if (itemList == null){
				throw new FileNotFoundException(fastaDir + " is not a readable directory");
			}
			// The outer index stops one short of the end because the last file has no later
			// partner. Together with j starting at i+1, every unordered pair is computed exactly
			// once, so 4 valid files give 6 pairs numbered 1 to 6.
			for (int i=0; i<itemList.length; i++){
				if (i == itemList.length-1){
					break;
				}
				File item1 = itemList[i]; // all fasta dir files
				Boolean isValid1 = Seqtools.checkFastaDNA(item1.getAbsolutePath());
				if (isValid1 == false){
					continue;
				}
				// validFiles keeps names in first-seen order without duplicates. Its index is the
				// file# used as a matrix axis, so the order must match between the mapping and the
				// matrix.
				if (validFiles.indexOf(item1.getName()) == -1){
					validFiles.add(item1.getName());
				}
				for (int j=i+1; j<itemList.length; j++){
					File item2 = itemList[j]; // all fasta dir files
					Boolean isValid2 = Seqtools.checkFastaDNA(item2.getAbsolutePath());
					if (isValid2 == false){
						continue;
					}
					if (validFiles.indexOf(item2.getName()) == -1 ){
						validFiles.add(item2.getName());
					}
					// The " | " separator is parsed back by splitting on "|" and trimming in both
					// matrix writers. Changing it here means changing it there too, and a file
					// name containing "|" would be split in the wrong place.
					pairMap.put(pairNum, item1.getName() + " | " + item2.getName());
					System.out.println("Calculating ANI for pair number: " + pairNum);
					ortho = new CalOrthoAni(item1.getAbsolutePath(), item2.getAbsolutePath(), false);
					ortho.setUsearchPath(usearchPath);
					ortho.setTmpDirPath(tmpDir);
					if (threadsInt != null){
						ortho.setThreads(threadsInt);
					}
					ortho.executeWithUsearch();
					// save results to json array
					
					JSONObject obj = new JSONObject();
					obj.put("pairNum", pairNum);
					obj.put("orthoaniValue", ortho.getAniValue());
					obj.put("alignedLenAvg", ortho.getAlignedLenAvg());
					obj.put("queryCoverage", ortho.getQueryCoverage());
					obj.put("subjectCoverage", ortho.getSubjectCoverage());
					obj.put("queryLength", ortho.getqSeqLen());
					obj.put("subjectLength", ortho.getsSeqLen());
					jarr.add(obj);
					pairNum += 1;
				}
			}
		}
		else{
			pairMap.put(pairNum, fasta1 + " | " + fasta2);
			validFiles.add(fasta1);
			if (validFiles.indexOf(fasta2) == -1){
				validFiles.add(fasta2);
			}
			System.out.println("Calculating ANI for pair number: " + pairNum);
			ortho = new CalOrthoAni(fasta1, fasta2, false);
			ortho.setUsearchPath(usearchPath);
			ortho.setTmpDirPath(tmpDir);
			if (threadsInt != null){
				ortho.setThreads(threadsInt);
			}
			ortho.executeWithUsearch();
			// save single results to json array

			JSONObject obj = new JSONObject();
			obj.put("pairNum", pairNum);
			obj.put("orthoaniValue", ortho.getAniValue());
			obj.put("alignedLenAvg", ortho.getAlignedLenAvg());
			obj.put("queryCoverage", ortho.getQueryCoverage());
			obj.put("subjectCoverage", ortho.getSubjectCoverage());
			obj.put("queryLength", ortho.getqSeqLen());
			obj.put("subjectLength", ortho.getsSeqLen());
			jarr.add(obj);
		}
		
		// print output to either stdout or file
		if (outDir == null){
			// The list output prints the pair mapping first, then one tab-separated line per pair
			// in computed order.
			if (format.equalsIgnoreCase("list")){
				printSpace(1);
				printPairMap(pairMap); // prints the pair map
				printSpace(3);
				printStdout(jarr); // prints the list
			}
			else if (format.equalsIgnoreCase("matrix")){
				printSpace(1);
				printFileNames(validFiles); // prints the file names
				printSpace(3);
				printMatrix(validFiles, pairMap, jarr); // prints the matrix
			}
			else{
				// json
				JSONObject mainJSON = new JSONObject();
				JSONObject pairMapJSON = new JSONObject();
				// pairMap keys become string keys of the JSON object. The per-pair results keep
				// their computed order in the "results" array.
				Set<Integer> keys = pairMap.keySet();
				for (Integer key: keys){
					pairMapJSON.put(key.toString(), pairMap.get(key));
				}
				mainJSON.put("pairMap", pairMapJSON);
				mainJSON.put("results", jarr);
				System.out.println(mainJSON.toString());
			}
		}
		else{
			// save pair map and results to file
			if (format.equalsIgnoreCase("list")){
				String pairMapStr = "";
				String resultStr = "";
				pairMapStr += "# Pair number mappings" + "\n";
				pairMapStr += "pair#" + "\t" + "aligned_files" + "\n";
				Set<Integer> keys = pairMap.keySet();
				for (Integer key: keys){
					pairMapStr += key + "\t" + pairMap.get(key) + "\n";
				}
				pairMapStr += "\n" + "\n" + "\n";
				resultStr += "# OrthoANIu results as list" + "\n";
				resultStr += "pair#" + "\t" + "orthoANI_value" + "\t" + "avg_aligned_length" + "\t" + 
						"query_coverage" + "\t" + "subject_coverage" + "\t" + "query_length" + "\t" + "subject_length" + "\n";
				for (JSONObject obj: jarr){
					resultStr += obj.getInt("pairNum") + "\t" + obj.getDouble("orthoaniValue") + "\t" + 
							obj.getInt("alignedLenAvg") + "\t" + obj.getDouble("queryCoverage") + "\t" + 
							obj.getDouble("subjectCoverage") + "\t" + obj.getInt("queryLength") + "\t" + 
							obj.getInt("subjectLength") + "\n";
				}
				// The -o value is used as the file path itself and overwritten. A write error
				// ends the run.
				FileWriter f = new FileWriter(new File(outDir));
				try {
					f.write(pairMapStr+resultStr);
				} finally {
					f.close();
		        }
			}
			else if (format.equalsIgnoreCase("matrix")){
				String fileMapStr = "";
				String resultStr = "";
				fileMapStr += "# File number mappings" + "\n";
				fileMapStr += "file#" + "\t" + "file name" + "\n";
				for (int i=0; i<validFiles.size(); i++){
					fileMapStr += i + "\t" + validFiles.get(i) + "\n"; 
				}
				fileMapStr += "\n" + "\n" + "\n";
				resultStr += "# OrthoANIu results as matrix" + "\n";
				resultStr += "Matrix axes are file# from file number mapping, and matrix values are OrthoANI values." + "\n";
				// Cells are filled symmetrically from each pair's result. Every pair of valid
				// files is computed, so every off-diagonal cell gets a value.
				double[][] matrix = new double[validFiles.size()][validFiles.size()];
				for (JSONObject obj: jarr){
					Integer pair = obj.getInt("pairNum");
					String[] names = pairMap.get(pair).split("\\|");
					Integer idx1 = validFiles.indexOf(names[0].trim());
					Integer idx2 = validFiles.indexOf(names[1].trim());
					matrix[idx1][idx2] = matrix[idx2][idx1] = obj.getDouble("orthoaniValue");
				}
				// The column-number line is built alongside the rows but appended after them, so
				// it ends up at the bottom of the matrix.
				String finalStr = ".";
				for (int i=0; i<validFiles.size(); i++){
					finalStr += "\t" + i;
					String row = i+"";
					for (int j=0; j<validFiles.size(); j++){
						// The diagonal is always written as 100.0 because a file is never aligned
						// with itself.
						if (i==j){
							row += "\t" + "100.0";
						}
						else{
							row += "\t" + matrix[i][j];
						}
					}
					resultStr += row + "\n";
				}
				resultStr += finalStr;
				FileWriter f = new FileWriter(new File(outDir));
				try {
					f.write(fileMapStr+resultStr);
				} finally {
					f.close();
		        }
			}
			else{
				// json
				JSONObject mainJSON = new JSONObject();
				JSONObject pairMapJSON = new JSONObject();
				Set<Integer> keys = pairMap.keySet();
				for (Integer key: keys){
					pairMapJSON.put(key.toString(), pairMap.get(key));
				}
				mainJSON.put("pairMap", pairMapJSON);
				mainJSON.put("results", jarr);
				FileWriter f = new FileWriter(new File(outDir));
				try {
					f.write(mainJSON.toString());
				} finally {
					f.close();
		        }
			}
		}
	}

	/**
	 * Print pairs map to STDOUT
	 * 
	 * @param pairMap hashmap containing the pair index mappings
	 */
	private void printPairMap(HashMap<Integer,String> pairMap){
		// Pair numbers map back to the "name1 | name2" strings built during calculation.
		System.out.println("# Pair number mappings");
		System.out.println("pair#" + "\t" + "aligned_files");
		Set<Integer> keys = pairMap.keySet();
		for (Integer key: keys){
			System.out.println(key + "\t" + pairMap.get(key));
		}
	}

	/**
	 * Print empty lines to STDOUT
	 * 
	 * @param lines number of empty lines to print
	 */
	private void printSpace(int lines){
		for (int i=0; i<lines; i++){
			System.out.println("");
		}
	}
	
	/**
	 * Print list to STDOUT
	 * 
	 * @param jarr results of each pair
	 */
	private void printStdout(ArrayList<JSONObject> jarr){
		System.out.println("# OrthoANIu results as list");
		System.out.println("pair#" + "\t" + "orthoANI_value" + "\t" + "avg_aligned_length" + "\t" + 
				"query_coverage" + "\t" + "subject_coverage" + "\t" + "query_length" + "\t" + "subject_length");
		for (JSONObject obj: jarr){
			System.out.println(obj.getInt("pairNum") + "\t" + obj.getDouble("orthoaniValue") + "\t" + 
					obj.getInt("alignedLenAvg") + "\t" + obj.getDouble("queryCoverage") + "\t" + 
					obj.getDouble("subjectCoverage") + "\t" + obj.getInt("queryLength") + "\t" + 
					obj.getInt("subjectLength"));
		}
	}
	
	/**
	 * Print file number mappings to STDOUT
	 * 
	 * @param files names of the valid fasta files
	 */
	private void printFileNames(ArrayList<String> files){
		System.out.println("# File number mappings");
		System.out.println("file#" + "\t" + "file name");
		for (int i=0; i<files.size(); i++){
			System.out.println(i + "\t" + files.get(i));
		}
	}

	/**
	 * Print matrix to STDOUT
	 * 
	 * @param files names of the valid fasta files
	 * @param pairMap hashmap containing the pair index mappings
	 * @param jarr results of each pair
	 */
	private void printMatrix(ArrayList<String> files, HashMap<Integer,String> pairMap, ArrayList<JSONObject> jarr){
		double[][] matrix = new double[files.size()][files.size()];
		for (JSONObject obj: jarr){
			Integer pairNum = obj.getInt("pairNum");
			String[] names = pairMap.get(pairNum).split("\\|");
			Integer idx1 = files.indexOf(names[0].trim());
			Integer idx2 = files.indexOf(names[1].trim());
			matrix[idx1][idx2] = matrix[idx2][idx1] = obj.getDouble("orthoaniValue");
		}
		System.out.println("# OrthoANIu results as matrix");
		System.out.println("Matrix axes are file# from file number mapping, and matrix values are OrthoANI values.");
		String finalStr = ".";
		for (int i=0; i<files.size(); i++){
			finalStr += "\t" + i;
			String row = i+"";
			for (int j=0; j<files.size(); j++){
				if (i==j){
					row += "\t" + "100.0";
				}
				else{
					row += "\t" + matrix[i][j];
				}
			}
			System.out.println(row);
		}
		System.out.println(finalStr);
	}

	/**
	 * Calculate orthoani value for a single pair and print it to STDOUT
	 */
	private void calcOrthoAniUsearchStdOut(){
		// Unlike calcOrthoAniUsearch, this never applies the -n thread count.
		CalOrthoAni ortho = new CalOrthoAni(fasta1, fasta2, false);
		ortho.setUsearchPath(usearchPath);
		ortho.setTmpDirPath(tmpDir);
		ortho.executeWithUsearch();
		System.out.println("orthoANI_value" + "\t" + ortho.getAniValue());
		System.out.println("average_aligned_length" + "\t" + ortho.getAlignedLenAvg());
		System.out.println("query_coverage" + "\t" + ortho.getQueryCoverage());
		System.out.println("subject_coverage" + "\t" + ortho.getSubjectCoverage());
		System.out.println("query_length" + "\t" + ortho.getqSeqLen());
		System.out.println("subject_length" + "\t" + ortho.getsSeqLen());
	}

	/**
	 * Initializes the params and reads the values from command line
	 * 
	 * @throws IOException
	 */
	private void configure() throws IOException {
		usearchPath = getOptionValue("upath", null);
		fastaDir = getOptionValue("fastadir", null);
		fasta1 = getOptionValue("fasta1", null);
		fasta2 = getOptionValue("fasta2", null);
		// The tmp and format defaults here are what checkVersion compares against to detect a bare
		// invocation.
		tmpDir = getOptionValue("tmp", "/tmp/");
		outDir = getOptionValue("out", null);
		format = getOptionValue("format", "list");
		threadsStr = getOptionValue("threads", null);
		
		// print proper version
		checkVersion();
				
		// check if valid input
		// check usearch: required, and must exist and not be a directory
		if (usearchPath == null){
			HelpFormatter formatter = new HelpFormatter();
			formatter.setWidth(150);
			formatter.printHelp(usage, "---------------------------------------", options, "", true);
			printSpace(1);
			System.out.println("You must provide a path to the USEARCH program using -u.");
			// Every validation failure prints usage and exits with status 1.
			System.exit(1);
		}
		else{
			File uCheck = new File(usearchPath);
			boolean exists = uCheck.exists();
			boolean isDirectory = uCheck.isDirectory();
			String absPath = uCheck.getAbsolutePath();
			if (exists == false){
				HelpFormatter formatter = new HelpFormatter();
				formatter.setWidth(150);
				formatter.printHelp(usage, "---------------------------------------", options, "", true);
				printSpace(1);
				System.out.println("The provided USEARCH program path does not exist.");
				System.exit(1);
			}
			if (isDirectory == true){
				HelpFormatter formatter = new HelpFormatter();
				formatter.setWidth(150);
				formatter.printHelp(usage, "---------------------------------------", options, "", true);
				printSpace(1);
				System.out.println("The USEARCH path provided is a directory. Please provide the full path to the USEARCH program.");
				System.exit(1);
			}
			else{
				// The absolute path is kept so that chmod and CalOrthoAni get the same resolved
				// file.
				usearchPath = absPath;
			}
			
		}
		// check single, multi, or other: required: check for conflict and other cases (both dir and single, missing f1 and f2, etc)
		Boolean single = (fasta1!=null && fasta2!=null) ? true: false;
		Boolean multi = (fastaDir!=null) ? true: false;
		if (single==true && multi==true){
			HelpFormatter formatter = new HelpFormatter();
			formatter.setWidth(150);
			formatter.printHelp(usage, "---------------------------------------", options, "", true);
			printSpace(1);
			System.out.println("Conflicting options provided: -fd, -f1, and -f2 options are all set. "
					+ "Please use only -fd for specifying a directory of fasta files, or use both -f1 and -f2 to specify "
					+ "specific single fasta files for OrthoANIu calculation.");
			System.exit(1);
		}
		else if (single==false && multi==false){
			HelpFormatter formatter = new HelpFormatter();
			formatter.setWidth(150);
			formatter.printHelp(usage, "---------------------------------------", options, "", true);
			printSpace(1);
			System.out.println("Insufficient input. "
					+ "Please use only -fd for specifying a directory of fasta files, or use both -f1 and -f2 to specify "
					+ "specific single fasta files for OrthoANIu calculation.");
			System.exit(1);
		}
		else if (multi==true){
			runMulti = true;
		}
		
		// out option: if none is provided, print things out to screen, if provided then write to that file
		
		// format: if none or an unsupported one is provided, do list
		if (format.equalsIgnoreCase("list") || format.equalsIgnoreCase("matrix") || format.equalsIgnoreCase("json")){
		}
		else{
			System.out.println("Received unsupported input for -fmt. Defaulting to list.");
			format = "list";
		}
		// threads: check if value from -n is parseable to integer, otherwise leave it unset
		if (threadsStr != null){
			try {
				// On a parse failure threadsInt stays null, so setThreads is never called and
				// CalOrthoAni keeps its own setting.
				threadsInt = Integer.parseInt(threadsStr);
			} catch (NumberFormatException e) {
				System.out.println("Received non-integer value for threads argument. Defaulting to 8.");
			}
		}
	}

	/**
	 * Define the options from the command line
	 * 
	 * 
	 * @return the options, each taking one string as argument
	 */
	@Override
	protected Options defineOptions() {
		// The long names here must match the keys read by getOptionValue in configure. Each option
		// takes exactly one argument.
		Options options = new Options();
		Option fastaDir = new Option("fd", "fastadir", true, "Path of directory with fasta files (required if f1 and f2 options not given)");
		options.addOption(fastaDir);
		Option fasta1 = new Option("f1", "fasta1", true, "Path of first input fasta file (required if running single OrthoANIu calculation)");
		options.addOption(fasta1);
		Option fasta2 = new Option("f2", "fasta2", true, "Path of second input fasta file (required if running single OrthoANIu calculation)");
		options.addOption(fasta2);
		Option usearchPath = new Option("u", "upath", true, "Path of usearch program (required)");
		options.addOption(usearchPath);
		Option tmpDir = new Option("t", "tmp", true, "Path of temp dir (optional)");
		options.addOption(tmpDir);
		Option outDir = new Option("o", "out", true, "Path of output dir (optional)");
		options.addOption(outDir);
		Option format = new Option("fmt", "format", true, "Output format (optional, default: list, possible options: list, "
				+ "matrix, json)");
		options.addOption(format);
		Option threads = new Option("n", "threads", true, "Number of threads to use (optional, default: 8)");
		options.addOption(threads);
		return options;
	}

	/**
	 * Left empty; this command-line entry point does no pipeline setup.
	 */
	@Override
	protected void init(FileManager mgr, PipelineEntity pipelineEntity, Map<String, Object> pipelineContext) {

	}
}
