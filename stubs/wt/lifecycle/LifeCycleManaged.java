// Stand-in for the PLM server's API: an object with a life cycle state.
package wt.lifecycle;

public interface LifeCycleManaged {

	String getLifeCycleState();
}
