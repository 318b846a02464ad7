// Stand-in for the PLM server's API: there is no method server to connect to; the calls run in
// this process over the store.
package wt.method;

import wt.httpgw.GatewayAuthenticator;

public class RemoteMethodServer {

	private static final RemoteMethodServer server = new RemoteMethodServer();

	public static RemoteMethodServer getDefault() {
		return server;
	}

	public void setAuthenticator(GatewayAuthenticator authenticator) {
	}
}
