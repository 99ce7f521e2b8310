package bi.core.util.manager.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Maps an <initFile fileId="..." optional="..."/> that init() registers before the jobs run.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "initFile")
public class InitFileEntity {
    /**
     * This is the id a path is registered under, as in addInitFileInfo("genome", path).
     */
    @XmlAttribute
    private String fileId;
    /**
     * When the attribute is absent the primitive stays false, so the file is not marked optional.
     */
    @XmlAttribute
    private boolean optional;

    public String getFileId() {
        return fileId;
    }
    public boolean isOptional() {
        return optional;
    }
}
