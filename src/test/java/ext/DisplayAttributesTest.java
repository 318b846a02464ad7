/*
 * Checks the printout of two attribute display jobs for the parts matched by a number pattern.
 * Each job prints the part's number, name, version, iteration and state, then one block per
 * attribute value with its display name, name and value. The blocks come in attribute-name order
 * and are separated by a blank line. A third test shows that the pattern is upper-cased and uses
 * LIKE wildcards.
 */
package ext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DisplayAttributesTest extends StoreFixture {

	/**
	 * REACH is stored before China_RoHS, so the expected order can only come from sorting.
	 */
	private void pump() throws Exception {
		store("part|P-1|Pump|A|1|RELEASED", "value|P-1|A|1|REACH|No", "value|P-1|A|1|China_RoHS|Compliant");
	}

	@Test
	public void displayAttributesPrintsThePartAndItsSortedAttributes() throws Exception {
		pump();
		String out = printed(() -> displayAttributes.FindWtpNumbered("p-1"));
		assertTrue(out, out.contains("WTPart - Number: P-1 - Name: Pump\n - Version: A.1 - Life Cycle State: RELEASED"));
		String china = "Attribute Display Name: China RoHS\nAttribute Name: China_RoHS\nAttribute Value: Compliant\n";
		String reach = "Attribute Display Name: REACH\nAttribute Name: REACH\nAttribute Value: No\n";
		// China_RoHS sorts before REACH even though it is stored after it, and its display name
		// "China RoHS" comes from the attr record.
		assertTrue(out, out.contains(china + "\n" + reach));
	}

	@Test
	public void displayAttributes01PrintsThePartAndItsSortedAttributes() throws Exception {
		pump();
		String out = printed(() -> displayAttributes_01.FindWtpNumbered("p-1"));
		// The 01 layout prints the version and iteration apart, and puts no space after "Attribute
		// Name:".
		assertTrue(out, out.contains("WTPart - Number: P-1 - Name: Pump -Version: A\n - Iteration:1 - Life Cycle State: RELEASED"));
		String china = "Attribute Display Name: China RoHS\nAttribute Name:China_RoHS\nAttribute Value: Compliant\n";
		String reach = "Attribute Display Name: REACH\nAttribute Name:REACH\nAttribute Value: No\n";
		assertTrue(out, out.contains(china + "\n" + reach));
	}

	@Test
	public void searchIsUpperCasedAndTakesLikeWildcards() throws Exception {
		store("part|AB-10|Ten|A|1|RELEASED", "part|AB-20|Twenty|A|1|RELEASED", "part|AB-100|Hundred|A|1|RELEASED", "part|XAB-1|Other|A|1|RELEASED");
		// "ab-_0" becomes "AB-_0", where "_" matches exactly one character: AB-10 and AB-20 match,
		// AB-100 has one character too many, and XAB-1 differs at the start.
		String one = printed(() -> displayAttributes.FindWtpNumbered("ab-_0"));
		// The trailing space after the number keeps "AB-10" from also matching inside "AB-100".
		assertTrue(one, one.contains("Number: AB-10 ") && one.contains("Number: AB-20 "));
		assertFalse(one, one.contains("AB-100") || one.contains("XAB-1"));
		// "%" matches any run of characters, so AB-100 now matches; XAB-1 still fails because the
		// pattern must match from the first character.
		String any = printed(() -> displayAttributes.FindWtpNumbered("ab-%"));
		assertTrue(any, any.contains("Number: AB-10 ") && any.contains("Number: AB-20 ") && any.contains("Number: AB-100 "));
		assertFalse(any, any.contains("XAB-1"));
	}
}
