package com.lorranix.ejia.worker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorranix.ejia.worker.app.AppManager;
import com.lorranix.ejia.worker.manager.FragmentManager;
import com.lorranix.ejia.worker.manager.LocalStorage;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric as the host would: follows the activities it starts and reads its screens. */
public class AppRun {

	/** Each run starts with fresh app singletons, pointed at this machine's backend stand-in. */
	public static void reset() throws Exception {
		com.lorranix.ejia.backend.Backend.start();
		for (Class<?> c : new Class<?>[] { LocalStorage.class, AppManager.class, FragmentManager.class }) {
			for (java.lang.reflect.Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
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
			shadowOf(Looper.getMainLooper()).idle();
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
