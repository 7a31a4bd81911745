/*
 * Pairs a numeric id with a storage path string.
 */
package com.zallebex.mafatihEn.cls;

class SDCard {
	public int id;
	public String path;
}
