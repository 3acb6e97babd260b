// Stand-in (stubs/ksoap2): small working replacement of the ksoap2 client's SoapEnvelope, which no
// registry here serves. Only the members the app calls.
package org.ksoap2;

/**
 * A SOAP envelope: bodyOut is the request's SoapObject, bodyIn the reply's SoapObject (the
 * XResponse element) or a SoapFault.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;
	public String encodingStyle;

	public SoapEnvelope(int version) {
	}
}
