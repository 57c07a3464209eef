/*
 * Runs one HTTP GET or POST per call. Each call uses a new DefaultHttpClient with 60-second
 * connect and read timeouts, and its credentials provider offers the given username and password
 * to any host and port. The status code and response entity come back in an HttpReturn, and the
 * entity is left unread for the caller. Failures are only logged: get then returns null, while
 * post returns an HttpReturn still holding code 0 and a null entity, so callers must handle both
 * shapes.
 */
package com.telvelia.viewer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpClient {
	/**
	 * Result holder; its defaults of code 0 and a null entity are what post returns when the
	 * request throws.
	 */
	public static class HttpReturn{
		public int returnCode = 0;
		public HttpEntity entity = null;
	}
	
	/**
	 * Milliseconds, applied to both the connection timeout and the socket read timeout.
	 */
	final static int timeout = 60000;
	public static HttpReturn get(String Uri, String userName, String userPassword) {
		HttpReturn httpreturn = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, timeout);
			

			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			HttpGet method = new HttpGet(Uri);
			
			// create credential and set authentication scope
			CredentialsProvider credProvider = new BasicCredentialsProvider();
			// AuthScope.ANY_HOST with ANY_PORT lets these credentials answer an authentication
			// challenge from whatever server the request reaches.
			credProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
					new UsernamePasswordCredentials(userName, userPassword));
			client.setCredentialsProvider(credProvider);
			
			// set http scheme priority explicitly
			AuthCache authCache = new BasicAuthCache();
			HttpHost targetHost = new HttpHost(method.getURI().getHost(), method.getURI().getPort(),
					method.getURI().getScheme());
			BasicScheme basicAuth = new BasicScheme();
			authCache.put(targetHost, basicAuth);
			DigestScheme digestAuth = new DigestScheme();
			authCache.put(targetHost, digestAuth);
			BasicHttpContext localcontext = new BasicHttpContext();
			localcontext.setAttribute("http.authscheme-registry", authCache);

			// Created before execute, but any exception thrown afterwards replaces it with null in
			// the catch block.
			httpreturn = new HttpReturn();
			HttpResponse response = client.execute(method);
			httpreturn.entity = response.getEntity();
			httpreturn.returnCode = response.getStatusLine().getStatusCode();
		} catch (Exception e) {
			e.printStackTrace();
			httpreturn = null;
		}
		return httpreturn;
	}

	public static HttpReturn post(String Uri, String userName, String userPassword, String postBuf) {
		HttpReturn httpreturn = new HttpReturn();
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
			HttpConnectionParams.setSoTimeout(httpParameters, timeout);
			
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			CredentialsProvider credProvider = new BasicCredentialsProvider();
			credProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
					new UsernamePasswordCredentials(userName, userPassword));
			httpclient.setCredentialsProvider(credProvider);
			HttpContext localContext = new BasicHttpContext();

			HttpPost method = new HttpPost(Uri);
			// Built from the parsed URI; a URI without an explicit port yields -1, which HttpHost
			// takes as the scheme's default port.
			HttpHost targetHost = new HttpHost(method.getURI().getHost(), method.getURI().getPort(),
					method.getURI().getScheme());
			method.setEntity(new StringEntity(postBuf));

			HttpResponse response = httpclient.execute(targetHost, method, localContext);
			httpreturn.entity = response.getEntity();
			httpreturn.returnCode = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return httpreturn;
	}
}
