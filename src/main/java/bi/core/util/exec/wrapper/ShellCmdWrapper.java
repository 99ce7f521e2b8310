/*
 * Static helpers that run a whole command line in a given directory. Each call builds a fresh
 * SimpleExecTemplate and either returns its output reader or runs it with exec.
 */
package bi.core.util.exec.wrapper;

import bi.core.util.exec.SimpleExecTemplate;

import java.io.BufferedReader;
import java.io.File;

public class ShellCmdWrapper {
    public static BufferedReader execute(final String commandLine, final File dir) {
        SimpleExecTemplate set = new SimpleExecTemplate(commandLine, dir);
        return set.executeToBufferedReader();
    }

    public static void exec(final String commandLine, final File dir) {
        SimpleExecTemplate set = new SimpleExecTemplate(commandLine, dir);
        set.exec();
    }
}
