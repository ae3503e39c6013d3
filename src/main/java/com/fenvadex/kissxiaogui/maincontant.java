/*
 * Shows the images from an asset folder, named by the "key" intent extra, in a gallery that
 * scrolls without end. The user can set the selected image as wallpaper or save it to external
 * storage. onCreate decodes every file in the folder into imglist up front. The adapter and both
 * menu actions then pick from that list by gallery position modulo 6. Back relaunches
 * TitleActivity instead of using the default handling.
 */
package com.fenvadex.kissxiaogui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class maincontant extends Activity {
	static boolean isclick = false;

	int showImgId = 0;
	String[] imgfiles = null;
	Gallery girlimg = null;
	ArrayList<Bitmap> imglist = null;
	String keystr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contentview);
		// The launching intent must carry a "key" string; it names both the asset folder and the
		// prefix of saved file names.
		keystr = this.getIntent().getExtras().getString("key");
		AssetManager am = getAssets();
		try {
			imgfiles = am.list(keystr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		girlimg = (Gallery) findViewById(R.id.GalleryView);
		// With an empty or unlistable folder the method returns before imglist and the adapter are
		// set.
		if (imgfiles == null || imgfiles.length <= 0) {
			return;
		}
		imglist = new ArrayList<Bitmap>();
		for (int i = 0; i < imgfiles.length; i++) {
			imglist.add(getImageFromAssetFile(keystr + "/" + imgfiles[i]));
		}

		girlimg.setAdapter(new ImageAdapter(this, imglist));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.appmenu, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent it = new Intent();
			// CLEAR_TOP finishes activities above an existing TitleActivity in the task; returning
			// true consumes Back so the default handling does not also run.
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.setClassName("com.fenvadex.kissxiaogui",
					"com.fenvadex.kissxiaogui.TitleActivity");
			this.startActivity(it);
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menusetwp) {
			try {
				setWallpaper(imglist.get(girlimg
						.getPositionForView(girlimg.getSelectedView())
						% 6));
				Toast.makeText(this, R.string.wpsuccess, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.menusavesd) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try {
					String path = Environment.getExternalStorageDirectory() + "/BeatHerAss/";
					File dir = new File(path);
					if (!dir.exists())
						dir.mkdirs();
					// The file name is key plus the gallery position, so key "a" at position 3
					// gives a3.jpg; an existing file is left as is, and the success toast shows
					// either way.
					path = path +keystr + girlimg.getSelectedItemPosition() + ".jpg";
					File file = new File(path);
					if (!file.exists()) {
						file.createNewFile();
						FileOutputStream fo = new FileOutputStream(file);
						imglist.get(
								girlimg.getPositionForView(girlimg.getSelectedView())
										% 6).compress(
								Bitmap.CompressFormat.JPEG, 100, fo);
						fo.close();
					}
					Toast.makeText(this, R.string.saveok, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, R.string.nosd, Toast.LENGTH_SHORT).show();
			}
		}

		return false;
	}

	/**
	 * Returns null when the asset cannot be opened or decoded, printing the stack trace instead of
	 * throwing.
	 */
	private Bitmap getImageFromAssetFile(String fileName) {
		Bitmap image = null;
		try {
			AssetManager am = getAssets();
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	private class ImageAdapter extends BaseAdapter {
		Context mContext = null;
		ArrayList<Bitmap> mDralist = null;

		public ImageAdapter(Context c, ArrayList<Bitmap> arrimg) {
			mContext = c;
			mDralist = arrimg;
		}

		public int getCount() {
			// The huge count lets the gallery scroll without end; getView wraps positions modulo
			// 6, so position 13 shows image 1, the list needs at least six bitmaps, and images
			// past the sixth never appear.
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call; convertView is not reused.
			ImageView imageView = new ImageView(mContext);
			imageView.setImageBitmap(mDralist.get(position % 6));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return imageView;
		}

	}

}
