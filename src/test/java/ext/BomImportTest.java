/*
 * Checks two BOM import jobs against a store with two Module parts and one Other part. The 03 job
 * is run on "m-%" and its printout is checked: it shows the display name YES once and WEEE, but
 * not REACH, and the store text must not change. The 05 job is run on the same pattern and must
 * write REACH as YES on M-1 and M-2 only. Each test sets queCnt to zero before its run.
 */
package ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BomImportTest extends StoreFixture {

	/**
	 * M-1 has REACH and WEEE, M-2 has only WEEE, and N-1 has REACH; "m-%" matches M-1 and M-2, so
	 * the jobs return 2.
	 */
	private void modules() throws Exception {
		store("part|M-1|Module|A|1|RELEASED", "part|M-2|Module|A|1|RELEASED", "part|N-1|Other|A|1|RELEASED",
				"value|M-1|A|1|REACH|No", "value|M-1|A|1|WEEE|Yes", "value|M-2|A|1|WEEE|No", "value|N-1|A|1|REACH|No");
	}

	@Test
	public void bomImport03ShowsReachAsYesAndLeavesTheStore() throws Exception {
		modules();
		String before = storeText();
		GEMS_BOM_IMPORT_03.queCnt = 0;
		String out = printed(() -> assertEquals(2, GEMS_BOM_IMPORT_03.FindWtpNumbered("", "m-%")));
		// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
		// of matches: "x: YES\ny" gives 2 pieces, which is 1 match.
		assertEquals(out, 1, out.split("attrDef.getDisplayName\\(\\): YES\n", -1).length - 1);
		assertTrue(out, out.contains("attrDef.getDisplayName(): WEEE\n"));
		assertFalse(out, out.contains("attrDef.getDisplayName(): REACH\n"));
		// Any save by the job would rewrite the store file, so the text must equal the snapshot
		// taken before the run.
		assertEquals(before, storeText());
	}

	@Test
	public void bomImport05SetsReachToYesOnEveryMatchedPart() throws Exception {
		modules();
		GEMS_BOM_IMPORT_05.queCnt = 0;
		printed(() -> assertEquals(2, GEMS_BOM_IMPORT_05.FindWtpNumbered("", "m-%")));
		String store = storeText();
		// M-1's REACH is rewritten where it stood, and M-2's REACH goes after its WEEE, because a
		// part's value records are put back at the place of its first one. N-1 keeps No.
		assertTrue(store, store.contains("value|M-1|A|1|REACH|YES\nvalue|M-1|A|1|WEEE|Yes\nvalue|M-2|A|1|WEEE|No\nvalue|M-2|A|1|REACH|YES\nvalue|N-1|A|1|REACH|No\n"));
	}
}
