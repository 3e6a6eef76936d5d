package com.zalterel.base.biz;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zalterel.base.entity.NetWorkItem;
import com.zalterel.base.entity.PackageItem;
import com.zalterel.base.utils.LogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * this class contain some methods with json parameter and return object
 */
public class JSONBiz {
    /**
     * convert the JSON data into NetWorkItem object
     *
     * @param response JSON data
     * @return NetWorkItem object or null if catch the exception
     */
    public static NetWorkItem toNetWorkItem(String response) {
        // Both "data" and "type" are required; a missing key, a wrong type or invalid JSON returns
        // null.
        try {
            NetWorkItem netWorkItem = new NetWorkItem();
            JSONObject object = new JSONObject(response);
            netWorkItem.setData(object.getString("data"));
            netWorkItem.setType(object.getInt("type"));

            return netWorkItem;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * convert the JSON data into PackageItem object
     *
     * @param response JSON data
     * @return PackageItem object or null
     */
    public static PackageItem toPackageItem(String response) {
        try {
            // A null or empty response makes Gson return null, which ends as a null result.
            PackageJson packageJson = new Gson().fromJson(response,
                    PackageJson.class);

            if (packageJson != null) {
                // Only the first package is returned; a missing or empty list gives null.
                if (packageJson.item != null && packageJson.item.size() > 0)
                    return packageJson.item.get(0);
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("toPackageItem", e.toString());
            return null;
        }
    }

    class PackageJson {
        /**
         * The JSON key is "package", a reserved word in Java, so the field takes another name.
         */
        @SerializedName("package")
        List<PackageItem> item;
    }
}
