package com.cylara.sochi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command's host (./start): runs the app under Robolectric against the stand-in server on its
 * run port, performs the steps given in -Dsteps (separated by newlines) and after each one prints the
 * texts on screen and the pages its web views loaded, and writes target/screens/NN-step.png; a step
 * that closes the app's last screen ends the run. -Dtablet=true runs it as a tablet; -Dport sets
 * the server's port; -Ddata=URI starts it viewing that link; -Dprimetime=true runs it inside the config's
 * prime-time window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void run() throws Exception {
		String data = System.getProperty("data", "");
		StartedApp app = StartedApp.start(Boolean.getBoolean("tablet"), Integer.getInteger("port", 8765), data.isEmpty() ? null : data,
				Boolean.getBoolean("primetime"), new File("stubs/feeds"));
		try {
			show(app, 0, "start");
			String[] steps = System.getProperty("steps", "").split("\n");
			for (int i = 0; i < steps.length; i++) {
				String step = steps[i].trim();
				if (step.length() == 0)
					continue;
				System.out.println("[step] " + step);
				perform(app, step);
				if (app.isClosed()) {
					System.out.println("[host] the app closed; the run ends");
					break;
				}
				show(app, i + 1, step);
			}
		} finally {
			app.stop();
		}
	}

	private static void perform(StartedApp app, String step) {
		int colon = step.indexOf(':');
		String verb = colon < 0 ? step : step.substring(0, colon);
		String argument = colon < 0 ? "" : step.substring(colon + 1);
		if (verb.equals("menu"))
			app.menu();
		else if (verb.equals("tap"))
			app.tap(argument);
		else if (verb.equals("long"))
			app.longPress(argument);
		else if (verb.equals("type"))
			app.type(argument);
		else if (verb.equals("pull"))
			app.pull();
		else if (verb.equals("touch"))
			app.touch(Integer.parseInt(argument.split(",")[0].trim()), Integer.parseInt(argument.split(",")[1].trim()));
		else if (verb.equals("swipe") && (argument.equals("left") || argument.equals("right")))
			app.swipe(argument.equals("left"));
		else if (verb.equals("back"))
			app.back();
		else if (verb.equals("wait"))
			app.settle(Double.parseDouble(argument));
		else if (verb.equals("push"))
			app.push(argument);
		else if (verb.equals("network"))
			app.network(argument.equals("on"));
		else
			throw new IllegalArgumentException("Unknown step: " + step);
	}

	private static void show(StartedApp app, int number, String step) throws Exception {
		System.out.println("[screen] " + app.activity().getClass().getSimpleName() + ": " + String.join(" | ", app.texts()));
		for (String url : app.loadedPages()) {
			if (url != null)
				System.out.println("[web] " + url);
		}
		File png = new File(String.format("target/screens/%02d-%s.png", number, step.replaceAll("[^A-Za-z0-9]+", "_")));
		app.screenshot(png);
		System.out.println("[screen] " + png);
	}
}
