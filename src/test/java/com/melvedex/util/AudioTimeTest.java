package com.melvedex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The audio player's time arithmetic. */
public class AudioTimeTest {

	@Test
	public void audioTimeHelpers() {
		// a seek to half of a 3:20 track lands at 1:40
		assertEquals(100000, Utils.progressToTimer(50, 200000));
		// a long track does not overflow
		assertEquals(9000000, Utils.progressToTimer(100, 9000000));
		assertEquals("1:05", Utils.milliSecondsToTimer(65999));
		assertEquals("1:02:05", Utils.milliSecondsToTimer(3725000));
		assertEquals(25, (int) Utils.getProgressPercentage(30000, 120000));
		// before the player knows the length
		assertEquals(0, (int) Utils.getProgressPercentage(500, 0));
	}
}
