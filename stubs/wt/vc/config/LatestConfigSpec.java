// Stand-in for the PLM server's API: the config spec that picks the latest version of each part.
package wt.vc.config;

import java.util.ArrayList;
import java.util.List;

import wt.fc.QueryResult;
import wt.part.WTPart;
import wt.query.QuerySpec;

public class LatestConfigSpec {

	/** The store needs no criteria of its own: process() does the picking. */
	public QuerySpec appendSearchCriteria(QuerySpec spec) {
		return spec;
	}

	/** Keeps, for each number, only the parts of its latest version, in the order given. */
	public QueryResult process(QueryResult result) {
		List<WTPart> parts = new ArrayList<WTPart>();
		while (result.hasMoreElements()) {
			parts.add((WTPart) result.nextElement());
		}
		List<WTPart> latest = new ArrayList<WTPart>();
		for (WTPart part : parts) {
			boolean superseded = false;
			for (WTPart other : parts) {
				superseded |= other.getNumber().equals(part.getNumber()) && compareVersions(other.getVersionIdentifier().getValue(), part.getVersionIdentifier().getValue()) > 0;
			}
			if (!superseded) {
				latest.add(part);
			}
		}
		return new QueryResult(latest);
	}

	/** Orders versions by length, then alphabetically: A < B < ... < Z < AA. */
	public static int compareVersions(String a, String b) {
		return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
	}
}
