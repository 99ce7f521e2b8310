package bi.core.util.common;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * Filename 관련 Utility
 */
public class FilenameUtil {

	/**
	 * Extension을 모두 제거하고 FullPath와 File명만 반환.
	 * ex) /some/path/some.name.fastq.gz => /some/path/some
	 * @param filePath
	 * @return
	 */
	public static String removeAllExtension(String filePath) {
		String path = FilenameUtils.getFullPath(filePath);
		String baseName = FilenameUtils.getBaseName(filePath);
		// Strips every dot-separated suffix, for example "a.b.fastq.gz" becomes "a".
		while (baseName.contains(".")) {
			baseName = FilenameUtils.removeExtension(baseName); 
		}
		
		if(StringUtil.isBlank(path)) {
			return baseName;
		}
		// Adds a separator if the path lacks one. A path ending in "/" on a system whose separator
		// is "\" therefore gets a second separator.
		if(!path.endsWith(File.separator)) {
			return path + File.separator +baseName;	
		}
		return path + baseName;
	}

	
	/**
	 * File 경로의 마지막 Extension을 제거한다.
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getAbsolutePathNoExtension(String filePath) {
		// Removes only the last extension: "/p/x.fastq.gz" becomes "/p/x.fastq".
		return FilenameUtils.getFullPath(filePath) + FilenameUtils.getBaseName(filePath);
	}	
	
}
