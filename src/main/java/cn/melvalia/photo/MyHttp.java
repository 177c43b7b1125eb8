/*
 * Sends one POST per httpPost call, using a client from MyHttpGet.newClient. It returns the body
 * decoded as UTF-8 only on status 200; any other status or any exception gives null, so callers
 * must check for null.
 */
package cn.melvalia.photo;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts to the uri (with the entity, if one is given) and returns the answer's body, or null.
 */
public class MyHttp {
	private String uri;
	private HttpEntity entity;

	public MyHttp(String uri) {
		this.uri = uri;
	}

	public MyHttp(String uri, HttpEntity entity) {
		this.uri = uri;
		this.entity = entity;
	}

	public String httpPost() {
		String strResult = null;
		DefaultHttpClient httpclient = MyHttpGet.newClient();
		HttpPost httpRequest = new HttpPost(uri);
		httpRequest.setEntity(entity);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// For example, a 404 skips this line and leaves strResult null.
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			Log.e("updateWebSite", e.getMessage(), e);
		}
		return strResult;
	}
}
