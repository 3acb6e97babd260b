/*
 * Posts one AddMediaAction SOAP 1.1 request to the analytics endpoint with a brand id, a device
 * type and a tab name. execute() runs doInBackground on a worker thread, which builds the request,
 * sends it and logs either the result text or the error. The task yields no value, so callers
 * cannot tell whether the call succeeded.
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

public class AddMediaActionAsync extends AsyncTask<Void, Void, Void> {

	/**
	 * Static and therefore shared across instances; every constructor resets it from the
	 * analytics_service resource, and the value current when doInBackground runs is the one used.
	 */
	private static String WSDL_URL = "";
	private static final String WS_NAMESPACE = "http://tempuri.org/";
	private static final String WS_METHOD_NAME = "AddMediaAction";
	public Context context;
	private long brandId = 0;
	private String deviceType = "", tabName = "";

	/**
	 * context must not be null, since the endpoint is read from its resources here.
	 */
	public AddMediaActionAsync(Context context, long brandId, String tabName,
			String deviceType) {
		super();
		this.context = context;
		this.brandId = brandId;
		this.tabName = tabName;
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
			// brandId is the only property with a namespace; deviceType is added before tabName,
			// which is not the constructor's argument order.
			brandIdPI.setNamespace("http://tempuri.org/");
			brandIdPI.setName("brandId");
			brandIdPI.setValue(brandId);
			brandIdPI.setType(long.class);
			request.addProperty(brandIdPI);

			PropertyInfo deviceTypePI = new PropertyInfo();
			deviceTypePI.setName("deviceType");
			deviceTypePI.setValue(deviceType);
			deviceTypePI.setType(String.class);
			request.addProperty(deviceTypePI);

			PropertyInfo tabNamePI = new PropertyInfo();
			tabNamePI.setName("tabName");
			tabNamePI.setValue(tabName);
			tabNamePI.setType(String.class);
			request.addProperty(tabNamePI);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// dotNet tells ksoap2 to serialize the request in the .NET style.
			envelope.dotNet = true;
			envelope.bodyOut = request;
			envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			HttpTransportSE httpTransport = new HttpTransportSE(WSDL_URL);
			httpTransport.debug = true;
			// The action sent is the namespace followed by the method name, and the call blocks
			// until bodyIn holds the parsed reply.
			httpTransport.call(WS_NAMESPACE + WS_METHOD_NAME, envelope);

			// When the reply is a SoapObject, its AddMediaActionResult text, if present, is only
			// printed.
			if (envelope.bodyIn instanceof SoapObject) {
				SoapObject soapObj = (SoapObject) envelope.bodyIn;
				if (soapObj != null
						&& soapObj.getProperty("AddMediaActionResult") != null) {
					String actionResult = soapObj
							.getProperty("AddMediaActionResult").toString();
					System.out.println("--->Analyt --" + actionResult);
				}
			} else if (envelope.bodyIn instanceof SoapFault) {
				// The fault is rethrown so the catch below logs it alongside transport errors.
				SoapFault fault = (SoapFault) envelope.bodyIn;
				throw new Exception(fault.getMessage());
			}

		} catch (Exception e) {
			// Every error is logged and dropped; onPostExecute runs regardless.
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
