// Stand-in for the PLM server's API: the service that stores attribute values.
package wt.iba.value.service;

import wt.iba.value.IBAHolder;
import wt.util.WTException;

public interface IBAValueDBServiceInterface {

	void updateAttributeContainer(IBAHolder holder, Object constraints, Object locale, Object measurementSystem) throws WTException;
}
