// Stand-in for the PLM server's API: a failure reported by the server.
package wt.util;

public class WTException extends Exception {

	public WTException(String message) {
		super(message);
	}
}
