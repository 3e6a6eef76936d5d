/*
 * Serves ComicItem rows through BaseDataSource with its own static instance, separate from the
 * main comic data source. Query methods fill one or more of five condition maps (equal, like,
 * greater, lesser, not-equal) and pass them, with paging and ordering, to toListItem. toListItem
 * calls the inherited list and maps each string row onto a new ComicItem by reflection in toItem.
 * saveAll picks insert or update per item from a get by id, and update can strip the reading-state
 * columns so stored values survive.
 */
package com.zalterel.chip.apps.ereading.kissmanga.maindb;

import android.content.ContentValues;
import android.content.Context;

import com.zalterel.base.db.BaseDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ComicItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflineDataSource extends BaseDataSource<ComicItem> {
	/**
	 * Assigned both by getInstance and by the constructor, so the last instance built is the one
	 * shared.
	 */
	public static OfflineDataSource instance;

	public static OfflineDataSource getInstance(final Context appContext) {
		// Lazily creates the instance on first use; once one exists, appContext is not used.
		if (instance == null) {
			instance = new OfflineDataSource(
					appContext);
		}

		return instance;
	}

	public OfflineDataSource(final Context context) {
		super(context,
				ComicItem.class);

		// A directly constructed data source also becomes the shared instance.
		instance = this;
	}

	@Override
	public List<ComicItem> listAll() {
		// Uses -1 for page and page size, with every condition slot and both ordering arguments
		// null.
		return toListItem(-1, -1, null, null, null, null, null, null, null);
	}

	public List<ComicItem> get_list() {
		// Fixed first page of ten rows with no filter or ordering.
		return toListItem(1, 10, null, null, null, null, null, null, null);
	}

	public List<ComicItem> get_list(int page, int page_size) {
		return toListItem(page, page_size, null, null, null, null, null, null,
				null);
	}

	/**
	 * Equality filter on one column, always page 1 with ten rows.
	 */
	public List<ComicItem> get_list_by(String column, String a) {
		HashMap<String, String> q_equal = new HashMap<String, String>(1);
		q_equal.put(column, a);

		return toListItem(1, 10, q_equal, null, null, null, null, null, null);
	}

	public List<ComicItem> get_list_by(int page, int page_size,
			String order_by, String order_method) {

		return toListItem(page, page_size, null, null, null, null, null,
				order_by, order_method);
	}

	public List<ComicItem> get_list_by_equal(int page, int page_size,
			String column, String a, String order_by, String order_method) {
		HashMap<String, String> q_equal = new HashMap<String, String>(1);
		q_equal.put(column, a);

		return toListItem(page, page_size, q_equal, null, null, null, null,
				order_by, order_method);
	}

	/**
	 * Puts one equality and one greater-than condition in their own maps so list receives both at
	 * once.
	 */
	public List<ComicItem> get_list_by_equal_greaters(int page, int page_size,
			String equal_column, String equal_value, String greater_column,
			String greater_value, String order_by, String order_method) {
		HashMap<String, String> q_equal = new HashMap(1);
		q_equal.put(equal_column, equal_value);

		HashMap<String, String> q_greater = new HashMap(1);
		q_greater.put(greater_column, greater_value);

		return toListItem(page, page_size, q_equal, null, q_greater, null, null,
				order_by, order_method);
	}

	/**
	 * Same pattern with a lesser-than map in the fourth slot instead of the greater-than one.
	 */
	public List<ComicItem> get_list_by_equal_lessers(int page, int page_size,
			String equal_column, String equal_value, String lesser_column,
			String lesser_value, String order_by, String order_method) {
		HashMap<String, String> q_equal = new HashMap(1);
		q_equal.put(equal_column, equal_value);

		HashMap<String, String> q_lesser = new HashMap(1);
		q_lesser.put(lesser_column, lesser_value);

		return toListItem(page, page_size, q_equal, null, null, q_lesser, null,
				order_by, order_method);
	}

	public List<ComicItem> get_list_by_equal(int page, int page_size,
			String column, String[] a, String order_by, String order_method) {
		// A null value array counts as empty and gives an empty equal map.
		if (a == null) {
			a = new String[0];
		}

		HashMap<String, String> q_equal = new HashMap(a.length);

		for (String b : a) {
			q_equal.put(column, b);
		}

		return toListItem(page, page_size, q_equal, null, null, null, null,
				order_by, order_method);
	}

	public List<ComicItem> get_list_by_equal(int page, int page_size,
			String[] column, String[] a, String order_by, String order_method) {
		// column[i] is paired with a[i], so a needs at least as many entries as column; null
		// arrays become empty.
		if (column == null) {
			column = new String[0];
		}

		if (a == null) {
			a = new String[0];
		}

		HashMap<String, String> q_equal = new HashMap(column.length);
		int i = 0;
		for (String b : column) {
			q_equal.put(b, a[i]);

			i++;
		}

		return toListItem(page, page_size, q_equal, null, null, null, null,
				order_by, order_method);
	}

	public List<ComicItem> get_list_by_likes(int page, int page_size,
			String column, String a, String order_by, String order_method) {
		HashMap q_like = new HashMap(1);
		// Each side of the value gets a % wildcard, e.g. "ab" becomes "%ab%".
		q_like.put(column, "%" + a + "%");

		return toListItem(page, page_size, null, q_like, null, null, null,
				order_by, order_method);
	}

	public List<ComicItem> get_list_by_likes(int page, int page_size,
			String column, String[] a, String order_by, String order_method) {
		if (a == null) {
			a = new String[0];
		}

		HashMap q_like = new HashMap(a.length);

		for (String b : a) {
			// Each key is numberedKey(column, n), where n is the number of entries already in the
			// map, so the first pattern uses 0.
			q_like.put(numberedKey(column, q_like.size()), "%" + b + "%");
		}

		return toListItem(page, page_size, null, q_like, null, null, null,
				order_by, order_method);
	}

	public List<ComicItem> get_list_by_likes(int page, int page_size,
			String[] column, String[] a, String order_by, String order_method) {
		if (column == null) {
			column = new String[0];
		}

		if (a == null) {
			a = new String[0];
		}

		HashMap q_like = new HashMap(column.length);

		int i = 0;
		// Pairs each column with the pattern at the same index and wraps that pattern in %
		// wildcards.
		for (String b : column) {
			q_like.put(b, "%" + a[i] + "%");

			i++;
		}

		return toListItem(page, page_size, null, q_like, null, null, null,
				order_by, order_method);
	}

	public List<ComicItem> get_list_by_not_equal(int page, int page_size,
			String column, String a, String order_by, String order_method) {
		HashMap<String, String> q_not_equal = new HashMap<String, String>(1);
		q_not_equal.put(column, a);

		return toListItem(page, page_size, null, null, null, null, q_not_equal,
				order_by, order_method);
	}

	public List<ComicItem> get_list_by_not_equal(int page, int page_size,
			String column, String[] a, String order_by, String order_method) {
		if (a == null) {
			a = new String[0];
		}

		HashMap<String, String> q_not_equal = new HashMap<String, String>(
				a.length);

		for (String b : a) {
			// Numbers keys from the map's size, as the like variant does.
			q_not_equal.put(numberedKey(column, q_not_equal.size()), b);
		}

		return toListItem(page, page_size, null, null, null, null, q_not_equal,
				order_by, order_method);
	}

	public List<ComicItem> get_list_by_not_equal(int page, int page_size,
			String[] column, String[] a, String order_by, String order_method) {
		if (column == null) {
			column = new String[0];
		}

		if (a == null) {
			a = new String[0];
		}

		HashMap<String, String> q_not_equal = new HashMap<String, String>(
				column.length);

		int i = 0;
		// Pairs not-equal columns with values by index; the map goes in the last condition slot.
		for (String b : column) {
			q_not_equal.put(b, a[i]);

			i++;
		}

		return toListItem(page, page_size, null, null, null, null, q_not_equal,
				order_by, order_method);
	}

	private List<ComicItem> toListItem(int page, int page_size,
			HashMap<String, String> q_equal, HashMap<String, String> q_like,
			HashMap<String, String> q_greater,
			HashMap<String, String> q_lesser,
			HashMap<String, String> q_not_equal, String order_by,
			String order_method) {
		List<HashMap<String, String>> list_p = list(page, page_size,
				q_equal, q_like, q_greater, q_lesser, q_not_equal, order_by,
				order_method);

		// Gives null, not an empty list, when list returns null or no rows; null results from
		// toItem are left out.
		if (list_p == null || list_p.size() <= 0) {
			return null;
		}

		int len = list_p.size();
		List<ComicItem> list = new ArrayList<ComicItem>(
				len);

		for (HashMap<String, String> a : list_p) {
			ComicItem p = toItem(a);

			if (p != null) {
				list.add(p);
			}
		}

		return list;
	}

	// Fills each field of a new item from the row value stored under the field's name.
	public ComicItem toItem(HashMap<String, String> a) {
		if (a == null || a.size() == 0) {
			return null;
		}

		ComicItem p = new ComicItem();

		// Skips static fields, final fields and any field named serialVersionUID, in any letter
		// case.
		for (Field field : p.getClass().getDeclaredFields()) {
			int m = field.getModifiers();

			try {
				if (!Modifier.isStatic(m)
						&& !Modifier.isFinal(m)
						&& !field.getName().equalsIgnoreCase("serialVersionUID")) {
					// Branches on the field type's simple name, so "Integer" and "int" share code;
					// other types are left untouched.
					switch (field.getType().getSimpleName()) {
					case "String":
						try {
							// An absent column makes the String field null.
							field.set(p, a.get(field.getName()));
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;

					case "Integer":
					case "int":
						try {
							// A null or empty value sets 0; e.g. "12" sets 12, and unparseable
							// text prints a NumberFormatException and leaves the field unchanged.
							field.set(
									p,
									a.get(field.getName()) == null
											|| a.get(field.getName()).equalsIgnoreCase(
													"") ? 0 : Integer
											.parseInt(a.get(field.getName())));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						break;

					case "Long":
					case "long":
						try {
							field.set(
									p,
									a.get(field.getName()) == null
											|| a.get(field.getName()).equalsIgnoreCase(
													"") ? 0 : Long
											.parseLong(a.get(field.getName())));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						break;

					case "Double":
					case "double":
						try {
							// Null or empty gives 0, otherwise Double.parseDouble; a bad number is
							// printed and the field keeps its prior value.
							field.set(
									p,
									a.get(field.getName()) == null
											|| a.get(field.getName()).equalsIgnoreCase(
													"") ? 0 : Double
											.parseDouble(a.get(field.getName())));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						break;

					case "Boolean":
					case "boolean":
						try {
							// Only "true" in any letter case parses to true, and a missing or
							// empty value also gives false.
							field.set(
									p,
									a.get(field.getName()) == null
											|| a.get(field.getName()).equalsIgnoreCase(
													"") ? false : Boolean
											.parseBoolean(a.get(field.getName())));
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;

					case "Float":
					case "float":
						try {
							field.set(
									p,
									a.get(field.getName()) == null
											|| a.get(field.getName()).equalsIgnoreCase(
													"") ? 0 : Float
											.parseFloat(a.get(field.getName())));
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;

					default:
						break;
					}
				}
			} catch (IllegalAccessException e) {
				// Reached only from the int, long and double branches, whose inner catches take
				// just NumberFormatException; the error is printed and the next field is
				// processed.
				e.printStackTrace();
			}
		}

		return p;
	}

	/**
	 * Returns null when the inherited get finds no row for the id; otherwise converts that row
	 * with toItem.
	 */
	public ComicItem get_by_id(String id) {
		HashMap<String, String> a = get(id);

		if (a != null) {
			return toItem(a);
		}

		return null;
	}

	public void saveAll(List<ComicItem> list,
			boolean ignore_checking) {
		for (ComicItem a : list) {
			// Inserts when the id is new. Otherwise it updates, keeping the user's reading state
			// when ignore_checking is true.
			HashMap<String, String> b = get(a.id);

			if (b == null) {
				insert(a);
			} else {
				update(a, ignore_checking);
			}
		}
	}

	public long update(ComicItem a, boolean ignore_checking) {
		ContentValues values = valuesPut(a);

		// Drops the five reading-state columns from the values so the update keeps what is already
		// stored for them.
		if (ignore_checking) {
			values.remove("favourite");
			values.remove("last_time_reading");
			values.remove("reading");
			values.remove("reading_tracking");
			values.remove("rotation");
		}

		// Updates the row whose id equals a.id, passed as a bound string argument.
		return database.update(TABLE, values,
				"id = ?", new String[] { String.valueOf(a.id) });
	}

	public long delete_by(String a, String b) {
		HashMap<String, String> delete = new HashMap(1);
		delete.put(a, b);

		return delete(delete);
	}

	/**
	 * A null column array returns 0 with no delete; b[i] is the value for a[i], so b must be at
	 * least as long.
	 */
	public long delete_by(String[] a, String[] b) {
		if (a == null) {
			return 0;
		}

		HashMap<String, String> delete = new HashMap(a.length);

		int i = 0;
		for (String d : a) {
			delete.put(d, b[i]);

			i++;
		}

		return delete(delete);
	}

	/**
	 * Builds the paired map and passes it as delete's second argument, with null in the first.
	 */
	public long delete_not_equal(String[] a, String[] b) {
		if (a == null) {
			return 0;
		}

		HashMap<String, String> delete = new HashMap(a.length);

		int i = 0;
		for (String d : a) {
			delete.put(d, b[i]);

			i++;
		}

		return delete(null, delete);
	}

	/**
	 * Puts reading, favourite and rotation, each "1", in the second argument of delete, like
	 * delete_not_equal.
	 */
	public long delete_to_add() {
		HashMap<String, String> a1 = new HashMap(2);
		a1.put("reading", "1");
		a1.put("favourite", "1");
		a1.put("rotation", "1");

		return delete(null, a1);
	}

	@Override
	public int saveAllMassive(List<?> list, boolean ignore_checking) {
		return 0;
	}
}
