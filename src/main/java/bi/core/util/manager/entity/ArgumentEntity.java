package bi.core.util.manager.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * One <argument> of a wrapper or condition; its text may hold ${...} placeholders.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "argument")
public class ArgumentEntity {
    /**
     * This is the element text as read, with any ${...} placeholders still in it.
     */
    @XmlValue
    private String value;

    public String getValue() {
        return value;
    }
}
