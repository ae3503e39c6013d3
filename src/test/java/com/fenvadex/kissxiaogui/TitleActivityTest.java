/*
 * Checks TitleActivity's level grid against the "KissBaby" preferences, where OpenLevel is the
 * highest open level index and StarCountN holds the stars saved for level N. Tests read each
 * cell's lock icon and star views and click cells through the GridView. They also check the market
 * search link and the screen-size values the activity stores in Constants.
 */
package com.fenvadex.kissxiaogui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TitleActivityTest {

	private static int shownRes(View cell, int id) {
		// Gives the resource id that the cell image's drawable was created from, as Robolectric
		// records it.
		return shadowOf(((ImageView) cell.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * A star counts only when it is VISIBLE; INVISIBLE and GONE both count as hidden.
	 */
	private static int visibleStars(View cell) {
		int count = 0;
		for (int id : new int[] { R.id.star1, R.id.star2, R.id.star3 })
			if (cell.findViewById(id).getVisibility() == View.VISIBLE)
				count++;
		return count;
	}

	@Test
	public void gridShowsOpenLevelsTheirStarsAndTheScreenSize() {
		// OpenLevel 1 opens cells 0 and 1; cell 2 is given a star count even though it is locked.
		RuntimeEnvironment.getApplication().getSharedPreferences("KissBaby", 0).edit()
				.putInt("OpenLevel", 1).putInt("StarCount0", 3).putInt("StarCount1", 1)
				.putInt("StarCount2", 2).commit();
		TitleActivity activity = Robolectric.setupActivity(TitleActivity.class);
		GridView grid = activity.findViewById(R.id.AlipayMainGrid);

		// Sixteen cells, one per level, with indices 0 to 15.
		assertEquals(16, grid.getAdapter().getCount());
		assertEquals(R.drawable.licon1, shownRes(grid.getChildAt(0), R.id.LockIcon));
		assertEquals(3, visibleStars(grid.getChildAt(0)));
		assertEquals(R.drawable.licon1, shownRes(grid.getChildAt(1), R.id.LockIcon));
		assertEquals(1, visibleStars(grid.getChildAt(1)));
		// A locked level shows the lock and no stars, whatever its saved count.
		assertEquals(R.drawable.lock, shownRes(grid.getChildAt(2), R.id.LockIcon));
		assertEquals(0, visibleStars(grid.getChildAt(2)));
		// A reused cell view keeps none of the stars of the cell it showed before.
		assertEquals(0, visibleStars(grid.getAdapter().getView(2, grid.getChildAt(0), grid)));

		int width = activity.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, Constants.screenWidth);
		// Widths under 480 give screenType 0, widths from 480 to 539 give 1, and widths of 540 and
		// up give 2; for example, 480 gives 1.
		assertEquals(width < 480 ? 0 : width < 540 ? 1 : 2, Constants.screenType);
	}

	@Test
	public void moreGamesOpensTheMarketSearch() {
		TitleActivity activity = Robolectric.setupActivity(TitleActivity.class);
		activity.findViewById(R.id.MoreGame).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://search?q=pub:SampleDev", started.getDataString());
	}

	@Test
	public void openCellStartsItsLevelAndLockedCellDoesNothing() {
		TitleActivity activity = Robolectric.setupActivity(TitleActivity.class);
		GridView grid = activity.findViewById(R.id.AlipayMainGrid);

		// With no OpenLevel saved only cell 0 is open, so clicking cell 1 starts nothing.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertNull(shadowOf(activity).getNextStartedActivity());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BeatActivity.class.getName(), started.getComponent().getClassName());
		// The level index travels in the "AssId" extra; the default -1 would show the extra was
		// missing.
		assertEquals(0, started.getIntExtra("AssId", -1));
	}
}
