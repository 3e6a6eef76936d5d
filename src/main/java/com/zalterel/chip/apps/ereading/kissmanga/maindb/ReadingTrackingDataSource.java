/*
 * Reads reading-tracking rows through the inherited BaseDataSource queries and turns each row, a
 * map of column name to string value, into a ReadingTrackingItem. Each public get_list_by_* method
 * packs its key and value arguments into one of five filter maps (equal, like, greater, lesser,
 * not equal). It hands them to toListItem, which runs the inherited list query and converts every
 * row through toItem. toItem fills the item's fields by reflection, parsing each string by the
 * field's declared type. rawQuery finds the single neighbouring row of an id within one film_id,
 * building its SQL from an operator whitelist and escaped literals.
 */
package com.zalterel.chip.apps.ereading.kissmanga.maindb;

import android.content.Context;
import android.database.DatabaseUtils;

import com.zalterel.base.db.BaseDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ReadingTrackingItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadingTrackingDataSource extends BaseDataSource<ReadingTrackingItem> {

    /**
     * Holds the most recently constructed data source. The constructor overwrites it, so
     * getInstance returns whichever instance was built last, not only one it created itself.
     */
    public static ReadingTrackingDataSource instance = null;
    public static ReadingTrackingDataSource getInstance(Context context) {
        if (instance == null) instance = new ReadingTrackingDataSource(context);
        return instance;
    }
    public ReadingTrackingDataSource(Context context) {
        super(context, ReadingTrackingItem.class);
        instance = this;
    }

    /**
     * Passes -1 for start and limit and null for every filter and ordering argument. Like every
     * list method here, it returns null rather than an empty list when no rows come back.
     */
    public List<ReadingTrackingItem> listAll() {
        return toListItem(-1, -1, null, null, null, null, null, null, null);
    }
    public List<ReadingTrackingItem> get_list_by_equal(int start, int limit, String key, String value, String order_by, String order_by_type) {
        HashMap<String, String> hm_equal = new HashMap<>(1);
        hm_equal.put(key, value);
        return toListItem(start, limit, hm_equal, null, null, null, null, order_by, order_by_type);
    }
    public List<ReadingTrackingItem> get_list_by_equal(int start, int limit, String key, String[] values, String order_by, String order_by_type) {
        if (values == null) {
            values = new String[]{};
        }

        HashMap<String, String> hm_equal = new HashMap<>(values.length);
        for (String value : values) {
            hm_equal.put(key, value);
        }

        return toListItem(start, limit, hm_equal, null, null, null, null, order_by, order_by_type);
    }
    public List<ReadingTrackingItem> get_list_by_equal_greaters(int start, int limit,
                                                                String key, String value,
                                                                String greater_key, String greater_value,
                                                                String order_by, String order_by_type) {
        HashMap<String, String> hm_equal = new HashMap<>(1);
        hm_equal.put(key, value);

        HashMap<String, String> hm_greater = new HashMap<>(1);
        hm_greater.put(greater_key, greater_value);

        return toListItem(start, limit, hm_equal, null, hm_greater, null, null, order_by, order_by_type);
    }
    public List<ReadingTrackingItem> get_list_by_equal_lessers(int start, int limit,
                                                               String key, String value,
                                                               String lesser_key, String lesser_value,
                                                               String order_by, String order_by_type) {
        HashMap<String, String> hm_equal = new HashMap<>(1);
        hm_equal.put(key, value);

        HashMap<String, String> hm_lesser = new HashMap<>(1);
        hm_lesser.put(lesser_key, lesser_value);

        return toListItem(start, limit, hm_equal, null, null, hm_lesser, null, order_by, order_by_type);
    }
    /**
     * keys and values are paired by index, so values must be at least as long as keys or the loop
     * throws ArrayIndexOutOfBoundsException, and extra values are ignored. A column repeated in
     * keys keeps only its last value, since the map holds one entry per key.
     */
    public List<ReadingTrackingItem> get_list_by_equal(int start, int limit, String[] keys, String[] values, String order_by, String order_by_type) {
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

        return toListItem(start, limit, hm_equal, null, null, null, null, order_by, order_by_type);
    }

    public List<ReadingTrackingItem> get_list_by_likes(int start, int limit, String key, String value, String order_by, String order_by_type) {
        HashMap<String, String> hm_likes = new HashMap<>(1);
        hm_likes.put(key, value);
        return toListItem(start, limit, null, hm_likes, null, null, null, order_by, order_by_type);
    }
    /**
     * Each pattern goes under a key of its own (the column and an SQL comment), so a row must
     * match every pattern.
     */
    public List<ReadingTrackingItem> get_list_by_likes(int start, int limit, String key, String[] values, String order_by, String order_by_type) {
        // A null array is treated as empty, so no pattern is added and an empty like map is passed
        // on.
        if (values == null) {
            values = new String[]{};
        }

        HashMap<String, String> hm_likes = new HashMap<>(values.length);
        for (String value : values) {
            // numberedKey gets the running size as its number, so values a, b and c are stored
            // under numbers 0, 1 and 2 and none overwrites another.
            hm_likes.put(numberedKey(key, hm_likes.size()), value);
        }

        return toListItem(start, limit, null, hm_likes, null, null, null, order_by, order_by_type);
    }
    /**
     * Same index pairing as the equal form: a values array shorter than keys throws, and a
     * repeated column keeps only its last pattern.
     */
    public List<ReadingTrackingItem> get_list_by_likes(int start, int limit, String[] keys, String[] values, String order_by, String order_by_type) {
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

        return toListItem(start, limit, null, hm_likes, null, null, null, order_by, order_by_type);
    }

    public List<ReadingTrackingItem> get_list_by_not_equal(int start, int limit, String key, String value, String order_by, String order_by_type) {
        HashMap<String, String> hm_not_equal = new HashMap<>(1);
        hm_not_equal.put(key, value);
        return toListItem(start, limit, null, null, null, null, hm_not_equal, order_by, order_by_type);
    }
    /**
     * Each value goes under a key of its own (the column and an SQL comment), so a row must
     * differ from every value.
     */
    public List<ReadingTrackingItem> get_list_by_not_equal(int start, int limit, String key, String[] values, String order_by, String order_by_type) {
        // A null array is treated as empty, so the not-equal map passed on has no entries.
        if (values == null) {
            values = new String[]{};
        }

        HashMap<String, String> hm_not_equal = new HashMap<>(values.length);
        for (String value : values) {
            // The running size numbers the keys 0, 1, 2 and so on, so two values for one column
            // both stay in the map.
            hm_not_equal.put(numberedKey(key, hm_not_equal.size()), value);
        }

        return toListItem(start, limit, null, null, null, null, hm_not_equal, order_by, order_by_type);
    }
    /**
     * Same index pairing rule: values must be at least as long as keys, and a repeated column
     * keeps only its last value.
     */
    public List<ReadingTrackingItem> get_list_by_not_equal(int start, int limit, String[] keys, String[] values, String order_by, String order_by_type) {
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

        return toListItem(start, limit, null, null, null, null, hm_not_equal, order_by, order_by_type);
    }

    private List<ReadingTrackingItem> toListItem(int start, int limit,
                                      HashMap<String, String> where_equal,
                                      HashMap<String, String> where_like,
                                      HashMap<String, String> where_greater,
                                      HashMap<String, String> where_lesser,
                                      HashMap<String, String> where_not_equal,
                                      String order_by, String order_by_type) {
        // Every query method ends here. The five maps go to the inherited list in the fixed order
        // equal, like, greater, lesser, not equal, so a map passed in the wrong slot silently
        // changes the comparison.
        List<HashMap<String, String>> list_db = list(start, limit,
                where_equal, where_like,
                where_greater, where_lesser,
                where_not_equal,
                order_by, order_by_type);

        // A null or empty result gives null, not an empty list, so every caller of the list
        // methods must check for null.
        if (list_db == null || list_db.size() <= 0) return null;

        List<ReadingTrackingItem> listItem = new ArrayList<>(list_db.size());
        for (HashMap<String, String> hmData : list_db) {
            ReadingTrackingItem item = toItem(hmData);
            // toItem returns null only for an empty row map, so such rows are dropped and the
            // result can be shorter than list_db.
            if (item != null) {
                listItem.add(item);
            }
        }

        return listItem;
    }

    /**
     * Only fields declared on ReadingTrackingItem itself are read, each looked up in hmData under
     * its exact field name. Columns with no matching field are ignored, and fields of types not
     * handled below keep the value the constructor gave them.
     */
    public ReadingTrackingItem toItem(HashMap<String, String> hmData) {
        if (hmData == null || hmData.size() == 0) {
            return null;
        }

        ReadingTrackingItem item = new ReadingTrackingItem();
        Field[] fields = item.getClass().getDeclaredFields();

        for (Field field : fields) {
            try {
                // Static and final fields are excluded, and serialVersionUID by name.
                if (!Modifier.isStatic(field.getModifiers())
                        && !Modifier.isFinal(field.getModifiers())
                        && !field.getName().equalsIgnoreCase("serialVersionUID")) {

                    // A column absent from hmData sets a String field to null. int and long fields
                    // hit NumberFormatException, and double or float fields a
                    // NullPointerException; both are caught, so those fields keep their
                    // constructor value.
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
                                // Text such as "12a", or "3000000000" which exceeds int range,
                                // throws NumberFormatException and is caught, leaving the field
                                // unchanged. An IllegalAccessException from field.set is not
                                // caught here and falls through to the outer catch.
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
                                // Only "true" in any letter case parses to true. "1", "yes" or a
                                // missing column all set the field to false.
                                boolean value = Boolean.parseBoolean(hmData.get(field.getName()));
                                field.set(item, value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case "float" :
                        case "Float" : {
                            try {
                                float value = Float.parseFloat(hmData.get(field.getName()));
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
     * get gives null for an unknown id, which is passed on unchanged. An empty row map also ends
     * as null through toItem.
     */
    public ReadingTrackingItem get_by_id(String id) {
        HashMap<String, String> hmData = get(id);
        if (hmData != null) {
            return toItem(hmData);
        }
        return null;
    }

    /**
     * Returns the nearest row of the same film_id on the chosen side of order_id, or null when the
     * operator is not whitelisted or no row matches. Example: film_id "7", order_id "12" and
     * condition "<" build WHERE film_id ='7' and id < '12' ORDER BY id desc LIMIT 1, so the
     * highest id below 12 comes back.
     */
    public ReadingTrackingItem rawQuery(String order_id, String film_id, String condition) {
        // condition is spliced into the SQL as raw text, so only the seven operators accepted by
        // isComparisonOperator get this far.
        if (!isComparisonOperator(condition)) {
            return null;
        }
        String order = "asc";
        // With ">" or ">=" the rows are sorted ascending, so LIMIT 1 yields the closest id above
        // order_id. Every other operator sorts descending, so "<" yields the closest id below it.
        if (">".equals(condition) || ">=".equals(condition)) {
            order = "asc";
        }
        else order = "desc";

        // Both values go through toSqlLiteral and appear as quoted, escaped literals, so a quote
        // inside film_id cannot end the string early.
        String q = "SELECT * from " + TABLE + " " +
                "WHERE " +
                "film_id" + " =" + toSqlLiteral(film_id) + " " +
                "and id " + condition + " " + toSqlLiteral(order_id) + " " +
                "ORDER BY " + "id" + " " + order + " " +
                "LIMIT 1";

        return toItem(rawQuery(q));
    }

    private static boolean isComparisonOperator(String condition) {
        return ">".equals(condition) || "<".equals(condition)
                || ">=".equals(condition) || "<=".equals(condition)
                || "=".equals(condition) || "!=".equals(condition)
                || "<>".equals(condition);
    }

    private static String toSqlLiteral(String value) {
        // sqlEscapeString wraps the value in single quotes and doubles any quote inside, so O'Neil
        // becomes 'O''Neil'. A null value becomes the bare keyword NULL, and an SQL comparison
        // with NULL matches no row.
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    @Override
    public int saveAllMassive(List<?> list, boolean isInsert) {
        return 0;
    }
}
