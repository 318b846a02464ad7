// Stand-in for the PLM server's API: loads attribute values from the store.
package wt.iba.value.service;

import java.rmi.RemoteException;

import wt.fc.PersistenceHelper;
import wt.iba.definition.service.StandardIBADefinitionService;
import wt.iba.value.DefaultAttributeContainer;
import wt.iba.value.IBAHolder;
import wt.iba.value.litevalue.StringValueDefaultView;
import wt.part.WTPart;
import wt.util.WTException;

public class IBAValueHelper {

	public static final IBAValueHelper service = new IBAValueHelper();

	/**
	 * Gives the holder a new container with one value, under a new view of its definition, for each
	 * value record of the part iteration, and returns the holder.
	 */
	public IBAHolder refreshAttributeContainer(IBAHolder holder, Object constraints, Object locale, Object measurementSystem) throws WTException, RemoteException {
		WTPart part = (WTPart) holder;
		StandardIBADefinitionService definitions = new StandardIBADefinitionService();
		DefaultAttributeContainer container = new DefaultAttributeContainer();
		for (String[] record : PersistenceHelper.records("value")) {
			if (part.matches(record)) {
				container.updateAttributeValue(new StringValueDefaultView(definitions.getAttributeDefDefaultViewByPath(record[4]), record[5]));
			}
		}
		part.setAttributeContainer(container);
		return part;
	}
}
