/*
 * Log.log passes its arguments to one shared Printer. The Printer appends each argument's string
 * form with no separator and prints the joined text through Helpers.format to standard output.
 */
package p.sunmes.les.common;

import android.support.graphics.drawable.Helpers;

public final class Log {

	private static Printer printer = new Printer();

	public static void log(Object... log) {
		printer.log(log);
	}

	public static class Printer {

		public void log(Object... log) {
			StringBuilder builder = new StringBuilder();
			if (log != null) {
				for (Object s : log) {
					builder.append(s);
				}
			}
			System.out.println(Helpers.format("%s", builder.toString()));
		}

		Printer() {
		}
	}
}
