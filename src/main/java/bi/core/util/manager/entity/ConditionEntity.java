/*
 * Maps a "condition" XML element with a name attribute and repeated condition, inFile, outFile and
 * argument children, each collected into its own list. Because condition can contain condition,
 * the structure nests to any depth. Field access means JAXB binds the fields directly rather than
 * going through the getters. Unlike the other entities, these getters return the fields as they
 * are, so a list whose element is absent can be null.
 */
package bi.core.util.manager.entity;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "condition")
public class ConditionEntity {
    @XmlAttribute
    private String name;
    /**
     * Nested "condition" children bind back into this same class, which is what allows the
     * recursion.
     */
    @XmlElement(name = "condition")
    private List<ConditionEntity> conditoinList;
    @XmlElement(name = "inFile")
    private List<InFileEntity> infileList;
    @XmlElement(name = "outFile")
    private List<OutFileEntity> outFileList;
    @XmlElement(name = "argument")
    private List<ArgumentEntity> argumentList;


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
    public List<InFileEntity> getInfileList() {
        return infileList;
    }
    public void setInfileList(List<InFileEntity> infileList) {
        this.infileList = infileList;
    }
    public List<OutFileEntity> getOutFileList() {
        return outFileList;
    }
    public void setOutFileList(List<OutFileEntity> outFileList) {
        this.outFileList = outFileList;
    }
    public List<ArgumentEntity> getArgumentList() {
        return argumentList;
    }
    public void setArgumentList(List<ArgumentEntity> argumentList) {
        this.argumentList = argumentList;
    }
}
