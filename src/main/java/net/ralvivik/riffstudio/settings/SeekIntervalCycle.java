/*
 * Steps a seek interval through 1, 2, 3, 5, 10, then back to 1; any unlisted value restarts at 1.
 */
package net.ralvivik.riffstudio.settings;

/**
 * Cycles through the available seek intervals.
 */
public final class SeekIntervalCycle {

	public static int nextSeekInterval(int curInterval) {
		switch (curInterval) {
			case 1: return 2;
			case 2: return 3;
			case 3: return 5;
			case 5: return 10;
			default: return 1;
		}
	}
}
