/*
 * Builds BLAST databases with makeblastdb from a sequence file given to the constructor. The
 * constructor fixes -dbtype: prot for TYPE_PROTEIN, nucl for any other value.
 * executeToBufferedReader adds -in with that file just before running, so every run path goes
 * through it. execute and executeCheck read the program's output to the end and count the run as
 * successful only when a line starting "Adding sequences from FASTA" appears.
 */
package bi.core.bioutil.wrapper.common;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MakeBlastDbWrapper extends SimpleExecTemplate implements GeneralExecInfo {
    private static final Logger log = LoggerFactory.getLogger(MakeBlastDbWrapper.class);
    private String dbFileName = null;
    /**
     * Molecule types for the constructor; only TYPE_PROTEIN is tested, so any other value, 0
     * included, gives a nucleotide database.
     */
    public static int TYPE_DNA = 0;
    public static int TYPE_PROTEIN = 1;

    public void setProgramPath(String path) {
        this.exec = path;
    }

    /**
     * default : dbtype nucl
     */
    public MakeBlastDbWrapper(String dbfileName, int molecule_type) {
        super("makeblastdb");
        this.dbFileName = dbfileName;
        if (molecule_type == TYPE_PROTEIN) addArgument("-dbtype", "prot");
        else addArgument("-dbtype", "nucl");
    }

    /**
     * Passes the absolute path of indexFile as another -in value, in addition to the one
     * setParameters adds at run time.
     */
    public void applyIndex(File indexFile) {
        addArgument("-in", indexFile.getAbsolutePath());
    }

    public void setOutFileNames(String fileName) {
        addArgument("-out", fileName);
    }

    /**
     * Package-private; called by executeToBufferedReader on each run.
     */
    void setParameters() {
        addArgument("-in", dbFileName);
    }

    /**
     * Marks the three nucleotide files derived from dbFileName for deletion at JVM exit whether or
     * not the run succeeded; for db.fa these are db.fa.nhr, db.fa.nin and db.fa.nsq.
     */
    public boolean executeWithDnaSeqDomainListAndDeleteOnExit() {
        boolean res = execute();
        new File(dbFileName + ".nhr").deleteOnExit();
        new File(dbFileName + ".nin").deleteOnExit();
        new File(dbFileName + ".nsq").deleteOnExit();
        return res;
    }

    @Override
    public boolean execute() {
        boolean res = false;
        BufferedReader br = executeToBufferedReader();
        String line = null;
        try {
            // All output is read before returning. An IOException returns false, and the reader is
            // closed in finally either way.
            while ((line = br.readLine()) != null) {
                if (line.startsWith("Adding sequences from FASTA")) res = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(br);
        }
        return res;
    }

    public boolean executeCheck(boolean runForcely) {
        // skip the run when the nucleotide db files already exist
        if (!runForcely && //
                new File(dbFileName + ".nhr").getAbsoluteFile().exists() && //
                new File(dbFileName + ".nin").getAbsoluteFile().exists() && //
                new File(dbFileName + ".nsq").getAbsoluteFile().exists() //
                ) {
            return true;
        }

        // Without the skip, runs and judges the output exactly as execute does.
        boolean res = false;
        BufferedReader br = executeToBufferedReader();
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                if (line.startsWith("Adding sequences from FASTA")) res = true;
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
    public BufferedReader executeToBufferedReader() {
        setParameters();
        return super.executeToBufferedReader();
    }

    @Override
    public String getVersion() {
        return "2.2.29+";
    }

}
