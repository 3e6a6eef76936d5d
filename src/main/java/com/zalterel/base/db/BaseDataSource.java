/*
 * Maps objects of type T to one SQLite table named after the class's simple name, using reflection
 * over public instance fields of basic types to choose the columns and to build ContentValues.
 * Reads never build T objects: they return each row as a map from column name to text value, and
 * return null rather than an empty list when nothing matches. The list methods turn maps of column
 * to value into AND-joined WHERE clauses with ? placeholders, then add ORDER BY (id DESC by
 * default) and an offset,count LIMIT. save and update find a row through the object's public
 * String field named id. The constructor opens the database and destroy closes it.
 */
package com.zalterel.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalterel.base.utils.ConvertUtils;
import com.zalterel.base.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply listAll and saveAllMassive; every other method works from the table name and
 * column list fixed from the Class passed to the constructor.
 */
public abstract class BaseDataSource<T> {

    /**
     * Handle used by every query here; open() sets it and destroy() closes it.
     */
    public SQLiteDatabase database;
    public DBHelper dbHelper;

    /**
     * Fixed once in the constructor from getTable, so a class named Note reads and writes the
     * table Note.
     */
    public String TABLE;
    /**
     * Fallbacks for page and limit; together they select offset 0 and at most 10 rows.
     */
    public final static int DEF_PAGE = 1;
    public final static int DEF_LIMIT = 10;

    /**
     * Projection used by get, get_by and the list methods, so their rows hold only the columns
     * getAllColums found.
     */
    public String[] allColumns;
    Class<T> clazz;

    /**
     * Row count above which saveAll writes nothing.
     */
    public final static int LIMIT_RECORD = 2000;

    /**
     * The table name and columns come from clazz before open() runs, and open() runs last so the
     * handle exists before any other call.
     */
    public BaseDataSource(Context context, Class<T> clazz) {
        dbHelper = new DBHelper(context);
        this.TABLE = getTable(clazz);
        this.allColumns = getAllColums(clazz);
        this.clazz = clazz;
        open();
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * The constructor stores this result once, so overriding it changes the table for every query.
     */
    public String getTable(Class<T> clazz) {
        return clazz.getSimpleName();
    }

    public String[] getAllColums(Class<T> clazz) {

        // getFields returns only public fields, inherited ones included, so private fields never
        // become columns.
        Field[] fa = clazz.getFields();
        List<String> values = new ArrayList<>();

        for (Field f : fa) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            if (Modifier.isFinal(f.getModifiers())) {
                continue;
            }
            if (f.getName().equalsIgnoreCase("serialVersionUID")) {
                continue;
            }

            // Types are matched by simple name only; a field of any other type, such as a List or
            // a Date, is left out of the columns.
            switch (f.getType().getSimpleName()) {
                case "String":
                case "int":
                case "Integer":
                case "long":
                case "Long":
                case "double":
                case "Double":
                case "boolean":
                case "Boolean":
                case "float":
                case "Float":
                    values.add(f.getName());
                    break;
            }

        }

        return ConvertUtils.list_to_string_array(values);
    }

    /**
     * Reads only the cursor's current row, every value as text; it looks each column up by name,
     * so with repeated column names every key reads the first matching index.
     */
    public HashMap<String, String> valuesGet(Cursor c) {
        HashMap<String, String> row = new HashMap<>();
        for (String column : c.getColumnNames()) {
            row.put(column, c.getString(c.getColumnIndex(column)));
        }
        return row;
    }

