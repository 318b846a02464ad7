// Stand-in for the PLM server's API: the sign-in is not rebuilt, so the user named here is not
// checked; the calls run in this process over the store.
package wt.httpgw;

public class GatewayAuthenticator {

	public void setRemoteUser(String user) {
	}
}
