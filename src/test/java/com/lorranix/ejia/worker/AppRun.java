package com.lorranix.ejia.worker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import com.lorranix.ejia.backend.Backend;
import com.lorranix.ejia.host.MediaProvider;
import com.lorranix.ejia.worker.app.AppManager;
import com.lorranix.ejia.worker.app.Constant;
import com.lorranix.ejia.worker.dialog.MapLoadingDialog;
import com.lorranix.ejia.worker.fragment.MapFrag;
import com.lorranix.ejia.worker.manager.FragmentManager;
import com.lorranix.ejia.worker.manager.LocalStorage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric as the host would: follows the activities it starts and reads its screens. */
public class AppRun {

	/** The backend stand-in that the run talks to. */
	public static Backend backend;

	/** Each run starts with fresh app singletons, pointed at this machine's backend stand-in, on a host with a media provider. */
	public static void reset() throws Exception {
		backend = Backend.start();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		for (Class<?> c : new Class<?>[] { LocalStorage.class, AppManager.class, FragmentManager.class }) {
			for (java.lang.reflect.Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** The app's start on a later run (the guide was seen): splash, then the main screen with the map located. */
	public static MainActivity launch() throws Exception {
		reset();
		LocalStorage.getInstance(RuntimeEnvironment.getApplication()).putBoolean(Constant.GUIDE, true);
		StartActivity start = start(StartActivity.class, new Intent());
		Thread.sleep(1600);
		idleUntil(start::isFinishing);
		MainActivity main = follow(start, MainActivity.class);
		MapFrag map = (MapFrag) main.getFragmentManager().findFragmentById(R.id.main_content_layout);
		idleUntil(() -> map.lastLatLng != null);
		return main;
	}

	/** Logs the seeded worker in through the map's "my" button. */
	public static void login(MainActivity main, String phone, String password) throws Exception {
		click(main, R.id.my_txt);
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.phoneNumber, phone);
		type(login, R.id.userPassword, password);
		click(login, R.id.loginBtn);
		idleUntil(login::isFinishing);
		back(login, main);
	}

	/** Hands the finished activity's result to the one that started it. */
	public static void back(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the toast with this text, then forgets it, so that the next wait needs a new toast. */
	public static void toast(String text) throws InterruptedException {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Waits until the activity shows no loading dialog: its request has been answered. */
	public static void loaded(Activity activity) throws InterruptedException {
		idleUntil(() -> activity.getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof MapLoadingDialog));
	}

	/** Answers the activity's last request for a result, as the picked app would. */
	public static void answer(Activity activity, Intent data) {
		Intent request = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an image in the gallery and crops it, through the app's own crop request. */
	public static void pickAndCrop(Activity activity) {
		answer(activity, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		answer(activity, new Intent().putExtra("data", photo()));
	}

	/** Takes a photo as the camera would, into the output it was handed, and crops it through the app's crop request. */
	public static void takePhotoAndCrop(Activity activity) throws IOException {
		Intent camera = shadowOf(activity).peekNextStartedActivity();
		try (OutputStream out = activity.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		answer(activity, null);
		answer(activity, new Intent().putExtra("data", photo()));
	}

	private static Bitmap photo() {
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		return photo;
	}

	public static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	public static MapView map(MainActivity main) {
		return (MapView) main.findViewById(R.id.bmapView);
	}

	/** The order markers that the map shows inside its bounds. */
	public static int markersOnScreen(MainActivity main) {
		MapView map = map(main);
		int count = 0;
		for (int i = 0; i < map.getChildCount(); i++) {
			View marker = map.getChildAt(i);
			if (marker.getRight() > 0 && marker.getLeft() < map.getWidth() && marker.getBottom() > 0 && marker.getTop() < map.getHeight()) {
				count++;
			}
		}
		return count;
	}

	/** Scrolls the list to its end, as a finger would. */
	public static void scrollToEnd(ListView list) {
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		int count = list.getAdapter().getCount();
		listener.onScroll(list, 0, count, count);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		T activity = start(expected, intent);
		System.out.println(screen(activity));
		return activity;
	}

	/** Runs the main looper until the condition holds (work on other threads posts back to it). */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** The screen's name and its visible text. */
	public static String screen(Activity activity) {
		StringBuilder text = new StringBuilder("== " + activity.getClass().getSimpleName() + ":");
		visibleText(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void visibleText(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				visibleText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
