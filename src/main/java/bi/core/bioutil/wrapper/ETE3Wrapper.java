/*
 * Runs a tree-drawing Python script through the inherited SimpleExecTemplate, turning each setter
 * call into a single-letter command-line option passed to addArgument. The input and output paths
 * are also kept in fields so callers can read them back, while the other options are only
 * forwarded. The inherited exec field holds the command to run. It defaults to the makeTree.py
 * invocation and can be replaced through setProgramPath or the three-argument constructor.
 */
package bi.core.bioutil.wrapper;

import bi.core.util.exec.GeneralExecInfo;
import bi.core.util.exec.SimpleExecTemplate;

import java.io.BufferedReader;
import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ETE3Wrapper extends SimpleExecTemplate implements GeneralExecInfo {
    private static final Logger log = LoggerFactory.getLogger(ETE3Wrapper.class);
    private String inputFile = null ;
    private String outFile = "" ; 

    /**
     * Assigns the inherited exec and argument fields again after the super call, so they hold
     * exactly the values given here.
     */
    public ETE3Wrapper(String exec , String argument , File dir) {
        super(exec,argument,dir) ; 
        this.exec = exec ; 
        this.argument = argument ; 
    }

    public ETE3Wrapper() {
        super("python makeTree.py");
    }

    @Override
    public void setWorkingDir(File dir){
        super.setWorkingDir(dir) ;
    }
    public void setProgramPath(String path){
        // Replaces the whole command string, including the interpreter part of the default "python
        // makeTree.py", so a new path must name everything needed to start the script.
        exec = path ;
    }
    @Override
    public String exec(){
        return super.exec() ; 
    }

    public BufferedReader excuteToBufferedReader(){
        return super.executeToBufferedReader() ; 
    }

    public String getInputFile() {
        return inputFile;
    }

    public void setInputFile(String inputFile) {
        this.inputFile = inputFile;
        addArgument("-i",inputFile);
    }

    public void setNode_shape(String node_shape){
        addArgument("-s",node_shape);
    }

    public void setNode_size(int node_size){
        addArgument("-z",node_size);
    }

    public void setNode_color(String node_color){
        addArgument("-c",node_color);
    }

    public void setVertical_margin(int vertical_margin){
        addArgument("-v",vertical_margin ) ; 
    }

    public void setLeaf_separation(int leaf_separation){
        addArgument("-l",leaf_separation ); 
    }

    public void setShow_leaf_name(boolean show_leaf_name){
        // Sends the words True and False, which is how Python spells its boolean literals, rather
        // than Java's lowercase boolean text.
        if (show_leaf_name){
            addArgument("-n","True");
        } else{
            addArgument("-n","False");
        }
    }

    public void setMagin_left(int magin_left){
        addArgument("-f",magin_left);
    }
    public void setMagin_right(int magin_right){
        addArgument("-r",magin_right);
    }

    public void setMagin_top(int magin_top){
        addArgument("-t",magin_top);
    }

    public void setMagin_buttom(int magin_buttom){
        addArgument("-b",magin_buttom);
    }

    public void setWidth(int width){
        addArgument("-w",width);
    }

    public String getOutFile() {
        return outFile;
    }

    /**
     * The path is stored for getOutFile and also forwarded as the -o option.
     */
    public void setOutFile(String outFile) {
        this.outFile = outFile;
        addArgument("-o",outFile);
    }

    @Override
    public String getVersion() {
        // No version is reported, so callers receive null.
        return null;
    }
}
