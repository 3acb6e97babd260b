/*
 * Wraps each web-service operation in a static method that fixes the SOAP operation name and
 * parameter names, then forwards the values to one private helper. The helper builds the request,
 * sends it over HTTP and hands back the reply body. It returns null rather than throwing, so every
 * caller must check for null before reading the reply. Names and values are matched by position,
 * so each names array and the values passed after it must have the same length and order.
 */
package com.melvedex.network;

import android.content.Context;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The CMS's SOAP calls. Each returns the reply's SoapObject (the XResponse element, whose
 * XResult property holds the JSON text), or null when the call fails or answers a SoapFault.
 */
public class SoapObjProvider {

	/**
	 * Namespace used by every operation here except getResponse and getDetailresponseById, which
	 * take theirs from the caller.
	 */
	private static final String WS_NAMESPACE = "http://tempuri.org/";

	/** A brand-wide call by access key (About, fundraising and volunteer lists). */
	public static SoapObject getResponse(String accessKey, boolean isActive,
			String nameSpace, String methodName, String url) {
		// A caller-supplied namespace changes both the element namespace and the SOAPAction, since
		// call joins the namespace and the method name to form the action.
		return call(nameSpace, methodName, url, new String[] { "accessKey", "isActive" },
				accessKey, isActive);
	}

	/** A detail by id; the id's SOAP name is given by the caller (campaignId, newsId, ProductId). */
	public static SoapObject getDetailresponseById(String idName, long id,
			boolean isActive, String nameSpace, String methodName, String url) {
		// idName becomes the first parameter's element name, so it must match the service's
		// expected name exactly, including case.
		return call(nameSpace, methodName, url, new String[] { idName, "isActive" }, id, isActive);
	}

	public static SoapObject getAudiosByAudioId(long audioId, boolean isActive,
			String deviceType, String url) {
		return call(WS_NAMESPACE, "GetAudioByAudioId", url,
				new String[] { "audioId", "isActive", "deviceType" }, audioId, isActive, deviceType);
	}

	public static SoapObject GetBackgroundsByBrandId(String url, String accessKey, boolean isActive) {
		return call(WS_NAMESPACE, "GetBackgroundsByBrandId", url,
				new String[] { "accessKey", "isActive" }, accessKey, isActive);
	}

	public static SoapObject getCouponsresponseByCouponId(long couponId, boolean isActive,
			String deviceId, String url) {
		return call(WS_NAMESPACE, "GetCouponsByCouponId", url,
				new String[] { "couponId", "isActive", "deviceId" }, couponId, isActive, deviceId);
	}

	public static SoapObject getRedeemresponse(long couponId, long categoryId, String deviceId,
			long brandId, String url) {
		return call(WS_NAMESPACE, "RedeemCoupon", url,
				new String[] { "couponId", "categoryId", "deviceId", "brandId" },
				couponId, categoryId, deviceId, brandId);
	}

	public static SoapObject getCouponsByCategoryId(long categoryId, String accessKey,
			boolean isActive, String deviceId, String url) {
		return call(WS_NAMESPACE, "GetCouponsByCategoryId", url,
				new String[] { "categoryId", "accessKey", "isActive", "deviceId" },
				categoryId, accessKey, isActive, deviceId);
	}

	public static SoapObject getCouponCategoryResponce(long brandTileId, long brandId, String url) {
		return call(WS_NAMESPACE, "GetCouponsCategoriesByBrandTileId", url,
				new String[] { "brandTileId", "brandId" }, brandTileId, brandId);
	}

	public static SoapObject getNewsCategoryResponce(long brandTileId, long brandId, String url) {
		return call(WS_NAMESPACE, "GetNewsCategoriesByBrandTileId", url,
				new String[] { "brandTileId", "brandId" }, brandTileId, brandId);
	}

	public static SoapObject getProductCategoriesByBrandTileId(long brandTileId, long brandId,
			String url) {
		return call(WS_NAMESPACE, "GetProductCategoriesByBrandTileId", url,
				new String[] { "brandTileId", "brandId" }, brandTileId, brandId);
	}

