// Stand-in (stubs/ksoap2): small working replacement of the ksoap2 client's SoapObject.
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * An element with named properties: a request (method name and its values) or a parsed reply
 * element. A text property's value is its text (a String); an element property is a SoapObject.
 */
public class SoapObject {

	private final String namespace;
	private final String name;
	private final ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public PropertyInfo getPropertyInfo(int index) {
		return properties.get(index);
	}

	/** Whether a property of that name is present. */
	public boolean hasProperty(String name) {
		return find(name) != null;
	}

	/** The value of the first property of that name, or null when there is none. */
	public Object getProperty(String name) {
		PropertyInfo info = find(name);
		return info == null ? null : info.getValue();
	}

	private PropertyInfo find(String name) {
		for (PropertyInfo info : properties) {
			if (name.equals(info.getName())) {
				return info;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append("{");
		for (PropertyInfo info : properties) {
			sb.append(info.getName()).append("=").append(info.getValue()).append("; ");
		}
		return sb.append("}").toString();
	}
}
