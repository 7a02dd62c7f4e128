/*
 * Makes sure a SQLite file exists at the path stored under LOCAL_DBPATH in the SYSTEM_PRE
 * preferences, copying the bundled asset db/ROMENSPOS.db there when the file is missing or cannot
 * be opened. initDB drives the work, shows toasts and turns any failure into false. initDataBase
 * checks the file with checkDataBase, then creates the directory, removes a broken file and calls
 * copyDataBase. The directory and file name are joined by plain concatenation, so LOCAL_DBPATH
 * needs a trailing separator.
 */
package com.welritor.erp.library.data.sqlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper {
	public static String ASSETS_NAME = "db/ROMENSPOS.db";
	public static final String DB_NAME = "ROMENSPOS.db";

	public static String getDBName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("SYSTEM_PRE",
				Context.MODE_PRIVATE);
		String localPath = sp.getString("LOCAL_DBPATH", "");
		// With LOCAL_DBPATH "/data/x/" this gives "/data/x/ROMENSPOS.db"; an unset value gives
		// just the file name.
		return localPath + DB_NAME;
	}

	private Context context;

	public DBHelper(Context context) {
		super();
		this.context = context;

	}

	private boolean checkDataBase(String path) {
		Log.v("DBHelper#checkDataBase", path);
		File f = new File(path);
		if (!f.exists()) {
			return false;// 没数据库
		}

		SQLiteDatabase db = null;
		try {
			// 打开数据库
			db = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (SQLiteException e) {

		}
		if (db != null) {
			db.close();
		}

		// True only if the file opened; it is closed again at once, and an open failure is
		// swallowed and reads as false.
		return db != null ? true : false;

	}

	public boolean initDB() {
		Toast.makeText(this.context, "正在检测数据库....", Toast.LENGTH_SHORT).show();
		boolean isexist = true;
		try {
			// The result only chooses the message; an existing database and a fresh copy both make
			// initDB return true.
			isexist = this.initDataBase();
			String msg = isexist ? "数据库连接成功!" : "初始化数据库成功!";
			Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
			return true;
		} catch (Exception e) {
			Toast.makeText(this.context, "初始化数据库失败，请重新打开软件!", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
	}

	/**
	 * 将assets中的数据库文件拷贝到指定目录下
	 *
	 * @throws Exception
	 */
	private boolean initDataBase() throws Exception {
		SharedPreferences sp = this.context.getSharedPreferences("SYSTEM_PRE",
				Context.MODE_PRIVATE);
		String localPath = sp.getString("LOCAL_DBPATH", "");
		Boolean isexist = this.checkDataBase(localPath + DB_NAME);
		Log.v("DBHelper#initDataBase", "isexist:" + isexist);
		if (!isexist) {
			try {
				File file = new File(localPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				file = new File(localPath + DB_NAME);
				if (file.exists()) {
					// A file that exists here failed to open, so it is deleted before the fresh
					// copy is written.
					file.delete();
				}
				copyDataBase(localPath);
			} catch (Exception e) {
				// Any directory, asset or write error is replaced by this generic exception, which
				// initDB turns into false.
				throw new Exception("数据库创建失败");
			}
		}
		return isexist;
	}

	private void copyDataBase(String path) throws IOException {
		try (InputStream myInput = this.context.getAssets().open(DBHelper.ASSETS_NAME);
				OutputStream myOutput = new FileOutputStream(path + DBHelper.DB_NAME)) {
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop; each pass writes only the
			// bytes just read.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		}
	}
}
