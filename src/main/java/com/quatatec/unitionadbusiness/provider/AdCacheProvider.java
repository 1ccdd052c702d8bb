/*
 * Keeps loaded ads in memory per ad position so later requests can reuse them instead of loading
 * again. saveAdPositionIncludeMap can map positions to a shared parent id, and every other method
 * resolves ids through getRealAdPositionIdValue first, so sibling positions read and write one
 * shared list. Each list is deduplicated by parallelStrategy.adId and sorted by AdInfoModel's
 * natural order, so index 0 is the ad handed out first. Readers drop entries older than
 * GlobalConstants.sAdsSourceValidTime or at their show limit, except entries whose showNum is 0.
 * All state lives in plain HashMaps on one static instance.
 */
package com.quatatec.unitionadbusiness.provider;

import android.text.TextUtils;

import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.model.ParallelStrategy;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;
import com.quatatec.unitionadbusiness.utils.AdBusinessUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @Description 广告预缓存、缓存
 */
public class AdCacheProvider {

    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    private static AdCacheProvider sInstance = new AdCacheProvider();

    public static AdCacheProvider getInstance() {
        return sInstance;
    }

    // 应用广告map map key是 adPositionId 值 是model
    private HashMap<String, ArrayList<AdInfoModel>> mAdCacheMap = new HashMap<>();
    // 应用广告位映射表 map key是 子广告位  值 是虚拟广告位
    private HashMap<String, String> mIncludeMap = new HashMap<>();

    private AdCacheProvider() {

    }

