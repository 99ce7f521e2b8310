/*
 * Wraps the formatdb program so a FASTA file can be turned into a BLAST database, and checks or
 * removes the files built from it. setInFileName records the input and passes it as -i. setProtein
 * switches every later step to the protein file endings. exec and executeToBufferedReader add the
 * -p T or -p F type flag just before running. checkSuccess and deleteBlastDbFiles build file names
 * from the input name, so setInFileName must be called before either of them.
 */
package bi.core.bioutil.wrapper.common;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import java.io.BufferedReader;
import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormatDbWrapper extends SimpleExecTemplate implements GeneralExecInfo {
    private static final Logger log = LoggerFactory.getLogger(FormatDbWrapper.class);

    /**
     * False by default, so the nucleotide endings .nhr, .nin and .nsq and the flag -p F are used
     * unless setProtein is called.
     */
    private boolean isProtein = false;
    private String inFileName = null;

    public FormatDbWrapper() {
        super("formatdb");
    }

    public static Logger getLog() {
        return log;
    }

    public void setProgramPath(String path) {
        this.exec = path;
    }

    public void setInFileName(String inFileName) {
        this.inFileName = inFileName;
        addArgument("-i", inFileName);
    }

    public void setProtein() {
        isProtein = true;
    }

    /**
     * Deletes the three database files named from the input, e.g. for seqs.fa as protein:
     * seqs.fa.phr, seqs.fa.pin and seqs.fa.psq.
     */
    public void deleteBlastDbFiles() {
        if (isProtein) {
            new File(inFileName + ".phr").delete();
            new File(inFileName + ".pin").delete();
            new File(inFileName + ".psq").delete();
        } else {
            new File(inFileName + ".nhr").delete();
            new File(inFileName + ".nin").delete();
            new File(inFileName + ".nsq").delete();
        }
    }

    /**
     * Succeeds only when the header file (.phr or .nhr) exists and is no older than the input, so
     * a header file older than a rewritten input fails the check.
     */
    public boolean checkSuccess() {
        File seqFile = new File(inFileName);
        File dbFile = null;
        if (isProtein) {
            dbFile = new File(inFileName + ".phr");
        } else {
            dbFile = new File(inFileName + ".nhr");
        }

        if (dbFile.exists() && dbFile.lastModified() >= seqFile.lastModified()) return true;
        else return false;
    }

    @Override
    public String getVersion() {
        return "2.2.26";
    }

    @Override
    public String exec() {
        // The type flag is added here rather than in setProtein, so setProtein may be called at
        // any point before running.
        if (isProtein) {
            addArgument("-p", "T");
        } else addArgument("-p", "F");
        return super.exec();
    }

    @Override
    public BufferedReader executeToBufferedReader() {
        if (isProtein) addArgument("-p", "T");
        else addArgument("-p", "F");
        return super.executeToBufferedReader();
    }

}
