/*
 * Reads and writes chapter rows and converts between raw row maps and ChapterItem objects. The
 * filter methods load their criteria into equal, like, greater, lesser and not-equal maps and pass
 * them to toListItem. toListItem runs the inherited list call and converts each row with the
 * reflective toItem. getFirstChapter and getNextOrPreChapter find chapters of one film by episode
 * number, while rawQuery finds a neighbour by the sort column using escaped raw SQL. Writes go
 * through update and saveAllMassive, which choose per item between update and insert and leave the
 * display column unchanged on bulk updates.
 */
package com.zalterel.chip.apps.ereading.kissmanga.maindb;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.zalterel.base.db.BaseDataSource;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ChapterItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterItemDataSource extends BaseDataSource<ChapterItem>{
	/**
	 * Shared instance. Both getInstance and every constructor call assign it, so it holds the most
	 * recently built source.
	 */
	public static ChapterItemDataSource instance;
	public static ChapterItemDataSource getInstance(Context context){
		if(instance == null) instance = new ChapterItemDataSource(context);
		return instance;
	}
	
	/**
	 * Registers itself as the shared instance and replaces any earlier one.
	 */
	public ChapterItemDataSource(Context context){
		super(context,ChapterItem.class);
		instance=this;
	}

    @Override
    public List<ChapterItem> listAll() {
        return toListItem(-1,-1,null,null,null,null,null,null,null);
    }

    /**
     * Same as listAll, but passes an order column and direction to the base query.
     */
    public List<ChapterItem> listAll( String order, String order_type) {
        return toListItem(-1,-1,null,null,null,null,null,order,order_type);
    }

    /**
     * Rows where key equals value, with the same -1 offset and limit that listAll passes.
     */
    public List<ChapterItem> listAll(String key, String value, String order, String order_type) {
        HashMap<String,String> equal = new HashMap<String,String>(1);
        equal.put(key, value);
        return toListItem(-1,-1,equal,null,null,null,null,order,order_type);
    }

    /**
     * Passes null for the order column and direction.
     */
    public List<ChapterItem> get_list_by_equal(int offset, int limit,String key, String value){
        HashMap<String,String> equal=new HashMap<String,String>(1);
        equal.put(key, value);
        return toListItem(offset, limit,equal,null,null, null,null,null,null);
    }

    public List<ChapterItem> get_list_by_equal(int offset, int limit,String key, String value, String order, String order_type){
        HashMap<String,String> equal=new HashMap<String,String>(1);
        equal.put(key, value);
        return toListItem(offset, limit,equal,null,null, null, null, order, order_type);
    }

    /**
     * A null values array is treated as empty, so the equal map stays empty.
     */
    public List<ChapterItem> get_list_by_equal(int offset, int limit,String key, String[] values, String order, String order_type){
        HashMap<String,String> equal=new HashMap<String,String>((values==null?new String[0]:values).length);
        for (String v:(values==null?new String[0]:values)){
            equal.put(key, v);
        }
        return toListItem(offset, limit,equal,null,null, null, null, order, order_type);
    }

    public List<ChapterItem> get_list_by_equal_greaters(int offset, int limit, String key, String value, String greaterKey, String greaterValue, String order, String order_type){
        HashMap<String,String> equal=new HashMap<String,String>(1);
        equal.put(key,value);
        HashMap<String,String> greaters=new HashMap<String,String>(1);
        greaters.put(greaterKey, greaterValue);
        return toListItem(offset, limit,equal,null,greaters, null, null, order, order_type);
    }

    public List<ChapterItem> get_list_by_equal_lessers(int offset, int limit, String key, String value, String lesserKey, String lesserValue, String order, String order_type){
        HashMap<String,String> equal=new HashMap<String,String>(1);
        equal.put(key,value);
        HashMap<String,String> lessers=new HashMap<String,String>(1);
        lessers.put(lesserKey, lesserValue);
        return toListItem(offset, limit,equal,null,null, lessers, null, order, order_type);
    }

    /**
     * Pairs keys[i] with values[i]. Null arrays count as empty. values must be at least as long as
     * keys, otherwise values[i] throws ArrayIndexOutOfBoundsException.
     */
    public List<ChapterItem> get_list_by_equal(int offset, int limit,String[] keys, String[] values, String order, String order_type){
        keys=(keys==null?new String[0]:keys);
        values=(values==null?new String[0]:values);
        HashMap<String,String> equal=new HashMap<String,String>(keys.length);
        for (int i=0;i<keys.length;i++){
            equal.put(keys[i], values[i]);
        }
        return toListItem(offset, limit,equal,null,null,null,null, order, order_type);
    }

    public List<ChapterItem> get_list_by_likes(int offset, int limit, String key, String value, String order, String order_type){
        HashMap<String,String> likes=new HashMap<String,String>(1);
        likes.put(key,value);
        return toListItem(offset, limit,null,likes,null, null,null, order, order_type);
    }

    /**
     * Stores each value under numberedKey(key, n), where n is the entry count so far: 0, 1, 2 and
     * so on.
     */
    public List<ChapterItem> get_list_by_likes(int offset, int limit,String key, String[] values, String order, String order_type){
        HashMap<String,String> likes=new HashMap<String,String>((values==null?new String[0]:values).length);
        for (String v:(values==null?new String[0]:values)){
            likes.put(numberedKey(key, likes.size()), v);
        }
        return toListItem(offset, limit,null,likes,null,null,null, order, order_type);
    }

    public List<ChapterItem> get_list_by_likes(int offset, int limit,String[] keys, String[] values, String order, String order_type){
        keys=(keys==null?new String[0]:keys);
        values=(values==null?new String[0]:values);
        HashMap<String,String> likes=new HashMap<String,String>(keys.length);
        for (int i=0;i<keys.length;i++){
            likes.put(keys[i], values[i]);
        }
        return toListItem(offset, limit,null,likes,null,null,null, order, order_type);
    }

    public List<ChapterItem> get_list_by_not_equal(int offset, int limit,String key, String value, String order, String order_type){
        HashMap<String,String> notEqual=new HashMap<String,String>(1);
        notEqual.put(key, value);
        return toListItem(offset, limit,null,null,null,null,notEqual, order, order_type);
    }

    /**
     * Uses the same counter-tagged keys as the like variant above.
     */
    public List<ChapterItem> get_list_by_not_equal(int offset, int limit,String key, String[] values, String order, String order_type){
        HashMap<String,String> notEqual=new HashMap<String,String>((values==null?new String[0]:values).length);
        for (String v:(values==null?new String[0]:values)){
            notEqual.put(numberedKey(key, notEqual.size()), v);
        }
        return toListItem(offset, limit,null,null,null,null,notEqual, order, order_type);
    }

    public List<ChapterItem> get_list_by_not_equal(int offset, int limit,String[] keys, String[] values, String order, String order_type){
        keys=(keys==null?new String[0]:keys);
        values=(values==null?new String[0]:values);
        HashMap<String,String> notEqual=new HashMap<String,String>(keys.length);
        for (int i=0;i<keys.length;i++){
            notEqual.put(keys[i], values[i]);
        }
        return toListItem(offset, limit,null,null,null,null,notEqual, order, order_type);
    }

    /**
     * Returns null instead of an empty list when the base query gives null or no rows. Rows that
     * toItem rejects are skipped.
     */
    private List<ChapterItem> toListItem(int offset, int limit,HashMap<String,String> equal,HashMap<String,String> likes,HashMap<String,String> greater,HashMap<String,String> lesser,HashMap<String,String> not_equal,String order,String order_type){
        List<HashMap<String,String>> rawList=list(offset, limit, equal, likes, greater, lesser, not_equal, order, order_type);
        if (rawList!=null && rawList.size() > 0){
            List<ChapterItem> result=new ArrayList<>(rawList.size());
            ChapterItem item;
            for (HashMap<String,String> map :rawList){
                item=toItem(map);
                if (item != null) result.add(item);
            }
            return result;
        }
        return null;
    }

    /**
     * Returns null for a null or empty map. Otherwise it fills every non-static, non-final
     * declared field from the map entry with the same name.
     */
    public ChapterItem toItem(HashMap<String,String> map){
        if (map == null || map.size() == 0){
            return null;
        }else {
            ChapterItem item=new ChapterItem();
            Field field;
            for (Field child : item.getClass().getDeclaredFields()) {
                try {
                    // Skip static and final fields, and the serialization id
                    if (Modifier.isStatic(child.getModifiers())||Modifier.isFinal(child.getModifiers())||child.getName().equalsIgnoreCase("serialVersionUID")) {
                        continue;
                    }
                    field = child;
                    // Fields whose type is not listed keep their default value.
                    switch (field.getType().getSimpleName()) {
                        case "String":
                            try {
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
                                // keeps its default. For example, episode text "3" sets 3, while
                                // an absent key leaves 0.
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
                                // parseDouble of a missing value throws NullPointerException,
                                // which the broad catch logs.
                                field.set(item, Double.parseDouble(map.get(field.getName())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "boolean":
                        case "Boolean":
                            try {
                                // parseBoolean never throws. A missing value gives false.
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

    /**
     * Returns null when the inherited get finds no row for id.
     */
    public ChapterItem get_by_id(String id){
        HashMap<String,String> map=get(id);
        if (map != null){
            return toItem(map);
        }
        return null;
    }
    /**
     * Asks for rows of this film with episode_no 1, ordered by id descending, with offset and
     * limit both 1. Returns the first row, or null when the list is null or empty.
     */
    public ChapterItem getFirstChapter(String film_id) {
        List<ChapterItem> chapterItemList = get_list_by_equal(1, 1, new String[]{"film_id", "episode_no"}, new String[]{film_id, "1"}, "id", "DESC");
        if (chapterItemList!=null &&!chapterItemList.isEmpty()) {
           return chapterItemList.get(0);
        }
        return null;
    }
    /**
     * Works on episode numbers, not ids. ">" in any letter case targets episode_no + 1, and any
     * other value targets episode_no - 1. For example, "7" gives "8" or "6", and "1" with "<"
     * gives "0". A non-numeric episode_no makes parseInt throw NumberFormatException, which is not
     * caught here.
     */
    public ChapterItem getNextOrPreChapter(String film_id, String episode_no, String orderBy) {
        String nextOrPerEpNo;
        if (">".equalsIgnoreCase(orderBy)) {
            nextOrPerEpNo = String.valueOf(Integer.parseInt(episode_no) + 1);
        } else {
            nextOrPerEpNo = String.valueOf(Integer.parseInt(episode_no) - 1);
        }
        // Looks for that exact episode of the film, ordered by id descending with offset and limit
        // 1. Returns null when nothing matches.
        List<ChapterItem> chapterItemList = get_list_by_equal(1, 1, new String[]{"film_id", "episode_no"}, new String[]{film_id, nextOrPerEpNo}, "id", "DESC");
        if (chapterItemList!=null &&!chapterItemList.isEmpty()) {
            return chapterItemList.get(0);
        }
        return null;
    }
	/**
	 * Finds the adjacent chapter by the sort column. ">" and ">=" sort ascending and every other
	 * operator sorts descending. Up to five rows are read because chapters can share a sort value, and ">="
	 * or "<=" also match the current one.
	 */
	public ChapterItem rawQuery(String chapterId,String film_id, String operator, String sort_value){
		// Descending is the default, so every operator except > and >= orders results downward
		// from sort_value.
		String order_type="desc";
		if (">".equals(operator) || ">=".equals(operator)){
			order_type="asc";
		}
		// Both values are escaped and quoted by sqlEscapeString, and comparisonOperator checks the
		// operator before it is spliced in. LIMIT 5 leaves room to step past rows that share the
		// current sort value.
		String query="SELECT * FROM "+TABLE+" WHERE film_id = "+DatabaseUtils.sqlEscapeString(String.valueOf(film_id))+" and sort "+comparisonOperator(operator)+" "+DatabaseUtils.sqlEscapeString(String.valueOf(sort_value))+" ORDER BY sort "+order_type+" LIMIT 5";
		// Writes the full SQL to the log at error level under the tag query_db.
		LogUtils.e("query_db",query);
        List<HashMap<String,String>> datas=listQuery(query);
        if (datas!=null && datas.size()>0){
            // Take the first row whose sort value differs from the current one
            for (HashMap<String,String> data:datas){
                // Compares the values as text, ignoring case. For example, with sort_value "4" and
                // rows sorted "4", "4", "5", the third row is returned.
                if (data.containsKey("sort") && !String.valueOf(data.get("sort")).equalsIgnoreCase(sort_value)) {
                    return toItem(data);
                }
            }
        }
		// Reached when no row was read or all of them had the current sort value. The same query
		// then runs through the single-row rawQuery, and toItem turns a null or empty result into
		// null.
		return toItem(rawQuery(query));
	}

	/**
	 * Accepts only the seven listed comparison operators, after trimming. A null operator becomes
	 * the text null through String.valueOf and so also throws IllegalArgumentException.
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
    /**
     * Builds a one-entry where map and converts the single row that get_by returns. An empty or
     * null row gives null.
     */
    public ChapterItem find_by(String key, String value) {
        HashMap<String,String> where = new HashMap<>();
        where.put(key,value);
        return toItem(get_by(where));
    }

    /**
     * keys must not be null, and values must be at least as long as keys, otherwise the loop
     * throws.
     */
    public ChapterItem find_by(String[] keys, String[] values) {
        HashMap<String,String> where = new HashMap<>();
        int i = 0;
        int j = keys.length;

        while(i < j) {
            where.put(keys[i], values[i]);
            ++i;
        }

        return toItem(get_by(where));
    }

    /**
     * Converts the item to column values with valuesPut and updates the row whose id matches
     * item.id.
     */
    public long update(ChapterItem item, boolean massive) {
        ContentValues values = valuesPut(item);
        if (massive) {
            // ContentValues without display leaves that column as it is in the row, so bulk saves
            // do not overwrite it.
            values.remove("display");
        }

        // The id is bound as a parameter. The call returns the number of rows changed, which is 0
        // when no row has that id.
        long rows = database.update(TABLE, values, "id = ?", new String[]{String.valueOf(item.id)});
        LogUtils.e("update i",rows + " ==>" + item.id+" massive: "+massive);
        return rows;
    }
    @Override
    public int saveAllMassive(List<?> items, boolean insertOrUpdate) {
        if (!insertOrUpdate){
            return 0;
        }
        for (ChapterItem item: (List<ChapterItem>) items){
            // An existing row is updated with massive set to true, which keeps its display value.
            // Otherwise the item is inserted.
            if (get(item.id)!=null){
                update(item,true);
            }else {
                insert(item);
            }
        }
        // Returns 1 after the loop whatever the number of items, including for an empty list.
        return 1;
    }

}
