/*
 * Shows one picture in one of two modes picked by the NUM extra: 1 for the entry at
 * MainActivity.num, 4 for the favorite at FavoActivity.num. OK broadcasts the picture's details
 * and starts a looping progress animation. The receiver registered in onCreate takes the result,
 * copies the returned image and links into TipWebView or FavoWebView, and sets flag so OK shares a
 * link and Cancel saves a JPEG. Every UI switch goes through sendAnMessage and the handler. The
 * add button downloads the entry's image into the favorite lists, or deletes the current favorite.
 */
package cn.melvalia.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

public class PicActivity extends Activity 
{
	/**
	 * Broadcast that hands a picture to the upload side; its WHO extra takes one of the codes
	 * below, and this class sends "1" from mode 1 and "4" from mode 4.
	 */
	private static final String ACTION = "cn.melvalia.photo.action.NEW_FILE";
	private static final String ACTION_ALL_WHO = "3";
	private static final String ACTION_FAVO_WHO = "4";
	private static final String ACTION_NEW_WHO = "1";
	private static final String ACTION_POPULAR_WHO = "2";
	private static final String ACTION_FINISH = "cn.melvalia.photo.action.UPLOAD_FINISH";
	/**
	 * Private folder for downloaded favorite images, each named by the MD5 of its source URL.
	 */
	private static final String PATH = "/data/data/cn.melvalia.photo/files/";

	private AnimationDrawable animationDrawable;
	private ImageView imageView;
	
	ImageView  upload_image;
	Button btnOKorShare;
	Button btnCancelorSave;
	Button add;
	TextView title;
	
