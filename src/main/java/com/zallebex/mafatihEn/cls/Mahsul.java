/*
 * Mahsul is a plain holder for four strings set together through the constructor.
 */
package com.zallebex.mafatihEn.cls;

public class Mahsul {

	public String AxEsm = "";
	public String URL = "";
	public String Titr = "";
	public String Matn = "";

	public Mahsul(String AxEsm, String URL, String Titr, String Matn) {
		this.AxEsm = AxEsm;
		this.URL = URL;
		this.Titr = Titr;
		this.Matn = Matn;

	}
}
