/*
 * Runs stubs/servers/AccountServer.java as a separate Java process for the whole class. It reads
 * the server's port from its log, trusts its certificate for HttpsURLConnection and, before each
 * test, routes the app's http and https traffic to it as a proxy. Tests drive the login,
 * registration and bind screens through Host, pumping until a toast or a screen appears, and check
 * the saved user preferences and the login screen's result. QQ and Weibo users are chosen through
 * the qq.user and sina.user properties.
 */
package com.hj.cet6.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hj.cet6.Host;
import com.hj.cet6.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import common.HttpClient;
import common.LoginCallback;
import common.PasswordEncoder;
import common.UserPrefs;

/** The login jobs against the account stand-in (stubs/servers/AccountServer.java), run as a process on a free port. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginActivityTest {
	/**
	 * Set once in startAccountServer and shared by every test of the class.
	 */
	private static Process server;
	private static String port;
	private final Context context = RuntimeEnvironment.getApplication();
	private final Host host = new Host();

	@BeforeClass
	public static void startAccountServer() throws Exception {
		File dir = Files.createTempDirectory("accounts").toFile();
		File log = new File(dir, "log");
		// Port 0 lets the server pick a free port. Its accounts file and log sit in a new
		// temporary directory, so each run of the class starts with no accounts.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/servers/AccountServer.java", "0",
				new File(dir, "accounts.properties").getPath()).redirectErrorStream(true).redirectOutput(log).start();
		// Polls the log every 100 ms, up to 300 times, for the start line; the port is the text
		// between its fixed prefix and the first comma. If the line never appears, port stays null
		// and System.setProperty throws in the @Before method.
		for (int i = 0; i < 300 && port == null; i++) {
			Thread.sleep(100);
			String out = new String(Files.readAllBytes(log.toPath()));
			port = out.contains(",") ? out.substring("AccountServer on port ".length(), out.indexOf(',')) : null;
		}
		// the device trusts the stand-in's certificate
		KeyStore keys = KeyStore.getInstance("PKCS12");
		// This is the keystore that the server writes beside its accounts file.
		try (InputStream in = new FileInputStream(new File(dir, "account-server.p12"))) {
			keys.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, trust.getTrustManagers(), null);
		// From here on, every HttpsURLConnection in this JVM uses a socket factory whose trust
		// comes from this keystore alone.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	@AfterClass
	public static void stopAccountServer() {
		// Removes the proxy settings so that later test classes in the same JVM connect directly.
		server.destroy();
		for (String scheme : new String[]{"http", "https"}) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
	}

	@Before
	public void pointHostsAtStandIn() {
		for (String scheme : new String[]{"http", "https"}) {
			// Only the proxy changes: requests keep their own host names, and the path picks the
			// server's answer.
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", port);
		}
		System.clearProperty("qq.user");
		System.clearProperty("sina.user");
	}

	/**
	 * Creates an account with a PasswordEncoder-encoded password, for tests that later log in or
	 * bind with it.
	 */
	private static void register(String name, String password) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("loginname", name);
		form.put("password", PasswordEncoder.encode(password));
		HttpClient.post("https://pass.company.example/signup/api/register.aspx", form, null, null);
	}

	/**
	 * Pumps in 50 ms steps, up to 100 times (about 5 s), and then asserts, so a condition that is
	 * still false fails here.
	 */
	private void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			host.pump(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private void untilToast(String text) throws Exception {
		// String.valueOf turns a missing toast into "null", so the comparison also works before
		// any toast is shown.
		until(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	/**
	 * The result intent must carry LOGIN_SUCCESS; -1 stands for a missing extra.
	 */
	private void assertLoggedIn(Activity login, String name) {
		assertTrue(login.isFinishing());
		assertEquals(LoginActivity.LOGIN_SUCCESS, shadowOf(login).getResultIntent().getIntExtra("result", -1));
		assertEquals(name, UserPrefs.getLastUsername(context));
	}

	@Test
	public void mainEntryRegisterThenLoginRememberedAndNameOfferedNextTime() throws Exception {
		host.launch(5000);
		for (int page = 1; page <= 3; page++) {
			host.click("guide " + page + "/3");
		}
		assertEquals("登录", text(R.id.btnMainLogin));
		// Registration returns to the login form with the new name filled in and the password
		// empty.
		host.click("btnMainLogin");
		host.click("btnRegist");
		host.type("etAccountName", "alice");
		host.type("etAccountPwd", "secret");
		host.click("btnAccountSubmit");
		until(() -> host.top() instanceof LoginActivity);
		assertEquals("alice", text(R.id.etLoginUsername));
		assertEquals("", text(R.id.etPwd));

		// A second registration of alice is refused, because the server keeps the first account.
		host.click("btnRegist");
		host.type("etAccountName", "alice");
		host.type("etAccountPwd", "other");
		host.click("btnAccountSubmit");
		untilToast("注册失败：用户名为空或已被使用");
		host.back();
		host.pump(100);

		host.type("etPwd", "secret");
		// Ticking remember before logging in is what lets the next start log in by itself and
		// refill the form.
		host.click("login_remember_info");
		host.click("btnLogin");
		until(() -> host.top() instanceof MainActivity);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已登录：alice", text(R.id.btnMainLogin));

		// next start: LoginStateTask type 1 logs in with the remembered password; the form offers the name
		Host later = new Host();
		later.launch(5000);
		later.pump(500);
		assertEquals("已登录：alice", ((TextView) later.find("btnMainLogin")).getText().toString());
		later.click("btnMainLogin");
		AutoCompleteTextView name = (AutoCompleteTextView) later.find("etLoginUsername");
		assertEquals("alice", name.getText().toString());
		assertEquals("secret", ((TextView) later.find("etPwd")).getText().toString());
		assertTrue(((CheckBox) later.find("login_remember_info")).isChecked());
		assertEquals("alice", name.getAdapter().getItem(0));
	}

	@Test
	public void fieldsAreCheckedBeforeAnyRequest() throws Exception {
		// Each check fails before any request is made. Blank text counts as empty, and names and
		// passwords may have 60 characters but not 61. The count of four toasts shows that no
		// network toast came in between.
		host.open(LoginActivity.class);
		View clear = host.top().findViewById(R.id.btnClear);
		host.type("etLoginUsername", "  ");
		host.click("btnLogin");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, clear.getVisibility());
		host.click("btnClear");
		assertEquals("", text(R.id.etLoginUsername));
		assertEquals(View.INVISIBLE, clear.getVisibility());

		host.type("etLoginUsername", "bob");
		host.click("btnLogin");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		host.type("etPwd", "p");
		host.type("etLoginUsername", "n".repeat(61));
		host.click("btnLogin");
		assertEquals("用户名不能超过60个字符", ShadowToast.getTextOfLatestToast());
		host.type("etLoginUsername", "n".repeat(60));
		host.type("etPwd", "p".repeat(61));
		host.click("btnLogin");
		assertEquals("密码不能超过60个字符", ShadowToast.getTextOfLatestToast());
		assertEquals(4, ShadowToast.shownToastCount());
		host.type("etPwd", "p".repeat(60));
		assertTrue(LoginActivity.checkInput((LoginActivity) host.top()));
	}

	@Test
	public void wrongPasswordAndUnreachableServerAreToasted() throws Exception {
		LoginActivity login = (LoginActivity) host.open(LoginActivity.class);
		host.type("etLoginUsername", "nobody");
		host.type("etPwd", "wrong");
		host.click("btnLogin");
		untilToast("用户名和密码不匹配");

		// The port of a socket that has just been closed refuses connections, so the next login
		// cannot reach the server.
		ServerSocket free = new ServerSocket(0);
		System.setProperty("https.proxyPort", String.valueOf(free.getLocalPort()));
		free.close();
		host.click("btnLogin");
		untilToast("网络连接失败");
		// With the proxy still unreachable, a third-party login task fails with a general error
		// and saves no user name.
		login.new ThirdPartyLoginTask().execute("qq", "{}", "1");
		untilToast("出错，稍后重试");
		assertEquals("", UserPrefs.getLastUsername(context));
	}

	@Test
	public void qqLoginOfUnboundIdentityBindsThenBoundOneLogsInDirectly() throws Exception {
		register("carol", "pw");
		LoginActivity login = (LoginActivity) host.open(LoginActivity.class);
		View button = host.find("logQQ");// a finger's tap on the word over the button reaches the button
		int[] at = new int[2];
		button.getLocationInWindow(at);
		// The centre of the button, in window coordinates. The down and up events go to the decor
		// view, so whichever view lies on top at that point receives them.
		float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
		login.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		login.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		untilToast("qq授权失败");// no QQ user signed in on the device

		// With a QQ user set, authorisation succeeds. An identity not yet bound opens the bind
		// form, where a wrong password is refused and the right one binds the identity and
		// finishes the login.
		System.setProperty("qq.user", "carolqq");
		host.click("logQQ");
		until(() -> host.top() instanceof BindActivity);
		host.type("etAccountName", "carol");
		host.type("etAccountPwd", "bad");
		host.click("btnAccountSubmit");
		untilToast("绑定失败：用户名或密码不正确");
		host.type("etAccountPwd", "pw");
		host.click("btnAccountSubmit");
		until(login::isFinishing);
		assertLoggedIn(login, "carol");

		// Clearing UserPrefs removes the saved name, so the second login's name has to come from
		// the binding kept by the server.
		context.getSharedPreferences("UserPrefs", 0).edit().clear().commit();
		LoginActivity again = (LoginActivity) host.open(LoginActivity.class);
		host.click("logQQ");
		until(again::isFinishing);
		assertLoggedIn(again, "carol");
	}

	@Test
	public void weiboLoginOfUnboundIdentityBindsThenBoundOneLogsInDirectly() throws Exception {
		register("dave", "pw");
		System.setProperty("sina.user", "daveweibo");
		LoginActivity login = (LoginActivity) host.open(LoginActivity.class);
		host.click("logSina");
		until(() -> host.top() instanceof BindActivity);
		host.type("etAccountName", "dave");
		host.type("etAccountPwd", "pw");
		host.click("btnAccountSubmit");
		until(login::isFinishing);
		assertLoggedIn(login, "dave");

		context.getSharedPreferences("UserPrefs", 0).edit().clear().commit();
		LoginActivity again = (LoginActivity) host.open(LoginActivity.class);
		host.click("logSina");
		until(again::isFinishing);
		assertLoggedIn(again, "dave");
	}

	@Test
	public void loginStateByPasswordAutoOrNone() throws Exception {
		register("erin", "pw");
		List<Integer> results = new ArrayList<Integer>();
		LoginCallback callback = results::add;
		// Never started; it only provides the outer instance that the inner task class needs.
		LoginActivity app = new LoginActivity();
		app.new LoginStateTask(callback, context).execute(0);
		app.new LoginStateTask(callback, context).execute(2);
		until(() -> results.size() == 2);
		UserPrefs.saveLogin("erin", "1", "bad", true, context);
		app.new LoginStateTask(callback, context).execute(1);
		until(() -> results.size() == 3);
		UserPrefs.saveLogin("erin", "1", "pw", true, context);
		app.new LoginStateTask(callback, context).execute(1);
		app.new LoginStateTask(callback, context).execute(2);
		until(() -> results.size() == 5);
		// Results are read in call order: mode 0 gives -1, mode 2 with nothing saved gives 0, and
		// mode 1 with a wrong saved password gives 0. With the right password mode 1 gives 1, and
		// so does mode 2.
		assertEquals(List.of(-1, 0, 0, 1, 1), results);
	}
}
