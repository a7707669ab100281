/*
 * Drives the worker app end to end under Robolectric: every test starts from launch(), acts on
 * real views and on the stub map's marker views, and checks both the screens and the backend's
 * stored order records. The backend records are edited directly, for example to give orders to
 * another worker or to move them, to set up races and reloads. Helpers poll with idleUntil until a
 * marker count or a list's contents match, rather than asserting once. myOrder and discard chain
 * the common steps: login, the worker's own orders, the detail screen, and the discard dialog.
 */
package com.lorranix.ejia.worker;

import static com.lorranix.ejia.worker.AppRun.back;
import static com.lorranix.ejia.worker.AppRun.backend;
import static com.lorranix.ejia.worker.AppRun.click;
import static com.lorranix.ejia.worker.AppRun.follow;
import static com.lorranix.ejia.worker.AppRun.idleUntil;
import static com.lorranix.ejia.worker.AppRun.launch;
import static com.lorranix.ejia.worker.AppRun.login;
import static com.lorranix.ejia.worker.AppRun.map;
import static com.lorranix.ejia.worker.AppRun.markersOnScreen;
import static com.lorranix.ejia.worker.AppRun.text;
import static com.lorranix.ejia.worker.AppRun.toast;
import static com.lorranix.ejia.worker.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.lorranix.ejia.worker.bean.OrderInfo;
import com.lorranix.ejia.worker.dialog.OrderDiscardDialog;
import com.lorranix.ejia.worker.manager.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The map and the order jobs, each from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * The worker account used by every login here, always with password 123456; orders it grabs
	 * then carry worker "101" in the backend.
	 */
	private static final String PHONE = "13800000001";

	/**
	 * In the stub map, each marker is a child view of the MapView, so the wait is on the child
	 * count reaching exactly count.
	 */
	private static void markers(MainActivity main, int count) throws InterruptedException {
		idleUntil(() -> map(main).getChildCount() == count);
	}

	/**
	 * A detail screen gets its order as the serializable "object" extra, so tests read it back to
	 * find the same record in the backend.
	 */
	private static OrderInfo order(OrderDetailActivity detail) {
		return (OrderInfo) detail.getIntent().getSerializableExtra("object");
	}

	/** Logs in, shows the worker's own orders on the map and opens the first one's detail. */
	private static OrderDetailActivity myOrder(MainActivity main) throws Exception {
		login(main, PHONE, "123456");
		AppRun.loaded(main);
		// Once logged in, the map first shows three nearby orders.
		markers(main, 3);
		// answer_btn switches the map to the worker's own orders; the second loaded and markers
		// pair waits for that reload, which also shows three markers.
		click(main, R.id.answer_btn);
		AppRun.loaded(main);
		markers(main, 3);
		// A click on the first marker view opens that order's detail screen, which follow then
		// picks up.
		map(main).getChildAt(0).performClick();
		return follow(main, OrderDetailActivity.class);
	}

	@Test
	public void theMapLocatesTheWorkerAndShowsTheFreeOrdersNearby() throws Exception {
		MainActivity main = launch();
		// The only check is that three markers appear; the screen dump is printed for reading.
		markers(main, 3);
		System.out.println(AppRun.screen(main));
	}

	@Test
	public void grabbingAnOrderNeedsALoginThenTakesItOrReloadsWhenItIsGone() throws Exception {
		MainActivity main = launch();
		markers(main, 3);
		// While not logged in, a marker click leads to the login screen instead of grabbing.
		map(main).getChildAt(0).performClick();
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.phoneNumber, PHONE);
		type(login, R.id.userPassword, "123456");
		click(login, R.id.loginBtn);
		idleUntil(login::isFinishing);
		back(login, main);
		AppRun.loaded(main);
		markers(main, 3);

		// Now logged in, the same click grabs the order, and the backend records worker 101 on it.
		map(main).getChildAt(0).performClick();
		toast("抢单成功");
		OrderDetailActivity detail = follow(main, OrderDetailActivity.class);
		assertEquals("101", backend.order(order(detail).getId()).getString("worker"));
		detail.finish();
		back(detail, main);
		AppRun.loaded(main);
		// The grabbed order is no longer free, so the map goes from three markers to two.
		markers(main, 2);

		// All of 5001 to 5003 are given to worker 999, so whichever two markers remain are stale;
		// the next click loses the race, and the reload finds no free order.
		backend.order("5001").put("worker", "999");
		backend.order("5002").put("worker", "999");
		backend.order("5003").put("worker", "999");
		map(main).getChildAt(0).performClick();
		toast("手慢了，该订单已被抢");
		markers(main, 0);
	}

	@Test
	public void theAnswerButtonShowsTheWorkersOwnOrdersAndOpensOne() throws Exception {
		MainActivity main = launch();
		// Before login, answer_btn only leads to the login screen; myOrder then logs in from main.
		click(main, R.id.answer_btn);
		follow(main, LoginActivity.class);
		OrderDetailActivity detail = myOrder(main);
		assertEquals("101", backend.order(order(detail).getId()).getString("worker"));
	}

	@Test
	public void movingTheMapFarReloadsTheOrdersAroundTheNewCentre() throws Exception {
		MainActivity main = launch();
		markers(main, 3);
		// 5003 is taken first, so any reload would drop to two markers; the count of 3 after the
		// short move therefore shows that no reload ran.
		backend.order("5003").put("worker", "999");
		// The stub location centres on 30.2741, 120.1551, so this move is 0.007 degrees north,
		// about 780 m.
		map(main).getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.2811, 120.1551)));
		// An always-true condition just lets the posted status change run before the count is
		// read.
		idleUntil(() -> true);
		assertEquals(3, map(main).getChildCount());
		// A jump of about one degree in each direction, after which the reload around the new
		// centre finds one order.
		map(main).getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.2304, 121.4737)));
		markers(main, 1);
	}

	@Test
	public void orderDetailShowsTheOrderCallsTheCustomerAndNavigates() throws Exception {
		OrderDetailActivity detail = myOrder(launch());
		OrderInfo info = order(detail);
		assertEquals(info.getMember_name(), text(detail, R.id.nicheng_txt));
		assertEquals(info.getOrder_address(), text(detail, R.id.dizhi_txt));
		assertEquals(info.getTotal_price(), text(detail, R.id.price_txt));
		// The service kind on screen is compared with the backend record's service field, because
		// the OrderInfo extra is not used for it.
		assertEquals(backend.order(info.getId()).getString("service"), text(detail, R.id.danjuleixing_txt));
		click(detail, R.id.dianhua_img);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + info.getMember_phone(), call.getDataString());
		// The address icon opens navigation with the order's address as the destination; its
		// navigation button then opens MapActivity.
		click(detail, R.id.dizhi_img);
		NavigationActivity navigation = follow(detail, NavigationActivity.class);
		assertEquals(info.getOrder_address(), text(navigation, R.id.tolocation));
		click(navigation, R.id.navigation);
		follow(navigation, MapActivity.class);
	}

	@Test
	public void finishingAnOrderNeedsTheCustomersCode() throws Exception {
		OrderDetailActivity detail = myOrder(launch());
		// An empty code is refused with one toast and a wrong one (9999) with another; only the
		// code stored in the backend for that order finishes it.
		click(detail, R.id.payBtn);
		toast("请输入客户确认验证码");
		type(detail, R.id.yanzhengma_txt, "9999");
		click(detail, R.id.payBtn);
		toast("客户确认验证码错误");
		type(detail, R.id.yanzhengma_txt, backend.order(order(detail).getId()).getString("code"));
		click(detail, R.id.payBtn);
		// OrderSuccessActivity starts later, so the test waits until a start is queued before
		// follow.
		idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		OrderSuccessActivity success = follow(detail, OrderSuccessActivity.class);
		assertEquals(order(detail).getTotal_price(), text(success, R.id.price_txt));
		click(success, R.id.loginBtn);
		// The success button sets result 1; back then finds the detail screen finishing with
		// result 2, and the backend record has gained an end field.
		assertEquals(1, shadowOf(success).getResultCode());
		back(success, detail);
		assertTrue(detail.isFinishing());
		assertEquals(2, shadowOf(detail).getResultCode());
		assertTrue(backend.order(order(detail).getId()).containsKey("end"));
	}

	/** Discards the order in the detail screen's discard dialog with the reason and the kind's checkbox. */
	private static void discard(OrderDetailActivity detail, String reason, int kind) throws InterruptedException {
		// The dialog is taken as the first fragment in the detail screen's fragment manager, so
		// any other fragment placed ahead of it would break this.
		View view = ((OrderDiscardDialog) detail.getFragmentManager().getFragments().get(0)).getView();
		((android.widget.EditText) view.findViewById(R.id.reason_txt)).setText(reason);
		// kind is a checkbox id in the dialog: the test below uses qiangda_checkbox, which frees
		// the order (ABANDON), and paida_checkbox, which sends it to HEAD_OFFICE_DEAL.
		view.findViewById(kind).performClick();
		view.findViewById(R.id.queding_txt).performClick();
		toast("订单已丢弃");
		assertTrue(detail.isFinishing());
	}

	@Test
	public void discardingPutsTheOrderBackAmongTheFreeOnesOrHandsItToTheHeadOffice() throws Exception {
		MainActivity main = launch();
		backend.order("5103").putAll(Map.of("lat", 30.2801, "lng", 120.1601));		// all the worker's orders are near them: a freed one shows among the nearby
		OrderDetailActivity detail = myOrder(main);
		String abandoned = order(detail).getId();
		click(detail, R.id.go_txt);
		discard(detail, "客户改约", R.id.qiangda_checkbox);
		// Abandoning clears the worker and stores the typed reason as the opinion.
		assertNull(backend.order(abandoned).get("worker"));
		assertEquals("ABANDON", backend.order(abandoned).getString("dealType"));
		assertEquals("客户改约", backend.order(abandoned).getString("opinion"));
		back(detail, main);
		AppRun.loaded(main);
		markers(main, 2);

		// This detail screen is built by hand from main's next started intent, so that the test
		// holds its ActivityController and can recreate it.
		map(main).getChildAt(0).performClick();
		ActivityController<OrderDetailActivity> turning = Robolectric.buildActivity(OrderDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		click(turning.get(), R.id.go_txt);
		turning.recreate();		// the screen turns while the dialog shows
		OrderDetailActivity second = turning.get();
		// discard finds the dialog in the recreated activity, which shows that the dialog fragment
		// survives the recreation.
		String headOffice = order(second).getId();
		discard(second, "需要总部处理", R.id.paida_checkbox);
		assertEquals("HEAD_OFFICE_DEAL", backend.order(headOffice).getString("dealType"));
		back(second, main);
		AppRun.loaded(main);
		markers(main, 1);
		// grab_btn returns to the free orders nearby, now four; the head-office order still has a
		// worker, unlike the abandoned one.
		click(main, R.id.grab_btn);
		AppRun.loaded(main);
		markers(main, 4);
		assertNotNull(backend.order(headOffice).get("worker"));
	}

	/**
	 * Depth-first walk that collects every ListView under view and does not descend into a
	 * ListView.
	 */
	private static void lists(View view, List<ListView> found) {
		if (view instanceof ListView) {
			found.add((ListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				lists(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	/** The list on the order screen whose orders (the footer aside) are all booked on days starting with the given text. */
	private static ListView list(Activity activity, String day, int count) throws InterruptedException {
		List<ListView> found = new ArrayList<>();
		idleUntil(() -> {
			found.clear();
			lists(activity.getWindow().getDecorView(), found);
			// An empty day matches every order, since startsWith("") is always true; a list with
			// no adapter gives -1 items, so it never matches.
			found.removeIf(list -> items(list) != count || !orders(list).stream().allMatch(o -> o.getSubscribe_time().startsWith(day)));
			// Polls until exactly one list matches; two matching lists would keep it waiting.
			return found.size() == 1;
		});
		return found.get(0);
	}

	private static int items(ListView list) {
		// Footers are left out of the count: for example, 4 adapter rows with one footer give 3
		// orders.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static List<OrderInfo> orders(ListView list) {
		List<OrderInfo> orders = new ArrayList<>();
		// Takes the order rows to be the first items in the adapter, with the footers after them.
		for (int i = 0; i < items(list); i++) {
			orders.add((OrderInfo) list.getAdapter().getItem(i));
		}
		return orders;
	}

	private static void open(ListView list, int position) {
		// A new row view is built for the position and its layout child is clicked; this is not
		// the row shown on screen.
		list.getAdapter().getView(position, null, list).findViewById(R.id.layout).performClick();
	}

	private static String footer(Activity activity, ListView list) {
		// With no footer attached to the list, the footer text is looked up in the activity;
		// otherwise it is read from the last adapter row, the footer.
		if (list.getFooterViewsCount() == 0) {
			return text(activity, R.id.listview_foot_more);
		}
		return ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.listview_foot_more)).getText().toString();
	}

	@Test
	public void unfinishedOrdersAreListedByDayAndAFinishedOneLeavesTheList() throws Exception {
		MainActivity main = launch();
		login(main, PHONE, "123456");
		click(main, R.id.unfinishOrder);
		OrderUnFilledActivity unfilled = follow(main, OrderUnFilledActivity.class);
		// LocalDate.toString gives yyyy-MM-dd, so the subscribe times must begin with that form.
		String today = LocalDate.now().toString();
		assertEquals("赵女士", orders(list(unfilled, today, 1)).get(0).getMember_name());
		click(unfilled, R.id.tomorrow_txt);
		assertEquals("孙先生", orders(list(unfilled, LocalDate.now().plusDays(1).toString(), 1)).get(0).getMember_name());
		click(unfilled, R.id.all_txt);
		// The all tab shows three orders and reports all loaded; scrolling to the end must not add
		// any.
		ListView all = list(unfilled, "", 3);
		idleUntil(() -> footer(unfilled, all).equals("已加载全部"));
		AppRun.scrollToEnd(all);
		idleUntil(() -> footer(unfilled, all).equals("已加载全部"));
		assertEquals(3, items(all));

		open(all, 1);
		OrderDetailActivity detail = follow(unfilled, OrderDetailActivity.class);
		type(detail, R.id.yanzhengma_txt, backend.order(order(detail).getId()).getString("code"));
		click(detail, R.id.payBtn);
		idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		OrderSuccessActivity success = follow(detail, OrderSuccessActivity.class);
		click(success, R.id.loginBtn);
		back(success, detail);
		back(detail, unfilled);
		// The finished order leaves the list the unfinished screen still holds, so three rows drop
		// to two.
		assertEquals(2, items(all));
		assertTrue(orders(all).stream().noneMatch(o -> o.getId().equals(order(detail).getId())));
		AppRun.scrollToEnd(all);
		// Scrolling to the end first shows the loading footer, and then shows all loaded again.
		assertEquals("加载中...", footer(unfilled, all));
		idleUntil(() -> footer(unfilled, all).equals("已加载全部"));
	}

	@Test
	public void finishedOrdersPageByTwentyAndOpenReadOnly() throws Exception {
		MainActivity main = launch();
		login(main, PHONE, "123456");
		click(main, R.id.finishOrder);
		OrderFilledActivity filled = follow(main, OrderFilledActivity.class);
		ListView list = list(filled, "", 20);
		AppRun.scrollToEnd(list);
		// The first page holds 20; scrolling to the end loads the remaining 5, for 25.
		idleUntil(() -> items(list) == 25);
		assertEquals("已加载全部", footer(filled, list));
		for (int i = 0; i < 25; i++) {
			OrderInfo shown = orders(list).get(i);
			// The rows come in id order from 9001, so row 24 is order 9025.
			assertEquals(String.valueOf(9001 + i), shown.getId());
			assertEquals(backend.order(shown.getId()).getString("memo"), shown.getMaintenance_memo());
			assertEquals(backend.order(shown.getId()).getString("end"), shown.getService_end_time());
		}
		// Every memo is different, so a row showing another row's memo would fail.
		assertEquals(25, orders(list).stream().map(OrderInfo::getMaintenance_memo).distinct().count());

		open(list, 24);
		OrderDetailActivity detail = follow(filled, OrderDetailActivity.class);
		// Opened from the finished list, the detail screen hides the action buttons and shows a
		// non-empty finish time.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_layout).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.go_txt).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.wcshijian_layout).getVisibility());
		assertEquals(order(detail).getService_end_time(), text(detail, R.id.wcshijian_txt));
		assertTrue(text(detail, R.id.wcshijian_txt).length() > 0);
	}

	@Test
	public void anotherCityChosenInTheMenuMovesTheMapThereWhenTheMenuCloses() throws Exception {
		MainActivity main = launch();
		login(main, PHONE, "123456");
		click(main, R.id.my_txt);
		click(main, R.id.userCity);
		CityActivity city = follow(main, CityActivity.class);
		ListView cities = (ListView) city.findViewById(R.id.country_lvcountry);
		// Waits for the six cities to load; item 4 is then shown on the menu as 上海市 with three
		// trailing spaces and stored as cityId 310100.
		idleUntil(() -> cities.getAdapter().getCount() == 6);
		cities.performItemClick(null, 4, 4);
		back(city, main);
		assertEquals("上海市   ", text(main, R.id.city_txt));
		assertEquals("310100", LocalStorage.getInstance(main).getString("cityId"));
		// The map moves only after the sliding menu closes, and then one marker is on screen.
		main.slidingMenu.showContent();
		idleUntil(() -> markersOnScreen(main) == 1);
	}
}
