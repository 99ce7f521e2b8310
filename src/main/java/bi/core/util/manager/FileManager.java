/*
 * Tracks which files each job of a pipeline reads and writes, keyed by file id, and checks that
 * those files exist. The constructor makes an empty input map and an empty output map for every
 * job name. addInitFileInfo seeds the first job's inputs and the shared fileMap, and
 * addOutFileInfo records a job's outputs and adds new ids to fileMap. addInFileInfo then resolves
 * an id through fileMap into a later job's inputs, so the file that produces an id must be
 * registered before any job that consumes it. When a file under primaryPath is missing, each
 * alternative root is tried in order, and checkValidation and checkPostValidation test every
 * recorded input or output on disk.
 */
package bi.core.util.manager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.util.StringUtils;

public class FileManager {
    /**
     * Job names in pipeline order; only the first entry is used directly, as the job that receives
     * the initial files.
     */
    private List<String> jobList;
    // 입력 파일이 필요한 작업(작업A)와 파일 경로(output)을 담는 map
    // Map<작업A, Map<OrgId, Path>
    private Map<String, Map<String, File>> inFileInfoMap = new Hashtable<String, Map<String, File>>();
    // 파일이 생성되는 작업(작업B)과 파일 경로(input)을 담는 map
    // Map<작업B, Map<OrgId, Path>
    private Map<String, Map<String, File>> outFileInfoMap = new Hashtable<String, Map<String, File>>();
    // 각각의 파일들을 담는 Map
    private Map<String, File> fileMap = new Hashtable<String, File>();

    /**
     * Root directories tried in list order when a file under primaryPath is missing; the first one
     * that holds the file wins.
     */
    private List<String> alternativePath = new ArrayList<String>();
    /**
     * Null or empty turns off the alternative-path lookup in both add methods.
     */
    private String primaryPath = null;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int startJobEntryIdx = 0;

    public FileManager(final List<String> jobList) {
        // A null list leaves jobList null and creates no per-job maps, so later calls that look up
        // a job fail.
        if (jobList != null) {
            this.jobList = jobList;
            for (String curJobName : jobList) {
                Map<String, File> curInFileInfoList = new Hashtable<String, File>();
                Map<String, File> curOutFileInfoList = new Hashtable<String, File>();
                this.inFileInfoMap.put(curJobName, curInFileInfoList);
                this.outFileInfoMap.put(curJobName, curOutFileInfoList);
            }
        }
    }

    /**
     * Registers a starting file as an input of the first job and in fileMap, replacing any path
     * already stored under that id; the job list must not be empty, and Hashtable rejects a null
     * id.
     */
    public void addInitFileInfo(final String fileId, final String filePath) {
        Map<String, File> curFileMap = this.inFileInfoMap.get(this.jobList.get(0));
        File curFile = new File(filePath);

        curFileMap.put(fileId, curFile);
        this.fileMap.put(fileId, curFile);
    }

    /**
     * Copies the File registered under fileId into the job's input map, so the id must already be
     * in fileMap from addInitFileInfo or addOutFileInfo. An unknown id or job name ends in a
     * NullPointerException, which is printed and rethrown as a bare RuntimeException. A
     * substituted path goes only into this job's map, not back into fileMap.
     */
    public void addInFileInfo(final String jobName, final String fileId) {
        try {
            Map<String, File> curFileMap = this.inFileInfoMap.get(jobName);
            File curFile = this.fileMap.get(fileId);
            // Substitution runs only when a primary root and at least one alternative are set and
            // the recorded file is missing; if no alternative holds the file, the original path is
            // kept and checkValidation later returns false for it.
            if (!StringUtils.isEmpty(this.primaryPath) && this.alternativePath.size() > 0 && !curFile.exists()) {
                if (curFile.getAbsolutePath().startsWith(this.primaryPath)) {
                    String curPath = curFile.getAbsolutePath();
                    for (String curAPath : this.alternativePath) {
                        // Only the prefix is swapped: primary "/a" and alternative "/b" turn
                        // "/a/x/a" into "/b/x/a".
                        String tmpPath = curAPath + curPath.substring(this.primaryPath.length());
                        File tmpFile = new File(tmpPath);
                        if (tmpFile.exists()) {
                            curFile = tmpFile;
                            break;
                        }
                    }
                }
            }
            curFileMap.put(fileId, curFile);
        } catch (Exception ex) {
            System.out.println(jobName + " : " + fileId);
            ex.printStackTrace();
            throw new RuntimeException();
        }
    }

