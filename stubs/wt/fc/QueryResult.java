// Stand-in for the PLM server's API: the objects a query or service call gives back, in order.
package wt.fc;

import java.util.List;

public class QueryResult {

	private final List<?> elements;
	private int next;

	public QueryResult(List<?> elements) {
		this.elements = elements;
	}

	public boolean hasMoreElements() {
		return next < elements.size();
	}

	public Object nextElement() {
		return elements.get(next++);
	}

	public int size() {
		return elements.size();
	}
}
