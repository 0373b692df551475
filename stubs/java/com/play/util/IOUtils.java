// Stands in for the publisher SDK's stream helper.
package com.play.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
	public static void closeQuietly(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
		}
	}
}
