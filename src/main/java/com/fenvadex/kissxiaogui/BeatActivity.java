/*
 * Runs one level of a memory tap game. startNextLevel draws a random green/red lamp sequence,
 * shows it, and passes the level image to GameView; when a message with what 1 reaches mHanlder,
 * GameStart greys the lamps and opens input. Each dealTap call compares the tapped side with the
 * stored sequence: a match lights the lamp, and a miss resets progress and counts a try. Finishing
 * every lamp scores stars from the try count, saves progress in the KissBaby preferences, and
 * offers the next level or a replay. Sound, vibration, sharing, help and an ad banner with a close
 * button surround the play.
 */
package com.fenvadex.kissxiaogui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class BeatActivity extends Activity {
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beatasspage);
        initActivity();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Stops any vibration still running when the screen leaves view; vibrator stays null until
    	// the first tap calls onVibrator.
    	if(vibrator!=null)
    		vibrator.cancel();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// soundPool is created by initSounds inside onCreate, so it exists by the time this runs.
    	soundPool.release();
    }
    
    /**
     * Keys into soundPoolMap, passed to playSound.
     */
    public static final int SOUND_KISS = 0;
    public static final int SOUND_LAUGH1 = 1;
    public static final int SOUND_LAUGH2 = 2;
    public static final int SOUND_CRY = 3;
    private SoundPool soundPool;
    /**
     * Maps each SOUND_ constant to the sample id returned by SoundPool.load.
     */
    private HashMap<Integer, Integer> soundPoolMap;
    
    /**
     * Level images indexed by mAssId; its 16 entries line up with LevelLampCount and leveldata, so
     * mAssId must stay within 0 to 15.
     */
    int[] mAssIdList = new int[]{ R.drawable.ass1, R.drawable.ass2,R.drawable.ass3, R.drawable.ass4
    		,R.drawable.ass5, R.drawable.ass6, R.drawable.ass7,R.drawable.ass8,R.drawable.ass9,
    		R.drawable.ass10,R.drawable.ass11,R.drawable.ass12,R.drawable.ass13,R.drawable.ass14,R.drawable.ass15,R.drawable.ass16};
    /**
     * Lamps per level, from 6 on level 0 to 21 on level 15; dealTap also derives its star and fail
     * thresholds from these counts.
     */
    int[] LevelLampCount = new int[]{6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21};
    /**
     * Per-level expected sides, 0 for green and 1 for red. startNextLevel overwrites the first
     * LevelLampCount entries of a row with random values, so each row must be at least that long,
     * and the literal values are replaced before play.
     */
    int[][] leveldata = new int[][]{{1,0,0,0,1,0},{0,0,1,0,1,0,1},
    		{1,1,1,0,1,0,1,1},{0,1,1,1,0,0,1,0,1},{1,0,1,0,0,0,1,1,0,1},{1,1,0,0,1,1,1,0,1,0,1},{0,1,0,1,1,0,0,0,1,0,1,1},
    		{1,1,0,0,0,1,0,0,1,0,1,1,0},{0,0,1,0,1,0,0,0,0,1,1,0,1,1},{1,1,1,1,1,0,0,0,1,0,1,0,0,1,0},
    		{1,1,0,0,0,1,0,0,1,0,1,1,0,1,1,1},{0,0,1,0,1,0,0,0,0,1,1,0,1,1,1,1,1,1},{1,1,1,1,1,0,0,0,1,0,1,0,0,1,0,1,1,1,1,1},
    		{1,1,1,1,1,0,0,0,1,0,1,0,0,1,0,1,1,1,1,1,1},{1,1,1,1,1,0,0,0,1,0,1,0,0,1,0,1,1,1,1,1,1,1},
    		{1,1,1,1,1,0,0,0,1,0,1,0,0,1,0,1,1,1,1,1,1,1,1,1}
    		};		
    int mAssId = 0;
    boolean mIsShowDialog = false;
    LinearLayout mLampList = null;
    LinearLayout mLampList2 = null;
    GameView mAssView = null;
    ImageView mSoundOnimg = null;
    ImageView mSoundOffImg = null;
    ImageView mTryCountimg1 = null;
    ImageView mTryCountimg2 = null;
    ImageView mHelpImg = null;
    /**
     * Lamps matched so far in the current attempt, which is also the index of the next expected
     * side.
     */
    int mTapCount = 0;
    /**
     * Misses on the current level, shown as digits and used to score stars.
     */
    int mTryCount = 0;
    boolean mIsFirstTime =false;
    /**
     * Lamp views in sequence order, rebuilt by startNextLevel.
     */
    ArrayList<ImageView> mLampImgList = new ArrayList<ImageView>();
    Vibrator vibrator = null;
    private SharedPreferences sp = null;
    public boolean isSoundOn = true;
    /**
     * Number of unlocked levels, read from OpenLevel; any level index below it has already been
     * cleared.
     */
    private int openlevel = 0;
    private boolean isclick = false;//广告是否点击
    /**
     * 0 makes dealTap ignore taps, GameStart sets 1 once the lamps are hidden, and 2 is set while
     * the first-run help is shown.
     */
    public int mGameStatus = 0;
    
    private void initActivity(){
    	initSounds();
    	// Preferences are read before the views are bound, so the sound icons and the first-run
    	// help use the stored values.
    	sp = getSharedPreferences("KissBaby",MODE_PRIVATE);
    	isSoundOn = sp.getBoolean("SoundOn", true);
    	openlevel = sp.getInt("OpenLevel", 0);
    	mIsFirstTime = sp.getBoolean("FirstTimeRun",true);
    	// Level to play, defaulting to 0; it indexes every per-level array.
    	mAssId = getIntent().getIntExtra("AssId", 0);
    	mAssView = (GameView)findViewById(R.id.AssView);
    	// GameView receives this handler, and a message with what 1 on it triggers GameStart.
    	mAssView.setHanlder(mHanlder);
    	mLampList = (LinearLayout)findViewById(R.id.LampList);
    	mLampList2 = (LinearLayout)findViewById(R.id.LampList2);
    	mSoundOnimg = (ImageView) findViewById(R.id.SoundOnImg);
    	mSoundOffImg = (ImageView) findViewById(R.id.SoundOffImg);
    	mSoundOnimg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mSoundOnimg.setVisibility(ImageView.GONE);
				mSoundOffImg.setVisibility(ImageView.VISIBLE);
				isSoundOn = false;
				// commit writes synchronously, so the choice survives a restart.
				sp.edit().putBoolean("SoundOn", isSoundOn).commit();
			}});
    	//广告
    	final ImageView closeimg=(ImageView)findViewById(R.id.closeimg);
		final RelativeLayout adlayout=(RelativeLayout)findViewById(R.id.adlayout);
    	AdView adview=(AdView)findViewById(R.id.adView);
    	// isclick is still false at setup, so the close button starts out visible.
    	if(!isclick){
    		closeimg.setVisibility(View.VISIBLE);
    	}
    	adview.setAdListener(new AdListener(){

			@Override
			public void onDismissScreen(Ad arg0) {}

			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
				// No ad arrived, so the close button is hidden.
				closeimg.setVisibility(View.GONE);
			}

			@Override
			public void onLeaveApplication(Ad arg0) {}

			@Override
			public void onPresentScreen(Ad arg0) {}

			@Override
			public void onReceiveAd(Ad arg0) {
				closeimg.setVisibility(View.VISIBLE);
			}
    	});
    	
    	closeimg.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Hides the whole ad area; returning false leaves the touch unconsumed.
				isclick=true;
				adlayout.setVisibility(View.GONE);
				return false;
			}});
    	//广告
    	mSoundOffImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mSoundOnimg.setVisibility(ImageView.VISIBLE);
				mSoundOffImg.setVisibility(ImageView.GONE);
				isSoundOn = true;
				sp.edit().putBoolean("SoundOn", isSoundOn).commit();
			}
    	});
    	// Picks the starting icon pair from the stored SoundOn value.
    	if(isSoundOn){
    		mSoundOnimg.setVisibility(ImageView.VISIBLE);
    		mSoundOffImg.setVisibility(ImageView.GONE);
    	}
    	else{
    		mSoundOnimg.setVisibility(ImageView.GONE);
    		mSoundOffImg.setVisibility(ImageView.VISIBLE);
    	}
    	ImageView shareImg = (ImageView)findViewById(R.id.ShareImg);
    	shareImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Sends a plain-text subject and body through ACTION_SEND to whichever app handles
				// it.
				Intent it = new Intent(Intent.ACTION_SEND);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
				it.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
				it.setType("text/plain");
				startActivity(it);
			}
    	});
    	mTryCountimg1 = (ImageView)findViewById(R.id.tenImg);
    	mTryCountimg2 = (ImageView)findViewById(R.id.numImg);
    	mHelpImg = (ImageView)findViewById(R.id.HelpImg);
    	mHelpImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showHelper();
			}
    	});
    	
    	// Runs only after all views are bound, since startNextLevel uses the lamp rows, the
    	// try-count images and mAssView.
    	startNextLevel();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event){
    	// Activity-level touches are left unhandled; game taps are handled in dealTap.
    	return false;
    }
    
    /**
     * side is 0 for green or 1 for red and is checked against leveldata. Taps are ignored before
     * GameStart and after the last lamp.
     */
    public void dealTap(int side){
    	if(mGameStatus==0||mTapCount>=LevelLampCount[mAssId])
    		return;
    	playSound(SOUND_KISS);
    	onVibrator();
    	// On a miss, the already-lit lamps are greyed, progress restarts from the first lamp, and
    	// the try count goes up.
    	if(side!=leveldata[mAssId][mTapCount]){
    		for(int i=0;i<mTapCount;i++)
    			mLampImgList.get(i).setImageResource(R.drawable.greylamp);
    		mTapCount = 0;
    		mTryCount++;
    		// digit images use consecutive resource ids starting here
    		if(mTryCount>9){
    			// Tens digit, shown only from 10 tries on; 12 tries shows 1 here and 2 in the
    			// units image.
    			int m = mTryCount/10;
    			mTryCountimg1.setImageResource(R.drawable.number0+m);
    			mTryCountimg1.setVisibility(ImageView.VISIBLE);
    		}
			int num = mTryCount%10;
			mTryCountimg2.setImageResource(R.drawable.number0+num);
    		// While tries stay below half the lamp count, rounded up, the miss only shows a notice
    		// and play goes on; otherwise the level restarts. With 6 lamps the limit is 3, so
    		// tries 1 and 2 continue and the third restarts.
    		if(mTryCount<(LevelLampCount[mAssId]+1)/2){
    			ShowFail();
    		}
    		else
    				ShowReplay();
    		playSound(SOUND_CRY);
    		return;
    	}
    	if(side==0){
    		mLampImgList.get(mTapCount).setImageResource(R.drawable.greenlamp);
    	}
    	else{
    		mLampImgList.get(mTapCount).setImageResource(R.drawable.redlamp);
    	}
    	mTapCount++;
    	// Stars use integer division. With 6 lamps, 0 tries gives 3 stars (6/4=1), 1 try gives 2
    	// (7/3=2), 2 tries give 1 (7/2=3), and anything else gives 0.
    	if(mTapCount>=LevelLampCount[mAssId]){
    		int star = 0;
    		if(mTryCount<LevelLampCount[mAssId]/4)
    			star = 3;
    		else if(mTryCount<(LevelLampCount[mAssId]+1)/3)
    			star = 2;
    		else if(mTryCount<(LevelLampCount[mAssId]+1)/2)
    			star = 1;
			// Final copy so the dialog listeners can read the star count.
			final int sta = star;
    		// Level index 7 adds a store rating prompt first, and both of its buttons then go on
    		// to ShowSuccess with the same stars.
    		if(mAssId==7){
    			new AlertDialog.Builder(this).setTitle(R.string.rateus)
					.setMessage(R.string.rateuscontent)
					.setPositiveButton(R.string.ensure,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");  
					Uri content_url = Uri.parse("market://details?id=com.fenvadex.kissxiaogui");  
					intent.setData(content_url);  
					startActivity(intent);
					ShowSuccess(sta);
					}})
					.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					ShowSuccess(sta);
					}})
					.show();
    		}
			else
    			ShowSuccess(star);
    		playSound(SOUND_LAUGH2);
    	}
    	else{
    		playSound(SOUND_LAUGH1);
    	}
    }
    
    private void initSounds() { 
		// Up to 4 samples can play at once on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>(); 
		soundPoolMap.put(SOUND_KISS, soundPool.load(this, R.raw.kiss, 1));
		soundPoolMap.put(SOUND_LAUGH1, soundPool.load(this, R.raw.laughbaby, 1));
		soundPoolMap.put(SOUND_LAUGH2, soundPool.load(this, R.raw.longlaughbaby, 1));
		soundPoolMap.put(SOUND_CRY, soundPool.load(this, R.raw.crybaby, 1)); 
    }

    /**
     * Does nothing while sound is off.
     */
    public void playSound(int sound) { 
    	if(!isSoundOn)
    		return;
    	AudioManager mgr = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE); 
    	int streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC); 
    	// The current music volume is passed as the left and right volume, then setVolume sets
    	// both channels of the returned stream to 1.0.
    	int strid = soundPool.play(soundPoolMap.get(sound), streamVolume, streamVolume, 1, 0, 1f);
    	soundPool.setVolume(strid, 1f, 1f);
    }
    
    /**
     * star runs from 0 to 3; the second and third star images switch to the filled picture only
     * for 2 and 3.
     */
    private void ShowSuccess(int star){
    	View starView = getLayoutInflater().inflate(R.layout.starview, null);
    	ImageView star2 = (ImageView)starView.findViewById(R.id.starImg2);
    	ImageView star3 = (ImageView)starView.findViewById(R.id.starImg3);
    	if(star>1)
    		star2.setImageResource(R.drawable.star1big);
    	if(star>2)
    		star3.setImageResource(R.drawable.star1big);
    	// Back on this dialog opens TitleActivity with CLEAR_TOP instead of just dismissing the
    	// dialog.
    	new AlertDialog.Builder(this).setOnKeyListener(new DialogInterface.OnKeyListener() {		
				@Override
				public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
					if(arg1==KeyEvent.KEYCODE_BACK){
						Intent it = new Intent();
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.setClassName("com.fenvadex.kissxiaogui", "com.fenvadex.kissxiaogui.TitleActivity");
						startActivity(it);
						return true;
					}
					else
						return false;
				}
			})
					.setView(starView)
					.setTitle(R.string.successtitle)
					.setPositiveButton(R.string.NextStep,new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Advancing past the 16th level closes the activity.
						mAssId++;
						if(mAssId<16){
							startNextLevel();
							mIsShowDialog = false;
						}
						else{
							finish();
						}
					}})
					.setNegativeButton(R.string.replay,new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Replays the same level with a fresh random sequence.
							startNextLevel();
						}})		
					.show();
			// Progress is saved right after the dialog appears, before any button is pressed.
			mIsShowDialog = true;
			// A first clear stores this level's stars and unlocks the next level; for mAssId 3
			// with openlevel 3, StarCount3 is written and OpenLevel becomes 4. Later clears only
			// raise the stored stars.
			if(openlevel<mAssId+1){
				sp.edit().putInt("StarCount"+mAssId, star).commit();
				openlevel = mAssId+1;
				sp.edit().putInt("OpenLevel", mAssId+1).commit();
			}
			else{
				int oldstar = sp.getInt("StarCount"+mAssId, 0);
				if(star>oldstar)
					sp.edit().putInt("StarCount"+mAssId, star).commit();
			}
    }
    
    private void ShowFail(){
		// Notice only: closing it leaves the current attempt running from the first lamp.
		new AlertDialog.Builder(this).setTitle(R.string.failtitle)
		.setMessage(R.string.failmsg)
		.setPositiveButton(R.string.ensure,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}})
		.show();
    }
    
    private void ShowReplay(){
		new AlertDialog.Builder(this).setTitle(R.string.failtitle).setIcon(R.drawable.clear)
		.setMessage(R.string.replaymsg)
		.setPositiveButton(R.string.ensure,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Restarts the level with a new sequence and zero tries.
				startNextLevel();
			}})
		.show();
    }

	private void onVibrator() {
		// Falls back to the application context if the activity gives no vibrator; each tap
		// vibrates for 50 ms.
		vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
		if(vibrator==null){
				vibrator=(Vibrator)(getApplicationContext().getSystemService(VIBRATOR_SERVICE));
		}
		vibrator.vibrate(50);
	}
	
	private void startNextLevel(){
		// Removes the old lamps from both rows before the new sequence is built.
		mLampImgList.clear();
		mLampList.removeAllViews();
		mLampList2.removeAllViews();
		mTryCount = 0;
		mTapCount = 0;
		mGameStatus = 0;
		Random ra = new Random();
		for(int i=0;i<LevelLampCount[mAssId];i++){
			// nextInt(2) yields 0 or 1, one random side per lamp; each lamp shows its colour until
			// GameStart greys it.
			leveldata[mAssId][i] = Math.abs(ra.nextInt(2));
			ImageView lamp = new ImageView(this);
			if(leveldata[mAssId][i]==0)
				lamp.setImageResource(R.drawable.greenlamp);
			else
				lamp.setImageResource(R.drawable.redlamp);
			mLampImgList.add(lamp);
			LinearLayout.LayoutParams layoutParams2 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT); 
			layoutParams2.leftMargin = 5;
			// The first 15 lamps go in the first row and the rest, up to 6 on level 15, in the
			// second.
			if(i<15)
				mLampList.addView(lamp, layoutParams2);
			else
				mLampList2.addView(lamp, layoutParams2);
		}
		// The toast appears only for a level that is already unlocked.
		if(openlevel>mAssId){
			Toast.makeText(this, R.string.reOrder, Toast.LENGTH_SHORT).show();
		}
    	// On the first run of level 0, help is shown once and FirstTimeRun is saved as false.
    	if(mIsFirstTime&&mAssId==0){
    		mIsFirstTime=false;
    		sp.edit().putBoolean("FirstTimeRun", false).commit();
    		showHelper();
    		mGameStatus = 2;
    	}
    	// Resets the try display to a single 0.
    	mTryCountimg1.setVisibility(ImageView.INVISIBLE);
    	mTryCountimg2.setImageResource(R.drawable.number0);
		// Hands GameView the level image and the level index.
		mAssView.startNewLevel(mAssIdList[mAssId],mAssId);
	}
	
    private void showHelper(){
    	new AlertDialog.Builder(this).setTitle(R.string.help)
		.setMessage(getString(R.string.helpContent)+getString(R.string.aboutContent))
		.setPositiveButton(R.string.ensure,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Returns from the first-run status 2 to 0.
				mGameStatus = 0;
				mAssView.mStep.set(-6);
			}})
		.show();
    }
    
    /**
     * Only what 1 is handled; the Handler is created with the activity, so its messages run on
     * that thread.
     */
    public Handler mHanlder = new Handler(){
    	public void handleMessage(Message msg){
    		if(msg.what==1){
    			GameStart();
    		}
    	}
    };
    
    public void GameStart(){
    	// Hides the sequence by greying every lamp and lets dealTap accept taps.
    	mGameStatus = 1;
    	for(int i=0;i<mLampImgList.size();i++)
    		mLampImgList.get(i).setImageResource(R.drawable.greylamp);
    }
    
	
}
