// Stand-in for the PLM server's API: a condition on a part, either master>number LIKE a pattern
// ('%' any run of characters, '_' one character), master>number = a value, or iterationInfo.latest
// TRUE.
package wt.query;

import java.util.List;
import java.util.regex.Pattern;

import wt.part.WTPart;

public class SearchCondition {

	public static final String LIKE = "LIKE";
	public static final String EQUAL = "=";
	public static final String IS_TRUE = "TRUE";

	private final String attribute;
	private final Pattern pattern;

	public SearchCondition(Class<?> target, String attribute, String operator, String value, boolean ignoreCase) {
		this.attribute = attribute;
		StringBuilder regex = new StringBuilder();
		for (char c : value.toCharArray()) {
			regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		pattern = Pattern.compile(operator.equals(EQUAL) ? Pattern.quote(value) : regex.toString(), ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
	}

	public SearchCondition(Class<?> target, String attribute, String operator) {
		this.attribute = attribute;
		pattern = null;
	}

	boolean accepts(WTPart part, List<WTPart> parts) {
		if (!attribute.equals(WTPart.LATEST_ITERATION)) {
			return pattern.matcher(part.getNumber()).matches();
		}
		for (WTPart other : parts) {
			if (other.getNumber().equals(part.getNumber()) && other.getVersionIdentifier().getValue().equals(part.getVersionIdentifier().getValue()) && other.isLaterThan(part)) {
				return false;
			}
		}
		return true;
	}
}
