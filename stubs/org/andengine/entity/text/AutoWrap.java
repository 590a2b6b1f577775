/*
 * Stand-in for AndEngine GLES2 (no GL): text wrap mode. Data only.
 */
package org.andengine.entity.text;

public enum AutoWrap {
	/**
	 * AndEngine also has WORDS and LETTERS; only these two are here.
	 */
	NONE, CJK
}
