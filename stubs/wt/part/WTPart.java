// Stand-in for the PLM server's API: one iteration of a part, read from a part record of the store:
// part|<number>|<name>|<version>|<iteration>|<life cycle state>
package wt.part;

import wt.fc.Persistable;
import wt.iba.value.DefaultAttributeContainer;
import wt.iba.value.IBAHolder;
import wt.lifecycle.LifeCycleManaged;
import wt.vc.config.LatestConfigSpec;

public class WTPart implements Persistable, LifeCycleManaged, IBAHolder {

	public static final String LATEST_ITERATION = "iterationInfo.latest";

	private final String number;
	private final String name;
	private final Identifier version;
	private final Identifier iteration;
	private final String state;
	private DefaultAttributeContainer attributeContainer;

	public WTPart(String[] record) {
		number = record[1];
		name = record[2];
		version = new Identifier(record[3]);
		iteration = new Identifier(record[4]);
		state = record[5];
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public Identifier getVersionIdentifier() {
		return version;
	}

	public Identifier getIterationIdentifier() {
		return iteration;
	}

	public String getLifeCycleState() {
		return state;
	}

	public DefaultAttributeContainer getAttributeContainer() {
		return attributeContainer;
	}

	public void setAttributeContainer(DefaultAttributeContainer attributeContainer) {
		this.attributeContainer = attributeContainer;
	}

	/** Whether fields 1 to 3 of a value or uses record name this part's number, version and iteration. */
	public boolean matches(String[] record) {
		return record[1].equals(number) && record[2].equals(version.getValue()) && record[3].equals(iteration.getValue());
	}

	/** Whether this part is a later version than the other, or a later iteration of the same version. */
	public boolean isLaterThan(WTPart other) {
		int order = LatestConfigSpec.compareVersions(version.getValue(), other.version.getValue());
		return order > 0 || order == 0 && Integer.parseInt(iteration.getValue()) > Integer.parseInt(other.iteration.getValue());
	}

	public static class Identifier {

		private final String value;

		Identifier(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
