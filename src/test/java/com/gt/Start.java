/*
 * A Robolectric test that serves stubs/server/companies over HTTP on port 4011, resolves the
 * launcher activity from the manifest and builds it through setup. It then blocks until the
 * company data is loaded. Next it lays out and draws the window to a PNG and walks the view tree,
 * printing the visible texts. The server is stopped in finally even when a step fails.
 */
package com.gt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.Requests;
import com.gt.util.bundleExtractor.CompanyInfoMgr;
import com.sun.net.httpserver.HttpServer;

import companyserver.CompanyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): with the company server stand-in running, launches the app's launcher
 * activity as the platform would, from the manifest's MAIN/LAUNCHER entry, waits for the company
 * list (and bundle), writes target/screens/start.png and prints the texts the screen shows.
 * Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		HttpServer server = CompanyServer.start(new File("stubs/server/companies"), 4011);
		try {
			Context context = RuntimeEnvironment.getApplication();
			// setPackage limits resolution to this app, so a launcher activity from another
			// package cannot be chosen.
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(context.getPackageName());
			ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
			// These are the flags a home screen sets when it starts an app, so the activity
			// receives the same intent it would on a device.
			intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// setup drives the activity through create, start, resume and visible before the wait
			// begins.
			Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name)
					.asSubclass(Activity.class), intent).setup().get();
			// the company list, and the bundle of a company saved by an earlier run
			Requests.await(() -> CompanyInfoMgr.getInstance().getCompanies() != null
					&& (GTConfig.getInstance().getCompany() == null || CompanyInfoMgr.getInstance().isBundleLoaded()));

			File png = new File("target/screens/start.png");
			shoot(activity, png);
			System.out.println(launcher.activityInfo.name + " (screen written to " + png + "):");
			printTexts(activity.getWindow().getDecorView());
		} finally {
			server.stop(0);
		}
	}

	/** Draws the activity's window at 480x800 into png. */
	static void shoot(Activity activity, File png) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// Measuring with EXACTLY specs and laying out by hand fixes the window at 480x800
		// regardless of the runtime's display, so screenshots from different runs match in size.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Prints each shown text, or the hint of an empty field, one a line in screen order. */
	static void printTexts(View view) {
		// isShown is false when this view or any ancestor is hidden, so hidden branches are
		// skipped entirely. The walk is depth first, with children in index order.
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0)
				System.out.println("  " + text.getText());
			else if (text.getHint() != null)
				System.out.println("  (" + text.getHint() + ")");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
