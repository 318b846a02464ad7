// Stand-in for the PLM server's API: stores attribute values in the store.
package wt.iba.value.service;

import java.util.List;

import wt.fc.PersistenceHelper;
import wt.iba.value.IBAHolder;
import wt.iba.value.IBAValueUtility;
import wt.iba.value.litevalue.AbstractValueView;
import wt.part.WTPart;
import wt.util.WTException;

public class StandardIBAValueService implements IBAValueDBServiceInterface {

	public static final IBAValueDBServiceInterface theIBAValueDBService = new StandardIBAValueService();

	/** Replaces the value records of the part iteration, where the first of them stood, with the values of its container. */
	public void updateAttributeContainer(IBAHolder holder, Object constraints, Object locale, Object measurementSystem) throws WTException {
		WTPart part = (WTPart) holder;
		List<String[]> store = PersistenceHelper.store();
		int at = store.size();
		for (int i = store.size() - 1; i >= 0; i--) {
			if (store.get(i)[0].equals("value") && part.matches(store.get(i))) {
				store.remove(i);
				at = i;
			}
		}
		for (AbstractValueView value : holder.getAttributeContainer().getAttributeValues()) {
			store.add(at++, new String[] { "value", part.getNumber(), part.getVersionIdentifier().getValue(), part.getIterationIdentifier().getValue(), value.getDefinition().getName(), IBAValueUtility.getLocalizedIBAValueDisplayString(value, null) });
		}
	}
}
