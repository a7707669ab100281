/*
 * Runs the side menu's features under Robolectric against the test backend, most of them starting
 * from menu(), which launches the app, logs in the seeded worker and opens the menu after each
 * request has returned. Tests change the backend's worker or version record to steer the server's
 * answers, then check the menu's fields, the app's local storage and what the server recorded.
 * Pointing ejia.server at port 1 on localhost is how a test makes a request fail.
 */
package com.lorranix.ejia.worker;

import static com.lorranix.ejia.worker.AppRun.back;
import static com.lorranix.ejia.worker.AppRun.backend;
import static com.lorranix.ejia.worker.AppRun.click;
import static com.lorranix.ejia.worker.AppRun.follow;
import static com.lorranix.ejia.worker.AppRun.idleUntil;
import static com.lorranix.ejia.worker.AppRun.launch;
import static com.lorranix.ejia.worker.AppRun.loaded;
import static com.lorranix.ejia.worker.AppRun.login;
import static com.lorranix.ejia.worker.AppRun.text;
import static com.lorranix.ejia.worker.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorranix.ejia.worker.bean.SortModel;
import com.lorranix.ejia.worker.manager.LocalStorage;
import com.lorranix.ejia.worker.view.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The side menu's jobs, each from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static final String PHONE = "13800000001";

	/** Starts the app, logs the worker in and opens the menu with its header refreshed. */
	private static MainActivity menu() throws Exception {
		MainActivity main = launch();
		login(main, PHONE, "123456");
		// Each loaded() call waits until the loading dialog has closed, so the menu is opened only
		// after login's own request has returned.
		loaded(main);
		click(main, R.id.my_txt);
		loaded(main);
		return main;
	}

	@Test
	public void openingTheMenuRefreshesTheHeaderFromTheServer() throws Exception {
		MainActivity main = launch();
		login(main, PHONE, "123456");
		loaded(main);
		// The server record is changed before the menu opens, so the expected values can only come
		// from the refresh request made on opening it.
		backend.worker(PHONE).put("gold", 200);
		backend.worker(PHONE).put("formCount", 30);
		backend.worker(PHONE).put("navigate", false);
		click(main, R.id.my_txt);
		assertTrue(main.slidingMenu.isMenuShowing());
		idleUntil(() -> text(main, R.id.goldNumber).equals("200"));
		assertEquals("王师傅", text(main, R.id.nickNametext));
		assertEquals("接单数：30", text(main, R.id.manager));
		// The city label includes three trailing spaces as displayed.
		assertEquals("杭州市   ", text(main, R.id.city_txt));
		assertFalse(((CheckBox) main.findViewById(R.id.checkBtn)).isChecked());
	}

	@Test
	public void cityListIsSortedByLetterJumpsByTheSideBarAndPicksTheLocatedCity() throws Exception {
		MainActivity main = menu();
		click(main, R.id.userCity);
		CityActivity city = follow(main, CityActivity.class);
		ListView cities = (ListView) city.findViewById(R.id.country_lvcountry);
		idleUntil(() -> cities.getAdapter().getCount() == 6);
		// The cities are sorted by first letter (B, H, N, S, S) and start at position 1.
		String[] sorted = { "北京市", "杭州市", "南京市", "上海市", "苏州市" };
		for (int i = 0; i < sorted.length; i++) {
			assertEquals(sorted[i], ((SortModel) cities.getAdapter().getItem(i + 1)).getName());
		}
		// Position 4 (上海市) is the first "S" entry and shows a letter header; position 5 (苏州市) has
		// the same letter, so its header is hidden.
		assertEquals(View.VISIBLE, cities.getAdapter().getView(4, null, cities).findViewById(R.id.catalog).getVisibility());
		assertEquals(View.GONE, cities.getAdapter().getView(5, null, cities).findViewById(R.id.catalog).getVisibility());

		SideBar bar = (SideBar) city.findViewById(R.id.sidrbar);
		// The touch lands in the middle of row 13: with 27 rows, y = 13.5 row heights, which maps
		// to "N".
		float n = (13 + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, n, 0));
		assertEquals("N", text(city, R.id.dialog));
		// The jump selects 南京市, the first "N" city, at position 3.
		idleUntil(() -> cities.getSelectedItemPosition() == 3);

		// The title shows the located city, and clicking it chooses that city. The app then saves
		// its id, 330100, and its parent id, 330000.
		assertEquals("杭州市", text(city, R.id.title));
		click(city, R.id.title);
		back(city, main);
		assertEquals("杭州市   ", text(main, R.id.city_txt));
		assertEquals("330100", LocalStorage.getInstance(main).getString("cityId"));
		assertEquals("330000", LocalStorage.getInstance(main).getString("cityParentId"));
	}

	@Test
	public void navigationSwitchIsSentAndGoesBackWhenTheServerRefusesOrCannotBeReached() throws Exception {
		MainActivity main = menu();
		CheckBox navigation = (CheckBox) main.findViewById(R.id.checkBtn);
		assertTrue(navigation.isChecked());
		navigation.performClick();
		loaded(main);
		// The switch starts on, and turning it off is recorded as false at the server.
		assertFalse(backend.worker(PHONE).getBooleanValue("navigate"));

		String server = System.getProperty("ejia.server");
		System.setProperty("ejia.server", "http://127.0.0.1:1/");
		// This click would turn the switch on, but the request fails, so the switch goes back to
		// off.
		navigation.performClick();
		loaded(main);
		assertFalse(navigation.isChecked());
		System.setProperty("ejia.server", server);
		navigation.performClick();
		loaded(main);
		assertTrue(backend.worker(PHONE).getBooleanValue("navigate"));

		// Changing the worker's id at the server makes the server refuse the request, so the
		// switch returns to checked and the record stays true.
		backend.worker(PHONE).put("id", "gone");
		navigation.performClick();
		loaded(main);
		assertTrue(navigation.isChecked());
		assertTrue(backend.worker(PHONE).getBooleanValue("navigate"));
	}

	@Test
	public void aCompletedShareEarnsCoins() throws Exception {
		MainActivity main = menu();
		click(main, R.id.otherImage);
		ShadowAlertDialog share = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		share.clickOnItem(0);
		toast("分享成功,获得10金币!!!");
		// The seeded 120 coins plus the 10 for sharing gives 130, both on screen and at the
		// server.
		assertEquals("130", text(main, R.id.goldNumber));
		assertEquals(130, backend.worker(PHONE).getIntValue("gold"));
	}

	@Test
	public void aNewAvatarIsCroppedUploadedAndShown() throws Exception {
		MainActivity main = menu();
		click(main, R.id.userImage);
		AppRun.popup(R.id.gallery_txt).performClick();
		AppRun.pickAndCrop(main);
		toast("头像上传成功");
		// A gallery upload is stored under upload/head, and a camera upload afterwards gets a
		// different path.
		assertTrue(backend.worker(PHONE).getString("headImage").startsWith("upload/head"));
		idleUntil(() -> ((ImageView) main.findViewById(R.id.userImage)).getDrawable() != null);

		String fromGallery = backend.worker(PHONE).getString("headImage");
		click(main, R.id.userImage);
		AppRun.popup(R.id.take_phone_txt).performClick();
		AppRun.takePhotoAndCrop(main);
		toast("头像上传成功");
		assertNotEquals(fromGallery, backend.worker(PHONE).getString("headImage"));
	}

	@Test
	public void updateCheckOffersANewerVersionAndReportsTheNewestOrABadRecord() throws Exception {
		MainActivity main = menu();
		// The update check has already run by the time the menu is open, and with the seeded
		// version it reports that the app is up to date.
		toast("当前已是最新版本!");
		// Raising appUpdateNum makes the server's version newer, so the check offers a download.
		backend.version().put("appUpdateNum", "2");
		click(main, R.id.checkUpdateLayout);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The condition is already true, so this only runs the looper until it is idle and lets
		// the click's work finish.
		idleUntil(() -> true);
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(backend.version().getString("url"), download.getDataString());

		// An empty url makes the version record fail to parse.
		backend.version().put("url", "");
		click(main, R.id.checkUpdateLayout);
		toast("数据解析错误!");
	}

	@Test
	public void aboutUsShowsItsText() throws Exception {
		MainActivity main = menu();
		click(main, R.id.contactOurLayout);
		assertTrue(AppRun.screen(follow(main, AboutUsActivity.class)).contains("e家快服技师版为维修师傅"));
	}

	@Test
	public void backClosesTheMenuThenLeavesOnlyWhenPressedTwice() throws Exception {
		MainActivity main = menu();
		// Three back presses in turn: the first closes the menu, the second only shows the exit
		// hint, and the third finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.slidingMenu.isMenuShowing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		toast("再按一次退出程序");
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
