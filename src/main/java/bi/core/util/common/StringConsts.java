package bi.core.util.common;

/**
 * String constants.
 */
public class StringConsts {
	/* one character, since StringUtil.ungzip deletes one trailing character */
	public static final String NEW_LINE = "\n";
}
