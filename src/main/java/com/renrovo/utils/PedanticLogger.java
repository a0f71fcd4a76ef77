package com.renrovo.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Static logging to android.util.Log for code that has no logger at hand, plus the memory figures that
 * such logs report.
 */
public final class PedanticLogger {
	/**
	 * Messages below this level (android.util.Log's constants) are dropped.
	 */
	public static int mLogLevel = Log.INFO;

	private PedanticLogger() {
	}

	private static void log(int level, String tag, String msg) {
		if (level >= mLogLevel)
			Log.println(level, tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		log(Log.DEBUG, tag, msg);
	}

	public static void i(String tag, String msg) {
		log(Log.INFO, tag, msg);
	}

	public static void w(String tag, String msg) {
		log(Log.WARN, tag, msg);
	}

	/**
	 * The heap this process uses now, in kilobytes.
	 */
	public static long getUsedMemory() {
		Runtime runtime = Runtime.getRuntime();
		return (runtime.totalMemory() - runtime.freeMemory()) / 1024;
	}

	/**
	 * The device's total RAM in megabytes, the unit of the settings that it is compared with, read from
	 * /proc/meminfo. 0 when it cannot be read.
	 */
	public static long getTotalRAM() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// "MemTotal:        2048000 kB"
				if (line.startsWith("MemTotal:"))
					return Long.parseLong(line.replaceAll("[^0-9]", "")) / 1024;
			}
		} catch (IOException e) {
			w("PedanticLogger", "Cannot read the total RAM: " + e);
		} catch (NumberFormatException e) {
			w("PedanticLogger", "Cannot read the total RAM: " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return 0;
	}
}
