package bi.core.util.manager.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Maps a <context contextId="..." optional="..."/>, a value that init() puts into the pipeline
 * context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "context")
public class ContextEntity {
    /**
     * This is the key the value is stored under in the pipeline context.
     */
    @XmlAttribute
    private String contextId;
    /**
     * When the attribute is absent the primitive stays false, so the context is not marked
     * optional.
     */
    @XmlAttribute
    private boolean optional;

    public String getContextId() {
        return contextId;
    }
    public boolean isOptional() {
        return optional;
    }
}
