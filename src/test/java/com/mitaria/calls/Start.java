/*
 * Builds the main screen from sample data and reports what it shows. Contacts and calls from
 * stubs/sample-calls.txt are added through PhoneData. Main is then launched with the package's
 * launcher intent and every group is expanded. The decor view is laid out at 480×800, and each
 * group and child row is printed, with the totals of GlobalParams' range, today and month
 * processors. Finally the view is drawn into a bitmap and saved to target/main.png.
 */
package com.mitaria.calls;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mitaria.calls.util.GlobalParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;

/**
 * The start (README): Main from its launcher intent, over the stand-ins filled from
 * stubs/sample-calls.txt; prints what the screen shows and saves it as target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Runs before any file row is added.
		PhoneData.setUp();
		BufferedReader in = new BufferedReader(new FileReader("stubs/sample-calls.txt"));
		for (String line; (line = in.readLine()) != null;) {
			// The -1 limit keeps trailing empty fields, so a line ending in "|" still has every
			// index; lines whose first field is neither "contact" nor "call" are skipped.
			String[] f = line.split("\\|", -1);
			if (f[0].equals("contact")) {
				PhoneData.contact(f[1], f[2], f[3]);
			} else if (f[0].equals("call")) {
				// The last three fields must be numbers; a bad one throws NumberFormatException
				// and fails the run.
				PhoneData.callAgo(f[1], f[2], Long.parseLong(f[3]), Long.parseLong(f[4]), Integer.parseInt(f[5]));
			}
		}
		in.close();

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mitaria.calls");
		// setup() takes Main through create, start and resume, so the processors read below have
		// been filled.
		Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
		ExpandableListView list = main.getExpandableListView();
		// Expanding every group puts its child rows into the layout and the screenshot.
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			list.expandGroup(g);
		}
		View screen = main.getWindow().getDecorView();
		// With no real window to size it, the view is measured and laid out at exactly the
		// bitmap's 480×800.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);

		System.out.println("Main, " + main.getExpandableListAdapter().getGroupCount() + " groups:");
		for (int g = 0; g < main.getExpandableListAdapter().getGroupCount(); g++) {
			// A null convertView makes the adapter build a fresh view. text() casts it, so a group
			// view that is not a TextView throws ClassCastException.
			System.out.println("  " + text(main.getExpandableListAdapter().getGroupView(g, true, null, list)));
			for (int c = 0; c < main.getExpandableListAdapter().getChildrenCount(g); c++) {
				View row = main.getExpandableListAdapter().getChildView(g, c, false, null, list);
				System.out.println("      " + text(row.findViewById(R.id.text_top)) + "  " + text(row.findViewById(R.id.text_bottom)));
			}
		}
		System.out.println("Range:      " + GlobalParams.csp.getTotalOutCalls() + " out, " + GlobalParams.csp.getTotalInCalls()
				+ " in, " + GlobalParams.csp.getTotalMissedCalls() + " missed, " + GlobalParams.csp.getTotalCallTime());
		System.out.println("Today:      " + GlobalParams.cspToday.getTotalOutCalls() + " out, " + GlobalParams.cspToday.getTotalInCalls()
				+ " in, " + GlobalParams.cspToday.getTotalMissedCalls() + " missed, " + GlobalParams.cspToday.getTotalCallTime());
		System.out.println("This month: " + GlobalParams.cspMonth.getTotalOutCalls() + " out, " + GlobalParams.cspMonth.getTotalInCalls()
				+ " in, " + GlobalParams.cspMonth.getTotalMissedCalls() + " missed, " + GlobalParams.cspMonth.getTotalCallTime());

		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode makes Robolectric draw real pixels into the bitmap.
		screen.draw(new Canvas(bitmap));
		// FileOutputStream throws FileNotFoundException when the target directory does not exist.
		OutputStream out = new FileOutputStream("target/main.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/main.png");
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
