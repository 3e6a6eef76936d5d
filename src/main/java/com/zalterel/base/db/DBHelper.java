package com.zalterel.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalterel.base.entity.SearchSuggestItem;
import com.zalterel.base.utils.GlobalUtils;
import com.zalterel.chip.apps.ereading.kissmanga.ob.AuthorItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ChapterItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ReadingTrackingItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ViewDirectionItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Builds one table per entity class by reflection, so renaming a class or a public field changes
 * the schema that existing installs hold.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = "TEMP_TRACKING";
	public static final int DATABASE_VERSION = 1;
	public static final int MAX_RECORD = 100;
	public static final int DEF_LIMIT = 10;
	public static final int DEF_PAGE = 1;

	public DBHelper(Context context) {
		super(context, GlobalUtils.getDataBaseName(context), null,
				DATABASE_VERSION);
	}

	/**
	 * Each table created here needs a matching drop in onUpgrade, or the rebuild fails on a CREATE
	 * TABLE for a table that still exists.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// create Db of History
		db.execSQL(createTable(TrackingIdItem.class));

		// create Db of Tag
		db.execSQL(createTable(TagItem.class));

		// create Db of Suggest
		db.execSQL(createTable(SearchSuggestItem.class));

		// create Db of ComicItem
		db.execSQL(createTable(ComicItem.class));

		// create Db of ChapterItem
		db.execSQL(createTable(ChapterItem.class));

		// create Db of ViewDirectionItem
		db.execSQL(createTable(ViewDirectionItem.class));

		// create Db of AuthorItem
		db.execSQL(createTable(AuthorItem.class));

		// create Db of ReadingTrackingItem
		db.execSQL(createTable(ReadingTrackingItem.class));

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change, up or down, drops every table and rebuilds it, so all stored rows
		// are lost when DATABASE_VERSION changes.
		if (oldVersion != newVersion) {
			// Drop all tables and create them again

			db.execSQL("DROP TABLE IF EXISTS "
					+ createTableName(TrackingIdItem.class));
			db.execSQL("DROP TABLE IF EXISTS " + createTableName(TagItem.class));
			db.execSQL("DROP TABLE IF EXISTS "
					+ createTableName(SearchSuggestItem.class));
			db.execSQL("DROP TABLE IF EXISTS "
					+ createTableName(ComicItem.class));

			db.execSQL("DROP TABLE IF EXISTS "
					+ createTableName(ChapterItem.class));
			db.execSQL("DROP TABLE IF EXISTS "
					+ createTableName(ViewDirectionItem.class));
			db.execSQL("DROP TABLE IF EXISTS "
					+ createTableName(AuthorItem.class));
			db.execSQL("DROP TABLE IF EXISTS "
					+ createTableName(ReadingTrackingItem.class));

			// Runs only after all the drops, so every CREATE TABLE finds its name free.
			onCreate(db);
		}
	}

	/**
	 * Create table name from class
	 */
	public String createTableName(Class<?> classType) {
		// The simple name has no package, so two entity classes with the same simple name map to
		// one table.
		return classType.getSimpleName();
	}

	/**
	 * Create sql query from class have field mapping with DB table
	 */
	public String createTable(Class<?> cls) {
		String Scripts = "CREATE TABLE " + cls.getSimpleName();
		int i = 0;
		String extra = " (";
		String fieldName;
		Field[] subClassFields;
		Class<?> classtype;

		// getFields returns only public fields, inherited ones included, in no fixed order, so
		// column order can vary. Example: public String id and public int count give "CREATE TABLE
		// Name (id TEXT PRIMARY KEY, count INTEGER)".
		subClassFields = cls.getFields();
		for (Field field : subClassFields) {
			if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
					&& !field.getName().equalsIgnoreCase("serialVersionUID")) { // skip
																				// static,
																				// final
																				// and
																				// serialVersionUID
				classtype = field.getType();
				fieldName = null;

				// double and float columns are declared double; int, long and boolean are INTEGER;
				// a field of any other type gets no column.
				switch (classtype.getSimpleName()) {
				case "String":
					fieldName = field.getName() + " TEXT";
					break;
				case "int":
				case "Integer":
					fieldName = field.getName() + " INTEGER";
					break;
				case "long":
				case "Long":
					fieldName = field.getName() + " INTEGER";
					break;
				case "double":
				case "Double":
					fieldName = field.getName() + " double";
					break;
				case "boolean":
				case "Boolean":
					fieldName = field.getName() + " INTEGER";
					break;
				case "float":
				case "Float":
					fieldName = field.getName() + " double";
					break;
				}
				extra += ((i > 0) && (!(fieldName == null))) ? ", " : "";
				if (fieldName != null) {
					// A field named id in any letter case becomes the primary key.
					if (field.getName().equalsIgnoreCase("id"))
						fieldName += " PRIMARY KEY";
					extra += fieldName;
					i++;
				}
			}
		}
		extra += ")";
		return Scripts + extra;
	}
}
