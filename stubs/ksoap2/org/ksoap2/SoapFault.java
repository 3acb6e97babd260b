// Stand-in (stubs/ksoap2): small working replacement of the ksoap2 client's SoapFault.
package org.ksoap2;

import java.io.IOException;

/** A SOAP Fault reply; getMessage() gives its faultstring. */
public class SoapFault extends IOException {

	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
