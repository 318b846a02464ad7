// Stand-in for the PLM server's API: an object that carries attribute values.
package wt.iba.value;

public interface IBAHolder {

	DefaultAttributeContainer getAttributeContainer();
}
