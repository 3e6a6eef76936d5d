/*
 * Reads every stored history entry from the history data source and returns it either unchanged or
 * converted to QuickMenu items. Both methods return null, not an empty list, when nothing is
 * stored, so callers must check for null.
 */
package com.zalterel.base.utils;

import android.content.Context;

import com.zalterel.base.db.HistotyDataSource;
import com.zalterel.base.db.TrackingIdItem;
import com.zalterel.base.entity.QuickMenu;

import java.util.ArrayList;
import java.util.List;

public class HistoryHelper {

    public static List<QuickMenu> getHistoryListMenu(Context context) {
        List<TrackingIdItem> ret;

        HistotyDataSource dataSource = HistotyDataSource.getInstance(context);
        ret = dataSource.listAll();
        if (ret != null && ret.size() > 0) {
            List<QuickMenu> menuList = new ArrayList<>(ret.size());
            for (TrackingIdItem item : ret) {
                QuickMenu menu = new QuickMenu();
                menu.name = item.name;
                // The tracking id becomes the menu value; the other fields copy across under the
                // same names.
                menu.value = item.track_id;
                menu.data = item.data;
                menu.track_sumary = item.track_sumary;
                menu.created_date = item.created_date;
                menuList.add(menu);
            }
            return menuList;
        } else
            return null;
    }

    public static List<TrackingIdItem> getHistoryList(Context context) {
        List<TrackingIdItem> ret;
        HistotyDataSource dataSource = HistotyDataSource.getInstance(context);
        ret = dataSource.listAll();
        if (ret != null && ret.size() > 0) {
            return ret;
        } else
            return null;
    }

}
