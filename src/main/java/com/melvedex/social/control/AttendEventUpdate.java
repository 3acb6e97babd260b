package com.melvedex.social.control;

/**
 * Told by FacebookController.attendEvent whether the RSVP to the event went through.
 */
public interface AttendEventUpdate {
	void isGoing(boolean isGoing);
}
