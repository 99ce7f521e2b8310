/*
 * Builds an R script from lines of R source, writes it to a temporary file, runs it with Rscript
 * plus optional command-line arguments, and prints or returns what the script writes to stdout.
 * Callers must run writeTempRsource first, because it sets tempFilePath. They may then call
 * set1Args or set2Args to fill args, and then call one of the execute methods. The string-building
 * helpers each return one line of R, an assignment or a package-loading statement, meant for the
 * list passed to writeTempRsource. The executeRscript variants honour rscriptBinPath, while both
 * executeRscriptAndgetString variants start plain Rscript.
 */
package bi.core.bioutil.wrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

public class RscriptWrapperInPipeline {
    /**
     * Executable used by both executeRscript variants; when it is null they fall back to
     * "Rscript".
     */
    String rscriptBinPath = null;
    /**
     * Defaults to the JVM's working directory, taken from the user.dir system property.
     */
    String dirPath = System.getProperty("user.dir");
    /**
     * Appended after the script path, one space before each entry; null means no arguments.
     * set1Args and set2Args replace the whole array.
     */
    String[] args = null;
    /**
     * Set by writeTempRsource; every execute method uses it as the script path and may delete that
     * file afterwards.
     */
    String tempFilePath = null;

    public RscriptWrapperInPipeline() {
        rscriptBinPath = "Rscript";
    }

    public RscriptWrapperInPipeline(String rbinPath) {
        rscriptBinPath = rbinPath;
    }

