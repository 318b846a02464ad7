// Stand-in for the PLM server's API: an attribute definition, read from an attr record of the store:
// attr|<attribute name>|<display name>
package wt.iba.definition.litedefinition;

import wt.util.WTPropertyVetoException;

public class AttributeDefDefaultView {

	private final String name;
	private String displayName;

	public AttributeDefDefaultView(String name, String displayName) {
		this.name = name;
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	/** Changes this view only; the store keeps the display name it has. */
	public void setDisplayName(String displayName) throws WTPropertyVetoException {
		this.displayName = displayName;
	}
}
