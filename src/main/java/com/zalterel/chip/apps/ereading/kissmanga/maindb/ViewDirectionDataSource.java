/*
 * Reads and writes view-direction rows, mapping each row of column names to strings into a
 * ViewDirectionItem. The get_list* methods put their arguments into one of five filter maps and
 * hand them to toListItem. toListItem runs the inherited list query and converts every row through
 * toItem by reflection. On the write side, saveAllMassive(List<ViewDirectionItem>) looks up each
 * item's id with get and either inserts it or calls update in scan mode, which leaves a set of
 * reading-state columns untouched.
 */
package com.zalterel.chip.apps.ereading.kissmanga.maindb;

import android.content.ContentValues;
import android.content.Context;

import com.zalterel.base.db.BaseDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ViewDirectionItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewDirectionDataSource extends BaseDataSource<ViewDirectionItem> {

    /**
     * Holds the last constructed instance. The constructor overwrites it, so getInstance returns
     * whichever data source was built most recently.
     */
    public static ViewDirectionDataSource instance = null;
    public static ViewDirectionDataSource getInstance(Context context) {
        if (instance == null) instance = new ViewDirectionDataSource(context);
        return instance;
    }
    public ViewDirectionDataSource(Context context) {
        super(context, ViewDirectionItem.class);
        instance = this;
    }

    /**
     * Passes -1 for page and limit and no filters. It returns null rather than an empty list when
     * nothing is found.
     */
    public List<ViewDirectionItem> listAll() {
        return toListItem(-1, -1, null, null, null, null, null, null, null);
    }
    /**
     * Uses 1 and 10 for page and limit with no filter or ordering. get_list_by(key, value) below
     * uses the same pair with one equality filter.
     */
    public List<ViewDirectionItem> get_list() {
        return toListItem(1, 10, null, null, null, null, null, null, null);
    }
    public List<ViewDirectionItem> get_list_by(String key, String value) {
        HashMap<String, String> hm_equal = new HashMap<>(1);
        hm_equal.put(key, value);
        return toListItem(1, 10, hm_equal, null, null, null, null, null, null);
    }

    public List<ViewDirectionItem> get_list_by(int page, int limit, String order_by, String order_by_type) {
        return toListItem(page, limit, null, null, null, null, null, order_by, order_by_type);
    }
    public List<ViewDirectionItem> get_list_by_equal(int page, int limit, String key, String value, String order_by, String order_by_type) {
        HashMap<String, String> hm_equal = new HashMap<>(1);
        hm_equal.put(key, value);
        return toListItem(page, limit, hm_equal, null, null, null, null, order_by, order_by_type);
    }
    public List<ViewDirectionItem> get_list_by_equal_greaters(int page, int limit,
                                                         String key, String value,
                                                         String greater_key, String greater_value,
                                                         String order_by, String order_by_type) {
        HashMap<String, String> hm_equal = new HashMap<>(1);
        hm_equal.put(key, value);

        HashMap<String, String> hm_greater = new HashMap<>(1);
        hm_greater.put(greater_key, greater_value);

        return toListItem(page, limit, hm_equal, null, hm_greater, null, null, order_by, order_by_type);
    }
    public List<ViewDirectionItem> get_list_by_equal_lessers(int page, int limit,
                                                        String key, String value,
                                                        String lesser_key, String lesser_value,
                                                        String order_by, String order_by_type) {
        HashMap<String, String> hm_equal = new HashMap<>(1);
        hm_equal.put(key, value);

        HashMap<String, String> hm_lesser = new HashMap<>(1);
        hm_lesser.put(lesser_key, lesser_value);

        return toListItem(page, limit, hm_equal, null, null, hm_lesser, null, order_by, order_by_type);
    }
    public List<ViewDirectionItem> get_list_by_equal(int page, int limit, String key, String[] values, String order_by, String order_by_type) {
        if (values == null) {
            values = new String[]{};
        }

        HashMap<String, String> hm_equal = new HashMap<>(values.length);
        for (String value : values) {
            hm_equal.put(key, value);
        }

        return toListItem(page, limit, hm_equal, null, null, null, null, order_by, order_by_type);
    }
    /**
     * keys and values are paired by index. values must be at least as long as keys or the loop
     * throws ArrayIndexOutOfBoundsException, and a repeated column keeps only its last value.
     */
    public List<ViewDirectionItem> get_list_by_equal(int page, int limit,
                                                     String[] keys, String[] values,
                                                     String order_by, String order_by_type) {
        if (keys == null) {
            keys = new String[]{};
        }
        if (values == null) {
            values = new String[]{};
        }

        HashMap<String, String> hm_equal = new HashMap<>(keys.length);
        for (int i=0; i<keys.length; i++) {
            hm_equal.put(keys[i], values[i]);
        }

        return toListItem(page, limit, hm_equal, null, null, null, null, order_by, order_by_type);
    }

    public List<ViewDirectionItem> get_list_by_likes(int page, int limit, String key, String value, String order_by, String order_by_type) {
        HashMap<String, String> hm_likes = new HashMap<>(1);
        hm_likes.put(key, value);
        return toListItem(page, limit, null, hm_likes, null, null, null, order_by, order_by_type);
    }
    /**
     * Each pattern goes under a key of its own (the column and an SQL comment), so a row must
     * match every pattern.
     */
    public List<ViewDirectionItem> get_list_by_likes(int page, int limit, String key, String[] values, String order_by, String order_by_type) {
        // A null array counts as empty, so an empty like map is passed on.
        if (values == null) {
            values = new String[]{};
        }

        HashMap<String, String> hm_likes = new HashMap<>(values.length);
        for (String value : values) {
            // The running map size is the number handed to numberedKey, giving 0, 1, 2 and so on,
            // so every pattern keeps its own entry.
            hm_likes.put(numberedKey(key, hm_likes.size()), value);
        }

        return toListItem(page, limit, null, hm_likes, null, null, null, order_by, order_by_type);
    }
    /**
     * Same index pairing: values shorter than keys throws, and duplicate columns collapse to the
     * last pattern.
     */
    public List<ViewDirectionItem> get_list_by_likes(int page, int limit, String[] keys, String[] values, String order_by, String order_by_type) {
        if (keys == null) {
            keys = new String[]{};
        }
        if (values == null) {
            values = new String[]{};
        }

        HashMap<String, String> hm_likes = new HashMap<>(keys.length);
        for (int i=0; i<keys.length; i++) {
            hm_likes.put(keys[i], values[i]);
        }

        return toListItem(page, limit, null, hm_likes, null, null, null, order_by, order_by_type);
    }

    public List<ViewDirectionItem> get_list_by_not_equal(int page, int limit, String key, String value, String order_by, String order_by_type) {
        HashMap<String, String> hm_not_equal = new HashMap<>(1);
        hm_not_equal.put(key, value);
        return toListItem(page, limit, null, null, null, null, hm_not_equal, order_by, order_by_type);
    }
    /**
     * Each value goes under a key of its own (the column and an SQL comment), so a row must
     * differ from every value.
     */
    public List<ViewDirectionItem> get_list_by_not_equal(int page, int limit, String key, String[] values, String order_by, String order_by_type) {
        // A null array counts as empty, so the not-equal map stays empty.
        if (values == null) {
            values = new String[]{};
        }

        HashMap<String, String> hm_not_equal = new HashMap<>(values.length);
        for (String value : values) {
            // Numbering by the current size keeps two values for one column from replacing each
            // other.
            hm_not_equal.put(numberedKey(key, hm_not_equal.size()), value);
        }

        return toListItem(page, limit, null, null, null, null, hm_not_equal, order_by, order_by_type);
    }
    /**
     * Same index pairing rule as the other array forms: values must cover every key.
     */
    public List<ViewDirectionItem> get_list_by_not_equal(int page, int limit, String[] keys, String[] values, String order_by, String order_by_type) {
        if (keys == null) {
            keys = new String[]{};
        }
        if (values == null) {
            values = new String[]{};
        }

        HashMap<String, String> hm_not_equal = new HashMap<>(keys.length);
        for (int i=0; i<keys.length; i++) {
            hm_not_equal.put(keys[i], values[i]);
        }

        return toListItem(page, limit, null, null, null, null, hm_not_equal, order_by, order_by_type);
    }

    private List<ViewDirectionItem> toListItem(int page, int limit,
                                      HashMap<String, String> where_equal,
                                      HashMap<String, String> where_like,
                                      HashMap<String, String> where_greater,
                                      HashMap<String, String> where_lesser,
                                      HashMap<String, String> where_not_equal,
                                      String order_by, String order_by_type) {
        // All five maps reach the inherited list in the fixed order equal, like, greater, lesser,
        // not equal. Swapping two arguments changes which comparison each filter gets.
        List<HashMap<String, String>> list_db = list(page, limit,
                where_equal, where_like,
                where_greater, where_lesser,
                where_not_equal,
                order_by, order_by_type);

        // No rows yields null, not an empty list, so callers must null-check.
        if (list_db == null || list_db.size() <= 0) return null;

        List<ViewDirectionItem> listItem = new ArrayList<>(list_db.size());
        for (HashMap<String, String> hmData : list_db) {
            ViewDirectionItem item = toItem(hmData);
            // Only an empty row map makes toItem return null, so such rows are skipped.
            if (item != null) {
                listItem.add(item);
            }
        }
        
        return listItem;
    }

    /**
     * Reads only the fields declared on ViewDirectionItem itself and looks each one up by its
     * exact name in hmData.
     */
    public ViewDirectionItem toItem(HashMap<String, String> hmData) {
        if (hmData == null || hmData.size() == 0) {
            return null;
        }

        ViewDirectionItem item = new ViewDirectionItem();
        Field[] fields = item.getClass().getDeclaredFields();

        for (Field field : fields) {
            try {
                // Static and final fields are skipped, and serialVersionUID by name.
                if (!Modifier.isStatic(field.getModifiers())
                        && !Modifier.isFinal(field.getModifiers())
                        && !field.getName().equalsIgnoreCase("serialVersionUID")) {

                    // Only String, int, long, double and boolean types, boxed or not, are filled;
                    // any other field type, float included, keeps its constructor value. A missing
                    // column nulls a String field, and for a numeric field the parse exception is
                    // caught and the field is left unchanged.
                    switch(field.getType().getSimpleName()) {
                        case "String" : {
                            try {
                                field.set(item, hmData.get(field.getName()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case "int" :
                        case "Integer" : {
                            try {
                                // Unparsable or out-of-range text such as "7x" is caught as
                                // NumberFormatException and leaves the field as it was. An
                                // IllegalAccessException from field.set goes to the outer catch.
                                int value = Integer.parseInt(hmData.get(field.getName()));
                                field.set(item, value);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case "long" :
                        case "Long" : {
                            try {
                                long value = Long.parseLong(hmData.get(field.getName()));
                                field.set(item, value);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case "double" :
                        case "Double" : {
                            try {
                                double value = Double.parseDouble(hmData.get(field.getName()));
                                field.set(item, value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case "boolean" :
                        case "Boolean" : {
                            try {
                                // parseBoolean returns true only for "true" in any case, so "1" or
                                // a missing column stores false.
                                boolean value = Boolean.parseBoolean(hmData.get(field.getName()));
                                field.set(item, value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * An unknown id gives null from get, and that null is returned as is.
     */
    public ViewDirectionItem get_by_id(String id) {
        HashMap<String, String> hmData = get(id);
        if (hmData != null) {
            return toItem(hmData);
        }
        return null;
    }

    @Override
    public int saveAllMassive(List<?> list, boolean isInsert) {
        return 0;
    }

    /**
     * Items are handled one at a time by id: an id already stored is updated in scan mode, so its
     * reading-state columns keep their stored values, and an unknown id is inserted. A null list
     * throws NullPointerException.
     */
    public void saveAllMassive(List<ViewDirectionItem> listItems) {
        for (ViewDirectionItem item : listItems) {
            if (get(item.id) != null) {
                update(item, true);
            }
            else {
                insert(item);
            }
        }
    }

    /**
     * Builds ContentValues from the item with valuesPut. When is_scan_api is true the listed
     * columns, spelled as they stand including "rotaion", are removed, so the UPDATE leaves their
     * stored values alone; for example, a favourite value already in the row survives an update
     * made by saveAllMassive.
     */
    public long update(ViewDirectionItem item, boolean is_scan_api) {
        ContentValues values = valuesPut(item);
        if (is_scan_api) {
            values.remove("favourite");
            values.remove("last_time_reading");
            values.remove("reading");
            values.remove("reading_tracking");
            values.remove("rotaion");
        }
        // The id is bound through the ? placeholder rather than spliced into the SQL. The result
        // of database.update is returned to the caller.
        return database.update(TABLE, values,
                "id = ?", new String[]{String.valueOf(item.id)});
    }
}
