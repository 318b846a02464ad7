// Stand-in for the PLM server's API: a parent's use of a child, read from a uses record of the store:
// uses|<parent number>|<parent version>|<parent iteration>|<child number>|<quantity>|<unit>|<find number>|<line number>|<occurrence names, separated by ;>
package wt.part;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import wt.fc.Persistable;

public class WTPartUsageLink implements Persistable {

	private final Quantity quantity;
	private final String findNumber;
	private final Long lineNumber;
	private final List<String> occurrenceNames;

	public WTPartUsageLink(String[] record) {
		quantity = new Quantity(Double.parseDouble(record[5]), record[6].isEmpty() ? null : record[6]);
		findNumber = record[7].isEmpty() ? null : record[7];
		lineNumber = record[8].isEmpty() ? null : Long.valueOf(record[8]);
		occurrenceNames = record[9].isEmpty() ? Collections.<String>emptyList() : Arrays.asList(record[9].split(";"));
	}

	public Quantity getQuantity() {
		return quantity;
	}

	public String getFindNumber() {
		return findNumber;
	}

	public Long getLineNumber() {
		return lineNumber;
	}

	public List<String> getOccurrenceNames() {
		return occurrenceNames;
	}

	public static class Quantity {

		private final double amount;
		private final String unit;

		Quantity(double amount, String unit) {
			this.amount = amount;
			this.unit = unit;
		}

		public double getAmount() {
			return amount;
		}

		public String getUnit() {
			return unit;
		}
	}
}
