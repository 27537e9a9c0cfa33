package com.hj.cet6;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the host's part for the app under Robolectric: starts the launcher activity as Android would, starts
 * the activities the app asks for, hands results back, runs the main thread, and reads what the screen shows.
 */
public class Host {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private final List<Intent> intents = new ArrayList<>();
	private int toastsSeen;
	private Dialog dialogSeen;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	/** The device's media decoder: a WAV file plays for the length its header gives; other paths can't be played,
	 *  and a call in a wrong state moves a player to its error state, as on a device. */
	public Host() {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try {
				byte[] wav = Files.readAllBytes(new File((String) ReflectionHelpers.getField(source, "dataSource")).toPath());
				int byteRate = wav.length < 44 ? 0 : ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN).getInt(28);
				return byteRate > 0 && new String(wav, 0, 4).equals("RIFF")
						? new ShadowMediaPlayer.MediaInfo((int) ((wav.length - 44) * 1000L / byteRate), 0) : null;
			} catch (IOException e) {
				return null;
			}
		});
	}

	/** Lets ms of device time pass (audio plays on), following screen changes. */
	public void clock(long ms) throws Exception {
		for (long passed = 0; passed < ms; passed += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - passed)));
			pump(0);
		}
	}

	/** The phone's call state ("ringing", "offhook" or "idle"), told to every screen's listeners. */
	public void call(String state) throws Exception {
		int callState = state.equals("ringing") ? TelephonyManager.CALL_STATE_RINGING
				: state.equals("offhook") ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE;
		for (ActivityController<? extends Activity> controller : stack) {
			shadowOf((TelephonyManager) controller.get().getSystemService(Activity.TELEPHONY_SERVICE)).setCallState(callState);
		}
		pump(100);
	}

	/** A finger drags a view (a seek bar) to percent of its width, touching down, moving and lifting. */
	public void drag(String key, int percent) throws Exception {
		View view = find(key);
		float x = view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) * percent / 100f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
		}
		pump(100);
	}

	/** Starts the manifest's launcher activity and runs until it has moved on (or ms have passed). */
	public Activity launch(long ms) throws Exception {
		// installed with the manifest's target SDK (10): every permission it asks for is granted
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 4096).requestedPermissions);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity first = start(intent, -1);
		long end = System.currentTimeMillis() + ms;
		while (top() == first && !first.isFinishing() && System.currentTimeMillis() < end) {
			pump(20);
		}
		if (ms > 0) {
			pump(200);
		}
		return top();
	}

	/** Starts one of the app's activities as another app would (no result is handed back). */
	public Activity open(Class<? extends Activity> cls) throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls), -1);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent, int requestCode) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!stack.isEmpty() && !top().isFinishing()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.add(controller);
		requestCodes.add(requestCode);
		intents.add(intent);
		controller.setup();
		return controller.get();
	}

	/** Runs the main thread and background work for about ms milliseconds, following screen changes. */
	public void pump(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			if (top() != null) {// Android's getCurrentFocus is the window's focused view; Robolectric's is set apart
				shadowOf(top()).setCurrentFocus(top().getWindow().getDecorView().findFocus());
			}
			shadowOf(Looper.getMainLooper()).idle();
			follow();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	/** Starts (creates once) each service the app asked for and hands it the intent; a crash is printed. */
	@SuppressWarnings("unchecked")
	private void startServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			try {
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create());
				}
				services.get(name).withIntent(intent).startCommand(0, services.size());
			} catch (Throwable e) {
				services.remove(name);
				System.out.println("  service " + intent.getComponent().getShortClassName() + " crashed: " + e);
			}
		}
	}

	private void follow() throws Exception {
		startServices();
		boolean changed = true;
		while (changed) {
			changed = false;
			Activity top = top();
			if (top != null) {
				ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
				if (next != null && next.intent.getComponent() != null) {
					start(next.intent, next.requestCode);
					changed = true;
				}
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity activity = stack.get(i).get();
				if (!activity.isFinishing()) {
					continue;
				}
				ActivityController<? extends Activity> controller = stack.remove(i);
				int requestCode = requestCodes.remove(i);
				Intent intent = intents.remove(i);
				boolean wasTop = i == stack.size();
				controller.pause().stop().destroy();
				if (wasTop && !stack.isEmpty()) {
					Activity caller = top();
					if (requestCode >= 0) {
						shadowOf(caller).receiveResult(intent, shadowOf(activity).getResultCode(),
								shadowOf(activity).getResultIntent());
					}
					stack.get(stack.size() - 1).restart().start().resume();
				}
				changed = true;
			}
		}
	}

	/** A view of the top screen by its id's name, or by the text it shows. */
	public View find(String key) {
		View found = find(top().getWindow().getDecorView(), key);
		if (found == null) {
			throw new IllegalArgumentException("no view " + key + " on " + top().getClass().getSimpleName());
		}
		return found;
	}

	private View find(View view, String key) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f
				&& key.equals(view.getResources().getResourceEntryName(view.getId()))) {
			return view;
		}
		if (view instanceof TextView && key.contentEquals(((TextView) view).getText())
				|| key.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks a view (an item of a list is clicked through its list). */
	public void click(String key) throws Exception {
		View view = find(key);
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
		pump(300);
	}

	public void type(String key, String text) throws Exception {
		((TextView) find(key)).setText(text);
		pump(50);
	}

	/** The back key, pressed and released as the system delivers it; true when the app exited the process. */
	public boolean back() throws Exception {
		Activity top = top();
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitTrapped();
			}
		});
		try {
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} catch (ExitTrapped e) {
			return true;
		} finally {
			System.setSecurityManager(previous);
		}
		return false;
	}

	private static class ExitTrapped extends SecurityException {
	}

	/** What the top screen shows: its name, visible texts, new toasts and a dialog on top. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity top = top();
		out.append("== ").append(top == null ? "(no screen: the app has closed)" : top.getClass().getSimpleName()).append('\n');
		if (top != null) {
			texts(top.getWindow().getDecorView(), out);
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
			dialogSeen = dialog;
			if (dialog instanceof ProgressDialog) {
				out.append("  dialog: ").append(shadowOf((ProgressDialog) dialog).getMessage()).append('\n');
			} else {
				texts(dialog.getWindow().getDecorView(), out);
			}
		}
		return out.toString();
	}

	private void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0 && ((TextView) view).getHint() != null) {
				text = "[" + ((TextView) view).getHint() + "]";
			}
			out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(text)
					.append(view.isSelected() ? "  [selected]" : "")
					.append(view instanceof Checkable && ((Checkable) view).isChecked() ? "  [checked]" : "").append('\n');
		} else if (view instanceof ImageView && view.getContentDescription() != null) {
			out.append("  image: ").append(view.getContentDescription()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}
}
