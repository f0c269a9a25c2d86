package com.sensetime.idcard;

/** Stand-in for SenseTime's ID-card recognizer: only the side to recognise, which callers hand the scanner. */
public class IDCardRecognizer {
	public enum Mode {
		FRONT, BACK
	}
}
