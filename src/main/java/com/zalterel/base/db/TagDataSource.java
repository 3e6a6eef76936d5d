/*
 * Reads tag rows through BaseDataSource and turns each row, a map from column name to string
 * value, into a TagItem. Each public query method packs its key and value arguments into one of
 * five filter maps: equals, likes, greaters, lessers or not-equals. It passes that map, with
 * paging and ordering, to toListItem. toListItem calls the inherited list and converts every
 * returned map with toItem, which fills fields by reflection. rawQuery builds one SQL SELECT for
 * the row next to a given id within a film, and get_by_id converts a single row fetched by name.
 */
package com.zalterel.base.db;

import android.content.Context;
import android.database.DatabaseUtils;

import com.zalterel.chip.apps.ereading.kissmanga.ob.TagItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TagDataSource extends BaseDataSource<TagItem> {
    /**
     * Every constructor call overwrites this, as well as getInstance, so it holds whichever
     * TagDataSource was built last.
     */
    public static TagDataSource instance;

    /**
     * Builds an instance only when none exists yet; later calls return the same object and ignore
     * the context they pass.
     */
    public static TagDataSource getInstance(Context context) {
        if (instance == null) {
            instance = new TagDataSource(context);
        }
        return instance;
    }

    public TagDataSource(Context context) {
        super(context, TagItem.class);
        instance = this;
    }


    @Override
    public List<TagItem> listAll() {
        // Passes -1 for offset and limit and null for every filter and for the ordering.
        return toListItem(-1, -1, null, null, null, null, null, null, null);
    }

    public List<TagItem> get_list_by_equal(int offset, int limit, String key, String value, String order_key, String order_by) {
        HashMap<String, String> Equals = new HashMap<>(1);
        Equals.put(key, value);
        return toListItem(offset, limit, Equals, null, null, null, null, order_key, order_by);
    }

    public List<TagItem> get_list_by_equal(int offset, int limit, String key, String values[], String order_key, String order_by) {
        // A null values array becomes empty, so the filter map handed on is empty rather than
        // null.
        values = values == null ? new String[0] : values;
        HashMap<String, String> Equals = new HashMap<>(values.length);
        for (String value : values) {
            Equals.put(key, value);
        }
        return toListItem(offset, limit, Equals, null, null, null, null, order_key, order_by);
    }
    public List<TagItem> get_list_by_equal_greaters(int offset, int limit, String key, String value, String key_greater, String value_greater, String order_key, String order_by) {
        HashMap<String, String> Equals = new HashMap<>(1);
        Equals.put(key, value);
        HashMap<String, String> greaters = new HashMap<>(1);
        greaters.put(key_greater, value_greater);
        return toListItem(offset, limit, Equals, null, greaters, null, null, order_key, order_by);
    }

    public List<TagItem> get_list_by_equal_lessers(int offset, int limit, String key, String value, String key_lesser, String value_lesser, String order_key, String order_by) {
        HashMap<String, String> Equals = new HashMap<>(1);
        Equals.put(key, value);
        HashMap<String, String> lessers = new HashMap<>(1);
        lessers.put(key_lesser, value_lesser);
        return toListItem(offset, limit, Equals, null, null, lessers, null, order_key, order_by);
    }

    /**
     * values must have at least as many entries as keys, or values[index] throws
     * ArrayIndexOutOfBoundsException; extra values are ignored, and a repeated key keeps the value
     * from its last occurrence. A null values array with any keys therefore throws.
     */
    public List<TagItem> get_list_by_equal(int offset, int limit, String keys[], String values[], String order_key, String order_by) {
        keys = keys == null ? new String[0] : keys;
        values = values == null ? new String[0] : values;
        HashMap<String, String> Equals = new HashMap<>(keys.length);
        int index = 0;
        for (String key : keys) {
            Equals.put(key, values[index]);
            index++;
        }
        return toListItem(offset, limit, Equals, null, null, null, null, order_key, order_by);
    }



    public List<TagItem> get_list_by_likes(int offset, int limit, String key, String value, String order_key, String order_by) {
        HashMap<String, String> likes = new HashMap<>(1);
        likes.put(key, value);
        return toListItem(offset, limit, null, likes, null, null, null, order_key, order_by);
    }

    public List<TagItem> get_list_by_likes(int offset, int limit, String key, String values[], String order_key, String order_by) {
        values = values == null ? new String[0] : values;
        HashMap<String, String> likes = new HashMap<>(values.length);
        for (String value : values) {
            // Each value goes under a key built by numberedKey from key and the map's current
            // size, which grows 0, 1, 2 as entries are added.
            likes.put(numberedKey(key, likes.size()), value);
        }
        return toListItem(offset, limit, null, likes, null, null, null, order_key, order_by);
    }

    public List<TagItem> get_list_by_likes(int offset, int limit, String keys[], String values[], String order_key, String order_by) {
        keys = keys == null ? new String[0] : keys;
        values = values == null ? new String[0] : values;
        HashMap<String, String> likes = new HashMap<>(keys.length);
        int index = 0;
        for (String key : keys) {
            likes.put(key, values[index]);
            index++;
        }
        return toListItem(offset, limit, null, likes, null, null, null, order_key, order_by);
    }


    public List<TagItem> get_list_by_not_equal(int offset, int limit, String key, String value, String order_key, String order_by) {
        HashMap<String, String> Not_Equals = new HashMap<>(1);
        Not_Equals.put(key, value);
        return toListItem(offset, limit, null, null, null, null, Not_Equals, order_key, order_by);
    }

    public List<TagItem> get_list_by_not_equal(int offset, int limit, String key, String values[], String order_key, String order_by) {
        values = values == null ? new String[0] : values;
        HashMap<String, String> Not_Equals = new HashMap<>(values.length);
        for (String value : values) {
            // Same keying scheme as the likes variant: numberedKey gets key plus the current map
            // size.
            Not_Equals.put(numberedKey(key, Not_Equals.size()), value);
        }
        return toListItem(offset, limit, null, null, null, null, Not_Equals, order_key, order_by);
    }

    /**
     * Same pairing rule as the equals variant with key arrays: values must be at least as long as
     * keys.
     */
    public List<TagItem> get_list_by_not_equal(int offset, int limit, String keys[], String values[], String order_key, String order_by) {
        keys = keys == null ? new String[0] : keys;
        values = values == null ? new String[0] : values;
        HashMap<String, String> Not_Equals = new HashMap<>(keys.length);
        int index = 0;
        for (String key : keys) {
            Not_Equals.put(key, values[index]);
            index++;
        }
        return toListItem(offset, limit, null, null, null, null, Not_Equals, order_key, order_by);
    }

    /**
     * Returns null, not an empty list, when list gives back null or no rows, so callers of every
     * query method must check for null. A row is dropped only when toItem returns null, which
     * happens for an empty map, so the result can be shorter than the row count.
     */
    private List<TagItem> toListItem(int offset, int limit, HashMap<String, String> Equals, HashMap<String, String> likes, HashMap<String, String> greaters, HashMap<String, String> lessers, HashMap<String, String> Not_Equals, String key_order, String order_by) {
        List<HashMap<String, String>> hmp = list(offset, limit, Equals, likes, greaters, lessers, Not_Equals, key_order, order_by);
        if (hmp != null && hmp.size() > 0) {
            List<TagItem> ls = new ArrayList<>(hmp.size());
            for (HashMap<String, String> hm : hmp) {
                TagItem item = toItem(hm);
                if (item != null) {
                    ls.add(item);
                }
            }
            return ls;
        }
        return null;
    }

    /**
     * Matches each field declared directly on TagItem with the map entry of the same name;
     * inherited fields are not visited. Returns null for a null or empty map.
     */
    public TagItem toItem(HashMap<String, String> hashMap) {
        if (hashMap != null && hashMap.size() != 0) {
            TagItem dto = new TagItem();
            for (Field field : dto.getClass().getDeclaredFields()) {
                /*
                    1: public
                    2: private
                    4: protected
                    8: static
                    16: final
                 */
                try {
                    // Static and final fields are skipped, and serialVersionUID by name.
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || field.getName().equalsIgnoreCase("serialVersionUID")) {
                        continue;
                    }
                    // Dispatch is by the type's simple name, so fields of any other type keep
                    // their initial value. A missing key gives null: String fields become null,
                    // Boolean.parseBoolean(null) yields false, and the numeric parsers throw,
                    // which is caught so the field is left unchanged. Example: "12" under an int
                    // field sets 12, while "abc" prints a stack trace and leaves it as it was.
                    switch (field.getType().getSimpleName()) {
                        case "String":
                            try {
                                field.set(dto, hashMap.get(field.getName()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // This branch and the long one catch only NumberFormatException; an
                        // IllegalAccessException from field.set falls to the outer catch, which
                        // logs it and moves on to the next field.
                        case "int":
                        case "Integer":
                            try {
                                field.set(dto, Integer.parseInt(hashMap.get(field.getName())));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "long":
                        case "Long":
                            try {
                                field.set(dto, Long.parseLong(hashMap.get(field.getName())));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "double":
                        case "Double":
                            try {
                                field.set(dto, Double.parseDouble(hashMap.get(field.getName())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "boolean":
                        case "Boolean":
                            try {
                                field.set(dto, Boolean.parseBoolean(hashMap.get(field.getName())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "float":
                        case "Float":
                            try {
                                field.set(dto, Float.parseFloat(hashMap.get(field.getName())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // Returned even when some or all fields could not be set.
            return dto;
        }
        return null;
    }

    @Override
    public int saveAllMassive(List<?> list, boolean add) {
        return 0;
    }

    public TagItem get_by_id(String name) {
        // get supplies the row map for name; a null result is passed on as null instead of
        // reaching toItem.
        HashMap<String, String> hashMap = get(name);
        if (hashMap != null)
            return toItem(hashMap);
        return null;
    }
    public TagItem rawQuery(String modeId, String filmId, String loc) {
        if (!isComparisonOperator(loc)) {
            throw new IllegalArgumentException("Unsupported operator: " + loc);
        }
        // With ">" or ">=" the ascending order plus LIMIT 1 returns the nearest id above modeId.
        // Every other operator sorts descending, so "<" returns the nearest id below.
        String orderBy = ">".equals(loc) || ">=".equals(loc) ? "asc" : "desc";
        // Example: modeId "42", filmId "7", loc "<" gives SELECT * from TABLE WHERE film_id ='7'
        // and id < '42' ORDER BY id desc LIMIT 1. loc goes into the SQL text unescaped, so it must
        // pass isComparisonOperator first. Both values go through DatabaseUtils.sqlEscapeString,
        // which wraps them in single quotes and doubles any quote inside; a null id becomes the
        // text 'null'.
        return toItem(rawQuery("SELECT * from " + TABLE + " WHERE film_id =" + DatabaseUtils.sqlEscapeString(String.valueOf(filmId)) + " and id " + loc + " " + DatabaseUtils.sqlEscapeString(String.valueOf(modeId)) + " ORDER BY id " + orderBy + " LIMIT 1"));
    }

    private static boolean isComparisonOperator(String op) {
        // Accepts only the seven exact tokens: null is rejected, and the equals-trim check turns
        // away padded input such as " >" that would match after trimming.
        return op != null && Arrays.asList(">", ">=", "<", "<=", "=", "!=", "<>").contains(op.trim()) && op.equals(op.trim());
    }
}
