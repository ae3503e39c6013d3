/*
 * Shows the level-select grid and records the screen metrics that other screens draw with.
 * onCreate stores the display size in Constants and derives a size class. onResume rebuilds one
 * LevelData per icon from the "KissBaby" preferences each time the screen returns, so unlocks and
 * star counts saved elsewhere appear. SubItemAdater renders each cell as a lock image or an icon
 * with up to three stars. When an unlocked cell is tapped, it starts BeatActivity with the grid
 * position as "AssId".
 */
package com.fenvadex.kissxiaogui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

public class TitleActivity extends Activity{
	
	/**
	 * One entry per level: its length sets the grid size and level count, and each index becomes
	 * the AssId that GameView uses as a row of its tap table.
	 */
	int[] mIconIdList = new int[]
	{
	 		R.drawable.licon1,R.drawable.licon1,R.drawable.licon1,R.drawable.licon1,R.drawable.licon1,R.drawable.licon1,R.drawable.licon1,R.drawable.licon1,R.drawable.licon1,
	 		R.drawable.licon1,R.drawable.licon1,R.drawable.licon1,R.drawable.licon1,R.drawable.licon1,R.drawable.licon1,R.drawable.licon1
	};
	GridView mGrid = null;
	int mOpenedLevel = 0;
	private ArrayList<LevelData> mLevelList = new ArrayList<LevelData>();
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// GameView stretches backgrounds and centres its countdown with these values, so they must
		// be set before any level is shown.
		Constants.screenWidth = dm.widthPixels;
		Constants.screenHeight = dm.heightPixels;
		
		ImageView moregame = (ImageView)findViewById(R.id.MoreGame);
		moregame.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:SampleDev"));
				TitleActivity.this.startActivity(intent);
		
				
			}
			
		});
		
		// Size class by width: below 480 gives 0, 480 to 539 gives 1, and 540 and up gives 2, so a
		// 480-wide screen gets 1.
		if(Constants.screenWidth < 480){
			Constants.screenType = 0;
		}else if(Constants.screenWidth < 540){
			Constants.screenType = 1;
		}else{
			Constants.screenType = 2;
		}
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		SharedPreferences sp = getSharedPreferences("KissBaby",0);
		// Highest unlocked index, default 0, so on a first run only the first level is open; with
		// 3 saved, levels 0 to 3 unlock.
		mOpenedLevel = sp.getInt("OpenLevel",0);
		mLevelList.clear();
		for (int i = 0; i < mIconIdList.length; i++) {
			LevelData leveldata = new LevelData();
			leveldata.mIconId = mIconIdList[i];
			if(i <= mOpenedLevel){
				leveldata.mIsLocked = false;
			} 
			// Stars are stored per level under "StarCount" plus the index and default to 0.
			leveldata.mStarCount = sp.getInt("StarCount"+i,0);
			mLevelList.add(leveldata);
	 	}
		mGrid = null;
		mGrid = (GridView) findViewById(R.id.AlipayMainGrid);
		SubItemAdater adpater = new SubItemAdater();
		// A new adapter is attached on every resume so the grid redraws from the rebuilt list.
		mGrid.setAdapter(adpater);
		mGrid.setOnItemClickListener(adpater);
	}

	private class LevelData{
		int mIconId;
		boolean mIsLocked = true;
		int mStarCount = 0;
	}
	
	public class SubItemAdater extends BaseAdapter implements android.widget.AdapterView.OnItemClickListener{

		@Override
		public int getCount() {
			return mIconIdList.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			subItem tSubItem = null;
			
			if (null == convertView) {
				tSubItem = new subItem();
				convertView = LayoutInflater.from(TitleActivity.this).inflate(
						R.layout.titlesubitem, null);
				tSubItem.tImage = (ImageView) convertView.findViewById(R.id.SubItemIcon);
				tSubItem.tImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				tSubItem.tStar1 = (ImageView) convertView.findViewById(R.id.star1);
				tSubItem.tStar1.setScaleType(ImageView.ScaleType.FIT_CENTER);
				tSubItem.tStar2 = (ImageView) convertView.findViewById(R.id.star2);
				tSubItem.tStar2.setScaleType(ImageView.ScaleType.FIT_CENTER);
				tSubItem.tStar3 = (ImageView) convertView.findViewById(R.id.star3);
				tSubItem.tStar3.setScaleType(ImageView.ScaleType.FIT_CENTER);
				tSubItem.tLock = (ImageView) convertView.findViewById(R.id.LockIcon);
				tSubItem.tLock.setScaleType(ImageView.ScaleType.FIT_CENTER);
				convertView.setTag(tSubItem);
			} else {
				tSubItem = (subItem) convertView.getTag();
			}
			int starCount = mLevelList.get(position).mStarCount;
			// Recycled cells keep their earlier visibility, so all stars are hidden before showing
			// those earned; a count of 2 shows star1 and star2.
			tSubItem.tStar1.setVisibility(View.INVISIBLE);
			tSubItem.tStar2.setVisibility(View.INVISIBLE);
			tSubItem.tStar3.setVisibility(View.INVISIBLE);
			if(!mLevelList.get(position).mIsLocked){
				// For unlocked levels the lock view doubles as the level icon.
				tSubItem.tLock.setImageResource(mLevelList.get(position).mIconId);
				if(starCount > 0){
					tSubItem.tStar1.setVisibility(View.VISIBLE);
				}
				if(starCount > 1){
					tSubItem.tStar2.setVisibility(View.VISIBLE);
				}
				if(starCount > 2){
					tSubItem.tStar3.setVisibility(View.VISIBLE);
				}
			}else{
				tSubItem.tLock.setImageResource(R.drawable.lock);
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps on locked cells do nothing.
			if(!mLevelList.get(position).mIsLocked){
				Intent intent = new Intent(TitleActivity.this,BeatActivity.class);
				intent.putExtra("AssId", position);
				TitleActivity.this.startActivity(intent);
			}
			
		}

		private class subItem {
			ImageView tImage;
			ImageView tLock;
			ImageView tStar1;
			ImageView tStar2;
			ImageView tStar3;
		}
	
	}
		
		
}