    /**
     * 保存广告位的映射表
     *
     * @param currentAdPositionId 当前广告位
     * @param brotherAdPositionIds 当前广告位下面的的虚拟广告位集合
     * @param parentAdPositionId  当前广告位下面的虚拟广告位的值
     */
    public void saveAdPositionIncludeMap(String currentAdPositionId, List<String> brotherAdPositionIds, String parentAdPositionId) {
        // All brothers are mapped to the parent only when the current position is among them. For
        // example, current "A", brothers [A, B] and parent "P" give A→P and B→P. Otherwise, or
        // with a null or empty list, only the current position's mapping is removed, and brothers'
        // mappings stay in place.
        try {
            if (brotherAdPositionIds != null && brotherAdPositionIds.size() > 0) {
                if (brotherAdPositionIds.contains(currentAdPositionId)) {
                    for (String brotherAdPositionId : brotherAdPositionIds) {
                        mIncludeMap.put(brotherAdPositionId, parentAdPositionId);
                    }
                } else {
                    mIncludeMap.remove(currentAdPositionId);
                }
            } else {
                mIncludeMap.remove(currentAdPositionId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the parent id for a mapped position, or the key itself when there is no mapping.
     */
    public String getRealAdPositionIdValue(String key) {
        String val = key;
        if (mIncludeMap.containsKey(key)) {
            val = mIncludeMap.get(key);
        }
        return val;
    }

    /**
     * 保存广告到内存中
     */
    public void saveAdInfoIntoCache(String adPositionId, AdInfoModel adInfoModel) {
        try {
            // Resolved first so sibling positions share one cache list.
            adPositionId = getRealAdPositionIdValue(adPositionId);
            ArrayList<AdInfoModel> adInfoModels = mAdCacheMap.get(adPositionId);
            if (adInfoModels == null) {
                adInfoModels = new ArrayList<>();
            }
            // 按照策略id去重
            for (int i = 0; i < adInfoModels.size(); i++) {
                AdInfoModel saveAdInfo = adInfoModels.get(i);
                // The loop breaks after the first match, so at most one entry with the same adId
                // is replaced. An exception here skips the save through the outer catch.
                String oldID = saveAdInfo.parallelStrategy.adId;
                String newID = adInfoModel.parallelStrategy.adId;
                if (TextUtils.equals(oldID, newID)) {
                    adInfoModels.remove(i);
                    break;
                }
            }

            // Save time that readers compare against sAdsSourceValidTime to expire the entry.
            adInfoModel.cacheBeginTime = System.currentTimeMillis();
            adInfoModels.add(adInfoModel);
            // Re-sorting after each insert keeps index 0 as the ad obtainAdInfoFromCache returns.
            Collections.sort(adInfoModels);
            // Needed because a newly created list is not in the map yet.
            mAdCacheMap.put(adPositionId, adInfoModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取内存中的广告
     */
    public AdInfoModel obtainAdInfoFromCache(String adPositionId) {
        // Checks only the head of the sorted list. The head is returned if showNum is 0, or if it
        // is still within sAdsSourceValidTime and has been counted fewer than showNum times.
        // Otherwise it is removed and the method recurses on the next head. For example, showNum 3
        // with a count of 3 drops the head and tries again. A missing list, an empty list or any
        // exception gives null.
        try {
            String realAdPositionId = getRealAdPositionIdValue(adPositionId);
            ArrayList<AdInfoModel> adInfoModels = mAdCacheMap.get(realAdPositionId);
            if (adInfoModels == null) return null;
            TraceAdLogger.debug("从缓存中获取广告 缓存个数 ->>>" + adInfoModels.size());
            if (adInfoModels.size() <= 0) return null;
            AdInfoModel adInfoModel = adInfoModels.get(0);
            if (adInfoModel == null) return null;
            ParallelStrategy parallelStrategy = adInfoModel.parallelStrategy;
            if (parallelStrategy == null) return null;
            if (parallelStrategy.showNum == 0) return adInfoModel;
            boolean isBelowMaxFrequency
                    = AdBusinessUtils.obtainFrequencyControlCount(parallelStrategy.adId) < parallelStrategy.showNum;
            boolean isAdIntoTime = System.currentTimeMillis() - adInfoModel.cacheBeginTime < GlobalConstants.sAdsSourceValidTime;
            if (isAdIntoTime && isBelowMaxFrequency) return adInfoModel;
            try {
                // Each removal shrinks the list by one, so the recursion ends at a valid head or
                // at an empty list returning null.
                adInfoModels.remove(adInfoModel);
            } catch (Exception e) {
                return obtainAdInfoFromCache(adPositionId);
            } catch (Throwable e) {
                return obtainAdInfoFromCache(adPositionId);
            }
            return obtainAdInfoFromCache(adPositionId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike obtainAdInfoFromCache, this scans the whole list and removes every expired or
     * over-limit entry in place, keeping entries with showNum 0. It then re-sorts and returns the
     * cached list itself, so callers change the cache if they modify it. It returns null when the
     * position has no list, and an exception during the scan just ends it early.
     */
    public ArrayList<AdInfoModel> obtainAllCache(String adPositionId) {
        adPositionId = getRealAdPositionIdValue(adPositionId);
        ArrayList<AdInfoModel> adInfoModels = mAdCacheMap.get(adPositionId);
        if (adInfoModels == null) return null;
        try {
            if (adInfoModels.size() > 0) {
                // 移除一些不合法的
                Iterator<AdInfoModel> iterator = adInfoModels.iterator();
                // 迭代过程中不能用 ArrayList.remove()，只能用 Iterator.remove()
                synchronized (iterator) {
                    while (iterator.hasNext()) {
                        AdInfoModel adInfoModel = iterator.next();
                        ParallelStrategy parallelStrategy = adInfoModel.parallelStrategy;
                        if (parallelStrategy.showNum == 0) continue;
                        boolean isBelowMaxFrequency = AdBusinessUtils.obtainFrequencyControlCount(parallelStrategy.adId) < parallelStrategy.showNum;
                        boolean isAdIntoTime = (System.currentTimeMillis() - adInfoModel.cacheBeginTime) < GlobalConstants.sAdsSourceValidTime;
                        if (isAdIntoTime && isBelowMaxFrequency) continue;
                        try {
                            iterator.remove();
                        } catch (Exception ee) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        if (adInfoModels.size() > 0) {
            Collections.sort(adInfoModels);
        }
        return adInfoModels;
    }

    /**
     * 移除指定的广告
     */
    public void removeAdInfoFromCache(AdInfoModel adInfoModel) {
        try {
            // Finds the list through the model's own adPositionId, then removes every entry with
            // the same adId, not only this object. Any exception, for example a null model, is
            // swallowed.
            String adPositionId = adInfoModel.adPositionId;
            adPositionId = getRealAdPositionIdValue(adPositionId);
            ArrayList<AdInfoModel> adInfoModels = mAdCacheMap.get(adPositionId);
            if (adInfoModels == null) return;
            String adId = adInfoModel.parallelStrategy.adId;

            Iterator<AdInfoModel> iterator = adInfoModels.iterator();
            // 迭代过程中不能用 ArrayList.remove()，只能用 Iterator.remove()
            synchronized (iterator) {
                while (iterator.hasNext()) {
                    AdInfoModel model = iterator.next();
                    if (TextUtils.equals(adId, model.parallelStrategy.adId)) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 移除广告位下的所有广告
     */
    public void removeAllAdInfoFromCache(String adPositionId) {
        // Drops the whole list for the resolved id, which clears it for every sibling mapped to
        // the same parent.
        adPositionId = getRealAdPositionIdValue(adPositionId);
        mAdCacheMap.remove(adPositionId);
    }

}
