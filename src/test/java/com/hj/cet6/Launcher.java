/*
 * Restores the device storage saved under target/device into the Robolectric app's data directory
 * and external storage. It then launches the app through Host and prints its screen. Next it runs
 * each step of the steps property in order, printing the screen after each one. When the steps are
 * done, target/device is rebuilt from the app's storage, so the next start continues from there.
 * The copy in has to happen before the launch so that the app sees the saved files.
 */
package com.hj.cet6;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Starts the app as a user would, with Robolectric as its Android (see README). The device's storage is kept in
 * target/device between starts. -Dsteps="click:TEXT_OR_ID;type:ID=TEXT;back;wait:MS;clock:MS;call:STATE;drag:ID=PERCENT;service:ACTION;broadcast:ACTION" acts on the screens,
 * printing what each then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		File device = new File("target/device");
		File data = RuntimeEnvironment.getApplication().getDataDir();
		File sdcard = Environment.getExternalStorageDirectory();
		copy(new File(device, "data"), data);
		copy(new File(device, "sdcard"), sdcard);
		Host host = new Host();
		host.launch(5000);
		System.out.print(host.screen());
		// With no steps property, the default empty string splits into one empty step, which is
		// skipped, so the app is only launched and then saved.
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			System.out.println("> " + step);
			// Once no activity is on top, for instance after the app has exited, the remaining
			// steps are dropped. The name of this step has already been printed.
			if (host.top() == null) {
				break;
			}
			if (step.startsWith("click:")) {
				host.click(step.substring(6));
			} else if (step.startsWith("type:")) {
				// The split keeps at most two parts, so the text may itself contain '=':
				// type:etPwd=a=b types a=b into etPwd. A step with no '=' has no second part and
				// fails here.
				String[] keyText = step.substring(5).split("=", 2);
				host.type(keyText[0], keyText[1]);
			} else if (step.equals("back")) {
				if (host.back()) {
					System.out.println("  (the app called System.exit)");
				}
				host.pump(300);
			} else if (step.startsWith("wait:")) {
				host.pump(Long.parseLong(step.substring(5)));
			} else if (step.startsWith("clock:")) {
				host.clock(Long.parseLong(step.substring(6)));
			} else if (step.startsWith("call:")) {
				host.call(step.substring(5));
			} else if (step.startsWith("service:")) {// the system starts the push service (with this action)
				RuntimeEnvironment.getApplication().startService(new Intent(step.substring(8)).setClassName(
						RuntimeEnvironment.getApplication(), "cn.jpush.android.service.PushService"));
				host.pump(1000);
			} else if (step.startsWith("broadcast:")) {// the system's broadcast, a network change with its network
				Intent intent = new Intent(step.substring(10));
				ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
				RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, net.getActiveNetworkInfo()));
				host.pump(1000);
			} else if (step.startsWith("drag:")) {
				String[] keyPercent = step.substring(5).split("=", 2);
				host.drag(keyPercent[0], Integer.parseInt(keyPercent[1]));
			}
			System.out.print(host.screen());
		}
		FileUtils.deleteDirectory(device);// what the app deleted goes from the device too
		copy(data, new File(device, "data"));
		copy(sdcard, new File(device, "sdcard"));
	}

	/**
	 * Copies a directory tree, returning at once when the source is absent so that a first start
	 * works with no saved device. Files.walk lists each directory before its contents, so target
	 * directories exist before their files are copied. Existing files are overwritten, and files
	 * found only in the target are left in place.
	 */
	private static void copy(File from, File to) throws IOException {
		if (!from.exists()) {
			return;
		}
		Path source = from.toPath();
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				// The root relativizes to an empty path and so maps onto the target itself;
				// target/device/data/databases/x.db lands at databases/x.db under the data
				// directory.
				Path target = to.toPath().resolve(source.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
