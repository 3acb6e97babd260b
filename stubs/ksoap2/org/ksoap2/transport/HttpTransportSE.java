// Stand-in (stubs/ksoap2): small working replacement of the ksoap2 client's HttpTransportSE:
// POSTs the envelope with SOAPAction over HttpURLConnection and parses the reply.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

	private final String url;
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** Sends the request; a reply with a Fault (HTTP 500 on .NET) is parsed too. */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = env.createRequest().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			try {
				env.parseResponse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
