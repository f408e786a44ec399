package com.misanor.volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.Map;

import callback.JsonContext;

/**
 * This GsonRequest method is a generic method in order to send api request and
 * return json as object of "T". It holds special methods for callback, error
 * handling, headers management, etc.
 * 
 * 
 * @param <T>
 */
public class GsonRequest<T> extends Request<T> {
	/**
	 * Static context shared by every request; initializeJsonContext must run before any response
	 * is parsed, or parseNetworkResponse throws on the null context.
	 */
	private static final String TAG = "GsonRequest";
	private static JsonContext jsonContext;

	// Target type used instead of clazz when set
	private Type type;

	// Post/Patch params
	private Map<String, String> params;

	/**
	 * Null means the body content type falls back to Volley's default.
	 */
	private BODY_CONTENT_TYPE bodyContentType;

	// Post/Patch body
	private Serializable body;

	/** Use GsonRequest with JSON body **/
	public static enum BODY_CONTENT_TYPE {
		JSON("application/json");

		private final String value;

		private BODY_CONTENT_TYPE(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * May be null only when a Type is set instead; with both null nothing is parsed and the
	 * default object cannot be built.
	 */
	private final Class<T> clazz;
	private final Map<String, String> headers;
	private final Response.Listener<T> listener;

	public GsonRequest(int httpMethod, String url, Class<T> clazz,
			Map<String, String> headers, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(httpMethod, url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.listener = listener;
		Log.d(TAG, "Url: " + url);
	}

	/**
	 * Creates instance of Default Class Object with no param constructor only
	 * 
	 * @return Return Default class Object.
	 */
	private T newDefaultInstance() {
		// Needs a public no-arg constructor; any reflection failure is printed and null is
		// returned, so the listener may still receive null.
		Constructor<T> ctor;
		T defaultObject = null;
		try {
			ctor = clazz.getConstructor();
			defaultObject = ctor.newInstance();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return defaultObject;
	}

	/**
	 * Sets the shared context used to parse all responses.
	 * 
	 * @param jsonContext
	 */
	public static void initializeJsonContext(JsonContext jsonContext) {
		GsonRequest.jsonContext = jsonContext;
	}

	/**
	 * Runs on the delivery thread Volley uses for listeners; a null listener throws here.
	 */
	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);

	};

	@Override
	public byte[] getBody() throws AuthFailureError {
		// A set body wins over params: it is serialized with a fresh Gson, and params are then
		// ignored for the body.
		if (body != null) {
			String json = new Gson().toJson(body);
			// Encoded with the platform default charset, not getParamsEncoding, which the content
			// type header advertises.
			return json.getBytes();
		} else {
			return super.getBody();
		}
	}

	@Override
	public String getBodyContentType() {
		if (bodyContentType != null) {
			// allow override of charset
			return bodyContentType.getValue() + "; charset="
					+ getParamsEncoding();
		} else {
			return super.getBodyContentType();
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Passed-in headers replace Volley's defaults entirely rather than being merged.
		if (headers == null) {
			return super.getHeaders();
		}
		return headers;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			Log.d(TAG, json);
			T returnVal = null;
			// An explicit Type takes precedence over clazz whenever both are set.
			if (clazz != null && type == null) {
				returnVal = jsonContext.parse(json, clazz);
			} else if (type != null) {
				returnVal = jsonContext.parseType(json, type);
			}

			// No object available, assign default class
			if (returnVal == null) {
				returnVal = newDefaultInstance();
			}

			// Hand the response headers to objects that keep them
			if (returnVal instanceof ResponseHeaders) {
				((ResponseHeaders) returnVal).setHeaders(response.headers);
			}

			return Response.success(returnVal,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return Response.error(new ParseError());
		}
	}

	/**
	 * 
	 * Constructor for Post/Patch Method with key value pair where values comes
	 * as part of parameter
	 * 
	 * @param httpMethod
	 * @param url
	 * @param clazz
	 * @param params
	 * @param headers
	 * @param listener
	 * @param errorListener
	 */
	public GsonRequest(int httpMethod, String url, Class<T> clazz,
			Map<String, String> params, Map<String, String> headers,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(httpMethod, url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.params = params;
		this.listener = listener;
		Log.d(TAG, "Url: " + url);
		// Logs every param value, including any sensitive field, at debug level.
		if (params != null) {
			StringBuilder logParams = new StringBuilder();
			for (@SuppressWarnings("rawtypes")
					Map.Entry entry : params.entrySet()) {
				logParams.append(entry.getKey()).append("=")
						.append(entry.getValue()).append(" ");
			}
			Log.d(TAG, "Params: " + logParams.toString());
		}
	}

	/**
	 * Constructor for Post/Patch Method with body
	 * 
	 * @param httpMethod
	 * @param url
	 * @param clazz
	 * @param bodyContentType
	 * @param body
	 * @param headers
	 * @param listener
	 * @param errorListener
	 */
	public GsonRequest(int httpMethod, String url, Class<T> clazz,
			BODY_CONTENT_TYPE bodyContentType, Serializable body,
			Map<String, String> headers, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(httpMethod, url, errorListener);
		this.clazz = clazz;
		this.bodyContentType = bodyContentType;
		this.body = body;
		this.headers = headers;
		this.listener = listener;
		Log.d(TAG, "Url: " + url);
	}

}
