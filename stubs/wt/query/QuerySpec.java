// Stand-in for the PLM server's API: a query for parts, the conditions of its where clause all
// joined with AND.
package wt.query;

import java.util.ArrayList;
import java.util.List;

import wt.part.WTPart;

public class QuerySpec {

	private final List<SearchCondition> conditions = new ArrayList<SearchCondition>();

	/**
	 * Ignores the target class, which the server queries.
	 */
	public QuerySpec(Class<?> target) {
	}

	public void appendWhere(SearchCondition condition) {
		conditions.add(condition);
	}

	/** The conditions are always joined with AND, so this adds nothing. */
	public void appendAnd() {
	}

	/** Whether the part, among all the parts of the store, meets every condition. */
	public boolean accepts(WTPart part, List<WTPart> parts) {
		for (SearchCondition condition : conditions) {
			if (!condition.accepts(part, parts)) {
				return false;
			}
		}
		return true;
	}
}