    /**
     * Records a file a job will produce; with usePrev true, an existing copy under an alternative
     * root can stand in for a missing path.
     */
    public void addOutFileInfo(final boolean usePrev, final String jobName, final String fileId, final String filePath) {
        try {
            Map<String, File> curFileMap = this.outFileInfoMap.get(jobName);
            // Only a message is printed here; the put below then throws for an unknown job name,
            // and the catch turns that into a RuntimeException.
            if ( curFileMap == null ) {
                System.out.println("curFileMap is null");
            }
            File curFile = new File(filePath);

            if ( usePrev == true ) {
                if (!StringUtils.isEmpty(this.primaryPath) && this.alternativePath.size() > 0 && !curFile.exists()) {
                    if (curFile.getAbsolutePath().startsWith(this.primaryPath)) {
                        String curPath = curFile.getAbsolutePath();
                        for (String curAPath : this.alternativePath) {
                            // Unlike addInFileInfo, replace swaps every occurrence of primaryPath,
                            // not just the prefix: primary "/a" and alternative "/b" turn "/a/x/a"
                            // into "/b/x/b".
                            String tmpPath = curPath.replace(this.primaryPath, curAPath);

                            System.out.println("tmpPath : " + tmpPath);

                            File tmpFile = new File(tmpPath);
                            if (tmpFile.exists()) {
                                curFile = tmpFile;
                                System.out.println(jobName + "]replace file path: " + filePath + " > " + tmpPath);
                                break;
                            }
                        }
                    }
                }
            }
            curFileMap.put(fileId, curFile);

            // The first path recorded for an id stays in fileMap; a later output with the same id
            // changes only its own job's map, so getFile and addInFileInfo keep seeing the earlier
            // path.
            if (!this.fileMap.containsKey(fileId)) {
                this.fileMap.put(fileId, curFile);
            }
        } catch (Exception ex) {
            System.out.println(jobName + " : " + fileId);
            ex.printStackTrace();
            throw new RuntimeException();
        }
    }

    /**
     * Returns the path held in fileMap, or null for an unknown id; an alternative path chosen in
     * addInFileInfo does not show here.
     */
    public File getFile(final String fileId) {
        return this.fileMap.get(fileId);
    }

    /**
     * Returns true only if every input recorded for the job exists, and also true for a job with
     * no inputs; an unknown job name throws a NullPointerException that is not caught here.
     */
    public boolean checkValidation(final String nextJobName) throws FileNotFoundException {
        Map<String, File> curFileMap = this.inFileInfoMap.get(nextJobName);
        Iterator<File> pathIte = curFileMap.values().iterator();
        while (pathIte.hasNext()) {
            File cur = pathIte.next();
            if (!cur.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the same test over the job's outputs, but any exception, such as one from an unknown
     * job name, is printed and turns into false.
     */
    public boolean checkPostValidation(final String curJobName) {
        try {
            Map<String, File> curFileMap = this.outFileInfoMap.get(curJobName);
            Iterator<File> pathIte = curFileMap.values().iterator();
            while (pathIte.hasNext()) {
                File cur = pathIte.next();
                if (!cur.exists()) {
                    return false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public void printMap() {
        for (String key : this.fileMap.keySet()) {
            System.out.println("KEY:" + key);
        }
    }

    /**
     * @return the alternativePath
     */
    public List<String> getAlternativePath() {
        return alternativePath;
    }

    /**
     * @param alternativePath the alternativePath to set
     */
    public void setAlternativePath(List<String> alternativePath) {
        // Stores the given list itself; a null list would make the size check in the add methods
        // throw once primaryPath is set.
        this.alternativePath = alternativePath;
    }

    /**
     * @return the primaryPath
     */
    public String getPrimaryPath() {
        return primaryPath;
    }

    /**
     * @param primaryPath the primaryPath to set
     */
    public void setPrimaryPath(String primaryPath) {
        this.primaryPath = primaryPath;
    }

    /**
     * @return the startJobEntryIdx
     */
    public int getStartJobEntryIdx() {
        return startJobEntryIdx;
    }

    /**
     * @param startJobEntryIdx the startJobEntryIdx to set
     */
    public void setStartJobEntryIdx(int startJobEntryIdx) {
        this.startJobEntryIdx = startJobEntryIdx;
    }

}