    /**
     * Each call creates a new file in /tmp and points tempFilePath at it, so only the most recent
     * script can be run or deleted by the execute methods. The file is opened without append, its
     * first line is the commandArgs assignment, and each given line follows with its own newline.
     * An empty list yields a script containing only that first line.
     */
    public void writeTempRsource(ArrayList<String> lines) throws
            IOException {
        File workDir = new File("/tmp/");
        // createTempFile puts a random part between the "temp" prefix and the suffix. Here the
        // suffix is the nanoTime digits with no dot, so the file has no extension.
        File tempFile = File.createTempFile("temp", Long.toString(System.nanoTime()), workDir);
        this.tempFilePath = tempFile.getAbsolutePath();
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            fw = new FileWriter(tempFile, false);
            bw = new BufferedWriter(fw);
            // Without trailingOnly=TRUE, commandArgs() returns the whole command line, so the
            // values from the args field sit after R's own entries rather than at index 1.
            bw.write("args <- commandArgs()");
            bw.newLine();
            for (int i = 0; i < lines.size(); i++) {
                bw.write(lines.get(i));
                bw.newLine();
            }
            bw.flush();
        } finally {
            // Closing the BufferedWriter also closes the FileWriter it wraps.
            if (bw != null) bw.close();
        }
    }

    /**
     * Stdout is read to the end before waitFor and printed on both success and failure; stderr
     * goes to this process's stderr.
     */
    public void executeRscript(boolean removeTempFile) throws InterruptedException {
        // Builds the command as the executable, the script path, then each args entry, all
        // separated by single spaces; for example, args {"in.txt"} gives "Rscript <tempFilePath>
        // in.txt".
        StringBuffer cmd = new StringBuffer();
        if (rscriptBinPath != null) cmd.append(rscriptBinPath);
        else cmd.append("Rscript");
        cmd.append(" ");
        cmd.append(tempFilePath);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                cmd.append(" ");
                cmd.append(args[i]);
            }
        }
        // The full command is echoed to stdout before the process starts.
        System.out.println(cmd.toString());
        try {
            // The command string is split on spaces, so paths or arguments containing spaces
            // break into separate tokens.
            Process proc = new ProcessBuilder(cmd.toString().split(" ")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String out = IOUtils.toString(proc.getInputStream(), "UTF-8");
            // waitFor blocks until R exits and returns its exit code; only 0 is treated as
            // success.
            int resultSign = proc.waitFor();
            if (resultSign == 0) {
                System.out.println("R operation success");
                System.out.println();
                // Re-reads the captured output line by line so that every line, including the last
                // one, ends with "\n" before it is printed.
                StringBuffer rOut = new StringBuffer();
                BufferedReader inputBuf = new BufferedReader(new
                        StringReader(out));
                String inputLine;
                while ((inputLine = inputBuf.readLine()) != null) {
                    rOut.append(inputLine);
                    rOut.append("\n");
                }
                inputBuf.close();
                System.out.println(rOut.toString());
            } else {
                System.out.println("R operation fail");
                System.out.println();
                StringBuffer rOut = new StringBuffer();
                BufferedReader inputBuf = new BufferedReader(new
                        StringReader(out));
                String inputLine;
                while ((inputLine = inputBuf.readLine()) != null) {
                    rOut.append(inputLine);
                    rOut.append("\n");
                }
                inputBuf.close();
                System.out.println(rOut.toString());
                // On failure the exit code is printed after whatever stdout the script produced.
                System.out.println("R error : " + resultSign);
            }
            // Deletion depends only on the flag, not on the exit code. On the IOException path
            // below, the file is never deleted.
            if (removeTempFile) {
                File tempFile = new File(tempFilePath);
                tempFile.delete();
            }
        } catch (IOException e) {
            // Failures to start the process or read its output are rethrown unchecked, so the
            // method declares only InterruptedException.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Behaves like executeRscript(boolean) except for deletion: the temporary script is removed
     * only when R exits with 0 and is kept after a non-zero exit.
     */
    public void executeRscript() throws InterruptedException {
        StringBuffer cmd = new StringBuffer();
        if (rscriptBinPath != null) cmd.append(rscriptBinPath);
        else cmd.append("Rscript");
        cmd.append(" ");
        cmd.append(tempFilePath);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                cmd.append(" ");
                cmd.append(args[i]);
            }
        }
        System.out.println(cmd.toString());
        try {
            // stdout is read to the end before waiting, so a large output cannot fill the pipe
            Process proc = new ProcessBuilder(cmd.toString().split(" ")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String out = IOUtils.toString(proc.getInputStream(), "UTF-8");
            int resultSign = proc.waitFor();
            if (resultSign == 0) {
                System.out.println("R operation success");
                System.out.println();
                StringBuffer rOut = new StringBuffer();
                BufferedReader inputBuf = new BufferedReader(new
                        StringReader(out));
                String inputLine;
                while ((inputLine = inputBuf.readLine()) != null) {
                    rOut.append(inputLine);
                    rOut.append("\n");
                }
                inputBuf.close();
                System.out.println(rOut.toString());
                // Deletion sits inside the success branch only.
                File tempFile = new File(tempFilePath);
                tempFile.delete();
            } else {
                System.out.println("R operation fail");
                System.out.println();
                StringBuffer rOut = new StringBuffer();
                BufferedReader inputBuf = new BufferedReader(new
                        StringReader(out));
                String inputLine;
                while ((inputLine = inputBuf.readLine()) != null) {
                    rOut.append(inputLine);
                    rOut.append("\n");
                }
                inputBuf.close();
                System.out.println(rOut.toString());
                System.out.println("R error : " + resultSign);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

    }

    /**
     * Always runs plain Rscript, ignoring rscriptBinPath. Returns only the first line of stdout;
     * on failure the result is an empty string, and null if there was no output.
     */
    public String executeRscriptAndgetString() throws InterruptedException {
        String result = new String();
        StringBuffer cmd = new StringBuffer();
        cmd.append("Rscript");
        cmd.append(" ");
        cmd.append(tempFilePath);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                cmd.append(" ");
                cmd.append(args[i]);
            }
        }
        System.out.println(cmd.toString());
        try {
            // stdout is read to the end before waiting, so a large output cannot fill the pipe
            Process proc = new ProcessBuilder(cmd.toString().split(" ")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String out = IOUtils.toString(proc.getInputStream(), "UTF-8");
            int resultSign = proc.waitFor();
            if (resultSign == 0) {
                System.out.println("R operation success");
                System.out.println();
                BufferedReader inputBuf = new BufferedReader(new
                        StringReader(out));
                result = inputBuf.readLine();
                inputBuf.close();
            } else {
                System.out.println("R error : " + resultSign);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The script is deleted after both success and a non-zero exit, but not when an
        // IOException is thrown above.
        File tempFile = new File(tempFilePath);
        tempFile.delete();
        return result;
    }


    /**
     * Returns an array of exactly num slots filled with stdout lines in order, and each line is
     * also printed. Slots past the last line stay null, and every slot is null after a non-zero
     * exit. num must be at least the number of output lines, because writing past the end of the
     * array throws ArrayIndexOutOfBoundsException.
     */
    public String[] executeRscriptAndgetString(int num) throws InterruptedException {
        String[] result = new String[num];
        StringBuffer cmd = new StringBuffer();
        cmd.append("Rscript");
        cmd.append(" ");
        cmd.append(tempFilePath);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                cmd.append(" ");
                cmd.append(args[i]);
            }
        }
        System.out.println(cmd.toString());
        try {
            // stdout is read to the end before waiting, so a large output cannot fill the pipe
            Process proc = new ProcessBuilder(cmd.toString().split(" ")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String out = IOUtils.toString(proc.getInputStream(), "UTF-8");
            int resultSign = proc.waitFor();
            if (resultSign == 0) {
                System.out.println("R operation success");
                System.out.println();
                BufferedReader inputBuf = new BufferedReader(new
                        StringReader(out));
                String inputLine;
                int i = 0;
                while ((inputLine = inputBuf.readLine()) != null) {
                    System.out.println(inputLine);
                    result[i] = inputLine;
                    i++;
                }
                inputBuf.close();
            } else {
                System.out.println("R error : " + resultSign);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        File tempFile = new File(tempFilePath);
        tempFile.delete();
        return result;
    }

    /**
     * Replaces any earlier arguments with this single path.
     */
    public void set1Args(String inputFilePath) {
        args = new String[1];
        args[0] = inputFilePath;
    }

    /**
     * Formats two lists as R vector literals, one argument each; for example, [1.0, 2.5] and [3.0,
     * 4.0] become "c(1.0,2.5)" and "c(3.0,4.0)". Both lists must be non-empty, and the second must
     * be at least as long as the first, because the loop runs over the first list's size. No
     * spaces are inserted, which keeps each vector a single token when the command is split on
     * spaces.
     */
    public void set2Args(ArrayList<Double> inputArrList, ArrayList<Double> inputArrList2) {
        args = new String[2];
        String s1 = "c(" + inputArrList.get(0).toString();
        String s2 = "c(" + inputArrList2.get(0).toString();
        for (int i = 1; i < inputArrList.size(); i++) {
            s1 += "," + inputArrList.get(i);
            s2 += "," + inputArrList2.get(i);
        }
        s1 += ")";
        s2 += ")";
        args[0] = s1;
        args[1] = s2;
    }

    /**
     * Produces an R assignment such as "x <- c(1.0, 2.0)" for ("x", {1.0, 2.0}). The array must be
     * non-empty, because element 0 is read before the loop. Values use Java's double text, so very
     * large or very small numbers appear in E notation, for example 1.0E10, which R also reads as
     * a number.
     */
    public String numericVectors(String objectName, double[] doubleArray) {
        String line;
        line = objectName + " <- c(" + doubleArray[0];
        for (int i = 1; i < doubleArray.length; i++) {
            line += ", " + doubleArray[i];
        }
        line += ")";
        return line;
    }

    /**
     * Same output format as the array version, read from the list.
     */
    public String numericVectors(String objectName , ArrayList<Double> doubleArrayList){
        String line;
        line = objectName + " <- c(" + doubleArrayList.get(0);
        for (int i = 1; i < doubleArrayList.size(); i++) {
            line += ", " + doubleArrayList.get(i);
        }
        line += ")";
        return line;
    }

    /**
     * Produces the same text as numericVectors for the same input.
     */
    public String doubleVectors(String objectName, double[] doubleArray) {
        String line;
        line = objectName + " <- c(" + doubleArray[0];
        for (int i = 1; i < doubleArray.length; i++) {
            line += ", " + doubleArray[i];
        }
        line += ")";
        return line;
    }

    public String doubleVectors(String objectName , ArrayList<Double> doubleArrayList){
        String line;
        line = objectName + " <- c(" + doubleArrayList.get(0);
        for (int i = 1; i < doubleArrayList.size(); i++) {
            line += ", " + doubleArrayList.get(i);
        }
        line += ")";
        return line;
    }

    /**
     * Writes the elements in column-major order: the outer loop walks columns i and the inner loop
     * walks rows j, which matches R's default column-wise matrix fill. For example, m with
     * {{1,2},{3,4}} gives "m <- matrix(c(1.0, 3.0, 2.0, 4.0),nrow=2,ncol=2)", which R reads back
     * as rows (1,2) and (3,4). The column count comes from row 0, so every row must be at least
     * that long.
     */
    public String doubleMatrix(String objectName, double[][] doubleArray) {
        String line;
        line = objectName + " <- matrix(c(" + doubleArray[0][0];
        for (int i = 0; i < doubleArray[0].length; i++) {
            for (int j = 0; j < doubleArray.length; j++) {
                // Element [0][0] is already written before the loop, so it is skipped here to
                // avoid writing it twice.
                if (i == 0 & j == 0) continue;
                line += ", " + doubleArray[j][i];
            }
        }
        line += "),nrow=" + doubleArray.length + ",ncol=" + doubleArray[0].length + ")";
        return line;
    }

    /**
     * Same column-major layout as the array version, with each list entry being one row.
     */
    public String doubleMatrix(String objectName, ArrayList<double[]> doubleArray) {
        String line;
        line = objectName + " <- matrix(c(" + doubleArray.get(0)[0];
        for (int i = 0; i < doubleArray.get(0).length; i++) {
            for (int j = 0; j < doubleArray.size(); j++) {
                if (i == 0 & j == 0) continue;
                line += ", " + doubleArray.get(j)[i];
            }
        }
        line += "),nrow=" + doubleArray.size() + ",ncol=" + doubleArray.get(0).length + ")";
        return line;
    }

    /**
     * Writes row 0 in full, then row 1, and so on, while declaring nrow as the row length and ncol
     * as the list size. Each Java row therefore becomes an R column; for example, [{1,2},{3,4}]
     * gives c(1.0, 2.0, 3.0, 4.0) with nrow=2,ncol=2, which R reads as columns (1,2) and (3,4).
     */
    public String doubleMatrixTranspose(String objectName, ArrayList<double[]> doubleArray) {
        String line;
        line = objectName + " <- matrix(c(" + doubleArray.get(0)[0];
        for (int i = 0; i < doubleArray.size(); i++) {
            for (int j = 0; j < doubleArray.get(0).length; j++) {
                if (i == 0 & j == 0) continue;
                line += ", " + doubleArray.get(i)[j];
            }
        }
        line += "),nrow=" + doubleArray.get(0).length + ",ncol=" + doubleArray.size() + ")";
        return line;
    }

    /**
     * Integers print without a decimal point, such as "n <- c(1, 2)", and R stores such literals
     * as numeric doubles.
     */
    public String integerVectors(String objectName, int[] intArray) {
        String line;
        line = objectName + " <- c(" + intArray[0];
        for (int i = 1; i < intArray.length; i++) {
            line += ", " + intArray[i];
        }
        line += ")";
        return line;
    }

    public String integerVectors(String objectName, ArrayList<Integer> intArrayList) {
        String line;
        line = objectName + " <- c(" + intArrayList.get(0);
        for (int i = 1; i < intArrayList.size(); i++) {
            line += ", " + intArrayList.get(i);
        }
        line += ")";
        return line;
    }

    /**
     * Uses the same column-major traversal and nrow/ncol rule as doubleMatrix.
     */
    public String integerMatrix(String objectName, int[][] intArray) {
        String line;
        line = objectName + " <- matrix(c(" + intArray[0][0];
        for (int i = 0; i < intArray[0].length; i++) {
            for (int j = 0; j < intArray.length; j++) {
                if (i == 0 & j == 0) continue;
                line += ", " + intArray[j][i];
            }
        }
        line += "),nrow=" + intArray.length + ",ncol=" + intArray[0].length + ")";
        return line;
    }

    public String integerMatrix(String objectName, ArrayList<int[]> intArray) {
        String line;
        line = objectName + " <- matrix(c(" + intArray.get(0)[0];
        for (int i = 0; i < intArray.get(0).length; i++) {
            for (int j = 0; j < intArray.size(); j++) {
                if (i == 0 & j == 0) continue;
                line += ", " + intArray.get(j)[i];
            }
        }
        line += "),nrow=" + intArray.size() + ",ncol=" + intArray.get(0).length + ")";
        return line;
    }

    /**
     * Each value is wrapped in single quotes with no escaping, so a value containing a single
     * quote or backslash changes the meaning of the R line.
     */
    public String stringVectors(String objectName, String[] stringArray) {
        String line;
        line = objectName + " <- c('" + stringArray[0] + "'";
        for (int i = 1; i < stringArray.length; i++) {
            line += ", '" + stringArray[i] + "'";
        }
        line += ")";
        return line;
    }

    public String stringVectors(String objectName, ArrayList<String> stringArrayList) {
        String line;
        line = objectName + " <- c('" + stringArrayList.get(0) + "'";
        for (int i = 1; i < stringArrayList.size(); i++) {
            line += ", '" + stringArrayList.get(i) + "'";
        }
        line += ")";
        return line;
    }

    /**
     * require returns FALSE when the package cannot be loaded. In that case the line installs the
     * package from the repository URL written into it, then loads it with library.
     */
    public String loadRpackage(String packageName) {
        String line;
        line = "if(!require('" + packageName + "')){"
                + "install.packages('" + packageName + "',repos='http://cran.nexr.com');"
                + "library(" + packageName + ");}";
        return line;
    }

    /**
     * When require fails, the line sources the biocLite installer script, installs the package
     * with biocLite, then loads it.
     */
    public String loadBioConductorPackage(String packageName) {
        String line;
        line = "if(!require('" + packageName + "')){"
                + "source('http://bioconductor.org/biocLite.R');"
                + "biocLite('" + packageName + "');"
                + "library(" + packageName + ");}";
        return line;
    }

    public String getRscriptPath() {
        return rscriptBinPath;
    }

    /**
     * Only the executeRscript variants read this value; both executeRscriptAndgetString variants
     * ignore it.
     */
    public void setRscriptPath(String rscriptPath) {
        rscriptBinPath = rscriptPath;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }
}
