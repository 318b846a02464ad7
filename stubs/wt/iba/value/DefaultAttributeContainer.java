// Stand-in for the PLM server's API: the attribute values of one part iteration.
package wt.iba.value;

import java.util.ArrayList;
import java.util.List;

import wt.iba.definition.litedefinition.AttributeDefDefaultView;
import wt.iba.value.litevalue.AbstractValueView;

public class DefaultAttributeContainer {

	private final List<AbstractValueView> values = new ArrayList<AbstractValueView>();

	public AbstractValueView[] getAttributeValues() {
		return values.toArray(new AbstractValueView[values.size()]);
	}

	/** The values of the attribute that the definition names; empty when there are none. */
	public AbstractValueView[] getAttributeValues(AttributeDefDefaultView definition) {
		List<AbstractValueView> found = new ArrayList<AbstractValueView>();
		for (AbstractValueView value : values) {
			if (value.getDefinition().getName().equals(definition.getName())) {
				found.add(value);
			}
		}
		return found.toArray(new AbstractValueView[found.size()]);
	}

	/** Puts the value into the container; a value that is already there stays in its place. */
	public void updateAttributeValue(AbstractValueView value) {
		if (!values.contains(value)) {
			values.add(value);
		}
	}
}
