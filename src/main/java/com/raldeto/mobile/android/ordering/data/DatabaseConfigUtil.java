package com.raldeto.mobile.android.ordering.data;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

	/**
	 * Run as a plain Java program to write hrbl_pos_db_cfg.txt, an ORMLite table config; the helpers read the model annotations instead.
	 */
	public static void main(String[] args) throws IOException, SQLException {
		writeConfigFile("hrbl_pos_db_cfg.txt");
	}
}
