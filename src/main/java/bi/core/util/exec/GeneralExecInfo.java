package bi.core.util.exec;

/**
 * Describes an executable by its name and version string.
 */
public interface GeneralExecInfo {
	/**
	 * @return the executable
	 */
	public String getExec();

	/**
	 * @return the version
	 */
	public String getVersion();

}
