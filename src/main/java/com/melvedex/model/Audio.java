package com.melvedex.model;

import java.util.ArrayList;

/** The brand's background tracks, split into paid and free. */
public class Audio {

	private ArrayList<AudioItems> paidList = new ArrayList<AudioItems>();
	private ArrayList<AudioItems> freeList = new ArrayList<AudioItems>();

	public ArrayList<AudioItems> getPaidList() {
		return paidList;
	}

	public ArrayList<AudioItems> getFreeList() {
		return freeList;
	}
}
