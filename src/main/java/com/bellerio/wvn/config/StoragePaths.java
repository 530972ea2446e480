/*
 * Builds fixed folder paths under the external storage root once, at class load, and keeps one
 * shared in-memory map of dictionary lists.
 */
package com.bellerio.wvn.config;

import android.os.Environment;

import com.b446055391.wvn.bean.DictPostBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoragePaths {
    public final static String externalStorageRoot = Environment.getExternalStorageDirectory().getPath();
    /**
     * Each path extends the one declared above it, so this declaration order must be kept.
     */
    public final static String appDir = externalStorageRoot + "/sampleapp";
    public final static String downloadDir = appDir + "/download";
    public final static String imageDir = appDir + "/img";

    /** 字典缓存，键： 字典类型，值： 字典项目列表 */
    public static Map<String, List<DictPostBean>> dictCache = new HashMap<>();


}
