// Stand-in for the PLM server's API: the attribute definition service, over the store.
package wt.iba.definition.service;

import wt.fc.PersistenceHelper;
import wt.iba.definition.litedefinition.AttributeDefDefaultView;
import wt.util.WTException;

public class StandardIBADefinitionService {

	/** A new view of the definition in the attr record of that name. */
	public AttributeDefDefaultView getAttributeDefDefaultViewByPath(String path) throws WTException {
		for (String[] record : PersistenceHelper.records("attr")) {
			if (record[1].equals(path)) {
				return new AttributeDefDefaultView(record[1], record[2]);
			}
		}
		throw new WTException("No attribute definition " + path);
	}
}
