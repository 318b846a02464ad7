// Stand-in for the PLM server's API: the part service, over the store.
package wt.part;

import java.util.ArrayList;
import java.util.List;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.util.WTException;
import wt.vc.config.LatestConfigSpec;

public class WTPartHelper {

	public static final WTPartHelper service = new WTPartHelper();

	/**
	 * A Persistable[]{link, child} for each uses record of the part's iteration, in store order; the
	 * child is, as the latest config spec asks, the latest version and iteration of its number, or
	 * null when the store has no part of that number.
	 */
	public QueryResult getUsesWTParts(WTPart part, LatestConfigSpec configSpec) throws WTException {
		List<Persistable[]> uses = new ArrayList<Persistable[]>();
		for (String[] record : PersistenceHelper.records("uses")) {
			if (part.matches(record)) {
				WTPart child = null;
				for (String[] partRecord : PersistenceHelper.records("part")) {
					WTPart candidate = new WTPart(partRecord);
					if (candidate.getNumber().equals(record[4]) && (child == null || candidate.isLaterThan(child))) {
						child = candidate;
					}
				}
				uses.add(new Persistable[] { new WTPartUsageLink(record), child });
			}
		}
		return new QueryResult(uses);
	}
}
