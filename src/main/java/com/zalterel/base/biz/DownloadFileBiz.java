/*
 * Downloads a file from a URL into a local folder on a background thread and reports a
 * MyFileHelper.SaveResult to an AdsListener. Both constructors make sure a k-images folder exists
 * under the internal cache path. doInBackground names the file from the URL and places it either
 * in the folder passed as the second argument or in that cache folder, then delegates to
 * MyFileHelper.downloadImage. An offline check in onPreExecute short-circuits the download, and
 * onPostExecute treats result codes 11 and 9 as success and any other code as failure.
 */
package com.zalterel.base.biz;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.zalterel.base.utils.AppHelper;
import com.zalterel.base.utils.LogUtils;
import com.zalterel.base.utils.MyFileHelper;

import java.io.File;

public class DownloadFileBiz extends AsyncTask<String, Integer, MyFileHelper.SaveResult> {
	
	/**
	 * Full destination path of the most recent download, written in doInBackground.
	 */
	String filePath;
	private PowerManager.WakeLock mWakeLock;
	AdsListener mCallback;
	int ErrorCode;
	private Context context;
	private String url;
	/**
	 * Starts as "" and is replaced by initCacheFoler with the path of the k-images folder.
	 */
	private  String cachFolderPath="";//cache/k-images/file
	private static final String cacheFolderName="k-images";
	public DownloadFileBiz(Context context,AdsListener cb) {
		this.context=context;
		mCallback = cb;
        initCacheFoler();
	}
	public DownloadFileBiz(Context context,AdsListener cb,String filePathCach) {
		this.context=context;
		mCallback = cb;
		this.url=filePathCach;
        initCacheFoler();
	}
	
	private void initCacheFoler()
    {
        // mkdirs creates any missing parents too. cachFolderPath is taken from the File whether or
        // not creation succeeded.
        String cachePath=MyFileHelper.getFolderInternalCachePath(context)+"/"+ cacheFolderName;
        File cachFolder= new File(cachePath );
        if(!cachFolder.exists())
        {
            cachFolder.mkdirs();
        }
        cachFolderPath=cachFolder.getPath();
    }

	
    @Override
	protected MyFileHelper.SaveResult doInBackground(String... params) {
    	MyFileHelper.SaveResult result = null;
    	// Offline is reported as a SaveResult carrying 1 rather than as null, so onPostExecute
    	// reaches onFail(1) through its result branch.
    	if(ErrorCode==1){
			result = new MyFileHelper.SaveResult();
    		result.result=ErrorCode;
    		return result;
    	}
    	 
         try {
        	 // The URL's hashCode prefix keeps files that share a name but come from different
        	 // URLs apart. For example, a URL ending in a.png with hash -123 becomes "-123-a.png".
        	 String fileName = String.valueOf(params[0].hashCode()) + "-" + MyFileHelper.getFileNameFormPath(params[0]);
            // A second argument overrides the destination folder.
            if(params.length>=2){
             	filePath=params[1]+"/"+fileName; 
            }else{
                if(cachFolderPath!=null)
                    filePath= cachFolderPath+"/"+fileName;
                else {
                    initCacheFoler();
                    filePath= cachFolderPath+"/"+fileName;
                }
            }
            result=MyFileHelper.downloadImage(params[0], filePath,fileName);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("ex",  e.toString());
            // Any exception, including missing arguments, yields a fresh SaveResult whose result
            // field keeps its default. That default goes to onFail unless it is 11 or 9.
            result=new MyFileHelper.SaveResult();
        }
         return result;
    }
    
    @Override
    protected void onPreExecute() {
    	if(!AppHelper.isInternetConnected(context)){
			ErrorCode=1;
		}
    }
    
    @Override
    protected void onPostExecute(MyFileHelper.SaveResult result) {
        
    		if (mCallback != null) {
 	    		if(result != null){	    			
	    			if(result.result == 11 || result.result == 9){
	    				mCallback.onSucces(result);
	    			}else{
	    				mCallback.onFail(result.result);
	    			}
	    		} else{
	    			// Reached only when downloadImage returned null.
	    			mCallback.onFail(ErrorCode);
	    		}
    		}
    }
}
