// Stand-in for the PLM server's API: an object the store keeps.
package wt.fc;

public interface Persistable {
}
