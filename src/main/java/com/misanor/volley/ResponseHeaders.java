package com.misanor.volley;

import java.util.Map;

/**
 * This class should be extended by response classes that need the headers
 * of the response they were parsed from.
 */
public class ResponseHeaders {

	/**
	 * Headers of the response this object was parsed from.
	 */
	@SuppressWarnings("unused")
	private Map<String, String> headers;

	/**
	 * Called by GsonRequest's parseNetworkResponse method after parsing.
	 * 
	 * @param headers
	 *            Raw header values received from the connection.
	 */
	public void setHeaders(Map<String, String> headers) {
		// Kept as the raw map from the network response.
		this.headers = headers;
	}
}
