/*
 * Runs the java program through SimpleExecTemplate with "java" as the command, and getVersion
 * reports a fixed version string.
 */
package bi.core.util.exec.wrapper;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

/**
 * 'java' 프로그램 실행을 위한 명령어를 수행하는 클래스
 *
 */
public class JavaWrapper extends SimpleExecTemplate implements GeneralExecInfo {
    public JavaWrapper() {
        super("java");
    }

    @Override
    public String getVersion() {
        return "1.7.0_51";
    }
}