	/**
	 * False until a YES result arrives; while true, OK means share and Cancel means save.
	 */
	boolean flag;
	/**
	 * Mode from the NUM extra; stays 0 when there are no extras, and then no branch keyed on 1 or
	 * 4 does anything.
	 */
	int num;
	final String pic_path = "/sdcard/Pictrue/";
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pic);
        upload_image = (ImageView)findViewById(R.id.upload_image);
 
        this.flag = false;
        
        add = (Button)findViewById(R.id.add);
        add.setOnClickListener(new Button.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				// Mode 1 offers to add the current entry to the favorites; mode 4 offers to delete
				// the current favorite.
				if( num == 1)
				{
					new AlertDialog.Builder(PicActivity.this)
					.setIcon(R.drawable.tips)
					.setTitle(" 提示")
					.setMessage(" 添加这个模板到收藏 ?")
					.setNegativeButton("NO",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) 
					{
					}
					})
					.setPositiveButton("YES",new DialogInterface.OnClickListener() {
					                 public void onClick(DialogInterface dialog, int whichButton) {
					                 	Runnable mRunnable = new Runnable()
					                 	{
					                 		public void run()
					                 		{
					                 			// Runs off the UI thread because it opens a network
					                 			// stream; the list changes it makes are posted back
					                 			// to the UI thread.
					                 			getAnLogo(MainActivity.list.get(MainActivity.num));
					                 		}
					                 	};
					                 	// The download runs on a thread of its own, not the UI thread.
					                 	new Thread(mRunnable).start();
					                 }
					         }).show();//显示此对话框 
				}
				else if( num == 4)
				{
					new AlertDialog.Builder(PicActivity.this)
					.setIcon(R.drawable.tips)
					.setTitle(" Tips")
					.setMessage(" Delete this template ?")
					.setNegativeButton("NO",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) 
					{
					}
					})
					.setPositiveButton("YES",new DialogInterface.OnClickListener() {
					                 public void onClick(DialogInterface dialog, int whichButton) {
					                 // favo_list holds local image paths, so the cached PNG is
					                 // removed first; the same index is then removed from all
					                 // three parallel lists to keep them aligned.
					                 deleteFilePath(MainActivity.favo_list.get(FavoActivity.num));
					                 MainActivity.favo_list.remove(FavoActivity.num);
					                 MainActivity.favo_listName.remove(FavoActivity.num);
					                 MainActivity.favo_listHttp.remove(FavoActivity.num);
					                 add.setVisibility(View.INVISIBLE);
					                 }
					         }).show();//显示此对话框 
				}
			}
        });
        Bundle extras = getIntent().getExtras();
        if( extras != null)
        {
        	num = extras.getInt("NUM");
        	if( num == 1)
        	{
        		upload_image.setImageBitmap(TipWebView.image);
        		// Same name getAnLogo writes, so an entry whose image is already cached hides the
        		// add button.
        		String path = PATH + getStringMD5(MainActivity.list.get(MainActivity.num))+".png";
        		File file = new File(path);
        		if (file .exists())
        		{
        			add.setVisibility(View.INVISIBLE);
        		}
        		else
        		{
        			add.setVisibility(View.VISIBLE);
        		}

        		title = (TextView)findViewById(R.id.name3);
   	         	title.setText(MainActivity.listName.get(MainActivity.num));
        	}
        	else if( num == 4)
        	{
        		upload_image.setImageBitmap(FavoWebView.image);
        		// In mode 4 the button always shows, as a delete action.
        		add.setVisibility(View.VISIBLE);
        		title = (TextView)findViewById(R.id.name3);
   	         	title.setText("Favorite>" + MainActivity.favo_listName.get(FavoActivity.num));
        	}
        }
        
        btnOKorShare = (Button)findViewById(R.id.upload_OK);
        btnOKorShare.setOnClickListener(new Button.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				if(flag)
				{
					// Messages are queued, so share and save run on the handler's thread after
					// this click returns.
					sendAnMessage(2);
				}
				else
				{
					// Message 0 hides both buttons and shows the spinner before the broadcast
					// leaves, so neither can be pressed again until a result arrives.
					sendAnMessage(0);
					addFileToUploadService();
				}
			}
        });
        
        btnCancelorSave = (Button)findViewById(R.id.upload_Cancel);
        btnCancelorSave.setOnClickListener(new Button.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				if( flag )
				{
					sendAnMessage(3);
				}
				else
				{
					finish();
				}
			}
        });
        
        IntentFilter filter = new IntentFilter(ACTION_FINISH);
        // Registered here and unregistered in onDestroy, so results reach the screen only while it
        // exists.
        registerReceiver(uploadFinishReceiver, filter);
        imageView = (ImageView)findViewById(R.id.imageview1);
        imageView.setVisibility(View.INVISIBLE);
        animationDrawable = new AnimationDrawable();
        // Loads frames progress_1 to progress_8 by resource name, 100 ms each; with
        // setOneShot(false) one cycle takes 800 ms and repeats.
        for(int i = 1; i <= 8; i++)
        {
        	int id = getResources().getIdentifier("progress_"+i, "drawable", getPackageName());
        	animationDrawable.addFrame(getResources().getDrawable(id), 100);
        }
        animationDrawable.setOneShot(false);
        imageView.setImageDrawable(animationDrawable);
    }
    
    /**
     * Picks the static fields of TipWebView or FavoWebView by mode and sends them in one
     * broadcast; for any other mode nothing is sent.
     */
    private void addFileToUploadService()
    {
    	if( num == 1)
	    {
	    	Intent intentAddFile = new Intent(ACTION);
	    	intentAddFile.putExtra("TITLE",TipWebView.pic_title);
	    	intentAddFile.putExtra("URL",TipWebView.pic_http);
	        intentAddFile.putExtra("ADDFILEPATH",TipWebView.path);
	        intentAddFile.putExtra("TAG",TipWebView.pic_tag);
	        intentAddFile.putExtra("WHO", ACTION_NEW_WHO);
	        sendBroadcast(intentAddFile);
	    }
	    else if( num == 4)
	    {
	    	Intent intentAddFile = new Intent(ACTION);
	    	intentAddFile.putExtra("TITLE",FavoWebView.pic_title);
	    	intentAddFile.putExtra("URL",FavoWebView.pic_http);
	        intentAddFile.putExtra("ADDFILEPATH",FavoWebView.path);
	        intentAddFile.putExtra("TAG", FavoWebView.pic_tag);
	        intentAddFile.putExtra("WHO", ACTION_FAVO_WHO);
	        sendBroadcast(intentAddFile);
	    }
    }

    // 完成后的广播接收者
    private final BroadcastReceiver uploadFinishReceiver = new BroadcastReceiver()
    {
        public void onReceive(final Context context, final Intent intent)
        {
        	String str = intent.getStringExtra("RESULT");
        	// This local num shadows the field: the branch is chosen by the broadcast's NUMBER
        	// (default 0), not by this screen's mode. A YES with NUMBER other than 1 or 4 changes
        	// nothing, and the spinner keeps running.
        	int num = intent.getIntExtra("NUMBER", 0);

        	if( str.equals("YES"))
        	{
        		if( num == 1)
	        	{
	        		flag = true;
		        	btnOKorShare.setText("分享");
		        	btnCancelorSave.setText("保存");
		        	sendAnMessage(1);
		        	// The returned image replaces the shown one and is written back to the shared
		        	// static field, so later share and save use the uploaded result.
		        	TipWebView.image = UploadFileService.image;
		        	upload_image.setImageBitmap(UploadFileService.image);
		        	TipWebView.pic_save_http = UploadFileService.pic_save_http;
		        	TipWebView.pic_more_http = UploadFileService.pic_more_http;
	        	}
	        	else if( num == 4)
	        	{
	        		flag = true;
	        		btnOKorShare.setText("分享");
		        	btnCancelorSave.setText("保存");
		        	sendAnMessage(1);
		        	FavoWebView.image = UploadFileService.image;
		        	upload_image.setImageBitmap(UploadFileService.image);
		        	FavoWebView.pic_save_http = UploadFileService.pic_save_http;
		        	FavoWebView.pic_more_http = UploadFileService.pic_more_http;
	        	}
        	}
        	else
        	{
        		flag = false;
        		Toast.makeText(PicActivity.this,"该图片不能被识别，请选择主体突出的图片！",Toast.LENGTH_LONG).show();
        		// Message -1 restores the buttons with flag false, so OK starts a fresh upload.
        		sendAnMessage(-1);
        	}
        }
    };
    
    private void share()
    {
    	shareLink();
    }

    private void save()
    {
		// The file name is the current time in milliseconds, e.g. 1234567 gives pic_path +
		// "1234567.jpg".
		long time = System.currentTimeMillis();
		String name = Long.toString(time);
		if( num == 1)
		{
    		try
    		{
    			upload_image.setDrawingCacheEnabled(true);
    			// The cached bitmap is copied before the cache is disabled, since disabling it
    			// drops the cached bitmap.
    			Bitmap image = Bitmap.createBitmap(upload_image.getDrawingCache());
    			upload_image.setDrawingCacheEnabled(false);
    			saveImageFile(image,name);
    			Toast.makeText(this.getApplicationContext(),"Save Success",Toast.LENGTH_SHORT).show();
    		}
    		catch (IOException e)
    		{
    			e.printStackTrace();
    			Toast.makeText(this.getApplicationContext(),"Save Fail",Toast.LENGTH_SHORT).show();
    		}
    	}
    	else if( num == 4)
		{
    		try
    		{
    			upload_image.setDrawingCacheEnabled(true);
    			Bitmap image = Bitmap.createBitmap(upload_image.getDrawingCache());
    			upload_image.setDrawingCacheEnabled(false);
    			saveImageFile(image,name);
    			Toast.makeText(this.getApplicationContext(),"Save Success",Toast.LENGTH_SHORT).show();
    		}
    		catch (IOException e)
    		{
    			e.printStackTrace();
    			Toast.makeText(this.getApplicationContext(),"Save Fail",Toast.LENGTH_SHORT).show();
    		}
		}
    }

    private void shareLink()
    {
    	if( num == 1)
    	{
	    	 try
	         {
	             Intent intent = new Intent(Intent.ACTION_SEND);
	             intent.setType("text/plain");
	             // Shares only the link text, not the image, through a chooser.
	             intent.putExtra(Intent.EXTRA_TEXT, TipWebView.pic_save_http);
	             startActivity(Intent.createChooser(intent, "Share"));
	         }
	         catch (Exception e)
	         {
	             e.printStackTrace();
	         }
    	}
    	else if( num == 4)
		{
    		try
    		{
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, FavoWebView.pic_save_http);
                startActivity(Intent.createChooser(intent, "Share"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
		}
    }
    
    
    private void saveImageFile(Bitmap bm, String fileName) throws IOException
    {
        File dirFile = new File(pic_path);
        if(!dirFile.exists())
        {
            // mkdir creates just the last level, so this works only if the parent already exists.
            dirFile.mkdir();
        }
        File myFile = new File(pic_path + fileName + ".jpg");
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myFile));
        // JPEG at quality 80.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }
    
    private void saveUrlImageFile(Bitmap bm, String fileName) throws Exception
    {
        // PATH itself is not created here; the write relies on it existing.
        File myFile = new File(PATH+fileName+".png");
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myFile));
        // PNG is lossless, so quality 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
        bos.flush();
        bos.close();
    }
    
    private void deleteFilePath(String path)
    {		
		try
		{			
			File file = new File(path);
			// Deletes whatever exists at the path; any exception is swallowed and the caller is
			// not told.
			if (file.exists() || file.isFile()){				
				file.delete();				
			}
		}
		catch (Exception e){
			return;
		}
	}
    
    Handler handler = new Handler() //handle message
	{
		public void handleMessage(Message msg)  //when Message is received, it will be handled
		{           
			switch (msg.what)
			{          
				// Message 1 and -1 do the same UI reset; they differ only in what the receiver set
				// beforehand.
				case 1: //请求成功，显示分享与更多按钮
					btnOKorShare.setVisibility(View.VISIBLE);
					btnCancelorSave.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.INVISIBLE);
					animationDrawable.stop();
					break;
				
				case -1:
					btnOKorShare.setVisibility(View.VISIBLE);
					btnCancelorSave.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.INVISIBLE);
					animationDrawable.stop();
					break;
				
				case 0:
					btnOKorShare.setVisibility(View.INVISIBLE);
					btnCancelorSave.setVisibility(View.INVISIBLE);
					imageView.setVisibility(View.VISIBLE);
					animationDrawable.start();
					break;
				
				case 2:
					share();
					break;
					
				case 3:
					save();
					break;
			}
    	}
	};
	
	/**
	 * Wraps a code in a Message; the handler was created with the activity, so handling lands on
	 * its looper and never runs inside the caller.
	 */
	private void sendAnMessage(int i)
	{
		Message msg = new Message();
		msg.what = i;
    	handler.sendMessage(msg);
	}
	
	private void getAnLogo(String icon_uri)
	{
		// Built before the download so the UI-thread Runnable can add the exact path the file is
		// saved under.
		String icon_name = PATH + getStringMD5(icon_uri)+".png";
		try
		{
			InputStream in = new URL(icon_uri).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			saveUrlImageFile(bitmap,getStringMD5(icon_uri));
			// The three list appends and the button change happen on the UI thread, only after the
			// file is written; on any exception nothing is added and the button stays visible.
			runOnUiThread(new Runnable() {
				public void run() {
					MainActivity.favo_list.add(icon_name);
					MainActivity.favo_listName.add(MainActivity.listName.get(MainActivity.num));
					MainActivity.favo_listHttp.add(MainActivity.listHttp.get(MainActivity.num));
					add.setVisibility(View.INVISIBLE);
				}
			});
		}
		catch (MalformedURLException e)
		{
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * MD5 of the string's default-charset bytes as 32 lowercase hex characters; returns null if
	 * the digest step throws.
	 */
	private String getStringMD5(String originString)
	{
		String resultString = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			resultString = bytesToString(md.digest(originString.getBytes()));
		}
		catch (Exception ex)
		{			
		}
		return resultString;
	}
	
	private String bytesToString(byte[] data)
	{
		char[] hexDigits = {		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		char[] temp = new char[data.length * 2];
		
		for (int i = 0; i < data.length; i++)
		{
			byte b = data[i];
			// Each byte gives two characters, high nibble first; for byte 0xAF (-81), the int
			// promotion makes b >>> 4 equal 0x0FFFFFFA, masked to 0xA giving 'a', then b & 0x0f
			// gives 'f', so "af".
			temp[i * 2] = hexDigits[(b >>> 4) & 0x0f];
		    temp[i * 2 + 1] = hexDigits[b & 0x0f];		  
		}		
		return new String(temp);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if( keyCode == KeyEvent.KEYCODE_BACK)
		{
			// While the spinner shows, back is neither handled nor passed to super, so this method
			// does not finish the activity during an upload.
			if(imageView.getVisibility() != View.VISIBLE)
			{
		    	this.finish();
			}
			else
			{
				return false;
			}
	    	return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(uploadFinishReceiver);
		super.onDestroy();
	}
}
