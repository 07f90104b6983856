/*
 * Reads the script from the file named by the script property, drops everything from a '#' onward,
 * trims each line and skips empty ones. Each remaining command is echoed and split on whitespace,
 * and run dispatches on its first word. If the web server fails to start, the error is only
 * printed and the game still runs; a server that did start is stopped in the finally block, even
 * when a command throws. pause, resume and the wallpaper commands act on mWallpaper; pause and
 * resume use it only when no activity was started.
 */
package com.quarirex.noogranuts;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quarirex.server.StubWebServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The run driver: starts the game (or, with -Dwallpaper=true, the live wallpaper) on an 800x480 landscape screen,
 * with the stand-in web server, and runs the commands of the script file -Dscript=FILE, one a line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Play {
	@Test
	public void play() throws IOException {
		// Boolean.getBoolean is true only when the system property exists and equals "true",
		// ignoring case.
		final boolean wallpaper = Boolean.getBoolean("wallpaper");
		StubWebServer server = null;
		try {
			server = StubWebServer.start(StubWebServer.PORT);
		} catch (IOException e) {
			System.out.println("web server not started: " + e);
		}
		final GameHost host = new GameHost();
		if (wallpaper) {
			host.startWallpaper();
		} else {
			host.startGame();
		}
		try {
			for (final String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
				// For example, "tap 400 300  # jump" becomes "tap 400 300", which splits into
				// three words.
				final String command = line.replaceAll("#.*", "").trim();
				if (!command.isEmpty()) {
					System.out.println("> " + command);
					run(host, command.split("\\s+"));
				}
			}
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}

	/**
	 * A missing argument throws ArrayIndexOutOfBoundsException and a bad number throws
	 * NumberFormatException; either ends the whole script.
	 */
	private static void run(final GameHost pHost, final String[] pWords) {
		switch (pWords[0]) {
		case "wait":
			pHost.waitSeconds(Double.parseDouble(pWords[1]));
			break;
		case "tap":
			pHost.tap(number(pWords, 1), number(pWords, 2));
			break;
		case "down":
			pHost.touch(MotionEvent.ACTION_DOWN, number(pWords, 1), number(pWords, 2));
			break;
		case "move":
			pHost.touch(MotionEvent.ACTION_MOVE, number(pWords, 1), number(pWords, 2));
			break;
		case "up":
			pHost.touch(MotionEvent.ACTION_UP, number(pWords, 1), number(pWords, 2));
			break;
		case "click":
			if (!pHost.click(Integer.parseInt(pWords[1]))) {
				System.out.println("  no menu item " + pWords[1] + " is shown");
			}
			break;
		case "tilt":
			// Missing axes default to y 0 and z 9.81, so "tilt 2" sends (2, 0, 9.81).
			pHost.tilt(number(pWords, 1), pWords.length > 2 ? number(pWords, 2) : 0,
					pWords.length > 3 ? number(pWords, 3) : 9.81f);
			break;
		case "key":
			// Any key name other than back or menu sends DPAD_CENTER.
			pHost.key(pWords[1].equals("back") ? KeyEvent.KEYCODE_BACK
					: pWords[1].equals("menu") ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_DPAD_CENTER);
			break;
		case "seek":
			pHost.mActivity.mSeekBar.setProgress(Integer.parseInt(pWords[1]));
			break;
		case "dialog":
			// Only "ok" presses the positive button; any other word presses the negative one.
			if (!pHost.dialog(pWords[1].equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)) {
				System.out.println("  no dialog is open");
			}
			break;
		case "pause":
			if (pHost.mActivity != null) {
				pHost.mActivityController.pause();
			} else {
				pHost.mWallpaper.onVisibilityChanged(false);
			}
			break;
		case "resume":
			if (pHost.mActivity != null) {
				pHost.mActivityController.resume();
			} else {
				pHost.mWallpaper.onVisibilityChanged(true);
			}
			break;
		case "show":
			System.out.print(pHost.show());
			break;
		case "surface":
			pHost.mWallpaper.onSurfaceChanged(Integer.parseInt(pWords[1]), Integer.parseInt(pWords[2]));
			break;
		case "offset":
			final float offset = number(pWords, 1);
			// The x step is fixed at 0.25 and the pixel offset is derived from the surface width:
			// offset 0.5 on an 800-px surface gives -400.
			pHost.mWallpaper.onOffsetsChanged(offset, 0, 0.25f, 0, (int) (-offset * pHost.engine().getSurfaceWidth()), 0);
			break;
		case "visible":
			pHost.mWallpaper.onVisibilityChanged(pWords[1].equals("on"));
			break;
		default:
			System.out.println("  unknown command: " + pWords[0]);
		}
	}

	private static float number(final String[] pWords, final int pIndex) {
		return Float.parseFloat(pWords[pIndex]);
	}
}
