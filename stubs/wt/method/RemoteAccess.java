// Stand-in for the PLM server's API: marks a class whose methods the server may call.
package wt.method;

public interface RemoteAccess {
}
