// Stand-in (stubs/ksoap2): small working replacement of the ksoap2 client's
// SoapSerializationEnvelope: writes the request as SOAP 1.1 XML and parses the reply.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the request as fixed SOAP 1.1 text and reads the reply with a DOM parser; the version
 * argument is ignored here, whereas ksoap2 uses it to pick the envelope's namespaces.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET mode: every value element is written in the request's namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The request as SOAP 1.1 XML text. */
	public String createRequest() {
		SoapObject request = (SoapObject) bodyOut;
		String ns = request.getNamespace();
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		sb.append("<").append(request.getName()).append(" xmlns=\"").append(escape(ns)).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			PropertyInfo info = request.getPropertyInfo(i);
			String itemNs = info.getNamespace();
			sb.append("<").append(info.getName());
			if (!dotNet && itemNs != null && !itemNs.equals(ns)) {
				sb.append(" xmlns=\"").append(escape(itemNs)).append("\"");
			}
			Object value = info.getValue();
			if (value == null) {
				sb.append(" />");
			} else {
				sb.append(">").append(escape(value.toString())).append("</").append(info.getName()).append(">");
			}
		}
		sb.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	/** Reads a reply: bodyIn becomes the body's first element as a SoapObject, or a SoapFault. */
	public void parseResponse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("Unreadable SOAP reply: " + e.getMessage(), e);
		}
		Element body = firstChild(doc.getDocumentElement(), "Body");
		Element first = body == null ? null : firstChild(body, null);
		if (first == null) {
			throw new IOException("SOAP reply without a body");
		}
		if ("Fault".equals(localName(first))) {
			Element text = firstChild(first, "faultstring");
			// Only the faultstring is kept; ksoap2's SoapFault also carries faultcode, faultactor
			// and detail.
			bodyIn = new SoapFault(text == null ? null : text.getTextContent());
		} else {
			bodyIn = toSoapObject(first);
		}
	}

	private static SoapObject toSoapObject(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), localName(element));
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element child = (Element) n;
				PropertyInfo info = new PropertyInfo();
				info.setNamespace(child.getNamespaceURI());
				info.setName(localName(child));
				// A text element's value stays a plain String here, where ksoap2 gives a
				// SoapPrimitive.
				info.setValue(firstChild(child, null) != null ? toSoapObject(child) : child.getTextContent());
				object.addProperty(info);
			}
		}
		return object;
	}

	private static Element firstChild(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(localName(n)))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
