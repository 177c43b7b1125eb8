/*
 * Stacks three WebViews, each loading the same page for ChatActivity.userID with a different type
 * parameter: none, "answer" or "shoucang". Three buttons act as tabs: each shows one view, hides
 * the other two and highlights itself. Every view gets JavaScript, an "apkshare" bridge object, a
 * chrome client that turns JS alerts into native dialogs and drives the window progress bar, and a
 * web client that keeps links on the app's own host inside the view and sends other links to an
 * ACTION_VIEW intent.
 */
package cn.melvalia.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class MyQuestionActivity extends Activity
{
  private Button bt_answer;
  private Button bt_back;
  private Button bt_favorite;
  private Button bt_question;
  private WebView mWebView1;
  private WebView mWebView2;
  private WebView mWebView3;
  private boolean is;
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // requestFeature must be called before setContentView; Android throws if the content is
    // already set.
    getWindow().requestFeature(Window.FEATURE_PROGRESS);
    setContentView(R.layout.my_question);
    this.mWebView1 = ((WebView)findViewById(R.id.webview1));
    WebSettings webSettings = this.mWebView1.getSettings();
    webSettings.setSavePassword(false);
    webSettings.setSaveFormData(false);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportZoom(false);
    
    mWebView1.setWebChromeClient(new MyWebChromeClient());
    mWebView1.setWebViewClient(new MyWebClient());
    // The page's script reaches this object as window.apkshare and can call adver_market to open
    // any URL outside the app.
    mWebView1.addJavascriptInterface(new DemoJavaScriptInterface(), "apkshare");
    // The id is ChatActivity.userID as read at creation; the page does not reload if that value
    // changes later.
    this.mWebView1.loadUrl("http://a.photoapps.example/wo/index.php?id=" + ChatActivity.userID);
    
    this.mWebView2 = ((WebView)findViewById(R.id.webview2));
    WebSettings webSettings2 = this.mWebView2.getSettings();
    webSettings2.setSavePassword(false);
    webSettings2.setSaveFormData(false);
    webSettings2.setJavaScriptEnabled(true);
    webSettings2.setSupportZoom(false);
    mWebView2.setWebChromeClient(new MyWebChromeClient());
    mWebView2.setWebViewClient(new MyWebClient());
    mWebView2.addJavascriptInterface(new DemoJavaScriptInterface(), "apkshare");
    this.mWebView2.loadUrl("http://a.photoapps.example/wo/index.php?id=" + ChatActivity.userID + "&type=answer");
    
    this.mWebView3 = ((WebView)findViewById(R.id.webview3));
    WebSettings webSettings3 = this.mWebView3.getSettings();
    webSettings3.setSavePassword(false);
    webSettings3.setSaveFormData(false);
    webSettings3.setJavaScriptEnabled(true);
    webSettings3.setSupportZoom(false);
    mWebView3.setWebChromeClient(new MyWebChromeClient());
    mWebView3.setWebViewClient(new MyWebClient());
    mWebView3.addJavascriptInterface(new DemoJavaScriptInterface(), "apkshare");
    this.mWebView3.loadUrl("http://a.photoapps.example/wo/index.php?id=" + ChatActivity.userID + "&type=shoucang");
    
    this.bt_back = ((Button)findViewById(R.id.dback));
    this.bt_back.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        MyQuestionActivity.this.finish();
      }
    });
    
    this.bt_question = ((Button)findViewById(R.id.bt_question));
    // This listener uses bt_answer and bt_favorite, which are assigned further down. That works
    // because clicks only arrive after onCreate returns, so both must still be assigned inside
    // onCreate.
    this.bt_question.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        MyQuestionActivity.this.bt_question.setBackgroundResource(R.drawable.anniu4);
        MyQuestionActivity.this.bt_answer.setBackgroundResource(R.drawable.bg1);
        MyQuestionActivity.this.bt_favorite.setBackgroundResource(R.drawable.bg1);
        MyQuestionActivity.this.mWebView1.setVisibility(View.VISIBLE);
        MyQuestionActivity.this.mWebView2.setVisibility(View.INVISIBLE);
        MyQuestionActivity.this.mWebView3.setVisibility(View.INVISIBLE);
      }
    });
    
    // Initial state: the question tab is highlighted and only mWebView1 is visible.
    this.bt_question.setBackgroundResource(R.drawable.anniu4);
    mWebView2.setVisibility(View.INVISIBLE);
    mWebView3.setVisibility(View.INVISIBLE);
    
    this.bt_answer = ((Button)findViewById(R.id.bt_answer));
    this.bt_answer.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        MyQuestionActivity.this.mWebView3.setVisibility(View.INVISIBLE);
        MyQuestionActivity.this.mWebView1.setVisibility(View.INVISIBLE);
        MyQuestionActivity.this.mWebView2.setVisibility(View.VISIBLE);
        MyQuestionActivity.this.bt_question.setBackgroundResource(R.drawable.bg1);
        MyQuestionActivity.this.bt_answer.setBackgroundResource(R.drawable.anniu4);
        MyQuestionActivity.this.bt_favorite.setBackgroundResource(R.drawable.bg1);
      }
    });
    
    this.bt_favorite = ((Button)findViewById(R.id.bt_favorite));
    this.bt_favorite.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        MyQuestionActivity.this.mWebView3.setVisibility(View.VISIBLE);
        MyQuestionActivity.this.mWebView1.setVisibility(View.INVISIBLE);
        MyQuestionActivity.this.mWebView2.setVisibility(View.INVISIBLE);
        MyQuestionActivity.this.bt_question.setBackgroundResource(R.drawable.bg1);
        MyQuestionActivity.this.bt_answer.setBackgroundResource(R.drawable.bg1);
        MyQuestionActivity.this.bt_favorite.setBackgroundResource(R.drawable.anniu4);
      }
    });   
  }
  
  final class DemoJavaScriptInterface
  {
     public void clickOnAndroid(String file_path)
    {
        
    }
    /**
     * Opens the URL with ACTION_VIEW in the BROWSABLE category. MyWebClient also uses this for
     * links to other hosts.
     */
    public void adver_market(String url) {
      Intent installIntent = new Intent(Intent.ACTION_VIEW);
      installIntent.addCategory(Intent.CATEGORY_BROWSABLE);
      installIntent.setData(Uri.parse(url));
      MyQuestionActivity.this.startActivity(installIntent);
    }
    
  }
  
  final class MyWebChromeClient extends WebChromeClient {
    MyWebChromeClient() {}
    
    /**
     * Returning true tells the WebView this code handles the alert. The page's script stays
     * blocked until result.confirm() runs, so the dialog cannot be cancelled and only "ok"
     * dismisses it.
     */
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
      AlertDialog.Builder b2 = new AlertDialog.Builder(MyQuestionActivity.this).setTitle("Tips").setMessage(message).setPositiveButton("ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          result.confirm();
        }
      });
      b2.setCancelable(false);
      b2.create();
      b2.show();
      return true;
    }
    
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      view.loadUrl(url);
      
      return true;
    }
    
    public void onProgressChanged(WebView view, int newProgress) {
      // WebView reports progress as 0 to 100, while the window bar uses 0 to 10000. At 50 percent
      // it gets 5000, and at 100 percent it gets 10000, the end value that hides the bar.
      MyQuestionActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
      super.onProgressChanged(view, newProgress);
    }
    
    
    
  }
  
  final class MyWebClient extends WebViewClient {
    MyWebClient() {}
    
    // Only the app's own pages load here, beside the apkshare bridge; other links open outside.
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      if ("a.photoapps.example".equals(Uri.parse(url).getHost())) {
        view.loadUrl(url);
      } else {
        new DemoJavaScriptInterface().adver_market(url);
      }
      return true;
    }
    
    public void onPageFinished(WebView view, String url)
    {
      super.onPageFinished(view, url);
    }
    
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }
  }
}