	public static SoapObject getNewsByCategoryId(long categoryId, String accessKey, String url) {
		return call(WS_NAMESPACE, "GetNewsByNewsCatId", url,
				new String[] { "categoryId", "accessKey" }, categoryId, accessKey);
	}

	public static SoapObject getEventresponseById(long categoryId, String accessKey, String url) {
		return call(WS_NAMESPACE, "GetEventsByCategoryId", url,
				new String[] { "categoryId", "accessKey" }, categoryId, accessKey);
	}

	public static SoapObject getEventByEventId(long eventId, boolean isActive, String url) {
		return call(WS_NAMESPACE, "GetEventByEventId", url,
				new String[] { "eventId", "isActive" }, eventId, isActive);
	}

	public static SoapObject getCodeLoginResponce(Context context, String code, String url) {
		return call(WS_NAMESPACE, "CheckSevenDigitCode", url, new String[] { "code" }, code);
	}

	public static SoapObject getNineDigitCodeLoginResponce(Context context, String code, String url) {
		return call(WS_NAMESPACE, "CheckNineDigitCode", url, new String[] { "code" }, code);
	}

	public static SoapObject getVideoCategoryListbyBrandID(long brandId, long brandTileId, String url) {
		return call(WS_NAMESPACE, "GetCategoriesByBrand", url,
				new String[] { "brandId", "brandTileId" }, brandId, brandTileId);
	}

	public static SoapObject getVideosListbyVideoCategoryId(long categoryId, long brandId,
			Context context, String url) {
		return call(WS_NAMESPACE, "GetVideosByCategoryId", url,
				new String[] { "categoryId", "brandId" }, categoryId, brandId);
	}

	/** The brand's whole layout for the start (model, social data, About, banners, tiles). */
	public static SoapObject getBrandLayout(String accessKey, String url) {
		return call(WS_NAMESPACE, "GetBrandLayout", url, new String[] { "accessKey" }, accessKey);
	}

	/** One PropertyInfo per value, a .NET envelope, HttpTransportSE.call; null on any failure. */
	private static SoapObject call(String nameSpace, String methodName, String url,
			String[] names, Object... values) {
		try {
			SoapObject request = new SoapObject(nameSpace, methodName);
			// The loop runs over names, so a values array shorter than names throws
			// ArrayIndexOutOfBoundsException, which is caught below and turned into null; extra
			// values are ignored.
			for (int i = 0; i < names.length; i++) {
				PropertyInfo pi = new PropertyInfo();
				pi.setNamespace(nameSpace);
				pi.setName(names[i]);
				pi.setValue(values[i]);
				// The type follows the runtime class. A long argument autoboxes to Long and is
				// declared long, a boolean is declared boolean, and anything else, including a
				// String, is declared String. An int argument would also fall to String here.
				pi.setType(values[i] instanceof Long ? long.class
						: values[i] instanceof Boolean ? boolean.class : String.class);
				request.addProperty(pi);
			}
			// SOAP 1.1 envelope; setting dotNet makes ksoap2 write the parameters in the form .NET
			// services expect.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			envelope.bodyOut = request;
			envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			System.out.println("url:" + url + " method:" + methodName);
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			// With debug on, HttpTransportSE keeps the raw request and response text in its
			// requestDump and responseDump fields.
			httpTransport.debug = true;
			// The SOAPAction is the namespace joined directly to the method name. The namespace
			// constant ends in a slash, so for example it joins with GetBrandLayout into one
			// path-like action for that call.
			httpTransport.call(nameSpace + methodName, envelope);
			// A normal reply arrives as a SoapObject. A SoapFault is only printed and then falls
			// through to return null, the same as a network error.
			if (envelope.bodyIn instanceof SoapObject) {
				return (SoapObject) envelope.bodyIn;
			} else if (envelope.bodyIn instanceof SoapFault) {
				System.out.println("SOAP fault in " + methodName + ": "
						+ ((SoapFault) envelope.bodyIn).getMessage());
			}
		} catch (Exception e) {
			// Any exception, from building the request through transport and parsing, is logged
			// and swallowed; the caller sees only null.
			Log.e("log_tag", "Error in http connection in " + methodName + " " + e.toString());
		}
		return null;
	}
}
