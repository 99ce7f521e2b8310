/*
 * Maps the "Input" XML element: a list of condition children and a list of inFile children.
 */
package bi.core.util.manager.entity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Input")
public class InputEntity {
	@XmlElement(name = "condition")
	private List<ConditionEntity> conditoinList;
	@XmlElement(name = "inFile")
	private List<InFileEntity> infileList;

	public List<ConditionEntity> getConditoinList() {
		return conditoinList;
	}
	public void setConditoinList(List<ConditionEntity> conditoinList) {
		this.conditoinList = conditoinList;
	}
	public List<InFileEntity> getInfileList() {
		// Creates an empty list on first call, so callers can iterate even when no inFile element
		// was present; getConditoinList has no such default and can return null.
		if (infileList == null) {
			infileList = new ArrayList<InFileEntity>();
		}
		return infileList;
	}
	public void setInfileList(List<InFileEntity> infileList) {
		this.infileList = infileList;
	}
}
