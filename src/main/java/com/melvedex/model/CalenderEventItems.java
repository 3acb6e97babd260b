package com.melvedex.model;

/** An event found in the device calendar (name, id and dd/MM/yyyy date). */
public class CalenderEventItems {

	private String eventName;
	private String eventId;
	private String eventDate;

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}
}
