// Stand-in for the PLM server's API: a property change that the server refuses.
package wt.util;

public class WTPropertyVetoException extends Exception {
}
