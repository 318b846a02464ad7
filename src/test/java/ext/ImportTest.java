/*
 * Checks the import jobs, which take '|'-separated rows of number, name, version.iteration and
 * state followed by five or six attribute values, and set those values on the part whose number
 * matches. The number is matched without regard to case, and "_" in it does not act as a wildcard:
 * I_2 is updated but IX2 is not. queCnt ends at 2 after two rows. runImport reads
 * D:\GEMS_2_WC_IMP\<name>_import.txt, skips its header line and empty lines, and stops at a row
 * with too few fields.
 */
package ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ImportTest extends StoreFixture {

	/**
	 * Row lets the FindWtpNumbered(String[]) method of each job be passed in as a method
	 * reference.
	 */
	interface Row {
		void run(String[] fields) throws Exception;
	}

	/**
	 * Stores the parts I-1 and I_2 with old values, and IX2, which a LIKE match of I_2 would take too,
	 * imports the rows as main does, and returns the store.
	 */
	private String imported(Row job, String... rows) throws Exception {
		// I-1 starts with all six attributes set to old. I_2 has only China_RoHS and WEEE, so its
		// Supplier value has to be added. IX2 would match "I_2" as a LIKE pattern, so it shows
		// whether that match is wrongly taken.
		store("part|I-1|One|A|1|RELEASED", "part|I_2|Two|A|1|RELEASED", "part|IX2|Other|A|1|RELEASED", "value|IX2|A|1|REACH|old",
				"value|I-1|A|1|China_RoHS|old", "value|I-1|A|1|EU_RoHS|old", "value|I-1|A|1|EU_RoHS_Reqd|old",
				"value|I-1|A|1|REACH|old", "value|I-1|A|1|Supplier|old", "value|I-1|A|1|WEEE|old",
				"value|I_2|A|1|China_RoHS|old", "value|I_2|A|1|WEEE|old");
		printed(() -> {
			for (String row : rows) {
				// The limit -1 keeps trailing empty fields: "c2|||s2|w2" gives an empty EU_RoHS
				// and an empty REACH.
				job.run(row.split("\\|", -1));
			}
		});
		return storeText();
	}

	/**
	 * The second row writes the number as "i_2" in lower case. The five values are China_RoHS,
	 * EU_RoHS, REACH, Supplier and WEEE.
	 */
	private static final String[] FIVE = { "I-1|One|A.1|RELEASED|c|e|r|s|w", "i_2|Two|A.1|RELEASED|c2|||s2|w2" };
	/**
	 * The six-value form puts EU_RoHS_Reqd between EU_RoHS and REACH.
	 */
	private static final String[] SIX = { "I-1|One|A.1|RELEASED|c|e|q|r|s|w", "i_2|Two|A.1|RELEASED|c2||||s2|w2" };

	private static void assertValues(String store, String number, String... values) {
		for (String value : values) {
			// The trailing "\n" makes each check exact, so "REACH|r" does not pass on a stored
			// "REACH|r2".
			assertTrue(store, store.contains("value|" + number + "|A|1|" + value + "\n"));
		}
	}

	@Test
	public void import02SetsTheValuesOnEachMatchedPart() throws Exception {
		GEMS_IMPORT_02.queCnt = 0;
		String store = imported(GEMS_IMPORT_02::FindWtpNumbered, FIVE);
		// The five-value jobs have no EU_RoHS_Reqd column, so I-1 keeps old for it.
		assertValues(store, "I-1", "China_RoHS|c", "EU_RoHS|e", "EU_RoHS_Reqd|old", "REACH|r", "Supplier|s", "WEEE|w");
		assertValues(store, "I_2", "China_RoHS|c2", "Supplier|s2", "WEEE|w2");
		// IX2 still holding old shows that "i_2" matched I_2 alone.
		assertValues(store, "IX2", "REACH|old");
		assertEquals(2, GEMS_IMPORT_02.queCnt);
	}

	@Test
	public void import03SetsTheValuesOnEachMatchedPart() throws Exception {
		GEMS_IMPORT_03.queCnt = 0;
		String store = imported(GEMS_IMPORT_03::FindWtpNumbered, FIVE);
		assertValues(store, "I-1", "China_RoHS|c", "EU_RoHS|e", "EU_RoHS_Reqd|old", "REACH|r", "Supplier|s", "WEEE|w");
		assertValues(store, "I_2", "China_RoHS|c2", "Supplier|s2", "WEEE|w2");
		assertValues(store, "IX2", "REACH|old");
		assertEquals(2, GEMS_IMPORT_03.queCnt);
	}

	@Test
	public void import04SetsTheSixValuesOnEachMatchedPart() throws Exception {
		GEMS_IMPORT_04.queCnt = 0;
		String store = imported(GEMS_IMPORT_04::FindWtpNumbered, SIX);
		assertValues(store, "I-1", "China_RoHS|c", "EU_RoHS|e", "EU_RoHS_Reqd|q", "REACH|r", "Supplier|s", "WEEE|w");
		assertValues(store, "I_2", "China_RoHS|c2", "Supplier|s2", "WEEE|w2");
		assertValues(store, "IX2", "REACH|old");
		assertEquals(2, GEMS_IMPORT_04.queCnt);
	}

	@Test
	public void import05SetsTheSixValuesOnEachMatchedPart() throws Exception {
		GEMS_IMPORT_05.queCnt = 0;
		String store = imported(GEMS_IMPORT_05::FindWtpNumbered, SIX);
		assertValues(store, "I-1", "China_RoHS|c", "EU_RoHS|e", "EU_RoHS_Reqd|q", "REACH|r", "Supplier|s", "WEEE|w");
		assertValues(store, "I_2", "China_RoHS|c2", "Supplier|s2", "WEEE|w2");
		assertValues(store, "IX2", "REACH|old");
		assertEquals(2, GEMS_IMPORT_05.queCnt);
	}

	@Test
	public void blankValuesInTheMiddleAndAtTheEndSetTheirAttributesEmpty() throws Exception {
		// The blank EU_RoHS, Supplier and WEEE fields replace the old values with empty ones. The
		// extra field "more" after WEEE takes no column.
		String store = imported(GEMS_IMPORT_03::FindWtpNumbered, "I-1|One|A.1|RELEASED|c||r|||more");
		assertValues(store, "I-1", "China_RoHS|c", "EU_RoHS|", "REACH|r", "Supplier|", "WEEE|");
	}

	/** Imports a file of the row F-1 with blank values at its end, an empty line and the row F-2. */
	private void assertRunImport(Job job, String values) throws Exception {
		store("part|F-1|One|A|1|RELEASED", "part|F-2|Two|A|1|RELEASED", "value|F-1|A|1|REACH|old", "value|F-1|A|1|WEEE|old", "value|F-2|A|1|REACH|old");
		// The file holds a header line, the F-1 row, an empty line, and the F-2 row with "r|"
		// changed to "r2|". For "c|e|r||" the Supplier and WEEE fields are blank, so F-1's WEEE
		// goes from old to empty.
		write("D:\\GEMS_2_WC_IMP\\run_import.txt", "header\nF-1|One|A.1|RELEASED|" + values + "\n\nF-2|Two|A.1|RELEASED|" + values.replace("r|", "r2|") + "\n");
		printed(job);
		assertValues(storeText(), "F-1", "REACH|r", "WEEE|");
		assertValues(storeText(), "F-2", "REACH|r2");
	}

	@Test
	public void runImportImportsAFileWithBlankValuesAtTheEndAndEmptyLines() throws Exception {
		// Each call builds a fresh store and file, so the three jobs do not see each other's
		// changes.
		assertRunImport(() -> GEMS_IMPORT_03.runImport("run"), "c|e|r||");
		assertRunImport(() -> GEMS_IMPORT_04.runImport("run"), "c|e|q|r||");
		assertRunImport(() -> GEMS_IMPORT_05.runImport("run"), "c|e|q|r||");
	}

	@Test
	public void aRowWithTooFewFieldsStopsTheRowsAfterIt() throws Exception {
		store("part|F-1|One|A|1|RELEASED", "part|F-2|Two|A|1|RELEASED", "value|F-1|A|1|REACH|old", "value|F-2|A|1|REACH|old");
		// "F-2|Two" has only two fields. The full F-2 row after it would set REACH to r, so REACH
		// staying old shows that the short row ends the import.
		write("D:\\GEMS_2_WC_IMP\\short_import.txt", "header\nF-1|One|A.1|RELEASED|c|e|q|r|s|w\nF-2|Two\nF-2|Two|A.1|RELEASED|c|e|q|r|s|w\n");
		printed(() -> GEMS_IMPORT_05.runImport("short"));
		assertValues(storeText(), "F-1", "REACH|r");
		assertValues(storeText(), "F-2", "REACH|old");
	}
}
