/*
 * Loads SearchSuggestItem rows through BaseDataSource's list, get and rawQuery methods and fills a
 * SearchSuggestItem from each row's column-to-string map by reflection. The public query methods
 * differ only in which of five filter maps (equality, like, greater, lesser, not-equal) they fill
 * before calling toListItem. toListItem runs list() with the paging and ordering arguments and
 * converts every row through toItem. A single instance lives in a static field, created lazily by
 * getInstance.
 */
package com.zalterel.base.db;

import android.content.Context;
import android.database.DatabaseUtils;

import com.zalterel.base.entity.SearchSuggestItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchSugestDataSource extends BaseDataSource<SearchSuggestItem> {
	/**
	 * Holds the one instance. The constructor assigns it as well as getInstance.
	 */
	public static SearchSugestDataSource instance;

	/**
	 * Only the first call builds the object, with the context it receives; any later context is
	 * not used.
	 */
	public static SearchSugestDataSource getInstance(Context context) {
		if (instance == null) {
			instance = new SearchSugestDataSource(context);
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way code outside this class can obtain an instance.
	 */
	private SearchSugestDataSource(Context context) {
		super(context, SearchSuggestItem.class);
		instance = this;
	}

	@Override
	public List<SearchSuggestItem> listAll() {
		// Sends -1 as limit and page with no filters or ordering. A table with no rows yields
		// null, not an empty list.
		return toListItem(-1, -1, null, null, null, null, null, null, null);
	}

	public List<SearchSuggestItem> get_list_by_equal(int limit, int page,
			String key, String value, String order_by, String sort) {
		HashMap<String, String> wheres_and = new HashMap<String, String>(1);
		wheres_and.put(key, value);
		return toListItem(limit, page, wheres_and, null, null, null, null,
				order_by, sort);
	}

	public List<SearchSuggestItem> get_list_by_equal(int limit, int page,
			String key, String[] value, String order_by, String sort) {
		// Null becomes an empty array, leaving the equality map without entries.
		if (value == null)
			value = new String[] {};
		HashMap<String, String> wheres_and = new HashMap<String, String>(
				value.length);
		for (String str : value)
			wheres_and.put(key, str);
		return toListItem(limit, page, wheres_and, null, null, null, null,
				order_by, sort);
	}

	/**
	 * The equality map is passed in the third argument slot and the greater-than map in the fifth;
	 * list() applies each map by the position it arrives in.
	 */
	public List<SearchSuggestItem> get_list_by_equal_greaters(int limit, int page,
			String key, String value, String key_greater,
			String value_greater, String order_by, String sort) {
		HashMap<String, String> wheres_and = new HashMap<String, String>(1);
		wheres_and.put(key, value);
		HashMap<String, String> greater = new HashMap<String, String>(1);
		greater.put(key_greater, value_greater);
		return toListItem(limit, page, wheres_and, null, greater, null, null,
				order_by, sort);
	}

	public List<SearchSuggestItem> get_list_by_equal_lessers(int limit, int page,
			String key, String value, String key_less, String value_less,
			String order_by, String sort) {
		HashMap<String, String> wheres_and = new HashMap<String, String>(1);
		wheres_and.put(key, value);
		HashMap<String, String> lessers = new HashMap<String, String>(1);
		lessers.put(key_less, value_less);
		return toListItem(limit, page, wheres_and, null, null, lessers, null,
				order_by, sort);
	}

	/**
	 * Pairs keys[i] with values[i]. A values array shorter than keys throws
	 * ArrayIndexOutOfBoundsException, surplus values are never read, and for a key given twice
	 * HashMap.put keeps the second value.
	 */
	public List<SearchSuggestItem> get_list_by_equal(int limit, int page,
			String[] keys, String[] values, String order_by, String sort) {

		if (keys == null)
			keys = new String[] {};
		if (values == null)
			values = new String[] {};

		int length = keys.length;
		HashMap<String, String> wheres_and = new HashMap<String, String>(length);
		for (int i = 0; i < length; i++) {
			wheres_and.put(keys[i], values[i]);
		}
		return toListItem(limit, page, wheres_and, null, null, null, null,
				order_by, sort);
	}

	public List<SearchSuggestItem> get_list_by_likes(int limit, int page,
			String key, String value, String order_by, String sort) {
		HashMap<String, String> wheres_like = new HashMap<String, String>(1);
		wheres_like.put(key, value);
		return toListItem(limit, page, null, wheres_like, null, null, null,
				order_by, sort);
	}

	public List<SearchSuggestItem> get_list_by_likes(int limit, int page,
			String key, String[] value, String order_by, String sort) {
		if (value == null)
			value = new String[] {};
		HashMap<String, String> wheres_like = new HashMap<String, String>(
				value.length);
		// Each value goes under the key numberedKey returns for key and the current map size, so
		// the first value uses position 0, the second 1, and so on.
		for (String str : value)
			wheres_like.put(numberedKey(key, wheres_like.size()), str);
		return toListItem(limit, page, null, wheres_like, null, null, null,
				order_by, sort);
	}

	/**
	 * Pairing follows the array equality overload: values must not be shorter than keys.
	 */
	public List<SearchSuggestItem> get_list_by_likes(int limit, int page,
			String[] keys, String[] values, String order_by, String sort) {

		if (keys == null)
			keys = new String[] {};
		if (values == null)
			values = new String[] {};

		int length = keys.length;
		HashMap<String, String> wheres_like = new HashMap<String, String>(length);
		for (int i = 0; i < length; i++) {
			wheres_like.put(keys[i], values[i]);
		}
		return toListItem(limit, page, null, wheres_like, null, null, null,
				order_by, sort);
	}

	public List<SearchSuggestItem> get_list_by_not_equal(int limit, int page,
			String key, String value, String order_by, String sort) {
		HashMap<String, String> wheres_not_equal = new HashMap<String, String>(1);
		wheres_not_equal.put(key, value);
		return toListItem(limit, page, null, null, null, null, wheres_not_equal,
				order_by, sort);
	}

	public List<SearchSuggestItem> get_list_by_not_equal(int limit, int page,
			String key, String[] value, String order_by, String sort) {
		if (value == null)
			value = new String[] {};
		HashMap<String, String> wheres_not_equal = new HashMap<String, String>(
				value.length);
		// Entry keys come from numberedKey with the running map size, as in the array like
		// overload.
		for (String str : value)
			wheres_not_equal.put(numberedKey(key, wheres_not_equal.size()), str);
		return toListItem(limit, page, null, null, null, null, wheres_not_equal,
				order_by, sort);
	}

	public List<SearchSuggestItem> get_list_by_not_equal(int limit, int page,
			String[] keys, String[] values, String order_by, String sort) {

		if (keys == null)
			keys = new String[] {};
		if (values == null)
			values = new String[] {};

		int length = keys.length;
		HashMap<String, String> wheres_not_equal = new HashMap<String, String>(
				length);
		for (int i = 0; i < length; i++) {
			wheres_not_equal.put(keys[i], values[i]);
		}
		return toListItem(limit, page, null, null, null, null,
				wheres_not_equal, order_by, sort);
	}

	@Override
	public int saveAllMassive(List<?> obj, boolean isSingleInsert) {
		return 0;
	}

	/**
	 * Calls list() and runs every row through toItem, skipping rows that give null. When list()
	 * returns null or an empty list, this returns null, so every caller has to guard against null.
	 */
	private List<SearchSuggestItem> toListItem(int limit, int page,
			HashMap<String, String> wheres_and,
			HashMap<String, String> wheres_like,
			HashMap<String, String> greater,
			HashMap<String, String> lessers,
			HashMap<String, String> wheres_not_equal, String order_by,
			String sort) {
		List<HashMap<String, String>> map = list(limit, page, wheres_and,
				wheres_like, greater, lessers, wheres_not_equal,
				order_by, sort);
		if (map != null && map.size() > 0) {
			List<SearchSuggestItem> o = new ArrayList<SearchSuggestItem>(map.size());
			for (HashMap<String, String> m : map) {
				SearchSuggestItem item = toItem(m);
				if (item != null) {
					o.add(item);
				}
			}
			return o;
		}
		return null;
	}

	/**
	 * Reflects over the fields declared directly on SearchSuggestItem and fills each from the map
	 * entry named exactly like the field; inherited fields are not visited. Static, final and
	 * serialVersionUID fields are skipped, as DBHelper.createTable skips them when it declares
	 * columns.
	 */
	public SearchSuggestItem toItem(HashMap<String, String> map) {

		// No row is reported as null rather than as a default-valued SearchSuggestItem.
		if (map == null || map.size() == 0) {
			return null;
		}
		SearchSuggestItem object = new SearchSuggestItem();
		Field[] subClassFields = object.getClass().getDeclaredFields();
		Class<?> classtype;
		for (Field field : subClassFields) {
			try {
				if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
						&& !field.getName().equalsIgnoreCase("serialVersionUID")) {
					classtype = field.getType();

					switch (classtype.getSimpleName()) {
					// If the map has no entry for the field, the String field is set to null.
					case "String":
						try {
							field.set(object, map.get(field.getName()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// Null or non-numeric text makes parseInt or parseLong throw
					// NumberFormatException. Once it is caught, the field keeps its constructed
					// value; a column holding "abc", for example, leaves the number untouched.
					case "int":
					case "Integer":
						try {
							field.set(object,
									Integer.parseInt(map.get(field.getName())));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						break;
					case "long":
					case "Long":
						try {
							field.set(object,
									Long.parseLong(map.get(field.getName())));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						break;
					// A null entry makes parseDouble throw NullPointerException, so this branch
					// catches Exception rather than only NumberFormatException.
					case "double":
					case "Double":
						try {
							field.set(object, Double.parseDouble(map.get(field
									.getName())));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// parseBoolean never throws: "TRUE" or "true" gives true, and any other text
					// or null gives false.
					case "boolean":
					case "Boolean":
						try {
							field.set(object, Boolean.parseBoolean(map.get(field
									.getName())));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case "float":
					case "Float":
						try {
							field.set(object, Float.parseFloat(map.get(field
									.getName())));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			} catch (IllegalAccessException e) {
				// Thrown when reflection is not allowed to write the field, since it is not made
				// accessible first. The trace is printed and the remaining fields are still
				// processed.
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * Fetches one row by id from the base class; returns null if no row matches.
	 */
	public SearchSuggestItem get_by_id(String id) {
		HashMap<String, String> map = super.get(id);
		if (map != null) {
			return toItem(map);
		}
		return null;
	}

	/**
	 * The operator is concatenated into the SQL as is, which is why it must pass
	 * isComparisonOperator. The two values are escaped with DatabaseUtils.sqlEscapeString before
	 * they are joined in.
	 */
	public SearchSuggestItem rawQuery(String identify, String film_id, String op) {
		if (!isComparisonOperator(op) || identify == null || film_id == null) {
			return null;
		}
		// Ascending only for > and >=, so LIMIT 1 picks the closest id above identify. Any other
		// operator sorts descending, so < and <= pick the closest id below.
		String order = ">".equals(op) || ">=".equals(op) ? "asc" : "desc";
		// With identify "10", film_id "3" and op ">=", the statement ends in WHERE film_id ='3'
		// and id >= '10' ORDER BY id asc LIMIT 1, which selects the first row at or above 10.
		String sql = "SELECT * from " +TABLE + " WHERE film_id ="+DatabaseUtils.sqlEscapeString(film_id)+" and id "+op+" "+DatabaseUtils.sqlEscapeString(identify)+" ORDER BY id "+order+" LIMIT 1";
		HashMap<String, String> map = super.rawQuery(sql);
		// A query that matches nothing produces a null or empty map, which toItem turns into null.
		return toItem(map);
	}

	/**
	 * Accepts exactly these seven strings; any other text, including null, makes rawQuery return
	 * null before it builds the query.
	 */
	private static boolean isComparisonOperator(String op) {
		return "<".equals(op) || ">".equals(op) || "<=".equals(op)
				|| ">=".equals(op) || "=".equals(op) || "!=".equals(op)
				|| "<>".equals(op);
	}
}
