/*
 * Fetches a URL with a GET request and returns the response body as bytes. It returns the bytes
 * only on status 200 and returns null for any other status or any exception, so callers cannot
 * tell these cases apart.
 */
package cn.melvalia.photo;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MyHttpGet {
	private String uri;

	public MyHttpGet(String uri) {
		this.uri = uri;
	}

	/** The app's HTTP client, with its time-outs; MyHttp uses it too. */
	static DefaultHttpClient newClient() {
		// The socket read timeout and the connection timeout are each 10000 ms. Stale checking
		// tests a pooled connection before reusing it.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(params, 10000);
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setStaleCheckingEnabled(params, true);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.setParams(params);
		return httpclient;
	}

	public byte[] httpGet() {
		byte[] result = null;
		DefaultHttpClient httpclient = newClient();
		HttpGet httpRequest = new HttpGet(uri);
		// The Referer header is the requested URL itself.
		httpRequest.setHeader("Referer", uri);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toByteArray(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			Log.e("updateWebSite", e.getMessage(), e);
		} catch (IOException e) {
			Log.e("updateWebSite", e.getMessage(), e);
		} catch (Exception e) {
			Log.e("updateWebSite", e.getMessage(), e);
		}
		return result;
	}
}
