// Stand-in for the PLM server's API: a string attribute value, read from a value record of the store:
// value|<number>|<version>|<iteration>|<attribute name>|<value>
package wt.iba.value.litevalue;

import wt.iba.definition.litedefinition.AttributeDefDefaultView;

public class StringValueDefaultView extends AbstractValueView {

	private String value;

	public StringValueDefaultView(AttributeDefDefaultView definition, String value) {
		super(definition);
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
