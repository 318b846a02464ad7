/*
 * Checks that each export job writes D:\WC_2_GEMS_EXP\<number>.txt for a matched part. The file
 * has a header line and one '|'-separated row for the part and each of its children, each line
 * ending in "\r\n". The 01 and 02 jobs write five attribute columns, and the 04 and 05 jobs add
 * EU_RoHS_Reqd. The last test checks that only the latest version and iteration of a part and of
 * its child is written.
 */
package ext;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class ExportTest extends StoreFixture {

	/**
	 * The attribute columns are in attribute-name order, and the six-column header puts
	 * EU_RoHS_Reqd after EU_RoHS.
	 */
	private static final String FIVE = "Number|Name|Version|State|China_RoHS|EU_RoHS|REACH|Supplier|WEEE\r\n";
	private static final String SIX = "Number|Name|Version|State|China_RoHS|EU_RoHS|EU_RoHS_Reqd|REACH|Supplier|WEEE\r\n";

	/**
	 * Runs an export of the parts E-1, its child E-2, and E-3, and returns the file of E-1, which has
	 * an empty REACH value, no Supplier value, an EU_RoHS_Reqd value and a WEEE value with a colon.
	 */
	private String export(Job job) throws Exception {
		store("part|E-1|Assembly|A|1|RELEASED", "part|E-2|Child|A|1|INWORK", "part|E-3|Other|A|1|RELEASED",
				"value|E-1|A|1|WEEE|w:1", "value|E-1|A|1|REACH|", "value|E-1|A|1|EU_RoHS_Reqd|q1", "value|E-1|A|1|EU_RoHS|e1", "value|E-1|A|1|China_RoHS|c1",
				"value|E-2|A|1|REACH|r2", "uses|E-1|A|1|E-2|1|ea|10|1|");
		// Deleting the earlier output makes the read below see only this run's file.
		new File("D:\\WC_2_GEMS_EXP\\E-1.txt").delete();
		printed(job);
		return read("D:\\WC_2_GEMS_EXP\\E-1.txt");
	}

	/**
	 * The colon in "w:1" is kept, and both the empty REACH and the missing Supplier give empty
	 * columns. E-1's q1 has no column in the five-column form. E-3 matches "e-%" but is not E-1's
	 * child, so it has no row here. Every row ends in '|'.
	 */
	private static final String FIVE_ROWS = "E-1|Assembly|A.1|RELEASED|c1|e1|||w:1|\r\nE-2|Child|A.1|INWORK|||r2|||\r\n";
	private static final String SIX_ROWS = "E-1|Assembly|A.1|RELEASED|c1|e1|q1|||w:1|\r\nE-2|Child|A.1|INWORK||||r2|||\r\n";

	@Test
	public void export01WritesThePartAndItsChildren() throws Exception {
		assertEquals(FIVE + FIVE_ROWS, export(() -> GEMS_EXPORT_01.FindWtpNumbered("e-%")));
	}

	@Test
	public void export02WritesThePartAndItsChildren() throws Exception {
		assertEquals(FIVE + FIVE_ROWS, export(() -> GEMS_EXPORT_02.FindWtpNumbered("e-%")));
	}

	@Test
	public void export04WritesThePartAndItsChildren() throws Exception {
		assertEquals(SIX + SIX_ROWS, export(() -> GEMS_EXPORT_04.FindWtpNumbered("e-%")));
	}

	@Test
	public void export05WritesThePartAndItsChildren() throws Exception {
		assertEquals(SIX + SIX_ROWS, export(() -> GEMS_EXPORT_05.FindWtpNumbered("e-%")));
	}

	@Test
	public void onlyTheLatestVersionAndIterationIsExported() throws Exception {
		// B.2 is later than A.2, and iteration 2 of A is later than 1, whatever the store order.
		// So L-1 is written as B.2 with b2, and its child comes from B.2's uses record, where
		// L-2's latest is A.2 with x2.
		store("part|L-1|Board|B|2|INWORK", "part|L-1|Board|B|1|INWORK", "part|L-1|Board|A|2|RELEASED", "part|L-1|Board|A|1|RELEASED",
				"part|L-2|Chip|A|1|RELEASED", "part|L-2|Chip|A|2|RELEASED",
				"value|L-1|A|2|REACH|a2", "value|L-1|B|1|REACH|b1", "value|L-1|B|2|REACH|b2", "value|L-2|A|1|REACH|x1", "value|L-2|A|2|REACH|x2",
				"uses|L-1|A|2|L-2|1|ea|10|1|", "uses|L-1|B|2|L-2|3|ea|10|1|");
		printed(() -> GEMS_EXPORT_01.FindWtpNumbered("l-1"));
		assertEquals(FIVE + "L-1|Board|B.2|INWORK|||b2|||\r\nL-2|Chip|A.2|RELEASED|||x2|||\r\n", read("D:\\WC_2_GEMS_EXP\\L-1.txt"));
	}
}
