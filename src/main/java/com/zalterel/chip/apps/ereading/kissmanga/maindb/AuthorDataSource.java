/*
 * Reads author rows from the database and turns them into AuthorItem objects. Each public query
 * method puts its criteria into one of five string maps: equal, like, greater, lesser and
 * not-equal. It then passes these maps, with paging and ordering, to toListItem. toListItem runs
 * the inherited list call and converts each returned row map through toItem, which fills fields by
 * reflection by matching map keys to field names. rawQuery finds a neighbouring row with
 * hand-built SQL that escapes its values and accepts only operators that pass comparisonOperator.
 */
package com.zalterel.chip.apps.ereading.kissmanga.maindb;

import android.content.Context;
import android.database.DatabaseUtils;

import com.zalterel.base.db.BaseDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.AuthorItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuthorDataSource extends BaseDataSource<AuthorItem>{
	/**
	 * Shared instance. Both getInstance and every constructor call assign it, so it always holds
	 * the most recently built source.
	 */
	public static AuthorDataSource instance;
	public static AuthorDataSource getInstance(Context context){
		if(instance == null) instance = new AuthorDataSource(context);
		return instance;
	}
	
	/**
	 * Registers itself as the shared instance and replaces any earlier one, even when it is built
	 * directly instead of through getInstance.
	 */
	public AuthorDataSource(Context context){
		super(context,AuthorItem.class);
		instance=this;
	}

    @Override
    public List<AuthorItem> listAll() {
        // Passes -1 for offset and limit and null for every filter map and for ordering to the
        // inherited list call.
        return toListItem(-1,-1,null,null,null,null,null,null,null);
    }

    /**
     * Filters on one column equal to value. The order column and direction are passed to the base
     * query unchanged.
     */
    public List<AuthorItem> get_list_by_equal(int offset, int limit, String key, String value, String order, String order_type){
        HashMap<String,String> equal=new HashMap<>(1);
        equal.put(key, value);
        return toListItem(offset, limit,equal,null,null, null, null, order, order_type);
    }

    /**
     * A null values array is treated as empty, so the equal map then stays empty.
     */
    public List<AuthorItem> get_list_by_equal(int offset, int limit,String key, String[] values, String order, String order_type){
        HashMap<String,String> equal=new HashMap<>((values==null?new String[0]:values).length);
        for (String v:(values==null?new String[0]:values)){
            equal.put(key, v);
        }
        return toListItem(offset, limit,equal,null,null, null, null, order, order_type);
    }

    /**
     * Combines an equality test on one column with a greater-than test on another. The base query
     * receives them in separate maps.
     */
    public List<AuthorItem> get_list_by_equal_greaters(int offset, int limit, String key, String value, String greaterKey, String greaterValue, String order, String order_type){
        HashMap<String,String> equal=new HashMap<>(1);
        equal.put(key,value);
        HashMap<String,String> greaters=new HashMap<>(1);
        greaters.put(greaterKey, greaterValue);
        return toListItem(offset, limit,equal,null,greaters, null, null, order, order_type);
    }

    public List<AuthorItem> get_list_by_equal_lessers(int offset, int limit, String key, String value, String lesserKey, String lesserValue, String order, String order_type){
        HashMap<String,String> equal=new HashMap<>(1);
        equal.put(key,value);
        HashMap<String,String> lessers=new HashMap<>(1);
        lessers.put(lesserKey, lesserValue);
        return toListItem(offset, limit,equal,null,null, lessers, null, order, order_type);
    }

    /**
     * Pairs keys[i] with values[i]. Null arrays count as empty. values must be at least as long as
     * keys, otherwise values[i] throws ArrayIndexOutOfBoundsException. Extra values are ignored.
     */
    public List<AuthorItem> get_list_by_equal(int offset, int limit,String[] keys, String[] values, String order, String order_type){
        keys=(keys==null?new String[0]:keys);
        values=(values==null?new String[0]:values);
        HashMap<String,String> equal=new HashMap<>(keys.length);
        for (int i=0;i<keys.length;i++){
            equal.put(keys[i], values[i]);
        }
        return toListItem(offset, limit,equal,null,null,null,null, order, order_type);
    }

    public List<AuthorItem> get_list_by_likes(int offset, int limit, String key, String value, String order, String order_type){
        HashMap<String,String> likes=new HashMap<>(1);
        likes.put(key,value);
        return toListItem(offset, limit,null,likes,null, null,null, order, order_type);
    }

    /**
     * Each value is stored under numberedKey(key, n), where n is the entry count so far: 0, then
     * 1, then 2. Several patterns for one column therefore go in under counter-tagged keys instead
     * of a bare put under the same key.
     */
    public List<AuthorItem> get_list_by_likes(int offset, int limit,String key, String[] values, String order, String order_type){
        HashMap<String,String> likes=new HashMap<>((values==null?new String[0]:values).length);
        for (String v:(values==null?new String[0]:values)){
            likes.put(numberedKey(key, likes.size()), v);
        }
        return toListItem(offset, limit,null,likes,null,null,null, order, order_type);
    }

    public List<AuthorItem> get_list_by_likes(int offset, int limit,String[] keys, String[] values, String order, String order_type){
        keys=(keys==null?new String[0]:keys);
        values=(values==null?new String[0]:values);
        HashMap<String,String> likes=new HashMap<>(keys.length);
        for (int i=0;i<keys.length;i++){
            likes.put(keys[i], values[i]);
        }
        return toListItem(offset, limit,null,likes,null,null,null, order, order_type);
    }

    public List<AuthorItem> get_list_by_not_equal(int offset, int limit,String key, String value, String order, String order_type){
        HashMap<String,String> notEqual=new HashMap<>(1);
        notEqual.put(key, value);
        return toListItem(offset, limit,null,null,null,null,notEqual, order, order_type);
    }

    /**
     * Uses the same counter-tagged keys as the like variant, with n taking the values 0, 1, 2 in
     * turn.
     */
    public List<AuthorItem> get_list_by_not_equal(int offset, int limit,String key, String[] values, String order, String order_type){
        HashMap<String,String> notEqual=new HashMap<>((values==null?new String[0]:values).length);
        for (String v:(values==null?new String[0]:values)){
            notEqual.put(numberedKey(key, notEqual.size()), v);
        }
        return toListItem(offset, limit,null,null,null,null,notEqual, order, order_type);
    }

    public List<AuthorItem> get_list_by_not_equal(int offset, int limit,String[] keys, String[] values, String order, String order_type){
        keys=(keys==null?new String[0]:keys);
        values=(values==null?new String[0]:values);
        HashMap<String,String> notEqual=new HashMap<>(keys.length);
        for (int i=0;i<keys.length;i++){
            notEqual.put(keys[i], values[i]);
        }
        return toListItem(offset, limit,null,null,null,null,notEqual, order, order_type);
    }

    /**
     * Returns null, not an empty list, when the base query gives null or no rows. Rows that toItem
     * turns into null (null or empty maps) are dropped, so the result can be shorter than rawList.
     */
    private List<AuthorItem> toListItem(int offset, int limit,HashMap<String,String> equal,HashMap<String,String> likes,HashMap<String,String> greater,HashMap<String,String> lesser,HashMap<String,String> not_equal,String order,String order_type){
        List<HashMap<String,String>> rawList=list(offset, limit, equal, likes, greater, lesser, not_equal, order, order_type);
        if (rawList!=null && rawList.size() > 0){
            List<AuthorItem> result=new ArrayList<>(rawList.size());
            AuthorItem item;
            for (HashMap<String,String> map :rawList){
                item=toItem(map);
                if (item != null) result.add(item);
            }
            return result;
        }
        return null;
    }

    /**
     * Returns null for a null or empty map. Otherwise it creates a new item and sets each settable
     * declared field from the map entry with the same name.
     */
    public AuthorItem toItem(HashMap<String,String> map){
        if (map == null || map.size() == 0){
            return null;
        }else {
            AuthorItem item=new AuthorItem();
            Field field;
            for (Field child : item.getClass().getDeclaredFields()) {
                try {
                    // Skip static and final fields, and the serialization id
                    if (Modifier.isStatic(child.getModifiers())||Modifier.isFinal(child.getModifiers())||child.getName().equalsIgnoreCase("serialVersionUID")) {
                        continue;
                    }
                    field = child;
                    // Dispatches on the field's simple type name. Fields of any other type keep
                    // their default value.
                    switch (field.getType().getSimpleName()) {
                        case "String":
                            try {
                                // A column missing from the map sets the field to null.
                                field.set(item, map.get(field.getName()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "int":
                        case "Integer":
                            try {
                                // A missing or non-numeric value makes parseInt throw
                                // NumberFormatException. The exception is logged and the field
                                // keeps its default. For example, "12" sets 12, while "abc" leaves
                                // an int field at 0.
                                field.set(item, Integer.parseInt(map.get(field.getName())));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "long":
                        case "Long":
                            try {
                                field.set(item, Long.parseLong(map.get(field.getName())));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "double":
                        case "Double":
                            try {
                                // parseDouble throws NullPointerException for a missing value, and
                                // the broad catch logs it.
                                field.set(item, Double.parseDouble(map.get(field.getName())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "boolean":
                        case "Boolean":
                            try {
                                // parseBoolean never throws. Any value other than a
                                // case-insensitive "true", including a missing one, gives false.
                                field.set(item, Boolean.parseBoolean(map.get(field.getName())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "float":
                        case "Float":
                            try {
                                field.set(item, Float.parseFloat(map.get(field.getName())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }catch (IllegalAccessException e){
                    e.printStackTrace();
                }
            }
            return item;
        }
    }

    @Override
    public int saveAllMassive(List<?> items, boolean update) {
        return 0;
    }

    /**
     * Looks up the row through the inherited get. Returns null when that gives no map.
     */
    public AuthorItem get_by_id(String id){
        HashMap<String,String> map=get(id);
        if (map != null){
            return toItem(map);
        }
        return null;
    }

	/**
	 * Fetches the one neighbour of next_pre_id within film p. With ">" or ">=" the rows are sorted
	 * ascending, so LIMIT 1 gives the nearest larger id. Any other operator sorts descending, so
	 * "<" gives the nearest smaller one. For example, with ids 3, 5 and 9 and next_pre_id 5, ">"
	 * gives 9 and "<" gives 3.
	 */
	public AuthorItem rawQuery(String next_pre_id,String p, String operator){
		// Descending is the default, so every operator except > and >= orders results downward
		// from next_pre_id.
		String order_type="desc";
		if (">".equals(operator) || ">=".equals(operator)){
			order_type="asc";
		}
		// sqlEscapeString wraps each value in single quotes and doubles any quotes inside it.
		// String.valueOf turns a null into the text null. The operator is spliced in as raw text
		// only after comparisonOperator has checked it.
		String query="SELECT * from "+TABLE+" WHERE film_id ="+DatabaseUtils.sqlEscapeString(String.valueOf(p))+" and id "+comparisonOperator(operator)+" "+DatabaseUtils.sqlEscapeString(String.valueOf(next_pre_id))+" ORDER BY id "+order_type+" LIMIT 1";
		HashMap<String,String> datas=rawQuery(query);
		// A null or empty row map, meaning no neighbour was found, becomes null here.
		return toItem(datas);
	}

	/**
	 * Accepts only the seven listed comparison operators, after trimming. String.valueOf turns a
	 * null operator into the text null, which reaches the default branch, so a null operator also
	 * ends in IllegalArgumentException rather than NullPointerException.
	 */
	private static String comparisonOperator(String operator){
		switch (String.valueOf(operator).trim()) {
			case "<":
			case ">":
			case "<=":
			case ">=":
			case "=":
			case "!=":
			case "<>":
				return operator.trim();
			default:
				throw new IllegalArgumentException("Unsupported operator: " + operator);
		}
	}
}
