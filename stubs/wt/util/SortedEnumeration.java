// Stand-in for the PLM server's API: the elements of an enumeration in the order a comparator gives.
package wt.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

public class SortedEnumeration implements Enumeration<Object> {

	private final List<Object> elements = new ArrayList<Object>();
	private int next;

	public SortedEnumeration(Enumeration<?> enumeration, Comparator<Object> order) {
		elements.addAll(Collections.list(enumeration));
		Collections.sort(elements, order);
	}

	public int size() {
		return elements.size();
	}

	public boolean hasMoreElements() {
		return next < elements.size();
	}

	public Object nextElement() {
		return elements.get(next++);
	}
}
