// Stand-in (stubs/ksoap2): small working replacement of the ksoap2 client's PropertyInfo.
package org.ksoap2.serialization;

/** One named value of a SoapObject. */
public class PropertyInfo {

	private String namespace;
	private String name;
	private Object value;

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setType(Object type) {
	}
}
