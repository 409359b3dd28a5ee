/*
 * Describes one outgoing HTTP call: its URL, query string, body, method code, headers and
 * timeouts.
 */
package com.mibevio.union.basis;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public interface ApiRequest {

	String getQuery();
	
	HttpEntity getBody();

	int getMethod();

	Hashtable<String, String> getHeaders();

	Hashtable<String, Object> getTimeouts();

	String getUrl();
}
