/*
 * Runs qsub through SimpleExecTemplate with "qsub" as the command: setBatchFileName appends the
 * batch file as an argument, and execute and executeToBufferedReader hand straight on to the
 * parent class.
 */
package bi.core.util.exec.wrapper;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import java.io.BufferedReader;

/**
 * 'qsub' 명령어를 수행하는 클래스
 *
 */
public class SgeWrapper extends SimpleExecTemplate implements GeneralExecInfo {
    public SgeWrapper() {
        super("qsub");
    }

    /**
     * Each call appends one more argument, so calling it twice passes both file names to qsub.
     */
    public void setBatchFileName(final String fileName) {
        this.addArgument(fileName);
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public boolean execute() {
        return super.execute();
    }

    @Override
    public BufferedReader executeToBufferedReader() {
        return super.executeToBufferedReader();
    }
}
