/*
 * Maps the "Output" XML element: a list of condition children and a list of outFile children.
 */
package bi.core.util.manager.entity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Output")
public class OutputEntity {
    @XmlElement(name = "condition")
    private List<ConditionEntity> conditoinList;
    @XmlElement(name = "outFile")
    private List<OutFileEntity> outFileList;

    public List<ConditionEntity> getConditoinList() {
        return conditoinList;
    }
    public void setConditoinList(List<ConditionEntity> conditoinList) {
        this.conditoinList = conditoinList;
    }
    public List<OutFileEntity> getOutFileList() {
        // Creates an empty list on first call, so callers can iterate or add to it even when no
        // outFile element was present; getConditoinList returns its field as it is, possibly null.
        if (this.outFileList == null) {
            this.outFileList = new ArrayList<OutFileEntity>();
        }
        return outFileList;
    }
    public void setOutFileList(List<OutFileEntity> outFileList) {
        this.outFileList = outFileList;
    }
}
