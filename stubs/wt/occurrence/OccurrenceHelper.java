// Stand-in for the PLM server's API: the occurrence service, over the store.
package wt.occurrence;

import java.util.ArrayList;
import java.util.List;

import wt.fc.QueryResult;
import wt.part.WTPartUsageLink;
import wt.util.WTException;

public class OccurrenceHelper {

	public static final OccurrenceHelper service = new OccurrenceHelper();

	/** One UsesOccurrence for each occurrence name of the link's uses record. */
	public QueryResult getUsesOccurrences(WTPartUsageLink link) throws WTException {
		List<UsesOccurrence> occurrences = new ArrayList<UsesOccurrence>();
		for (String name : link.getOccurrenceNames()) {
			occurrences.add(new UsesOccurrence(name));
		}
		return new QueryResult(occurrences);
	}
}
