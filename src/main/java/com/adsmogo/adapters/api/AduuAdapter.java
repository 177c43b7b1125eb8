/*
 * Fetches one banner ad from a remote ad list endpoint, renders it as a small HTML snippet in a
 * WebView, and reports impressions and clicks to an event endpoint. handle() computes pixel sizes
 * and schedules requestAduuRunnable on the layout's scheduler. That runnable parses the app id and
 * secret from the ration key, then requestAduu() posts device parameters and analysisJson() fills
 * the shared aduu field. The resulting HTML goes to the layout's handler for DisplayAdView, and
 * the WebView client reports success once the page finishes and handles taps by click type. Any
 * failure along the way ends in sendResult(false, null).
 */
package com.adsmogo.adapters.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.AdsMogoAdapterFactory;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.controller.service.UpdateService;
import com.adsmogo.model.obj.Aduu;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoScreenCalc;
import com.adsmogo.util.AdsMogoUtilTool;
import com.adsmogo.util.GetUserInfo;
import com.adsmogo.util.L;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 阿堵物adapter
 */
public class AduuAdapter extends AdsMogoAdapter {
		/**
		 * Both endpoints are checked for emptiness before use; an empty value makes the request
		 * fail, or the event post be skipped, without any network call.
		 */
		private String REURL = "http://api.adcome.cn/v1/adlist";
		private String EVTURL = "http://api.adcome.cn/v1/evt";
	//广告对像
	private Aduu aduu;
	/**
	 * Stays at its default when handle() finds no activity, and the pixel sizes below are then
	 * computed from that value.
	 */
	private double density;
	/**
	 * Banner height and width in screen pixels, set in handle() and passed to the core listener on
	 * success.
	 */
	private int px50;
	private int px320;
	/**
	 * Set to {appid, appsecret} by requestAduuRunnable and null until then; both parameter
	 * builders need at least two entries and send only index 0.
	 */
	public String[] aduuKey;
	/**
	 * 30 seconds, applied to both the connect timeout and the socket read timeout of every
	 * request.
	 */
	private final int TIMEOUT_TIME = 30 * 1000;
	/**
	 * Replaced on each DisplayAdView call and dropped by clearCache.
	 */
	private WebView bannerView = null;
	public static final int versionCode = 100;
	private AdsMogoLayout adsMogoLayout;
	static{
		L.v("Aduu API Loaded","Version:"+versionCode);
		// Runs once, on first class initialization, marking this adapter type as loaded in the
		// factory's shared map.
		AdsMogoAdapterFactory.getLoadedMap().put(10060, true);
	}
	public AduuAdapter(AdsMogoLayout adMogoLayout, Ration ration) {
		super(adMogoLayout, ration);
	}
	@Override
	public void handle() {
		// Cached in a field so the worker runnables and the WebView client can reach the layout
		// without reading the reference again.
		adsMogoLayout  = adMogoLayoutReference.get();
		if (adsMogoLayout == null || adsMogoLayout.configCenter  == null) {
			return;
		}
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity !=null) {
			density = AdsMogoScreenCalc.getDensity(activity);
		}
		this.px50 = AdsMogoScreenCalc.convertToScreenPixels(50, this.density);
		this.px320 = AdsMogoScreenCalc.convertToScreenPixels(320, this.density);
		// A zero delay runs the network work as soon as the scheduler can, keeping the HTTP call
		// off the caller's thread.
		adsMogoLayout.scheduler.schedule(new requestAduuRunnable(), 0, TimeUnit.SECONDS);
	}

	@Override
	public Ration click() {
		return this.getRation();
	}

	@Override
	public void finish() {
		// With aduu cleared, onPageFinished and the click handler skip their ad-specific work.
		if(aduu!=null){
			aduu = null;
		}
	}

	@Override
	public void clearCache() {
		// Only the view's content is cleared here; the parsed ad in aduu is left to finish().
		if (bannerView != null) {
			bannerView.clearView();
			bannerView = null;
		}		
	}

	// 请求广告
	private void requestAduu() {
		// Runs on a scheduler thread. Each call builds its own client with these timeouts and
		// shuts its connection manager down at the end, whatever the outcome.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		if (TextUtils.isEmpty(REURL)) {
			L.w("AdsMOGO SDK","aduu request Fail at URl err:"+REURL);
			sendResult(false, null);
		} else {
			HttpPost httpPost = new HttpPost(REURL);

			ArrayList<NameValuePair> list = getReHttpParams();

			try {
				HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
				httpPost.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPost);
				// Only a 200 response has its body read; any other status is treated as a failed
				// request.
				if (response.getStatusLine().getStatusCode() == 200) {
					String strResult = EntityUtils.toString(response
							.getEntity());
					if (TextUtils.isEmpty(strResult)) {
						L.e("AdsMOGO SDK","aduu return is null");
						sendResult(false, null);
					} else {
						// analysisJson either leaves a filled Aduu in the shared field or sets it
						// to null; the null case is handled in the else branch below.
						analysisJson(strResult);
						String html = "";
						if (aduu != null) {
							html += "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style>";
							// Showtype 1 builds a 320x50 block with a background image, a 44px
							// icon and text; 2 shows a single 320x50 picture; 4 shows plain text
							// on white. Any other value yields no HTML and a failure, including 3,
							// which analysisJson accepts. Every inserted value is HTML-escaped
							// first.
							if(aduu.getShowtype().equals("1")){
								html+=String.format("<a href='www.baidu.com'><div style='width:320px;height:50px;background-image:url(%s);background-repeat :repeat-x';><img style='width:44px;height:44px;float:left;padding:3px' src='%s'></img> <p style='line-height:50px;color:#000;'>%s</p></div></a>",TextUtils.htmlEncode(aduu.getBg()),TextUtils.htmlEncode(aduu.getIcon()),TextUtils.htmlEncode(aduu.getText()));
							}else if(aduu.getShowtype().equals("2")){
								html+=String.format("<a href='www.baidu.com'><img style='width:320px;height:50px;' src='%s'></img></a>", TextUtils.htmlEncode(aduu.getPic()));
							}else if(aduu.getShowtype().equals("4")){
								html+=String.format("<a href='www.baidu.com'><div style='width:320px;height:50px; background-color:#FFF'><p style='line-height:50px;color:#000;'>%s</p></div></a>",TextUtils.htmlEncode(aduu.getText()));
							}else{
								html = null;
							}
							if(adsMogoLayout!=null&&html!=null){
								// Display is handed to the layout's handler so the WebView is
								// built on that handler's thread instead of this worker thread.
								adsMogoLayout.handler.post(new DisplayADRunnable(html));
							}else{
								L.e("AdsMOGO SDK","html is null");
								sendResult(false, null);
							}

						} else {
							L.e("AdsMOGO SDK","aduu is null");
							sendResult(false, null);
						}
					}
				} else {
					L.w("AdsMOGO SDK","aduu request Fail at StatusCode:"+response.getStatusLine().getStatusCode());
					sendResult(false, null);
				}
			} catch (Exception e) {
				L.w("AdsMOGO SDK","aduu request Fail :"+e);
				sendResult(false, null);
			}

		}
		// Reached on every path, including after exceptions, since the catch above does not
		// rethrow.
		httpClient.getConnectionManager().shutdown();

	}

	// 解析json
	private void analysisJson(String str) {
		try {
			// A missing or JSON-null result key means success. Any other result is an error whose
			// msg is logged, and only the success branch creates a new Aduu.
			JSONObject j = new JSONObject(str);
			boolean isresult = j.isNull("result");
			if (!isresult) {
				String msg = j.getString("msg");
				L.e("AdsMOGO SDK", "result is :" + msg);
			} else {
				aduu = new Aduu();
				aduu.setReqid(j.getString("reqid"));
				JSONArray ja = j.getJSONArray("ads");
				if (ja.length() > 0) {

					// Only the first ad is read, matching the count of 1 sent in the request.
					JSONObject tempJ = ja.getJSONObject(0);

					String showtype = tempJ.getString("showtype");
					aduu.setShowtype(showtype);
					aduu.setAdid(tempJ.getString("adid"));
					aduu.setFeecode(tempJ.getString("feecode"));
					aduu.setFeetype(tempJ.getString("feetype"));
					// Click type 5 is rejected before any display fields are read, so such an ad
					// is dropped even when its showtype is supported.
					if (tempJ.getString("clicktype").equals("5")) {
						L.e("AdsMOGO SDK",
								"return Ads is not support");
						aduu = null;
					} else {
						aduu.setClicktype(tempJ.getString("clicktype"));
						aduu.setClickcontent(tempJ.getString("clickcontent"));
						// Showtype 1 needs text, subtext, icon and bg; 2 and 3 need pic; 4 needs
						// text and subtext. A missing key throws from getString, and the catch
						// below sets aduu to null.
						if ("1".equals(showtype)) {
							aduu.setText(tempJ.getString("text"));
							aduu.setSubtext(tempJ.getString("subtext"));
							aduu.setIcon(tempJ.getString("icon"));
							aduu.setBg(tempJ.getString("bg"));
						} else if ("2".equals(showtype)) {
							aduu.setPic(tempJ.getString("pic"));
						} else if ("3".equals(showtype)) {
							aduu.setPic(tempJ.getString("pic"));
						} else if ("4".equals(showtype)) {
							aduu.setText(tempJ.getString("text"));
							aduu.setSubtext(tempJ.getString("subtext"));
						} else if ("5".equals(showtype)) {
							L.e("AdsMOGO SDK",
									"return ads is not support");
							aduu = null;
						} else {
							L.e("AdsMOGO SDK",
									"return ads  not support");
							aduu = null;
						}
					}
				} else {
					L.e("AdsMOGO SDK", "return ads is 0");
					aduu = null;
				}
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "analysisJson err:" + e);
			aduu = null;
		}
	}

	// 获取请求的参数
	private ArrayList<NameValuePair> getReHttpParams() {
		// Returns null when the key has fewer than two parts or the layout or activity is gone.
		if(aduuKey.length<2){
			return null;
		}
		if(adsMogoLayout == null){
			return null;
		}
		Context context = adsMogoLayout.activityReference.get();
		if(context == null){
			return null;
		}
		String timemillis = System.currentTimeMillis()+"";
		
		// The token is built with AdsMogoUtilTool.encrypt from the source id, secret, this
		// millisecond string and the IMEI. The same millisecond string is sent below as timestamp.
		String token = AdsMogoUtilTool.encrypt(("YOUR_SOURCE_ID" + "YOUR_SOURCE_SECRET" + timemillis+GetUserInfo.getImei(context)));
		// Colons are stripped and "00" appended; for example, a device id of "ab:cd" becomes
		// "abcd00".
		String uuid = GetUserInfo.getDeviceID(context).replace(":", "") + "00";
		String imei = GetUserInfo.getImei(context);
		String imsi = GetUserInfo.getImsi(context);
		
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair sourceidPair = new BasicNameValuePair("sourceid",
				"YOUR_SOURCE_ID");
		list.add(sourceidPair);
		BasicNameValuePair tokenPair = new BasicNameValuePair("token", token);
		list.add(tokenPair);
		BasicNameValuePair uuidPair = new BasicNameValuePair("uuid", uuid);
		list.add(uuidPair);
		BasicNameValuePair timestampPair = new BasicNameValuePair("timestamp",
				timemillis);
		list.add(timestampPair);
		// One ad per request; analysisJson reads only index 0 of the returned list.
		BasicNameValuePair countPair = new BasicNameValuePair("count", "1");
		list.add(countPair);
		BasicNameValuePair adposPair = new BasicNameValuePair("adpos","adsmogo");
		list.add(adposPair);
		
		BasicNameValuePair imeiPair = new BasicNameValuePair("imei", imei);
		list.add(imeiPair);
		BasicNameValuePair imsiPair = new BasicNameValuePair("imsi", imsi);
		list.add(imsiPair);
		BasicNameValuePair brandPair = new BasicNameValuePair("brand",Build.MODEL);
		list.add(brandPair);
		BasicNameValuePair platformPair = new BasicNameValuePair("platform","android"+"-"+Build.VERSION.RELEASE);
		list.add(platformPair);
		BasicNameValuePair nettypePair = new BasicNameValuePair("nettype",GetUserInfo.getAduuNetworkType(context));
		list.add(nettypePair);
		BasicNameValuePair macaddrPair = new BasicNameValuePair("macaddr",GetUserInfo.getIDByMAC(context).replace(":", ""));
		list.add(macaddrPair);
		
		int wh[] = AdsMogoScreenCalc.getWidthAndHeight(context);
		String widthandheight = "0S0";
		// The pair is built as the second element, then "S", then the first, so {480, 800} gives
		// "800S480". "0S0" is sent when no usable array comes back.
		if (wh != null && wh.length >= 2) {
			widthandheight = wh[1] + "S" + wh[0];
		}
		
		BasicNameValuePair screenPair = new BasicNameValuePair("screen",widthandheight);
		list.add(screenPair);
		BasicNameValuePair appidPair = new BasicNameValuePair("appid",aduuKey[0]);
		list.add(appidPair);
		return list;
	}

	// 获取点击的参数
	private ArrayList<NameValuePair> getEvtHttpParams(String evttype) {
		// Uses the same guards as getReHttpParams. Here the token omits the IMEI and the time is
		// sent as evttime. Because reqid and adid are read from aduu, an ad must have been parsed
		// before this is called.
		if(aduuKey.length<2){
			return null;
		}
		if(adsMogoLayout == null){
			return null;
		}
		Context tempContext = adsMogoLayout.activityReference.get();
		if(tempContext==null){
			return null;
		}
		String timestamp = System.currentTimeMillis() + "";
		String token = AdsMogoUtilTool.encrypt(("YOUR_SOURCE_ID" + "YOUR_SOURCE_SECRET" + timestamp ));
		String uuid = GetUserInfo.getDeviceID(tempContext).replace(":", "") + "00";

		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair sourceidPair = new BasicNameValuePair("sourceid",
				"YOUR_SOURCE_ID");
		list.add(sourceidPair);
		BasicNameValuePair tokenPair = new BasicNameValuePair("token", token);
		list.add(tokenPair);
		BasicNameValuePair uuidPair = new BasicNameValuePair("uuid", uuid);
		list.add(uuidPair);
		BasicNameValuePair timestampPair = new BasicNameValuePair("evttime",
				timestamp);
		list.add(timestampPair);
		BasicNameValuePair reqidPair = new BasicNameValuePair("reqid",
				aduu.getReqid());
		list.add(reqidPair);
		BasicNameValuePair evttypePair = new BasicNameValuePair("evttype",
				evttype);
		list.add(evttypePair);
		BasicNameValuePair nettypePair = new BasicNameValuePair("nettype",
				GetUserInfo.getAduuNetworkType(tempContext));
		list.add(nettypePair);
		BasicNameValuePair appid = new BasicNameValuePair("appid",
				aduuKey[0]);
		list.add(appid);
		BasicNameValuePair adidPair = new BasicNameValuePair("adid",
				aduu.getAdid());
		list.add(adidPair);
		return list;
	}

	/**
	 * Runs on the layout's handler. Builds a fresh WebView with JavaScript enabled and this
	 * adapter's client, and loads the snippet with no base URL. The view reaches the listener only
	 * later, from onPageFinished.
	 */
	public void DisplayAdView(String html) {
		if (TextUtils.isEmpty(html)) {
			return;
		}
		if(adsMogoLayout == null){
			return ;
		}
		Activity context = adsMogoLayout.activityReference.get();
		if(context == null){
			return;
		}
		bannerView = new WebView(context);
		bannerView.setBackgroundColor(Color.alpha(0));
		bannerView.setWebViewClient(new webViewClient());
		bannerView.getSettings().setJavaScriptEnabled(true);
		bannerView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		bannerView.getSettings().setDefaultTextEncodingName("UTF-8");
		bannerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	// ad请求成功后的回调
	private class DisplayADRunnable implements Runnable {
		/**
		 * The snippet built in requestAduu, carried to the handler thread.
		 */
		String html;

		public DisplayADRunnable(String html) {
			this.html = html;
		}

		@Override
		public void run() {
			DisplayAdView(html);
		}
	}

	// 发送广告广播的请求
	private class requestAduuRunnable implements Runnable {
		@Override
		public void run() {
			try {
				// 从ration中解析阿堵物的key
				JSONObject aduuKeyObj = new JSONObject(getRation().key);
				String appID = aduuKeyObj.getString("appid");
				String appsecret = aduuKeyObj.getString("appsecret");
				if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(appsecret)) {
					L.e("AdsMOGO SDK", "get key err");
					sendResult(false, null);
				} else {
					// Assigned before requestAduu because both parameter builders read it.
					aduuKey = new String[] { appID, appsecret };
					requestAduu();
				}
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "get key err");
				sendResult(false, null);
			}
		}
	}

	/**
	 * Posts one event for the current ad: "1" after the page loads, "2" on a click. The outcome is
	 * only logged and sendResult is never called, so a failed report leaves the ad state as it is.
	 */
	class SendAduuCountRunnable implements Runnable {
		String evttype;

		public SendAduuCountRunnable(String evttype) {
			this.evttype = evttype;
		}

		@Override
		public void run() {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_TIME);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_TIME);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			if (TextUtils.isEmpty(EVTURL)) {
				L.w("AdsMOGO SDK"," request Fail at URl err:"+EVTURL);
			} else {
				HttpPost httpPost = new HttpPost(EVTURL);

				ArrayList<NameValuePair> list = getEvtHttpParams(evttype);

				try {
					HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
					httpPost.setEntity(entity);
					HttpResponse response = httpClient.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == 200) {
						L.v("AdsMOGO SDK","aduu send Count 200");
						String strResult = EntityUtils.toString(response
								.getEntity());
						if (TextUtils.isEmpty(strResult)) {
							L.e("AdsMOGO SDK","aduu send Count return null");
						} else {
							JSONObject j = new JSONObject(strResult);
							// A result of "0" is logged as acknowledged; any other value, or a
							// missing result, is ignored.
							boolean isresult = j.isNull("result");
							if (!isresult) {
								String msg = j.getString("result");
								if( msg.equals("0")){
									L.v("AdsMOGO SDK","aduu send Count ok");
								}
							} 
						}
					} else {
						L.e("AdsMOGO SDK","aduu send Count not 200");
					}
				} catch (Exception e) {
					L.e("AdsMOGO SDK","aduu send Count err:"+e);
				}

			}
			// Reached on every path, since every exception in the block above is caught.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Every link load in the banner is intercepted and returns true, so the WebView never
	 * navigates on its own; the snippet's anchor serves only to trigger this handler.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (adsMogoLayout == null) {
				L.d("AdsMOGO SDK", "aduu click error adMogoLayout is null");
			} else {
				// The click event is queued before the click type is acted on, so it is sent even
				// if the action below fails.
				adsMogoLayout.scheduler
						.execute(new SendAduuCountRunnable("2"));

				if (aduu != null) {
					
					final String clickcontent = aduu.getClickcontent();
					String clicktype = aduu.getClicktype();
					
					if (!TextUtils.isEmpty(clicktype)
							&& !TextUtils.isEmpty(clickcontent)) {
						// The layout is read again from the reference here to get an activity
						// context for starting intents and dialogs.
						AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
						if(adMogoLayout == null){
							return true;
						}
						final Context context = adMogoLayout.activityReference.get();
						if(context == null){
							return true;
						}
						// Type 1 opens clickcontent in AdsMogoWebView under the "link" extra; if
						// starting that fails, it falls back to the system ACTION_VIEW for the
						// same URI.
						if (clicktype.equals("1")) {
							try{
								Intent intent = new Intent(context, AdsMogoWebView.class);
								Bundle bundle = new Bundle();
								bundle.putString("link", clickcontent);
								intent.putExtras(bundle);
								context.startActivity(intent);
							} catch (Exception e) {
								Intent intent = new Intent();
		
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse(clickcontent);
								intent.setData(content_url);
								context.startActivity(intent);
							}
						} else if (clicktype.equals("2")) {
							// Type 2 downloads. With downloadIsShowDialog set, a confirm dialog is
							// shown in Chinese when the country code equals "cn" ignoring case,
							// and in English otherwise. Without the dialog, UpdateService gets
							// aduuValidaction "3" instead of the uuid, reqid and adid extras.
							if(adMogoLayout.downloadIsShowDialog){
								String yesBtn = null;
								String noBtn = null;
								String messageinfo = null;
								String title  = null;
								String countryCode = adMogoLayout.configCenter.getCountryCode();
									if(countryCode.equalsIgnoreCase("cn")){
										title="提示";
										messageinfo= "确定要下载吗?";
										yesBtn = "确认";
										noBtn  = "取消";
									}else{
										title="Message";
										messageinfo= "Are you sure you want to download?";
										yesBtn = "OK";
										noBtn  = "Cancel";
									}
									AlertDialog.Builder builder =  new AlertDialog.Builder(context);
									builder.setMessage(messageinfo).setTitle(title).setPositiveButton(yesBtn, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													try{
														// Checked again because the button may be pressed
														// after finish() has cleared aduu; uuid is filled
														// with the appid from the key.
														if(aduuKey!=null && aduuKey.length>1 && aduu != null){
															Intent activityIntent = new Intent(context, UpdateService.class);
															activityIntent.putExtra("mogo_title", "APK");
															activityIntent.putExtra("mogo_link", clickcontent);
															activityIntent.putExtra("isAduu", true);
															activityIntent.putExtra("uuid", aduuKey[0]);
															activityIntent.putExtra("reqid", aduu.getReqid());
															activityIntent.putExtra("adid", aduu.getAdid());
															context.startService(activityIntent);
														}
													}catch(Exception e){
														L.e("AdsMOGO SDK","adsmogo not UpdateService");
													}
												}
											}).setNegativeButton(noBtn, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.cancel();
												}
											});
									builder.create();
									builder.show();
								}else{
									
									try{
										Intent activityIntent = new Intent(context, UpdateService.class);
										activityIntent.putExtra("mogo_title", "APK");
										activityIntent.putExtra("mogo_link", clickcontent);
										activityIntent.putExtra("aduuValidaction", "3");
										context.startService(activityIntent); 
									}catch(Exception e){
										L.e("AdsMOGO SDK","adsmogo not UpdateService");
									}
								}

						} else if(clicktype.equals("3")){
							try{
								// Type 3 opens the dialer with the number filled in rather than
								// placing the call; NEW_TASK lets it start from this context.
								Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+clickcontent));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}catch(Exception e){
								L.e("AdsMOGO SDK","Can't call");
							}
							
						}else if(clicktype.equals("4")){
							try{
								// Type 4 expects "number,body". For example, "123,hello" opens an
								// SMS to 123 with body "hello", and "1,a,b" sends only "a". Fewer
								// than two parts does nothing.
								String[] tempMsg = clickcontent.split(",");
								if(tempMsg.length>=2){
									Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+tempMsg[0]));
									intent.putExtra("sms_body",tempMsg[1]);
									context.startActivity(intent);
								}
							}catch(Exception e){
								L.e("AdsMOGO SDK","Cannot send a message");
							}
							
						} 
					}
				}
			}
				// True on every path, including when the layout, ad or click data is missing.
				return true;
		}


		@Override
		public void onPageFinished(WebView view, String url) {
			// Reports success with the WebView itself as the ad view, then queues impression event
			// "1"; both are skipped once finish() has cleared aduu.
			if(aduu != null){
				if (adsMogoLayout != null) {
					sendResult(true, view);
					adsMogoLayout.scheduler
							.execute(new SendAduuCountRunnable("1"));
				}
			}
		}

	}

	/**
	 * The listener is called only while the layout and activity exist and the activity is not
	 * finishing; otherwise the result is dropped. Success passes 60 along with the 320x50 pixel
	 * sizes from handle().
	 */
	private void sendResult(boolean isSucceed, ViewGroup adView) {
		AdsMogoLayout adMogoLayout = adMogoLayoutReference.get();
		if (adMogoLayout != null) {
			Activity activity = adMogoLayout.activityReference.get();
			if (activity != null && !activity.isFinishing()) {
				if (adsMogoCoreListener != null) {
					if (!isSucceed) {
						adsMogoCoreListener.requestAdFail(adView);
					} else {
						adsMogoCoreListener.requestAdSuccess(adView, 60, this.px320, this.px50);
					}
				}
			}
		}
	}

}
