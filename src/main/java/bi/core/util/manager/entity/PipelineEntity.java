/*
 * Maps the root "Pipeline" XML element: initial file entries, context entries and the jobs
 * themselves. Each getter creates an empty list on first call, so none of them returns null. The
 * jobs are kept in the order they appear in the document.
 */
package bi.core.util.manager.entity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Pipeline")
public class PipelineEntity {
    /**
     * XmlElementWrapper means the XML has the form initFileList containing repeated initFile
     * elements, and contextList below follows the same form with context elements.
     */
    @XmlElementWrapper(name = "initFileList")
    @XmlElement(name = "initFile", type=InitFileEntity.class)
    private List<InitFileEntity> initFileList;
    @XmlElementWrapper(name = "contextList")
    @XmlElement(name = "context", type=ContextEntity.class)
    private List<ContextEntity> contextList;
    /**
     * Job elements sit directly under Pipeline, with no wrapping list element.
     */
    @XmlElement(name = "job", type=JobEntity.class)
    private List<JobEntity> jobList;

    public List<InitFileEntity> getInitFileList() {
        if (this.initFileList == null) {
            this.initFileList = new ArrayList<InitFileEntity>();
        }
        return initFileList;
    }
    public void setInitFileList(List<InitFileEntity> initFileList) {
        this.initFileList = initFileList;
    }
    public List<ContextEntity> getContextList() {
        if (this.contextList == null) {
            this.contextList = new ArrayList<ContextEntity>();
        }
        return contextList;
    }
    public void setContextList(List<ContextEntity> contextList) {
        this.contextList = contextList;
    }
    public List<JobEntity> getJobList() {
        if (this.jobList == null) {
            this.jobList = new ArrayList<JobEntity>();
        }
        return jobList;
    }
    public void setJobList(List<JobEntity> jobList) {
        this.jobList = jobList;
    }
}
