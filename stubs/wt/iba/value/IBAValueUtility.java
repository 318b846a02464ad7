// Stand-in for the PLM server's API: attribute values as text.
package wt.iba.value;

import java.util.Locale;

import wt.iba.value.litevalue.AbstractValueView;
import wt.iba.value.litevalue.StringValueDefaultView;

public class IBAValueUtility {

	/** The store holds string values only, which read the same in every locale. */
	public static String getLocalizedIBAValueDisplayString(AbstractValueView value, Locale locale) {
		return ((StringValueDefaultView) value).getValue();
	}
}
