/*
 * Checks two BOM jobs over the board B-1 and its children B-2 and B-3. Each job writes a .csv and
 * a .txt file whose names start with the folder name and B-1. The 01 job writes '|'-separated
 * columns, and its .txt holds only the children's attribute columns. The wtp 01 job adds a
 * Reference Designators column: the .csv uses commas and joins designators with spaces, while the
 * .txt uses '|' and keeps the commas.
 */
package ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class BomTest extends StoreFixture {

	/**
	 * The board B-1 uses two of B-2, at line 3 and find number 20, and 1.5 of B-3 with no numbers,
	 * whose EU_RoHS value is empty; the files of an earlier run into the folder go first.
	 */
	private void board(String folder) throws Exception {
		// The backslash is part of a plain file name in the working directory, so this matches
		// earlier outputs such as "bom01\B-1_...". Deleting them lets readOnly find exactly one
		// file.
		for (File file : files(folder + "\\", "")) {
			file.delete();
		}
		// In the uses record, B-2 has quantity 2, find number 20 and line number 3, as the
		// expected rows show.
		store("part|B-1|Board|A|1|RELEASED", "part|B-2|Chip|A|1|RELEASED", "part|B-3|Cap|A|1|RELEASED",
				"value|B-1|A|1|REACH|r1", "value|B-2|A|1|Supplier|s2", "value|B-2|A|1|REACH|r2", "value|B-3|A|1|WEEE|w3", "value|B-3|A|1|EU_RoHS|",
				"uses|B-1|A|1|B-2|2|ea|20|3|U1,U2,$U:CHASSIS;U3", "uses|B-1|A|1|B-3|1.5||||");
	}

	@Test
	public void bom01WritesTheCsvAndTxtFiles() throws Exception {
		board("bom01");
		GEMS_BOM_01.queCnt = 0;
		printed(() -> assertEquals(3, GEMS_BOM_01.FindWtpNumbered("bom01", "b-%")));
		// Splitting on "\r\n" with limit -1 keeps the empty piece after the last line ending:
		// header, 3 rows and "" make 5.
		String[] csv = readOnly("bom01\\B-1_", ".csv").split("\r\n", -1);
		assertEquals("Number|Name|Version|State|Line Number|Find Number|Quantity|REACH|EU_RoHS|China_RoHS|WEEE|Supplier", csv[0]);
		assertTrue(csv[1], csv[1].startsWith("B-1|Board|A.1|RELEASED|") && csv[1].endsWith("|r1|||||"));
		// Quantity 2 is printed as 2.0, line number 3 comes before find number 20, and the empty
		// EU_RoHS, China_RoHS and WEEE leave empty columns.
		assertEquals("B-2|Chip|A.1|RELEASED|3|20|2.0|r2||||s2|", csv[2]);
		assertEquals("B-3|Cap|A.1|RELEASED|||1.5||||w3||", csv[3]);
		assertEquals(5, csv.length);
		// B-2's "r2||||s2|" is followed by B-3's "|||w3||", with no header and no line break
		// between them.
		assertEquals("r2||||s2||||w3||", readOnly("bom01\\B-1_", ".txt"));
	}

	@Test
	public void wtpBom01WritesReferenceDesignatorsWithCommasOnlyInTheTxtFile() throws Exception {
		board("wtpbom");
		GEMS_wtp_BOM_01.queCnt = 0;
		printed(() -> assertEquals(3, GEMS_wtp_BOM_01.FindWtpNumbered("wtpbom", "b-%")));
		String[] csv = readOnly("wtpbom\\B-1_", ".csv").split("\r\n", -1);
		assertEquals("Number,Name,Version,State,Reference Designators,Line Number,Find Number,Quantity,REACH,EU_RoHS,China_RoHS,WEEE,Supplier", csv[0]);
		assertTrue(csv[1], csv[1].startsWith("B-1,Board,A.1,RELEASED,") && csv[1].endsWith(",r1,,,,,"));
		// The csv column splits on commas, so the designators are joined with spaces.
		assertEquals("B-2,Chip,A.1,RELEASED,U1 U2 $U:CHASSIS U3,3,20,2.0,r2,,,,s2,", csv[2]);
		assertEquals("B-3,Cap,A.1,RELEASED,,,,1.5,,,,w3,,", csv[3]);
		String[] txt = readOnly("wtpbom\\B-1_", ".txt").split("\r\n", -1);
		assertEquals("Number|Name|Version|State|Reference Designators|Line Number|Find Number|Quantity|REACH|EU_RoHS|China_RoHS|WEEE|Supplier", txt[0]);
		// The .txt separates columns with '|', so the same designators keep their commas.
		assertEquals("B-2|Chip|A.1|RELEASED|U1,U2,$U:CHASSIS,U3|3|20|2.0|r2||||s2|", txt[2]);
		assertEquals("B-3|Cap|A.1|RELEASED||||1.5||||w3||", txt[3]);
	}
}
