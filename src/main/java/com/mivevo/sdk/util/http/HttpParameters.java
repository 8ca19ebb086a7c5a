/*
 * Collects name-value pairs in insertion order and encodes them as a form string for
 * HttpAsyncRunner.
 */
package com.mivevo.sdk.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Request parameters, kept in the order they are added.
 */
public class HttpParameters {
	/**
	 * Parallel lists: add appends to both, so index i always pairs a name with its value;
	 * duplicate names stay separate pairs.
	 */
	private final ArrayList<String> _names = new ArrayList<String>();
	private final ArrayList<String> _values = new ArrayList<String>();

	public void add(String name, String value) {
		_names.add(name);
		_values.add(value);
	}

	/**
	 * The parameters as a UTF-8 application/x-www-form-urlencoded string. A null value encodes
	 * as empty.
	 */
	public String encode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < _names.size(); i++) {
				if (i > 0) sb.append('&');
				// URLEncoder turns a space into + and & into %26, so add("a b", "x&y") encodes as
				// a+b=x%26y.
				sb.append(URLEncoder.encode(_names.get(i), "UTF-8")).append('=');
				String value = _values.get(i);
				if (value != null) sb.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