    /**
     * Each field is converted through its string form, so an Integer 7 becomes "7" and then 7
     * again before it is stored.
     */
    public ContentValues valuesPut(T obj) {
        ContentValues values = new ContentValues();

        for (Field f : obj.getClass().getFields()) {
            try {
                Object value = f.get(obj);
                switch (f.getType().getSimpleName()) {
                    case "String":
                        // The static, final and serialVersionUID filter runs only on non-null
                        // values; a null field is always written as a default (an empty string
                        // here, 0 for numbers, false for booleans) whatever its modifiers.
                        if (value == null) {
                            values.put(f.getName(), "");
                        } else if (!Modifier.isStatic(f.getModifiers())
                                && !Modifier.isFinal(f.getModifiers())
                                && !f.getName().equalsIgnoreCase("serialVersionUID"))
                            values.put(f.getName(),value.toString());
                        break;
                    // For the primitive int, f.get returns a boxed value that is never null, so
                    // only an Integer field can take the 0 branch.
                    case "int":
                    case "Integer":
                        if (value == null) {
                            values.put(f.getName(), 0);
                        } else {
                            if (!Modifier.isStatic(f.getModifiers())
                                    && !Modifier.isFinal(f.getModifiers())
                                    && !f.getName().equalsIgnoreCase("serialVersionUID"))
                                values.put(f.getName(), Integer.parseInt(value.toString()));
                        }
                        break;
                    case "long":
                    case "Long":
                        if (value == null) {
                            values.put(f.getName(), 0);
                        } else {
                            if (!Modifier.isStatic(f.getModifiers())
                                    && !Modifier.isFinal(f.getModifiers())
                                    && !f.getName().equalsIgnoreCase("serialVersionUID"))
                                values.put(f.getName(), Long.parseLong(value.toString()));
                        }
                        break;
                    case "double":
                    case "Double":
                        if (value == null) {
                            values.put(f.getName(), 0);
                        } else {
                            if (!Modifier.isStatic(f.getModifiers())
                                    && !Modifier.isFinal(f.getModifiers())
                                    && !f.getName().equalsIgnoreCase("serialVersionUID"))
                                values.put(f.getName(), Double.parseDouble(value.toString()));
                        }
                        break;
                    case "boolean":
                    case "Boolean":
                        if (value == null) {
                            values.put(f.getName(), false);
                        } else {
                            if (!Modifier.isStatic(f.getModifiers())
                                    && !Modifier.isFinal(f.getModifiers())
                                    && !f.getName().equalsIgnoreCase("serialVersionUID"))
                                values.put(f.getName(), Boolean.parseBoolean(value.toString()));
                        }
                        break;
                    case "float":
                    case "Float":
                        if (value == null) {
                            values.put(f.getName(), 0);
                        } else {
                            if (!Modifier.isStatic(f.getModifiers())
                                    && !Modifier.isFinal(f.getModifiers())
                                    && !f.getName().equalsIgnoreCase("serialVersionUID"))
                                values.put(f.getName(), Float.parseFloat(value.toString()));
                        }
                        break;
                }

            } catch (IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * Upsert by id: returns the new row id from insert, or the number of rows changed by update.
     */
    public long save(T data) {
        String id = null;
        try {
            // A class with no public id field leaves id null, so save always inserts for it.
            Field value = data.getClass().getField("id");
            try {
                id = (String) value.get(data);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // An id that matches no row takes the insert path too; the extra get call reads the row
        // only to decide between insert and update.
        if (id == null || get(String.valueOf(id)) == null) {
            return insert(data);
        } else {
            return update(data);
        }
    }

    public long insert(T data) {
        ContentValues values = valuesPut(data);
        return database.insert(TABLE, null, values);
    }

    /**
     * Returns 0 without touching the table when the id is null; otherwise the number of rows whose
     * id column equals it.
     */
    public long update(T data) {

        String id = null;
            try {
                Field value = data.getClass().getField("id");
                try {
                    id = (String) value.get(data);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

        if (id == null)
            return 0;

        ContentValues values = valuesPut(data);
        // Every mapped column is overwritten, including null fields that valuesPut resets to their
        // defaults.
        return database.update(TABLE, values, "id = ?", new String[]{id});
    }

    /**
     * Sets one column to a text value on the row with the given id; any exception, such as one
     * from an unknown column, yields 0 instead of propagating.
     */
    public long update_by_id(String id,String col,String val) {
        try {
            ContentValues cont = new ContentValues();
            cont.put(col,val);
            return database.update(TABLE, cont, "id = ?", new String[]{String.valueOf(id)});
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Returns null when no row has this id; when several do, the loop overwrites row each time, so
     * the last row read is the one returned.
     */
    public HashMap<String, String> get(String id) {
        String info = TABLE + " get by id ";
        info = info + "id = " + id;
        Cursor cursor = database.query(TABLE, allColumns, "id = ?", new String[]{String.valueOf(id)},
                null, null, null);

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        HashMap<String, String> row = new HashMap<>(1);
        while (!cursor.isAfterLast()) {
            row = cursorToRow(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return row;
    }

    /**
     * Passes page 0 and limit 0, which the full list method turns into page 1 and limit 10, so
     * this returns at most 10 rows, highest id first.
     */
    public List<HashMap<String, String>> list_all() {
        return list(0,0,null,null,null,null,null,null,null);
    }
    /**
     * First page of 10 rows ordered by id DESC, with no filter.
     */
    public List<HashMap<String, String>> list() {
        return list(DEF_PAGE,DEF_LIMIT,null,null,null,null,null,null,null);
    }
    public List<HashMap<String, String>> list(int page, int limit) {
        return list(page,limit,null,null,null,null,null,null,null);
    }

    public List<HashMap<String, String>> list(int page, int limit,HashMap<String, String> equalLike) {
        return list(page,limit,equalLike,null,null,null,null,null,null);
    }

    public List<HashMap<String, String>> list(int page, int limit,HashMap<String, String> equalLike,HashMap<String, String> greaterLike) {
        return list(page,limit,equalLike,greaterLike,null,null,null,null,null);
    }

    /**
     * Unfiltered page sorted by the given column and direction; a null for either falls back to id
     * or DESC.
     */
    public List<HashMap<String, String>> list(int page, int limit,String order_by,String order_type) {
        return list(page,limit,null,null,null,null,null,order_by,order_type);
    }

    public List<HashMap<String, String>> list(int page, int limit,HashMap<String, String> equalLike,HashMap<String, String> greaterLike,String order_by,String order_type) {
        return list(page,limit,equalLike,greaterLike,null,null,null,order_by,order_type);
    }

    /**
     * Each entry becomes column > value, ANDed together.
     */
    public List<HashMap<String, String>> list_greaters(int page, int limit,HashMap<String, String> greaterLike,String order_by,String order_type) {
        return list(page,limit,null,null,greaterLike,null,null,order_by,order_type);
    }

    /**
     * Each entry becomes column < value, ANDed together.
     */
    public List<HashMap<String, String>> list_lessers(int page, int limit,HashMap<String, String> lesserLike,String order_by,String order_type) {
        return list(page,limit,null,null,null,lesserLike,null,order_by,order_type);
    }

    /**
     * Page and limit of 0 or below are replaced by the defaults, so this method always applies a
     * LIMIT. Here likes becomes LIKE and not_inLike becomes <>.
     */
    public List<HashMap<String, String>> listx(int page, int limit,
                                              HashMap<String, String> equalLike,HashMap<String, String> likes,
                                              String order_by, String order_type, HashMap<String, String> not_inLike) {

        if (page <= 0) page = DEF_PAGE;
        if (limit <= 0) limit = DEF_LIMIT;

        // Page 3 with limit 10 gives offset 20 and the string "20,10", which SQLite reads as skip
        // 20 rows and return 10.
        int mOffset = (page * limit) - limit;
        String mlimitString = mOffset + "," + limit;

        String info = "limit_string " + mlimitString;

        String where = "";
        String selection = null;
        String[] args = null;
        List<String> selectionArgs = new ArrayList<>();
        int total = 0;
        // total counts the conditions already written so AND goes only between them; it carries
        // across all three maps.
        if (equalLike != null && equalLike.size() > 0) {
            for (String key: equalLike.keySet()) {
                if (total > 0) {
                    where = where + " AND ";
                }
                where = where + key + " = ?";
                total ++;
            }
            // keySet and values of one unchanged HashMap iterate in the same order, which keeps
            // each value aligned with its ? mark.
            for ( String value: equalLike.values()) {
                selectionArgs.add(value);
            }
        }

        if (likes != null && likes.size() > 0) {
            for (String key: likes.keySet()) {
                if (total > 0) {
                    where = where + " AND ";
                }
                where = where + key + " LIKE ?";
                total ++;
            }
            for ( String value: likes.values()) {
                selectionArgs.add(value);
            }
        }

        if (not_inLike != null && not_inLike.size() > 0) {
            for (String key: not_inLike.keySet()) {
                if (total > 0) {
                    where = where + " AND ";
                }
                where = where + key + " <> ?";
                total ++;
            }
            for ( String value: not_inLike.values()) {
                selectionArgs.add(value);
            }
        }

        String order_by_col = order_by;
        String order_by_type = order_type;

        if (order_by == null) order_by_col = "id";
        if (order_type == null) order_by_type = "DESC";

        // With no condition, selection and args stay null and the query has no WHERE clause.
        if (!where.equalsIgnoreCase("")) {
            selection = where;
            info = info + " selection " + selection;
            args = ConvertUtils.list_to_string_array(selectionArgs);
            info = info + " selectionArgs " + TextUtils.join(":", args);
        }

        info = info + " order_by " + order_by_col;
        info = info + " order_type " + order_by_type;

        String[] columns = allColumns;
        String groupBy = null;
        String having = null;
        String orderBy = order_by_col + " " + order_by_type;
        String limit_ = mlimitString;

        Cursor cursor = database.query(TABLE, columns, selection, args, groupBy, having, orderBy, limit_);

        int totl = cursor.getCount();

        // An empty result gives null, not an empty list, so callers must check for null.
        if(totl == 0) { cursor.close(); return null; }

        cursor.moveToFirst();

        List<HashMap<String, String>> rows = new ArrayList<>(totl);
        while (!cursor.isAfterLast()) {
            HashMap<String, String> row = cursorToRow(cursor);
            rows.add(row);
            cursor.moveToNext();
        }
        cursor.close();
        return rows;

    }

    /**
     * Page and limit of 0 or below fall back to the defaults. Each entry becomes column BETWEEN ?
     * AND ?, and its array must hold exactly two values, low then high, or later arguments shift
     * onto the wrong marks; price mapped to {"10","20"} gives price BETWEEN ? AND ? with args 10
     * and 20.
     */
    public List<HashMap<String, String>> list_between(int page, int limit,
                                                      HashMap<String, String[]> betweenLike,
                                                      String order_by, String order_type) {

        if (page <= 0) page = DEF_PAGE;
        if (limit <= 0) limit = DEF_LIMIT;

        int mOffset = (page * limit) - limit;
        String mlimitString = mOffset + "," + limit;

        String info = "limit_string " + mlimitString;

        String where = "";
        String selection = null;
        String[] args = null;
        List<String> selectionArgs = new ArrayList<>();
        int total;
        if (betweenLike != null && betweenLike.size() > 0) {
            total = 0;
            for (String key: betweenLike.keySet()) {
                if (total > 0) {
                    where = where + " AND ";
                }
                where = where + key + " BETWEEN ? AND ?";
                total ++;
            }
            // Arrays are flattened in map order, two arguments per key, matching the two ? marks
            // each key added.
            for ( String[] value: betweenLike.values()) {
                for (String valu:value) {
                    selectionArgs.add(valu);
                }
            }
        }

        String order_by_col = order_by;
        String order_by_type = order_type;

        if (order_by == null) order_by_col = "id";
        if (order_type == null) order_by_type = "DESC";

        if (!where.equalsIgnoreCase("")) {
            selection = where;
            info = info + " selection " + selection;
            args = ConvertUtils.list_to_string_array(selectionArgs);
            info = info + " selectionArgs " + TextUtils.join(":", args);
        }

        info = info + " order_by " + order_by_col;
        info = info + " order_type " + order_by_type;

        String[] columns = allColumns;
        String groupBy = null;
        String having = null;
        String orderBy = order_by_col + " " + order_by_type;
        String limit_ = mlimitString;

        Cursor cursor = database.query(TABLE, columns, selection, args, groupBy, having, orderBy, limit_);

        int totl = cursor.getCount();

        // Same null-for-empty rule as the other list methods.
        if(totl == 0) { cursor.close(); return null; }

        cursor.moveToFirst();

        List<HashMap<String, String>> rows = new ArrayList<>(totl);
        while (!cursor.isAfterLast()) {
            HashMap<String, String> row = cursorToRow(cursor);
            rows.add(row);
            cursor.moveToNext();
        }
        cursor.close();
        return rows;

    }

    /**
     * Only an exact 0 for page or limit falls back to the defaults. A negative value lifts the
     * limit further down. The WHERE clauses are built in a fixed order: equalLike (=), likes
     * (LIKE), not_inLike (<>), moreLike (>), lessLike (<). That is not the parameter order, but
     * each group's values are appended right after its keys, so the ? marks and the arguments stay
     * aligned.
     */
    public List<HashMap<String, String>> list(int page, int limit,
        HashMap<String, String> equalLike,HashMap<String, String> likes,
        HashMap<String, String> moreLike,HashMap<String, String> lessLike,HashMap<String, String> not_inLike,
        String order_by, String order_type) {

        // Page -1 with limit 10 passes these checks and gives offset -20, but the LIMIT is dropped
        // further down, so every matching row comes back.
        if (page == 0) page = DEF_PAGE;
        if (limit == 0) limit = DEF_LIMIT;

        // Page 2 with limit 5 gives offset 5 and the string "5,5", the sixth to tenth rows.
        int mOffset = (page * limit) - limit;
        String mlimitString = mOffset + "," + limit;

        String info = "limit_string " + mlimitString;

        String where = "";
        String selection = null;
        String[] args = null;
        List<String> selectionArgs = new ArrayList<>();
        int total = 0;
        // total carries across all five maps, so AND joins conditions from different groups as
        // well.
        if (equalLike != null && equalLike.size() > 0) {
            for (String key: equalLike.keySet()) {
                if (total > 0) {
                    where = where + " AND ";
                }
                where = where + key + " = ?";
                total ++;
            }
            for ( String value: equalLike.values()) {
                selectionArgs.add(value);
            }
        }

        if (likes != null && likes.size() > 0) {
            for (String key: likes.keySet()) {
                if (total > 0) {
                    where = where + " AND ";
                }
                where = where + key + " LIKE ?";
                total ++;
            }
            for ( String value: likes.values()) {
                selectionArgs.add(value);
            }
        }

        if (not_inLike != null && not_inLike.size() > 0) {
            for (String key: not_inLike.keySet()) {
                if (total > 0) {
                    where = where + " AND ";
                }
                where = where + key + " <> ?";
                total ++;
            }
            for ( String value: not_inLike.values()) {
                selectionArgs.add(value);
            }
        }

        if (moreLike != null && moreLike.size() > 0) {
            for (String key: moreLike.keySet()) {
                if (total > 0) {
                    where = where + " AND ";
                }
                where = where + key + " > ?";
                total ++;
            }
            for ( String value: moreLike.values()) {
                selectionArgs.add(value);
            }
        }

        if (lessLike != null && lessLike.size() > 0) {
            for (String key: lessLike.keySet()) {
                if (total > 0) {
                    where = where + " AND ";
                }
                where = where + key + " < ?";
                total ++;
            }
            for ( String value: lessLike.values()) {
                selectionArgs.add(value);
            }
        }

        String order_by_col = order_by;
        String order_by_type = order_type;

        if (order_by == null) order_by_col = "id";
        if (order_type == null) order_by_type = "DESC";

        if (!where.equalsIgnoreCase("")) {
            selection = where;
            info = info + " selection " + selection;
            args = ConvertUtils.list_to_string_array(selectionArgs);
            info = info + " selectionArgs " + TextUtils.join(":", args);
        }

        info = info + " order_by " + order_by_col;
        info = info + " order_type " + order_by_type;

        // Logs the built LIMIT, WHERE, arguments and ORDER BY before the query runs.
        LogUtils.e(TABLE + " query_db ", info);

        String[] columns = allColumns;
        String groupBy = null;
        String having = null;
        String orderBy = order_by_col + " " + order_by_type;
        String limit_ = mlimitString;
        // a negative page or limit means no limit at all
        if (page < 0 || limit < 0) limit_ = null;

        Cursor cursor = database.query(TABLE, columns, selection, args, groupBy, having, orderBy, limit_);

        int totl = cursor.getCount();

        // An empty result gives null, not an empty list.
        if(totl == 0) { cursor.close(); return null; }

        cursor.moveToFirst();

        List<HashMap<String, String>> rows = new ArrayList<>(totl);
        while (!cursor.isAfterLast()) {
            HashMap<String, String> row = cursorToRow(cursor);
            rows.add(row);
            cursor.moveToNext();
        }
        cursor.close();
        return rows;

    }

    /**
     * Removes every row in the table and returns how many were deleted.
     */
    public long delete() {
        return database.delete(TABLE, null, null);
    }

    /**
     * Returns the number of rows removed, 0 when no row has this id.
     */
    public long deleteby(String id) {
        return database.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * A map key for the index-th value of one column: the column plus an SQL comment. The list
     * methods paste each key into the WHERE clause and join the conditions with AND, so giving
     * every value its own key makes a row meet the condition for all of them.
     */
    protected static String numberedKey(String column, int index) {
        return column + " /*" + index + "*/";
    }

    /**
     * Reads the current row by position, every value as text, with SQL NULL stored as a null map
     * value; repeated column names keep the later value.
     */
    public HashMap<String, String> cursorToRow(Cursor cursor) {

        HashMap<String, String> row = new HashMap<>(cursor.getColumnCount());

        for (int i = 0; i < cursor.getColumnCount(); i++) {
            row.put(cursor.getColumnName(i), cursor.getString(i));
        }
        return row;
    }

    /**
     * The long count from queryNumEntries is narrowed to int.
     */
    public int count() {
        return (int) DatabaseUtils.queryNumEntries(database, TABLE);
    }

    /**
     * Returns the product of every insert's row id, so ids 4 and 5 give 20 and an empty list gives
     * 1; SQLite's insert returns -1 on failure, which flips the sign.
     */
    public long insertAll(List<T> obj_list) {
        long last = 1;
        for (T obj : obj_list) {
            last *= insert(obj);
        }
        return last;
    }

    /**
     * Writes nothing and returns 0 when the table already holds more than 2000 rows; otherwise the
     * result multiplies each save's return, row ids for inserts and changed-row counts for
     * updates.
     */
    public long saveAll(List<T> obj_list) {
        if (this.count() > LIMIT_RECORD) return 0;
        long last = 1;
        for (T obj : obj_list) {
            last *= save(obj);
        }
        return last;
    }

    public abstract List<T> listAll();
    public abstract int saveAllMassive(List<?> obj_list,boolean reset);

    /**
     * Runs the SQL with no bound arguments and returns only the last row of its result, or null
     * when it is empty.
     */
    public HashMap<String, String> rawQuery(
            String query
    ) {
        Cursor cursor = database.rawQuery(query, null);

        int totl = cursor.getCount();

        if(totl == 0) { cursor.close(); return null; }

        cursor.moveToLast();

        HashMap<String, String> row = cursorToRow(cursor);

        cursor.close();

        return row;
    }

    /**
     * Runs a structured query and copies every row in cursor order, returning null for an empty
     * result like the list methods.
     */
    private List<HashMap<String, String>> exe_query(
            String TABLE,
            String[] allColumns,
            String selection,
            String[] selectionArgs,
            String groupBy,
            String having,
            String orderBy,
            String limitString
    ) {
        Cursor cursor = database.query(TABLE, allColumns, selection, selectionArgs, groupBy, having, orderBy, limitString);

        int totl = cursor.getCount();

        if(totl == 0) { cursor.close(); return null; }

        cursor.moveToFirst();

        List<HashMap<String, String>> rows = new ArrayList<>(totl);
        while (!cursor.isAfterLast()) {
            HashMap<String, String> row = cursorToRow(cursor);
            rows.add(row);
            cursor.moveToNext();
        }
        cursor.close();
        return rows;

    }

    /**
     * Every entry must match with =; returns only the first row, with no ORDER BY to pick it, or
     * null when nothing matches.
     */
    public HashMap<String, String> get_by(HashMap<String, String> param) {
        String where = "";
        List<String> selectionArgs = new ArrayList<>();

        int total = 0;
        if (param != null && param.size() > 0) {
            for (String key: param.keySet()) {
                if (total > 0) {
                    where = where + " AND ";
                }
                where = where + key + " = ?";
                total ++;
            }
            for ( String value: param.values()) {
                selectionArgs.add(value);
            }
        }
        String[] queryArr = ConvertUtils.list_to_string_array(selectionArgs);

        Cursor cursor = database.query(TABLE, allColumns, where, queryArr, null, null,
                null, null);

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        HashMap<String, String> row = new HashMap<>();
        // Only one row is read here, unlike get, which keeps the last.
        if (!cursor.isAfterLast()) {
            row = cursorToRow(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return row;
    }


    public long delete(HashMap<String, String> param) {
        String where = "";
        List<String> selectionArgs = new ArrayList<>();

        int total = 0;
        if (param != null && param.size() > 0) {
            for (String key: param.keySet()) {
                if (total > 0) {
                    where = where + " AND ";
                }
                where = where + key + " = ?";
                total ++;
            }
            for ( String value: param.values()) {
                selectionArgs.add(value);
            }
        }
        String[] queryArr = null;

        // With a null or empty map the where clause becomes null, so every row in the table is
        // deleted.
        if (where.equalsIgnoreCase("")) {
            where = null;
        } else {
            queryArr = ConvertUtils.list_to_string_array(selectionArgs);
        }

        return database.delete(TABLE, where, queryArr);
    }

    /**
     * Rows must equal every param value and differ from every nparam value; with both maps null or
     * empty every row is deleted.
     */
    public long delete(HashMap<String, String> param,HashMap<String, String> nparam) {
        String where = "";
        List<String> selectionArgs = new ArrayList<>();

        int total = 0;
        if (param != null && param.size() > 0) {
            for (String key: param.keySet()) {
                if (total > 0) {
                    where = where + " AND ";
                }
                where = where + key + " = ?";
                total ++;
            }
            for ( String value: param.values()) {
                selectionArgs.add(value);
            }
        }

        if (nparam != null && nparam.size() > 0) {
            for (String key: nparam.keySet()) {
                if (total > 0) {
                    where = where + " AND ";
                }
                where = where + key + " <> ?";
                total ++;
            }
            for ( String value: nparam.values()) {
                selectionArgs.add(value);
            }
        }

        String[] queryArr = null;

        if (where.equalsIgnoreCase("")) {
            where = null;
        } else {
            queryArr = ConvertUtils.list_to_string_array(selectionArgs);
        }

        return database.delete(TABLE, where, queryArr);
    }

    /**
     * Closes the handle and then the helper; the database field keeps pointing at the closed
     * handle until open() assigns a new one.
     */
    public void destroy() {
        database.close();
        dbHelper.close();
    }

    /**
     * Like rawQuery, but returns every row in cursor order and logs the row count and each row's
     * sort value, which is null when the result has no such column.
     */
    public List<HashMap<String, String>> listQuery(String query) {
        Cursor cursor = database.rawQuery(query, null);

        int totl = cursor.getCount();

        if(totl == 0) { cursor.close(); return null; }

        LogUtils.e("rawQuery",totl+"");

        cursor.moveToFirst();

        List<HashMap<String, String>> rows = new ArrayList<>(totl);
        while (!cursor.isAfterLast()) {
            HashMap<String, String> row = cursorToRow(cursor);
            LogUtils.e("rawQuery count",row.get("sort"));
            rows.add(row);
            cursor.moveToNext();
        }
        cursor.close();
        return rows;
    }

}
