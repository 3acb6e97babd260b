/*
 * Sends one AddExitAction SOAP 1.1 call to the analytics endpoint with brand, widget and item ids
 * plus a widget type and device type. Youtube_WebView_Activity starts it on back with "Detail" and
 * "Android". Calling execute() runs doInBackground on a worker thread, which posts the request and
 * logs either the returned result or the error. No value comes back to the caller.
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

public class AddExitAction extends AsyncTask<Void, Void, Void> {

	/**
	 * Shared by every instance because it is static; each construction resets it from the
	 * analytics_service resource, and the value current when doInBackground runs is the one used.
	 */
	private static String WSDL_URL = "";
	private static final String WS_NAMESPACE = "http://tempuri.org/";
	private static final String WS_METHOD_NAME = "AddExitAction";
	public Context context;
	private long brandId = 0, widgetId = 0, itemId = 0;
	private String widgetType = "", deviceType = "";

	/**
	 * The context is dereferenced here for its resources, so it must not be null.
	 */
	public AddExitAction(Context context, long brandId, long widgetId,
			long itemId, String widgetType, String deviceType) {
		super();
		this.context = context;
		this.brandId = brandId;
		this.widgetId = widgetId;
		this.itemId = itemId;
		this.widgetType = widgetType;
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
			SoapObject request = new SoapObject(WS_NAMESPACE,
					WS_METHOD_NAME);

			PropertyInfo brandIdPI = new PropertyInfo();
			// brandId alone is given a namespace; widgetId, widgetItemId, widgetType and
			// deviceType follow without one, and the request keeps this order.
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
			widgetItemIdPI.setValue(itemId);
			widgetItemIdPI.setType(long.class);
			request.addProperty(widgetItemIdPI);

			PropertyInfo widgetTypePI = new PropertyInfo();
			widgetTypePI.setName("widgetType");
			widgetTypePI.setValue(widgetType);
			widgetTypePI.setType(String.class);
			request.addProperty(widgetTypePI);

			PropertyInfo deviceTypePI = new PropertyInfo();
			deviceTypePI.setName("deviceType");
			deviceTypePI.setValue(deviceType);
			deviceTypePI.setType(String.class);
			request.addProperty(deviceTypePI);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// With dotNet set, ksoap2 serializes the body the way .NET SOAP services expect.
			envelope.dotNet = true;
			envelope.bodyOut = request;
			envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			HttpTransportSE httpTransport = new HttpTransportSE(WSDL_URL);
			httpTransport.debug = true;
			// Blocks the worker thread until the reply is parsed into bodyIn; the SOAP action sent
			// is the namespace string followed by the method name.
			httpTransport.call(WS_NAMESPACE + WS_METHOD_NAME, envelope);

			// On success the reply is a SoapObject, and its AddExitActionResult text, if any, is
			// only printed.
			if (envelope.bodyIn instanceof SoapObject) {
				SoapObject soapObj = (SoapObject) envelope.bodyIn;
				if (soapObj != null
						&& soapObj.getProperty("AddExitActionResult") != null) {
					String actionResult = soapObj
							.getProperty("AddExitActionResult").toString();
					System.out.println("--->Analyt --" + actionResult);
				}
			} else if (envelope.bodyIn instanceof SoapFault) {
				// Rethrowing the fault as an exception sends it to the same catch block as network
				// errors.
				SoapFault fault = (SoapFault) envelope.bodyIn;
				throw new Exception(fault.getMessage());
			}

		} catch (Exception e) {
			// Errors are only logged here; doInBackground still returns null and onPostExecute
			// still runs.
			e.printStackTrace();
			Log.e("log_tag",
					"Error in http connection in AddExitActionResponse "
							+ e.toString());
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		System.out.println("done  async");
	}

}
