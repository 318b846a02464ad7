// Stand-in for the PLM server's API: one attribute value and its definition.
package wt.iba.value.litevalue;

import wt.iba.definition.litedefinition.AttributeDefDefaultView;

public abstract class AbstractValueView {

	private final AttributeDefDefaultView definition;

	protected AbstractValueView(AttributeDefDefaultView definition) {
		this.definition = definition;
	}

	public AttributeDefDefaultView getDefinition() {
		return definition;
	}
}
