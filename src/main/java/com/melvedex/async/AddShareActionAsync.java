/*
 * Background task that reports one share step to the analytics SOAP service. The constructor
 * stores the values and reads the service URL from resources; doInBackground builds an
 * AddShareAction request, posts it and only logs the result. Any failure, SOAP faults included, is
 * caught and logged, so callers get neither a result nor an error back.
 */
package com.melvedex.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.melvedex.tvjapan.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Posts one AddShareAction SOAP call to the analytics service: a share step as a channel, an
 * action and a result. The reply is only logged, and every failure is caught and logged.
 */
public class AddShareActionAsync extends AsyncTask<Void, Void, Void> {

	/**
	 * Static, so all instances share it; each constructor overwrites it with the analytics_service
	 * string.
	 */
	private static String WSDL_URL = "";
	private static final String WS_NAMESPACE = "http://tempuri.org/";
	private static final String WS_METHOD_NAME = "AddShareAction";
	public Context context;
	private long brandId = 0, widgetId = 0, widgetItemId = 0;
	private String channel = "", action = "", result = "", deviceType = "";

	public AddShareActionAsync(Context context, long brandId, long widgetId,
			long widgetItemId, String channel, String action, String result,
			String deviceType) {
		super();
		this.context = context;
		this.brandId = brandId;
		this.widgetId = widgetId;
		this.widgetItemId = widgetItemId;
		this.channel = channel;
		this.action = action;
		this.result = result;
		this.deviceType = deviceType;
		WSDL_URL = context.getResources().getString(R.string.analytics_service);
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			SoapObject request = new SoapObject(WS_NAMESPACE, WS_METHOD_NAME);
			// names and values are parallel arrays and order matters: the first three are the long
			// ids, typed long by the i < 3 check, and the rest are strings, so i = 3 sends channel
			// as a String.
			String[] names = { "brandId", "widgetId", "widgetItemId", "channel",
					"action", "result", "deviceType" };
			Object[] values = { brandId, widgetId, widgetItemId, channel, action,
					result, deviceType };
			for (int i = 0; i < names.length; i++) {
				PropertyInfo pi = new PropertyInfo();
				pi.setNamespace(WS_NAMESPACE);
				pi.setName(names[i]);
				pi.setValue(values[i]);
				pi.setType(i < 3 ? long.class : String.class);
				request.addProperty(pi);
			}

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// dotNet set to true makes ksoap2 write the request in the namespace-qualified form a
			// .NET service expects.
			envelope.dotNet = true;
			envelope.bodyOut = request;
			envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			System.out.println("url:" + WSDL_URL);
			HttpTransportSE httpTransport = new HttpTransportSE(WSDL_URL);
			httpTransport.debug = true;
			// The SOAP action is the namespace followed by the method name.
			httpTransport.call(WS_NAMESPACE + WS_METHOD_NAME, envelope);

			if (envelope.bodyIn instanceof SoapObject) {
				SoapObject soapObj = (SoapObject) envelope.bodyIn;
				if (soapObj.getProperty("AddShareActionResult") != null) {
					System.out.println("--->Analyt --"
							+ soapObj.getProperty("AddShareActionResult").toString());
				}
			} else if (envelope.bodyIn instanceof SoapFault) {
				throw new Exception(((SoapFault) envelope.bodyIn).getMessage());
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("log_tag", "Error in http connection in AddShareAction " + e.toString());
		}

		return null;
	}
}
