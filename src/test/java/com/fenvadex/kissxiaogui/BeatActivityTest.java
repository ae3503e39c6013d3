/*
 * Drives BeatActivity through Robolectric the way a player would. Each test stores the first-run
 * flag in the "KissBaby" preferences and starts a level with an "AssId" extra. It reads the
 * pattern off the lamp images, waits for GameView's countdown to set mGameStatus to 1, then taps
 * sides by sending touches at centres worked out from GameView's mapdata. Results are read from
 * the newest AlertDialog, toasts, started intents and saved preferences. GameView counts down on
 * its own thread, so the helpers sleep in real time and idle the main looper so that what the
 * thread posts gets handled.
 */
package com.fenvadex.kissxiaogui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeatActivityTest {

	/**
	 * Mode 0 is Context.MODE_PRIVATE; the name must match the file the app reads, or the values
	 * written here would not reach it.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("KissBaby", 0);
	}

	/** Starts level assId as TitleActivity does, past the first-run help unless firstRun. */
	private static BeatActivity level(int assId, boolean firstRun) {
		// commit() writes synchronously, so the flag is stored before setup() runs onCreate, which
		// decides whether the help dialog appears.
		prefs().edit().putBoolean("FirstTimeRun", firstRun).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeatActivity.class);
		return Robolectric.buildActivity(BeatActivity.class, intent.putExtra("AssId", assId)).setup().get();
	}

	/**
	 * Gives the resource id the drawable was created from, as Robolectric records it, so images
	 * can be compared with R.drawable values.
	 */
	private static int shownRes(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Lamps come in the order of the first row's children, then the second row's; that is the
	 * order the pattern must be tapped in.
	 */
	private static List<Integer> lampImages(BeatActivity activity) {
		List<Integer> lamps = new ArrayList<Integer>();
		for (int id : new int[] { R.id.LampList, R.id.LampList2 }) {
			LinearLayout row = activity.findViewById(id);
			for (int i = 0; i < row.getChildCount(); i++)
				lamps.add(shownRes(row.getChildAt(i)));
		}
		return lamps;
	}

	/** The pattern as the lamps show it before play: 0 for green, 1 for red. */
	private static int[] shownPattern(BeatActivity activity) {
		// Any image other than greenlamp counts as 1, so this must run before play starts; once
		// play begins every lamp turns grey.
		List<Integer> lamps = lampImages(activity);
		int[] pattern = new int[lamps.size()];
		for (int i = 0; i < pattern.length; i++)
			pattern[i] = lamps.get(i) == R.drawable.greenlamp ? 0 : 1;
		return pattern;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets GameView's own thread run the countdown for up to the given time. */
	private static void waitForPlay(BeatActivity activity, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Returns as soon as the status is 1; otherwise it gives up after millis, and the caller
		// must check the status itself.
		while (activity.mGameStatus != 1 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			// Idling handles whatever GameView's thread posted to the main looper during the
			// sleep.
			idle();
		}
	}

	private static void startPlay(BeatActivity activity) throws InterruptedException {
		waitForPlay(activity, 5000);
		assertEquals(1, activity.mGameStatus);
	}

	/** A touch at the centre of tap area side, on the activity's window. */
	private static void tap(BeatActivity activity, int side) {
		GameView view = activity.findViewById(R.id.AssView);
		// Each row holds four numbers per side: side 0 uses area[0..3] and side 1 uses area[4..7].
		// x is the midpoint of the first and third numbers, scaled by xDiv, and y is the midpoint
		// of the second and fourth, scaled by yDiv. For example, 10, 20, 30, 60 with xDiv 2 and
		// yDiv 3 gives (40, 120).
		int[] area = view.mapdata[view.mAssId];
		float x = (area[4 * side] + area[4 * side + 2]) / 2f * view.xDiv;
		float y = (area[4 * side + 1] + area[4 * side + 3]) / 2f * view.yDiv;
		// Sent to the activity rather than to the view, so it passes through normal touch
		// dispatch; only ACTION_DOWN is sent.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
	}

	/** Plays a round with the given number of wrong first taps, each fail dialog closed. */
	private static void playRound(BeatActivity activity, int wrongTaps) throws InterruptedException {
		// Read before startPlay, since the lamps go grey once play begins.
		int[] pattern = shownPattern(activity);
		startPlay(activity);
		for (int i = 0; i < wrongTaps; i++) {
			// The opposite of the first expected side is always a wrong tap, whatever the pattern
			// is.
			tap(activity, 1 - pattern[0]);
			// Each wrong tap opens a fail dialog, which has to be dismissed before the next tap.
			click(AlertDialog.BUTTON_POSITIVE);
		}
		for (int side : pattern)
			tap(activity, side);
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String titleOf(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	private static void click(int button) {
		// Acts only on the newest dialog, so it must follow the step that opened the dialog meant.
		dialog().getButton(button).performClick();
		idle();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void playingTheShownPatternClearsTheLevel() throws Exception {
		prefs().edit().putBoolean("FirstTimeRun", false).commit();
		TitleActivity title = Robolectric.setupActivity(TitleActivity.class);
		GridView grid = title.findViewById(R.id.AlipayMainGrid);
		// Goes through the title grid so that the intent is the one TitleActivity itself builds
		// for the first cell.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		BeatActivity activity = Robolectric
				.buildActivity(BeatActivity.class, shadowOf(title).getNextStartedActivity()).setup().get();
		int[] pattern = shownPattern(activity);
		// The first level shows six lamps and stays at status 0 until its countdown ends.
		assertEquals(6, pattern.length);
		assertEquals(0, activity.mGameStatus);

		startPlay(activity);
		for (int lamp : lampImages(activity))
			assertEquals(R.drawable.greylamp, lamp);
		for (int side : pattern)
			tap(activity, side);

		AlertDialog success = dialog();
		assertEquals(text(R.string.successtitle), titleOf(success));
		// With no wrong tap, the third star image shows star1big, three stars are saved for level
		// 0, and OpenLevel moves to 1.
		assertEquals(R.drawable.star1big, shownRes(success.findViewById(R.id.starImg3)));
		assertEquals(1, prefs().getInt("OpenLevel", 0));
		assertEquals(3, prefs().getInt("StarCount0", 0));

		// Back on the success dialog starts TitleActivity; the positive button instead brings the
		// next level, which has seven lamps.
		success.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(TitleActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(7, shownPattern(activity).length);
	}

	@Test
	public void wrongTapsCountTriesUntilTheLevelIsReplayed() throws Exception {
		BeatActivity activity = level(0, false);
		int[] pattern = shownPattern(activity);
		startPlay(activity);
		// The first tap is right and the second wrong, so the first lamp is grey and the try
		// counter shows 1.
		tap(activity, pattern[0]);
		tap(activity, 1 - pattern[1]);

		assertEquals(R.drawable.greylamp, (int) lampImages(activity).get(0));
		assertEquals(R.drawable.number1, shownRes(activity.findViewById(R.id.numImg)));
		assertEquals(text(R.string.failtitle), titleOf(dialog()));
		assertEquals(text(R.string.failmsg), shadowOf(dialog()).getMessage().toString());

		// Six lamps allow (6 + 1) / 2 = 3 tries: the third brings the replay dialog.
		click(AlertDialog.BUTTON_POSITIVE);
		tap(activity, 1 - pattern[0]);
		click(AlertDialog.BUTTON_POSITIVE);
		tap(activity, 1 - pattern[0]);
		assertEquals(text(R.string.replaymsg), shadowOf(dialog()).getMessage().toString());
		assertEquals(R.drawable.clear, shadowOf(dialog()).getIconId());

		click(AlertDialog.BUTTON_POSITIVE);
		// Confirming the replay resets the level: status 0, the pattern shown again with no grey
		// lamp, the counter at 0, and a new countdown that reaches play.
		assertEquals(0, activity.mGameStatus);
		assertFalse(lampImages(activity).contains(R.drawable.greylamp));
		assertEquals(R.drawable.number0, shownRes(activity.findViewById(R.id.numImg)));
		startPlay(activity);
	}

	@Test
	public void tenTriesShowTwoDigits() throws Exception {
		// The last level has 21 lamps, so its limit is 11 tries.
		BeatActivity activity = level(15, false);
		int[] pattern = shownPattern(activity);
		startPlay(activity);
		// Ten wrong taps stay under the limit of 11, so each one brings an ordinary fail dialog.
		for (int i = 0; i < 10; i++) {
			tap(activity, 1 - pattern[0]);
			assertEquals(text(R.string.failmsg), shadowOf(dialog()).getMessage().toString());
			click(AlertDialog.BUTTON_POSITIVE);
		}
		// Ten tries are shown with two digit images: tenImg shows 1 and numImg shows 0.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tenImg).getVisibility());
		assertEquals(R.drawable.number1, shownRes(activity.findViewById(R.id.tenImg)));
		assertEquals(R.drawable.number0, shownRes(activity.findViewById(R.id.numImg)));

		// The eleventh wrong tap reaches the limit and brings the replay dialog instead.
		tap(activity, 1 - pattern[0]);
		assertEquals(text(R.string.replaymsg), shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void replayKeepsOnlyABetterScoreAndStarsFollowTries() throws Exception {
		BeatActivity activity = level(0, false);
		// One wrong tap gives two stars: the second star image full (star1big), the third as
		// star2big, and 2 saved.
		playRound(activity, 1);
		assertEquals(R.drawable.star1big, shownRes(dialog().findViewById(R.id.starImg2)));
		assertEquals(R.drawable.star2big, shownRes(dialog().findViewById(R.id.starImg3)));
		assertEquals(2, prefs().getInt("StarCount0", 0));

		// The negative button replays the level with the reOrder toast; playRound reads the lamps
		// again, so it follows whatever pattern is shown now.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(text(R.string.reOrder), ShadowToast.getTextOfLatestToast());
		// Two wrong taps show one star fewer, yet the saved count stays 2: a worse result never
		// lowers the stored score.
		playRound(activity, 2);
		assertEquals(R.drawable.star2big, shownRes(dialog().findViewById(R.id.starImg2)));
		assertEquals(2, prefs().getInt("StarCount0", 0));

		click(AlertDialog.BUTTON_NEGATIVE);
		// A flawless replay raises the saved count to 3, but OpenLevel stays 1 because level 1 was
		// already open.
		playRound(activity, 0);
		assertEquals(3, prefs().getInt("StarCount0", 0));
		assertEquals(1, prefs().getInt("OpenLevel", 0));
	}

	@Test
	public void levelEightAsksForARatingBeforeTheSuccessDialog() throws Exception {
		// OpenLevel 7 makes index 7 the newest open level, so clearing it moves OpenLevel to 8.
		prefs().edit().putInt("OpenLevel", 7).commit();
		BeatActivity activity = level(7, false);
		playRound(activity, 0);
		// The rating dialog comes first; its positive button opens the market page for this
		// package, and only then does the success dialog appear.
		assertEquals(text(R.string.rateus), titleOf(dialog()));

		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.fenvadex.kissxiaogui",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(text(R.string.successtitle), titleOf(dialog()));
		assertEquals(8, prefs().getInt("OpenLevel", 0));
	}

	@Test
	public void tapsPlaySoundsAndBuzzUntilSoundIsTurnedOff() throws Exception {
		BeatActivity activity = level(0, false);
		// soundPool is private, so reflection is used to reach it; its shadow records which
		// resources were played.
		Field field = BeatActivity.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) field.get(activity));
		int[] pattern = shownPattern(activity);
		startPlay(activity);

		// A right tap plays both kiss and laughbaby and vibrates for 50 ms; a wrong tap plays
		// crybaby.
		tap(activity, pattern[0]);
		assertTrue(sounds.wasResourcePlayed(R.raw.kiss));
		assertTrue(sounds.wasResourcePlayed(R.raw.laughbaby));
		assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());
		tap(activity, 1 - pattern[1]);
		assertTrue(sounds.wasResourcePlayed(R.raw.crybaby));
		click(AlertDialog.BUTTON_POSITIVE);

		// Turning sound off swaps the icons and stores SoundOn false; clearPlayed drops the
		// earlier plays, so the check below sees only the new tap.
		activity.findViewById(R.id.SoundOnImg).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.SoundOffImg).getVisibility());
		assertFalse(prefs().getBoolean("SoundOn", true));
		sounds.clearPlayed();
		tap(activity, pattern[0]);
		assertFalse(sounds.wasResourcePlayed(R.raw.kiss));

		// Turning sound back on restores the icon and stores SoundOn true.
		activity.findViewById(R.id.SoundOffImg).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.SoundOnImg).getVisibility());
		assertTrue(prefs().getBoolean("SoundOn", false));
	}

	@Test
	public void shareSendsTheShareText() {
		BeatActivity activity = level(1, false);
		// The share icon sends a plain-text ACTION_SEND whose subject and text both come from
		// string resources.
		activity.findViewById(R.id.ShareImg).performClick();

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals(text(R.string.share), sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text(R.string.share_content), sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void firstRunShowsHelpAndPlayWaitsForItsOk() throws Exception {
		BeatActivity activity = level(0, true);
		// The help text is the help and about strings joined with nothing between them.
		String help = text(R.string.helpContent) + text(R.string.aboutContent);
		assertEquals(help, shadowOf(dialog()).getMessage().toString());
		// The flag is cleared as soon as the help is shown, so the help appears on the first run
		// only.
		assertFalse(prefs().getBoolean("FirstTimeRun", true));

		// While the help is open the status stays 2 and play does not start within 2.6 s; only the
		// help's OK lets the countdown reach play.
		waitForPlay(activity, 2600);
		assertEquals(2, activity.mGameStatus);
		click(AlertDialog.BUTTON_POSITIVE);
		startPlay(activity);

		// The help icon shows the same text later, under the help title.
		activity.findViewById(R.id.HelpImg).performClick();
		assertEquals(text(R.string.help), titleOf(dialog()));
		assertEquals(help, shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void touchOnCloseHidesTheAdBanner() {
		BeatActivity activity = level(1, false);
		View close = activity.findViewById(R.id.closeimg);
		assertEquals(View.VISIBLE, close.getVisibility());

		// A bare ACTION_DOWN at (1, 1) inside the close image is enough to hide adlayout; no up
		// event or click is needed.
		close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, activity.findViewById(R.id.adlayout).getVisibility());
	}
}
