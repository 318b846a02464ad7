// Stand-in for the PLM server's API: one named occurrence (reference designator) of a usage link.
package wt.occurrence;

public class UsesOccurrence {

	private final String name;

	public UsesOccurrence(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
