package com.zalterel.chip.apps.ereading.kissmanga.biz;

import android.content.Context;

import com.google.gson.Gson;
import com.zalterel.base.biz.INetWorkBiz;
import com.zalterel.base.biz.INetWorkListener;
import com.zalterel.base.entity.BaseEntity;
import com.zalterel.base.listener.IDataNetworkListener;
import com.zalterel.base.utils.GlobalUtils;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.chip.apps.ereading.kissmanga.maindb.ChapterItemDataSource;
import com.zalterel.chip.apps.ereading.kissmanga.ob.ChapterItem;

import java.util.List;

/**
 * Loads one page of a comic's chapters: params are page, limit, the filter column and value
 * (film_id and the comic id), the order column and the order type. Chapters stored locally are
 * returned first; on a miss the "item" request (INetWorkBiz) fetches the page and the chapters it
 * returns are saved. The listener gets a List of ChapterItem, or onFail with INetWorkBiz's code (0
 * when the reply holds no chapter list).
 */
public class IDataNetWorkBiz {
    IDataNetworkListener mCallback;
    Context mContext;
    boolean isAsyn;

    public IDataNetWorkBiz(Context context, IDataNetworkListener cb) {
        mCallback = cb;
        mContext = context;
    }

    public void setAsyn(boolean isAsyn) {
        this.isAsyn = isAsyn;
    }

    public void execute(String... params) {
        final ChapterItemDataSource dataSource = ChapterItemDataSource.getInstance(mContext);
        List<ChapterItem> local = dataSource.get_list_by_equal(Integer.parseInt(params[0]), Integer.parseInt(params[1]),
                params[2], params[3], params[4], params[5]);
        if (local != null && local.size() > 0) {
            mCallback.onSucces(local);
            return;
        }
        INetWorkBiz net = new INetWorkBiz(mContext, new INetWorkListener() {
            @Override
            public void onSucces(BaseEntity item) {
                ChapterItem.ListChapterWraper wraper = null;
                try {
                    wraper = new Gson().fromJson(item.raw, ChapterItem.ListChapterWraper.class);
                } catch (Exception ex) {
                    LogUtils.e("IDataNetWorkBiz", ex.toString());
                }
                if (wraper == null || wraper.data == null) {
                    mCallback.onFail(0);
                    return;
                }
                if (wraper.data.size() > 0) {
                    dataSource.saveAll(wraper.data);
                }
                mCallback.onSucces(wraper.data);
            }

            @Override
            public void onFail(int code) {
                mCallback.onFail(code);
            }
        });
        net.setAsyn(isAsyn);
        net.execute(GlobalUtils.buildStringRequest("item", params[3], params[0], params[1]));
    }
}
