/*
 * Runs hmmsearch with a profile file and a sequence file. The setters either store the two file
 * names or pass options such as --noali and --cpu. The names are added as positional arguments,
 * profile first, only when a run method is called. execute and executeToBufferedReader also pass
 * -o with the output name when one was set; exec does not.
 */
package bi.core.bioutil.wrapper.common;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import java.io.BufferedReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HmmSearchWrapper extends SimpleExecTemplate implements GeneralExecInfo {
    private static final Logger log = LoggerFactory.getLogger(HmmSearchWrapper.class);
    private String hmmFileName;
    private String seqFileName;
    /**
     * Null leaves the -o option out of the command.
     */
    private String outFileName = null;

    public HmmSearchWrapper() {
        super("hmmsearch");
    }

    public void setProgramPath(String path) {
        this.exec = path;
    }

    @Override
    public String getVersion() {
        return "3.1b1";
    }

    public String getOutFileName() {
        return outFileName;
    }

    public void setOutFileName(String outFileName) {
        this.outFileName = outFileName;
    }

    public void setNoAlignment() {
        addArgument("--noali");
    }

    /**
     * noCore is passed as the --cpu value without any range check.
     */
    public void setCoreForMultiThread(int noCore) {
        addArgument("--cpu", noCore);
    }

    public String getHmmFileName() {
        return hmmFileName;
    }

    public void setHmmFileName(String hmmFileName) {
        this.hmmFileName = hmmFileName;
    }

    public String getSeqFileName() {
        return seqFileName;
    }

    public void setSeqFileName(String seqFileName) {
        this.seqFileName = seqFileName;
    }

    @Override
    public String exec() {
        // The profile name is added before the sequence name; both must be set before running.
        addArgument(hmmFileName);
        addArgument(seqFileName);
        return super.exec();
    }

    @Override
    public boolean execute() {
		// -o is added ahead of the two file names, and only when an output name was given.
		if (outFileName != null)
			addArgument("-o", outFileName);
        addArgument(hmmFileName);
        addArgument(seqFileName);
        return super.execute();
    }

    @Override
    public BufferedReader executeToBufferedReader() {
		if (outFileName != null)
			addArgument("-o", outFileName);
        addArgument(hmmFileName);
        addArgument(seqFileName);
        return super.executeToBufferedReader();
    }
}
