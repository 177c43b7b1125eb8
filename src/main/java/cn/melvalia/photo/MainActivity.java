/*
 * Shows a grid of remote thumbnails with captions and opens the tapped item's link in TipWebView.
 * setData fills three parallel static lists (image URL, name, link) from a JSON reply, and the
 * adapter and click handler read them by position. The favourites live in three more parallel
 * static lists: they are loaded from files in onCreate and written back on every onPause, so the
 * files keep whatever the lists hold when this activity pauses. Image loading pauses while the
 * grid flings, and the back key asks before exiting.
 */
package cn.melvalia.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iiseeuu.asyncimage.image.ChainImageProcessor;
import com.iiseeuu.asyncimage.image.ImageProcessor;
import com.iiseeuu.asyncimage.image.MaskImageProcessor;
import com.iiseeuu.asyncimage.image.ScaleImageProcessor;
import com.iiseeuu.asyncimage.widget.AsyncImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements AbsListView.OnScrollListener {
	
	/**
	 * Parallel lists: index i in each describes the same grid item. setData clears and fills all
	 * three together, so their sizes stay equal.
	 */
	public static List<String> list = new ArrayList<String>();
	public static List<String> listName = new ArrayList<String>();
	public static List<String> listHttp = new ArrayList<String>();
	
	/**
	 * Favourites kept as three parallel lists, each saved to its own file one entry per line.
	 * Lines in the three files only match up if all three lists are always changed together.
	 */
	public static List<String> favo_list = new ArrayList<String>();
	public static List<String> favo_listName = new ArrayList<String>();
	public static List<String> favo_listHttp = new ArrayList<String>();
	
	private static final String FAVOPATH = "/data/data/cn.melvalia.photo/files/favo.xml";
	private static final String FAVONAMEPATH = "/data/data/cn.melvalia.photo/files/favoname.xml";
	private static final String FAVOHTTPPATH = "/data/data/cn.melvalia.photo/files/favohttp.xml";
	/**
	 * Directory holding the three favourite files. Every read and write creates it first if it is
	 * missing.
	 */
	private static final String PATH = "/data/data/cn.melvalia.photo/files/";
	
	private static final String URL_MARKET = "market://search?q=pub:appmaker";
	
	Button favo;
	GridView gridview;
	/**
	 * Position of the last tapped grid item, set together with TipWebView.URL just before that
	 * activity starts.
	 */
	public static int num;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		// Must run before the adapter is attached so getCount sees the filled list. On failure it
		// calls finish(), but onCreate still runs to the end, because finish() does not return
		// early.
		setData();
		
		// Each reader clears its list first, so running onCreate again replaces the favourites
		// instead of appending duplicates.
		readFavo(FAVOPATH);
		readFavoName(FAVONAMEPATH);
		readFavoHttp(FAVOHTTPPATH);
		
		gridview = (GridView) findViewById(R.id.grid);
		gridview.setAdapter(new MyAdapter(this));
		gridview.setOnScrollListener(this);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The activity takes its address from this static field, so it must be set before
				// startActivity. position indexes listHttp, which is parallel to list, the
				// adapter's source.
				TipWebView.URL = listHttp.get(position);
				num = position;
				Intent intent = new Intent(MainActivity.this, TipWebView.class);
				startActivity(intent);
			}
		});
		
		favo = (Button) findViewById(R.id.favo);
		favo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, FavoActivity.class);
				startActivity(intent);
			}
		});
		
		// Starts the service by its action, with setPackage limiting the match to this app's own
		// components.
		Intent intent = new Intent();
		intent.setAction("cn.melvalia.photo.service");
		intent.setPackage(getPackageName());
		startService(intent);
		
	}
	
	@Override
    public void onPause() {
		
		super.onPause();
		// Runs on every pause; each writer rewrites its whole file, so an empty list leaves an
		// empty file.
		writeFavo(FAVOPATH);
		writeFavoName(FAVONAMEPATH);
		writeFavoHttp(FAVOHTTPPATH);
		
	}
	
	/**
	 * Expects a JSON object whose "cont" array holds objects with string fields img, url and name.
	 * A reply with two entries leaves each list at size 2. If a later entry lacks a key, getString
	 * throws, the entries added before it stay, and the toast and finish() follow. A null reply
	 * takes the same toast-and-finish path.
	 */
	public void setData() {
		MyHttp myHttp = new MyHttp("http://tx2.photoapps.example/blue/app.php?cid=200001&is_pay=1");
		String response = myHttp.httpPost();
		list.clear();
		listName.clear();
		listHttp.clear();
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONArray jsonArray = jsonObject.getJSONArray("cont");

				int count = jsonArray.length();
				for (int j = 0; j < count; j++) {
					JSONObject template = jsonArray.getJSONObject(j);
					String img = template.getString("img");
					String url = template.getString("url");
					String name = template.getString("name");

					list.add(img);
					listName.add(name);
					listHttp.add(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"There is no available network, please check !",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					"There is no available network, please check !",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	/**
	 * Reads one entry per line into favo_listName. A missing file, as on first run, throws
	 * FileNotFoundException, which is swallowed and leaves the list empty.
	 */
	private void readFavoName(String path) {
		File dirFile = new File(PATH);
		
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		
		// Clearing first makes the list mirror the file rather than add to what is already in
		// memory.
		if (!favo_listName.isEmpty()) {
			favo_listName.clear();
		}
		
		try {
			FileInputStream fis = new FileInputStream(path);
			BufferedReader in = new BufferedReader(new InputStreamReader(fis));
			
			String str = null;
			while ((str = in.readLine()) != null) {
				// Uri.decode reverses the Uri.encode in the matching writer, which turns spaces
				// and line breaks into escapes such as %20 and %0A, so an entry never splits
				// across lines.
				favo_listName.add(Uri.decode(str));
			}
			
			in.close();
		} catch (FileNotFoundException e) {

		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Same steps as readFavoName, filling favo_list from its own file.
	 */
	private void readFavo(String path) {
		File dirFile = new File(PATH);
		
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		
		if (!favo_list.isEmpty()) {
			favo_list.clear();
		}
		
		try {
			FileInputStream fis = new FileInputStream(path);
			BufferedReader in = new BufferedReader(new InputStreamReader(fis));
			
			String str = null;
			while ((str = in.readLine()) != null) {
				favo_list.add(Uri.decode(str));
			}
			
			in.close();
		} catch (FileNotFoundException e) {
			
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Same steps as readFavoName, filling favo_listHttp from its own file.
	 */
	private void readFavoHttp(String path) {
		File dirFile = new File(PATH);
		
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		
		if (!favo_listHttp.isEmpty()) {
			favo_listHttp.clear();
		}
		
		try {
			FileInputStream fis = new FileInputStream(path);
			BufferedReader in = new BufferedReader(new InputStreamReader(fis));
			
			String str = null;
			while ((str = in.readLine()) != null) {
				favo_listHttp.add(Uri.decode(str));
			}
			
			in.close();
		} catch (FileNotFoundException e) {

		} catch (Exception e) {
		}
		
	}
	
	// Each entry is stored URI-encoded on its own line
	private void writeFavoName(String path) {
		File dirFile = new File(PATH);
		
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		
		int len = favo_listName.size();
		File write = new File(path);
		
		try {
			// FileWriter without the append flag truncates the file, so the file ends up holding
			// exactly the current list.
			BufferedWriter bw = new BufferedWriter(new FileWriter(write));
			
			for (int i = 0; i < len; i++) {
				// readLine accepts "\r\n" as one line end, so the readers get each entry back
				// without a trailing \r.
				bw.write((Uri.encode(favo_listName.get(i))) + "\r\n");
			}
			
			bw.close();
			
        } catch (IOException e) {  
        	e.printStackTrace();
        }
	}
	
	/**
	 * Same format as writeFavoName, writing favo_list to its file.
	 */
	private void writeFavo(String path) {
		File dirFile = new File(PATH);
		
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		
		int len = favo_list.size();
		File write = new File(path);
		
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(write));
			
			for (int i = 0; i < len; i++) {
				bw.write((Uri.encode(favo_list.get(i))) + "\r\n");
			}
			
			bw.close();
			
        } catch (IOException e) {  
        	e.printStackTrace();
        }
	}
	
	/**
	 * Same format as writeFavoName, writing favo_listHttp to its file.
	 */
	private void writeFavoHttp(String path) {
		File dirFile = new File(PATH);
		
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		
		int len = favo_listHttp.size();
		File write = new File(path);
		
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(write));
			
			for (int i = 0; i < len; i++) {
				bw.write((Uri.encode(favo_listHttp.get(i))) + "\r\n");
			}
			
			bw.close();
			
        } catch (IOException e) {  
        	e.printStackTrace();
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		// Reacts only to this activity's grid.
		if (gridview == listView) {
			// Pause image loading while the grid is flinging
			searchAsyncImageViews(listView, scrollState == SCROLL_STATE_FLING);
		}
	}

	/**
	 * Walks only the children currently attached, meaning the visible cells. Recycled cells get
	 * their flag set on the next scroll-state change.
	 */
	private void searchAsyncImageViews(ViewGroup viewGroup, boolean pause) {
		for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; i++) {
			View child = viewGroup.getChildAt(i);
			AsyncImageView asyncImageView = (AsyncImageView) child.findViewById(R.id.async_image);
			if (asyncImageView != null) {
				asyncImageView.setPaused(pause);
			}
		}
	}

	/**
	 * Static, so it holds no reference to the activity, and reads the static lists directly.
	 */
	private static class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		/**
		 * One processor shared by every cell; it is set on each image view only when that view is
		 * first created.
		 */
		private ImageProcessor mImageProcessor;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			prepareImageProcessor(context);

		}

		private void prepareImageProcessor(Context context) {
			int thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
			int thumbnailRadius = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_radius);
			// Picks one of two masks, each with even odds, each time the adapter is built. The
			// first scales the image and masks it with the rounded radius. The second draws a
			// filled octagon with its corners cut by thumbnailRadius: with size 100 and radius 10,
			// the vertices are (10,0), (90,0), (100,10), (100,90), (90,100), (10,100), (0,90),
			// (0,10).
			if (Math.random() >= 0.5) {
				mImageProcessor = new ChainImageProcessor(new ScaleImageProcessor(thumbnailSize, thumbnailSize, ImageView.ScaleType.FIT_XY), new MaskImageProcessor(thumbnailRadius));
			} else {
				Path path = new Path();
				path.moveTo(thumbnailRadius, 0);
				path.lineTo(thumbnailSize - thumbnailRadius, 0);
				path.lineTo(thumbnailSize, thumbnailRadius);
				path.lineTo(thumbnailSize, thumbnailSize - thumbnailRadius);
				path.lineTo(thumbnailSize - thumbnailRadius, thumbnailSize);
				path.lineTo(thumbnailRadius, thumbnailSize);
				path.lineTo(0, thumbnailSize - thumbnailRadius);
				path.lineTo(0, thumbnailRadius);
				path.close();
				Bitmap mask = Bitmap.createBitmap(thumbnailSize, thumbnailSize, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(mask);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setColor(Color.RED);
				canvas.drawPath(path, paint);
				mImageProcessor = new ChainImageProcessor(new ScaleImageProcessor(thumbnailSize, thumbnailSize, ImageView.ScaleType.FIT_XY), new MaskImageProcessor(mask));
			}
		}

		@Override
		public int getCount() {
			// The count comes from list; getView also indexes listName with the same position, so
			// that list must be at least as long.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item object; the click handler works from position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new cell is inflated and its holder stored as the tag. A recycled cell reuses its
			// holder and only rebinds its URL and caption below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_item_view, parent, false);
				holder = new ViewHolder();
				holder.imageView = (AsyncImageView) convertView.findViewById(R.id.async_image);
				holder.imageView.setImageProcessor(mImageProcessor);
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imageView.setUrl(list.get(position));
			holder.textView.setText(listName.get(position));
			return convertView;
		}

		static class ViewHolder {
			public AsyncImageView imageView;

			public TextView textView;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and shows a dialog instead of closing. "Google Play" opens the
		// market URI and leaves this activity running; "Exit" finishes it. Other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.google_play)
			.setTitle("Developer's Apps")
			.setMessage("More Funny Apps In Google Play !")
			.setNegativeButton("Google Play", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Uri u = Uri.parse(URL_MARKET);
					Intent it = new Intent(Intent.ACTION_VIEW, u);
					startActivity(it);
				}
				
			})
			.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			})
			.show();
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	 }

}
