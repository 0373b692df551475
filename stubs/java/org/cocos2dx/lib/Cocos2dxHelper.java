// Stands in for the game engine's helper: ending the process.
package org.cocos2dx.lib;

import android.os.Process;

public class Cocos2dxHelper {
	public static void terminateProcess() {
		Process.killProcess(Process.myPid());
	}
}
