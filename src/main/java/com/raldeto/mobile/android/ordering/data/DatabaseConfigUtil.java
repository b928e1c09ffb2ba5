package com.raldeto.mobile.android.ordering.data;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

	/**
	 * Run as a plain Java program to regenerate hrbl_pos_db_cfg.txt, the config both helpers load.
	 */
	public static void main(String[] args) throws IOException, SQLException {
		writeConfigFile("hrbl_pos_db_cfg.txt");
	}
}
