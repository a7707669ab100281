/*
 * Runs the launcher twice in one test: the first run must pass through the guide to the main
 * screen, and the second must go straight to the main screen. setUp resets the app state only
 * before the test, so the guide having been seen is remembered between the two splash() calls.
 */
package com.lorranix.ejia.worker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.mapapi.map.MapView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lorranix.ejia.worker.fragment.MapFrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher, the guide on a first run, then the main screen. README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppRun.reset();
	}

	/**
	 * Starts the launcher, prints its screen and waits until it finishes, so that follow can pick
	 * up the activity it started.
	 */
	private StartActivity splash() throws Exception {
		StartActivity start = AppRun.start(StartActivity.class, new Intent());
		System.out.println(AppRun.screen(start));
		Thread.sleep(1600);
		AppRun.idleUntil(start::isFinishing);
		return start;
	}

	private void assertMainScreen(MainActivity main) {
		assertTrue(main.getFragmentManager().findFragmentById(R.id.main_content_layout) instanceof MapFrag);
		assertNotNull(main.findViewById(R.id.bmapView));
		// The city entry sits three parents below the SlidingMenu, which ties this check to the
		// menu's layout depth.
		assertTrue(main.findViewById(R.id.userCity).getParent().getParent().getParent() instanceof SlidingMenu);
		assertTrue(main.findViewById(R.id.bmapView) instanceof MapView);
	}

	@Test
	public void firstRunShowsTheGuideThenTheMainScreenAndTheNextRunGoesStraightThere() throws Exception {
		GuideActivity guide = AppRun.follow(splash(), GuideActivity.class);
		// Only the first run hands the guide the "first" extra as true.
		assertTrue(guide.getIntent().getBooleanExtra("first", false));
		guide.findViewById(R.id.guide_btn).performClick();
		assertMainScreen(AppRun.follow(guide, MainActivity.class));

		assertMainScreen(AppRun.follow(splash(), MainActivity.class));
	}
}
