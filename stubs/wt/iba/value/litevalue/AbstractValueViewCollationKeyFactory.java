// Stand-in for the PLM server's API: orders attribute values by attribute name, as the locale's
// collator sorts them.
package wt.iba.value.litevalue;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class AbstractValueViewCollationKeyFactory implements Comparator<Object> {

	private final Collator collator;

	public AbstractValueViewCollationKeyFactory(Locale locale) {
		collator = Collator.getInstance(locale);
	}

	public int compare(Object a, Object b) {
		return collator.compare(((AbstractValueView) a).getDefinition().getName(), ((AbstractValueView) b).getDefinition().getName());
	}
}
