/*
 * Keeps a static list of open activities that callers add to and remove from; exit finishes each
 * listed activity and then empties the list.
 */
package common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，退出时全部关闭
 */
public class AppExitHelper {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	public static void exit() {
		// Iterating over a copy means a remove call made while activities are finishing cannot
		// change the list being looped over.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
