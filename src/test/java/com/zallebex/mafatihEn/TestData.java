package com.zallebex.mafatihEn;

import com.zallebex.mafatihEn.libs.DatabaseHelper;

import java.io.File;

/** Test helper: starts from a new copy of the bundled database. */
public class TestData {

	public static void freshDatabase() {
		new File(DatabaseHelper.DB_PATH + "Mafatih.db3").delete();
		new DatabaseHelper(G.context);
	}
}
