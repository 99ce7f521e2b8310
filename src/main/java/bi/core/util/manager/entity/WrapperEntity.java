/*
 * Maps a "wrapper" XML element with name, outFile and workDir attributes and lists of condition
 * and argument children. The name attribute is the key that JobEntity.getWrapper matches on.
 * getArgumentList creates an empty list on first call, while getConditoinList returns its field as
 * it is.
 */
package bi.core.util.manager.entity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "wrapper")
public class WrapperEntity {
    /**
     * Should be set on every wrapper, since JobEntity.getWrapper calls equals on it and throws on
     * a null name.
     */
    @XmlAttribute
    private String name;
    @XmlAttribute
    private String outFile;
    @XmlAttribute
    private String workDir;
    @XmlElement(name = "condition")
    private List<ConditionEntity> conditoinList;
    @XmlElement(name = "argument")
    private List<ArgumentEntity> argumentList;

    public String getOutFile() {
        return outFile;
    }
    public void setOutFile(String outFile) {
        this.outFile = outFile;
    }
    public List<ArgumentEntity> getArgumentList() {
        if (argumentList == null) {
            this.argumentList = new ArrayList<ArgumentEntity>();
        }
        return argumentList;
    }
    public void setArgumentList(List<ArgumentEntity> argumentList) {
        this.argumentList = argumentList;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public List<ConditionEntity> getConditoinList() {
        return conditoinList;
    }
    public void setConditoinList(List<ConditionEntity> conditoinList) {
        this.conditoinList = conditoinList;
    }
    public String getWorkDir() {
        return workDir;
    }
    public void setWorkDir(String workDir) {
        this.workDir = workDir;
    }
}
