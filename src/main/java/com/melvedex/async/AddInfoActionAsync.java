/*
 * Posts one AddInfoAction SOAP 1.1 request to the analytics endpoint, reporting an action string
 * for a brand, widget and widget item on a given device type. Calling execute() moves the work to
 * doInBackground on a worker thread, where the request is built, sent and its result or error
 * logged. Callers receive no outcome, since the task returns null in every case.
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

public class AddInfoActionAsync extends AsyncTask<Void, Void, Void> {

	/**
	 * This static field is common to all instances; each constructor overwrites it from the
	 * analytics_service string, so the task reads the most recent value at run time.
	 */
	private static String WSDL_URL = "";
	private static final String WS_NAMESPACE = "http://tempuri.org/";
	private static final String WS_METHOD_NAME = "AddInfoAction";
	public Context context;
	private long brandId = 0, widgetId = 0, widgetItemId = 0;
	private String action = "", deviceType = "";

	/**
	 * A null context would fail here, because the endpoint is read from its resources.
	 */
	public AddInfoActionAsync(Context context, long brandId, long widgetId,
			long widgetItemId, String action, String deviceType) {
		super();
		this.context = context;
		this.brandId = brandId;
		this.widgetId = widgetId;
		this.widgetItemId = widgetItemId;
		this.action = action;
		this.deviceType = deviceType;
		WSDL_URL = context.getResources().getString(R.string.analytics_service);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			SoapObject request = new SoapObject(WS_NAMESPACE, WS_METHOD_NAME);

			PropertyInfo brandIdPI = new PropertyInfo();
			// Only the first property, brandId, carries a namespace; the remaining four are added
			// bare, in this order.
			brandIdPI.setNamespace("http://tempuri.org/");
			brandIdPI.setName("brandId");
			brandIdPI.setValue(brandId);
			brandIdPI.setType(long.class);
			request.addProperty(brandIdPI);

			PropertyInfo widgetIdPI = new PropertyInfo();
			widgetIdPI.setName("widgetId");
			widgetIdPI.setValue(widgetId);
			widgetIdPI.setType(long.class);
			request.addProperty(widgetIdPI);

			PropertyInfo widgetItemIdPI = new PropertyInfo();
			widgetItemIdPI.setName("widgetItemId");
			widgetItemIdPI.setValue(widgetItemId);
			widgetItemIdPI.setType(long.class);
			request.addProperty(widgetItemIdPI);

			PropertyInfo actionPI = new PropertyInfo();
			actionPI.setName("action");
			actionPI.setValue(action);
			actionPI.setType(String.class);
			request.addProperty(actionPI);

			PropertyInfo deviceTypePI = new PropertyInfo();
			deviceTypePI.setName("deviceType");
			deviceTypePI.setValue(deviceType);
			deviceTypePI.setType(String.class);
			request.addProperty(deviceTypePI);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// Setting dotNet makes ksoap2 format the request for a .NET service.
			envelope.dotNet = true;
			envelope.bodyOut = request;
			envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			HttpTransportSE httpTransport = new HttpTransportSE(WSDL_URL);
			httpTransport.debug = true;
			// The action header is the namespace with the method name appended; this call blocks
			// until the response fills bodyIn.
			httpTransport.call(WS_NAMESPACE + WS_METHOD_NAME, envelope);

			// A successful response is a SoapObject whose AddInfoActionResult text, when present,
			// is only printed.
			if (envelope.bodyIn instanceof SoapObject) {
				SoapObject soapObj = (SoapObject) envelope.bodyIn;
				if (soapObj != null
						&& soapObj.getProperty("AddInfoActionResult") != null) {
					String actionResult = soapObj
							.getProperty("AddInfoActionResult").toString();
					System.out.println("--->Analyt --" + actionResult);
				}
			} else if (envelope.bodyIn instanceof SoapFault) {
				SoapFault fault = (SoapFault) envelope.bodyIn;
				// Converting the fault to an exception lets one catch block log faults and
				// connection errors alike.
				throw new Exception(fault.getMessage());
			}

		} catch (Exception e) {
			// Failures are logged and swallowed, so the task finishes normally either way.
			e.printStackTrace();
			Log.e("log_tag", "Error in http connection " + e.toString());
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		System.out.println("done  async");
	}
}
