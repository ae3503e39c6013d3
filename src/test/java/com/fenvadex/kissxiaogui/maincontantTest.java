/*
 * Runs the maincontant image gallery with a folder key in the "key" extra and works its options
 * menu. The menu sets the shown image as the wallpaper, saves it to external storage, and the back
 * key returns to the title screen. Menu actions are called directly on the activity rather than
 * through a displayed menu. Results are read from toasts, the WallpaperManager shadow and the file
 * system.
 */
package com.fenvadex.kissxiaogui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class maincontantTest {

	private static maincontant gallery(String key) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), maincontant.class);
		return Robolectric.buildActivity(maincontant.class, intent.putExtra("key", key)).setup().get();
	}

	private static void choose(maincontant activity, int itemId) {
		// onCreateOptionsMenu fills the menu first, so findItem can return the item that is then
		// passed to the handler.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(itemId));
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void galleryShowsTheFolderAndSetsTheWallpaper() {
		maincontant activity = gallery("set");
		Gallery images = activity.findViewById(R.id.GalleryView);
		ImageView shown = (ImageView) images.getSelectedView();
		// The image selected in the "set" folder is decoded 240 pixels wide.
		assertEquals(240, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

		choose(activity, R.id.menusetwp);
		assertEquals(text(R.string.wpsuccess), ShadowToast.getTextOfLatestToast());
		// The wallpaper shadow keeps the bitmap set for the system flag, which shows the wallpaper
		// call went through.
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		// A folder with no images: the menu neither crashes nor reports success.
		int toasts = ShadowToast.shownToastCount();
		choose(gallery("none"), R.id.menusetwp);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void saveWritesTheImageOnlyWhenStorageIsMounted() {
		maincontant activity = gallery("set");
		// The file the save is expected to write, under the external storage root.
		File saved = new File(Environment.getExternalStorageDirectory(), "BeatHerAss/set0.jpg");

		// With storage removed, the save shows the nosd toast and writes no file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		choose(activity, R.id.menusavesd);
		assertEquals(text(R.string.nosd), ShadowToast.getTextOfLatestToast());
		assertFalse(saved.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		choose(activity, R.id.menusavesd);
		assertEquals(text(R.string.saveok), ShadowToast.getTextOfLatestToast());
		assertTrue(saved.length() > 0);
	}

	@Test
	public void backStartsTheTitleScreen() {
		maincontant activity = gallery("set");
		// Calls onKeyDown directly; it must return true, meaning the back key was consumed.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TitleActivity.class.getName(), started.getComponent().getClassName());
	}
}
