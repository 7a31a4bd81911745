/*
 * Joz is a plain holder for one sure's name, number, first and last page, and TedadAyat value,
 * filled only through the constructor.
 */
package com.zallebex.mafatihEn.cls;

public class Joz {

	public int firstPage;
	public int lastPage;
	public String NumbOfSure;
	public String NameofSure;
	public int TedadAyat;

	public Joz(String NameofSure, String NumbOfSure, int firstPage, int lastPage, int TedadAyat) {
		this.TedadAyat = TedadAyat;
		this.NameofSure = NameofSure;
		this.NumbOfSure = NumbOfSure;
		this.firstPage = firstPage;
		this.lastPage = lastPage;
	}
}
