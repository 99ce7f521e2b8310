/*
 * Maps a "job" XML element with jobId and dependency attributes, one Input, one Output and any
 * number of wrapper children. The getters for input, output and the wrapper list create empty
 * objects on first call, so callers never get null from them, and getWrapper searches the wrapper
 * list by name.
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
@XmlRootElement(name = "job")
public class JobEntity {
    @XmlAttribute
    private String jobId;
    /**
     * Kept as the raw attribute string; nothing here parses it.
     */
    @XmlAttribute
    private String dependency;
    @XmlElement(name = "Input")
    private InputEntity input;
    @XmlElement(name = "Output")
    private OutputEntity output;
    @XmlElement(name = "wrapper")
    private List<WrapperEntity> wrapperList;

    public String getJobId() {
        return jobId;
    }
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
    public String getDependency() {
        return dependency;
    }
    public void setDependency(String dependency) {
        this.dependency = dependency;
    }
    /**
     * Linear search that returns the first wrapper with an equal name, or null if none matches. A
     * wrapper without a name attribute makes equals throw a NullPointerException when the search
     * reaches it.
     */
    public WrapperEntity getWrapper(String name) {
        for (WrapperEntity cur : this.getWrapperList()) {
            if (cur.getName().equals(name)) {
                return cur;
            }
        }
        return null;
    }
    public InputEntity getInput() {
        if (input == null) {
            this.input = new InputEntity();
        }
        return input;
    }
    public void setInput(InputEntity input) {
        this.input = input;
    }
    public OutputEntity getOutput() {
        if (this.output == null) {
            this.output = new OutputEntity();
        }
        return output;
    }
    public void setOutput(OutputEntity output) {
        this.output = output;
    }
    public List<WrapperEntity> getWrapperList() {
        if (wrapperList == null) {
            this.wrapperList = new ArrayList<WrapperEntity>();
        }
        return wrapperList;
    }
    public void setWrapperList(List<WrapperEntity> wrapperList) {
        this.wrapperList = wrapperList;
    }
}
