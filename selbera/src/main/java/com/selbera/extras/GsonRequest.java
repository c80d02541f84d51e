/*
 * Sends a GET request with Volley and turns the JSON body into an instance of the given class with
 * Gson. The parsed object or a ParseError is passed to the matching listener.
 */
package com.selbera.extras;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * GET request whose JSON answer is turned into an object of the given class by Gson.
 */
public class GsonRequest<T> extends Request<T> {

	private final Gson mGson = new Gson();
	private final Class<T> mClass;
	private final Response.Listener<T> mListener;

	public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mClass = clazz;
		mListener = listener;
	}

	@Override
	protected void deliverResponse(T response) {
		// Volley calls this with the object that parseNetworkResponse returned successfully.
		mListener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes the bytes using the charset named in the response headers.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Passing the cache headers lets Volley keep and reuse this response.
			return Response.success(mGson.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both failures become a ParseError, which the error listener receives.
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}
}
