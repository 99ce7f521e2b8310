package bi.core.util.manager.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * Maps <outFile fileId="..." baseDir="...">name</outFile>: the file is written under the path
 * registered for baseDir, and the name may hold ${...} placeholders.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "outFile")
public class OutFileEntity {
    @XmlAttribute
    private String fileId;
    /**
     * This names a registered path id, not a directory. The file goes under the path registered
     * for that id.
     */
    @XmlAttribute
    private String baseDir;
    /**
     * This is the file name only. Its directory comes from baseDir.
     */
    @XmlValue
    private String value;

    public String getFileId() {
        return fileId;
    }
    public String getBaseDir() {
        return baseDir;
    }
    public String getValue() {
        return value;
    }
}
