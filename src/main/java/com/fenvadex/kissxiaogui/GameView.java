/*
 * Renders one level of a tapping game and turns taps into calls on the hosting BeatActivity.
 * startNewLevel picks the tap-area table, derives screen scale factors, resets the countdown and
 * starts one background thread. That thread ticks every 100 ms, advancing mStep and forcing a
 * redraw. While the activity's mGameStatus is 0, onDraw shows a three-frame countdown cut from one
 * bitmap, and the thread posts message 1 to the handler when mStep reaches 15. Otherwise
 * onTouchEvent tests each press against the level's two rectangles. Touch handling and drawing
 * share handx, handy, showTime and the two hand flags, so a tap's sprite stays for a fixed number
 * of frames.
 */
package com.fenvadex.kissxiaogui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public final class GameView extends View implements Runnable {
	Bitmap bgBitmap = null;
	Bitmap rightHand = null;
	Bitmap leftHand = null;
	Bitmap StartNum = null;
	Handler mHandler = null;
	Thread mThread = null;
	int handx = 0;
	int handy = 0;
	/**
	 * Frames the current hand sprite has been drawn; onDraw hides it once this passes 10, so a
	 * sprite lasts about 11 redraws, and each new tap resets it.
	 */
	int showTime = 0;
	BeatActivity mContext;
	boolean isDrawRighthand = false;
	boolean isDrawLefthand = false;
	/**
	 * Ratio of the real screen size to the 480x800 layout the tap tables use, set by
	 * startNewLevel; a 720x1280 display gives xDiv 1.5 and yDiv 1.6, so a table value of 82
	 * becomes 123 px.
	 */
	float xDiv = 0;
	float yDiv = 0;
	// per level: two tap areas as left, top, right, bottom
	int mapdata[][];

	int[][] mapdata480 = { { 82, 410, 174, 536, 308, 422, 380, 520 },// ass1
				{ 82, 496, 204, 654, 324, 450, 418, 588 }, // ass2
				{ 116, 340, 198, 446, 330, 326, 400, 422 }, // ass3
				{ 60, 476, 120, 600, 238, 492, 326, 600 }, // ass4
				{ 100, 292, 166, 372, 254, 308, 338, 428 }, // ass5
				{ 82, 272, 178, 424, 312, 296, 375, 418 }, // ass6
				{ 112, 300, 168, 388, 270, 300, 320, 400 }, // ass7
				{ 110, 348, 210, 446, 316, 354, 400, 450 }, // ass8
				{ 94, 378, 164, 574, 292, 416, 380, 620 }, // ass9
				{ 92, 412, 198, 584, 318, 432, 400, 600 }, // ass10
				{ 90, 376, 196, 516, 306, 390, 386, 520 },// ass11
				{ 124, 450, 190, 540, 266, 416, 330, 500 },// ass12
				{ 117, 310, 201, 413, 286, 329, 370, 423 },// ass13
				{ 88, 414, 180, 548, 282, 453, 357, 582 }, // ass14
				{ 66, 391, 205, 561, 318, 390, 415, 561 }, // ass15
				{ 66, 338, 154, 505, 243, 340, 365, 512 } // ass16
	};
	int mapdata320[][] = { { 58, 258, 116, 318, 200, 252, 255, 312 },
				{ 60, 300, 136, 388, 214, 266, 280, 358 },
				{ 82, 208, 135, 268, 216, 194, 266, 248 },
				{ 44, 290, 84, 360, 162, 300, 215, 368 },
				{ 60, 176, 114, 230, 172, 192, 226, 254 },
				{ 48, 158, 114, 252, 204, 180, 250, 250 },
				{ 74, 176, 112, 232, 182, 184, 224, 240 },
				{ 72, 204, 144, 278, 214, 210, 270, 270 },
				{ 62, 240, 100, 348, 198, 258, 262, 372 },
				{ 60, 242, 136, 356, 204, 264, 270, 358 },
				{ 60, 224, 130, 310, 206, 226, 258, 312 },
				{ 82, 272, 132, 322, 174, 244, 226, 302 }
	};
	
    int[][] mapdata240 = {{ 99, 502, 207, 643, 334, 500, 432, 619 }, // ass1
		{ 95, 640, 226, 788, 358, 540, 476, 700 }, // ass2
		{ 140, 410, 220, 530, 372, 386, 450, 500 }, // ass3
		{ 68, 576, 142, 734, 266, 988, 382, 786 }, // ass4
		{ 104, 346, 192, 456, 292, 372, 384, 512 }, // ass5
		{ 96, 320, 204, 492, 352, 352, 440, 512 }, // ass6
		{ 122, 354, 192, 476, 304, 364, 370, 484 }, // ass7
		{ 116, 416, 232, 560, 350, 420, 446, 550 }, // ass8
		{ 100, 456, 184, 744, 328, 500, 438, 740 }, // ass9
		{ 94, 488, 216, 708, 346, 516, 452, 736 }, // ass10
		{ 100, 440, 204, 644, 342, 462, 430, 636 },// ass11
		{ 140, 540, 218, 650, 292, 500, 376, 610 },// ass12
	};

	 int mAssId = 0;

	/**
	 * Atomic because the worker thread increments it while the UI thread reads it in onDraw and
	 * resets it in startNewLevel.
	 */
	AtomicInteger mStep = new AtomicInteger(-6);

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The context must be a BeatActivity, since the view later reads its mGameStatus and calls
		// dealTap; any other context makes this cast throw ClassCastException.
		mContext = (BeatActivity) context;
		rightHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.zui))
				.getBitmap();
		leftHand = ((BitmapDrawable) getResources().getDrawable(R.drawable.hand2))
				.getBitmap();
		StartNum = ((BitmapDrawable) getResources()
				.getDrawable(R.drawable.startnum)).getBitmap();
	}

	/**
	 * Must be set before mStep reaches 15, because the worker thread sends the end-of-countdown
	 * message through it.
	 */
	public void setHanlder(Handler hd) {
		mHandler = hd;
	}

	/**
	 * zid is a drawable id for the background and assid a row of mapdata480, which has 16 rows;
	 * the thread is started only on the first call, and later calls just reset the counter it
	 * keeps advancing.
	 */
	public void startNewLevel(int zid, int assid) {
		mapdata = mapdata480;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// tap areas are given for a 480x800 screen
		xDiv = (float) dm.widthPixels / 480;
		yDiv = (float) dm.heightPixels / 800;

		mAssId = assid;
		mStep.set(-6);
		bgBitmap = ((BitmapDrawable) getResources().getDrawable(zid)).getBitmap();
		if (null == mThread) {
			mThread = new Thread(this);
			mThread.start();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawBg(bgBitmap, canvas);
		if (isDrawRighthand) {
			canvas.drawBitmap(
					rightHand,
					handx - rightHand.getWidth() / 2,
					handy - rightHand.getHeight() / 2,
					null);
			showTime++;
			if (showTime > 10) {
				isDrawRighthand = false;
				showTime = 0;
			}
		}
		if (isDrawLefthand) {
			canvas.drawBitmap(
					leftHand,
					handx - leftHand.getWidth() / 2,
					handy - leftHand.getHeight() / 2,
					null);
			showTime++;
			if (showTime > 10) {
				isDrawLefthand = false;
				showTime = 0;
			}
		}
		if (mContext.mGameStatus == 0) {
			// The bitmap holds three equal-width frames and the column is 2 - step/5: steps -5 to
			// 4 (clamped to 0) show frame 2 for about 1 s, 5 to 9 show frame 1, and 10 to 14 show
			// frame 0, each about 0.5 s.
			int w = StartNum.getWidth() / 3;
			int h = StartNum.getHeight();
			int step = mStep.get();
			if (step < 0) {
				step = 0;
			}
			canvas.drawBitmap(StartNum, new Rect(
					(2 - step / 5) * w,
					0,
					(2 - step / 5) * w + w,
					h), new Rect(
					(Constants.screenWidth - w) / 2,
					(Constants.screenHeight - h) / 2,
					(Constants.screenWidth + w) / 2,
					(Constants.screenHeight + h) / 2),
					null);
		}
	}

	/**
	 * Stretches the whole bitmap to the Constants screen size set by TitleActivity, so the aspect
	 * ratio is not kept.
	 */
	private void drawBg(Bitmap bg, Canvas canvas) {
		Rect src = new Rect(0, 0, bg.getWidth(), bg.getHeight());
		Rect des = new Rect(0, 0, Constants.screenWidth, Constants.screenHeight);
		canvas.drawBitmap(bg, src, des, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mContext.mGameStatus != 0 && event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();

			// Table values are scaled by xDiv and yDiv and compared strictly, so a tap exactly on
			// an edge misses, and the first area wins where both overlap; for level 0 on a 480x800
			// screen, area 0 is x in (82, 174) and y in (410, 536).
			if (x > mapdata[mAssId][0] * xDiv
					&& y > mapdata[mAssId][1] * yDiv
					&& x < mapdata[mAssId][2] * xDiv
					&& y < mapdata[mAssId][3] * yDiv) {
				mContext.dealTap(0);
				isDrawLefthand = false;
				isDrawRighthand = true;
			} else if (x > mapdata[mAssId][4] * xDiv
					&& y > mapdata[mAssId][5] * yDiv
					&& x < mapdata[mAssId][6] * xDiv
					&& y < mapdata[mAssId][7] * yDiv) {
				isDrawLefthand = true;
				isDrawRighthand = false;
				mContext.dealTap(1);
			} else {
				isDrawLefthand = false;
				isDrawRighthand = false;
			}
			handx = (int) x;
			handy = (int) y;
			showTime = 0;
		}

		// Returning false means the view does not take the rest of the gesture, since only
		// ACTION_DOWN is used.
		return false;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				// Equality fires once per reset because the counter only rises afterwards; the
				// status check skips the message once play has started.
				if (mStep.incrementAndGet() == 15 && mContext.mGameStatus == 0) {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
				Thread.sleep(100);
			} catch (Exception e) {
				// Thread.sleep clears the interrupt flag when it throws, so setting it again is
				// what ends the while loop after one last redraw.
				Thread.currentThread().interrupt();
			}
			postInvalidate();
		}
	}

}
