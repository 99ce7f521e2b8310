/*
 * Runs mummerplot on a delta file to draw an alignment plot. setPrefix and setPNG pass -p and
 * --png. The delta file name is stored and added as an argument only inside execute. execute reads
 * and logs every output line, and reports failure when any line starts with "ERROR:" or reading
 * throws.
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
 * Mummer Plot
 *
 * eg. cmd : "mummerplot -p <prefix> --png <delta file>"
 *
 */
public class MummerplotWrapper extends SimpleExecTemplate implements GeneralExecInfo {
    private static final Logger log = LoggerFactory.getLogger(MummerplotWrapper.class);
    private String delta_file_name = null;

    public MummerplotWrapper() {
        super("mummerplot");

    }

    public void setProgramPath(String path) {
        this.exec = path;
    }

    public void setPrefix(String prefix) {
        addArgument("-p", prefix);
    }

    public void setPNG() {
        addArgument("--png");
    }

    public String getDelta_file_name() {
        return delta_file_name;
    }

    /**
     * Must be set before execute, the only place it is added as an argument.
     */
    public void setDelta_file_name(String delta_file_name) {
        this.delta_file_name = delta_file_name;
    }

    @Override
    public boolean execute() {
        addArgument(delta_file_name);
        // Starts true, so a run with no output, or with no line starting with ERROR:, is reported
        // as success.
        boolean res = true;
        BufferedReader br = executeToBufferedReader();
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                log.info(line);
                if (line.startsWith("ERROR:")) res = false;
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
