/*
 * The host's part of the launcher (stubs/host): Robolectric is this app's host. It starts the CMS
 * stand-in, grants the manifest's permissions as a device user would, registers the calendar
 * provider stand-in, launches SplashActivityBase, optionally types an access code
 * and taps a menu tile, waits until the screen settles, prints the screen's visible texts and
 * writes a PNG of it to target/apphost-<Screen>.png.
 *
 * Run (the repo's ./start script does this): mvn test -Dtest=AppHost [-Dtile=About]
 *     [-DcodeLogin="Seven Digit"|"Multi Code" [-Dcode=4721936]]
 * Not matched by surefire's default test names, so a plain `mvn test` does not run it.
 */
package com.melvedex.stub.host;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.activity.SplashActivityBase;
import com.melvedex.stub.cms.CmsServer;
import com.melvedex.tvjapan.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	/** SplashActivityBase with the code-login type the host was given instead of the setting's. */
	public static class CodeLoginSplash extends SplashActivityBase {
		public static String type = "";

		@Override
		protected String getCodeLoginType() {
			return type;
		}
	}

	@Test
	public void run() throws Exception {
		setUpDevice();
		Activity screen = start(System.getProperty("codeLogin", ""));
		String code = System.getProperty("code", "");
		if (!code.equals(""))
			screen = follow(typeCode(screen, code));
		String tile = System.getProperty("tile", "");
		if (!tile.equals("")) {
			Intent intent = tap(screen, tile);
			System.out.println("AppHost: tile " + tile + " starts " + intent + " extras " + intent.getExtras());
			screen = follow(screen);
		}
		show(screen);
	}

	/** The CMS stand-in, the manifest's permissions granted, the calendar and media stand-ins. */
	public static void setUpDevice() throws Exception {
		CmsServer.start(8765);
		MediaStandIn.serveCmsAudio();
		Application app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		CalendarProviderStandIn.register();
	}

	/** Launches the app with no saved access code, code login on when codeLoginType is not empty. */
	public static Activity start(String codeLoginType) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("codeLoginPrefernces",
				Context.MODE_PRIVATE).edit().clear().commit();
		CodeLoginSplash.type = codeLoginType;
		Class<? extends Activity> launcher = codeLoginType.equals("") ? SplashActivityBase.class
				: CodeLoginSplash.class;
		Activity splash = Robolectric.buildActivity(launcher).setup().get();
		settle();
		return follow(splash);
	}

	/** Builds the activity the given one started last, if any, else stays. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			return from;
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		settle();
		finishPageLoads(activity.getWindow().getDecorView());
		settle();
		return follow(activity);
	}

	/** Robolectric's WebView loads nothing: tells each page's client it finished, as a device would. */
	private static void finishPageLoads(View view) {
		if (view instanceof WebView && shadowOf((WebView) view).getWebViewClient() != null) {
			String url = shadowOf((WebView) view).getLastLoadedUrl();
			System.out.println("AppHost: page " + url);
			shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view, url);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				finishPageLoads(((ViewGroup) view).getChildAt(i));
		}
	}

	/** Types the code into CodeLoginActivity as a user would, key by key, and taps Submit. */
	public static Activity typeCode(Activity codeLogin, String code) throws Exception {
		EditText field = (EditText) codeLogin.findViewById(R.id.et_login_code);
		for (char c : code.toCharArray())
			field.append(String.valueOf(c));
		codeLogin.findViewById(R.id.btn_login_submit).performClick();
		settle();
		return codeLogin;
	}

	/** Taps the menu tile with this title and answers the intent it started. */
	public static Intent tap(Activity menu, String title) {
		ListView list = (ListView) menu.findViewById(R.id.lv_tiles);
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (title.equals(adapter.getItem(i))) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return shadowOf(menu).peekNextStartedActivity();
			}
		}
		throw new IllegalArgumentException("No tile " + title);
	}

	/** Waits until no AsyncTask runs and the main looper has nothing due for a short while. */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int i = 0, quiet = 0; i < 400 && quiet < 6; i++) {
			main.idle();
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !main.isIdle();
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(50);
		}
	}

	/** The dialog on top of the screen, or null. */
	public static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Prints the visible texts of the screen (and its dialog) and writes its PNG. */
	public static void show(Activity screen) throws Exception {
		DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
		int w = metrics.widthPixels, h = metrics.heightPixels;
		View decor = screen.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		System.out.println("AppHost: screen " + screen.getClass().getSimpleName());
		printTexts(decor);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		Dialog dialog = shownDialog();
		if (dialog != null) {
			View top = dialog.getWindow().getDecorView();
			top.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
			top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
			System.out.println("AppHost: dialog");
			printTexts(top);
			canvas.drawColor(0x88000000);
			canvas.translate((w - top.getMeasuredWidth()) / 2, (h - top.getMeasuredHeight()) / 2);
			top.draw(canvas);
		}
		File png = new File("target/apphost-" + screen.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("AppHost: wrote " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
