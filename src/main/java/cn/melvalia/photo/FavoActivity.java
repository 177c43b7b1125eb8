/*
 * Lists the favourites in a grid. getView reads MainActivity's three parallel static lists on
 * every call, so the grid follows them without keeping a copy. A click stores the position in the
 * static num and starts FavoWebView, which reads num back to choose the page. onResume redraws the
 * grid so that entries added or deleted elsewhere show on return.
 */
package cn.melvalia.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The favourites: each one's saved icon and name. A click opens its page in FavoWebView.
 */
public class FavoActivity extends Activity {
	/**
	 * Index of the last clicked favourite, read by FavoWebView after it starts; it keeps its value
	 * until the next click.
	 */
	public static int num;

	private BaseAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favo);
		GridView gridview = (GridView) findViewById(R.id.favo_grid);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return MainActivity.favo_list.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.image_item_view, parent, false);
				}
				ImageView icon = (ImageView) convertView.findViewById(R.id.async_image);
				// decodeFile gives null for a missing or unreadable icon, which leaves the image
				// empty; favo_listName needs an entry at every index of favo_list, or get throws.
				icon.setImageBitmap(BitmapFactory.decodeFile(MainActivity.favo_list.get(position)));
				((TextView) convertView.findViewById(R.id.text)).setText(MainActivity.favo_listName.get(position));
				return convertView;
			}
		};
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				num = position;
				startActivity(new Intent(FavoActivity.this, FavoWebView.class));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}
}
