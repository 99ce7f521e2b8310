/*
 * Base for running a jar with the java command: the constructor adds "-jar" followed by the given
 * jar path as arguments.
 */
package bi.core.util.exec.wrapper;

/**
 * 특정 'jar' 명령어를 수행
 *
 */
public abstract class JarWrapper extends JavaWrapper {
    private String jarPath;

    public JarWrapper(final String jarPath) {
        super();
        this.jarPath = jarPath;

        this.addArgument("-jar", this.jarPath);
    }

    public String getJarPath() {
        return this.jarPath;
    }
}
