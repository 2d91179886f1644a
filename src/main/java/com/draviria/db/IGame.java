package com.draviria.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * The running game as the common services see it: it lends out its database helpers, one per
 * database type, and takes them back when the caller is done.
 */
public interface IGame {

	OrmLiteSqliteOpenHelper getHelper(String dbType, Class<?> caller);

	void releaseHelper(String dbType, Class<?> caller);
}
