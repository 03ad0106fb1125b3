/*
 * Tracks the marker items sent to the native engine in two maps keyed by marker id. visibleItems
 * holds what the engine had after the last flush, and pendingItems holds what has been touched
 * since. updateItem adds a new item to the engine, or pushes changes for a known one, and records
 * it as pending. flush asks the engine to remove every visible id that was not touched, then makes
 * the pending set the visible one. In each round, updateItem is called for every item to keep, and
 * then flush.
 */
package com.tencent.mapsdk.internal;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载、更新纹理的类
 */
public final class TextureCache {
	public MapEngine engine;
	public MapController mapController;
	public HashMap<Integer, MarkerItem> visibleItems;
	public HashMap<Integer, MarkerItem> pendingItems;

	TextureCache(MapController mapController, MapEngine engine) {
		this.mapController = mapController;
		this.engine = engine;
		visibleItems = new HashMap<Integer, MarkerItem>();
		pendingItems = new HashMap<Integer, MarkerItem>();
	}
	
	/**
	 * 更新Item的纹理
	 * @param item item来源
	 */
	private void updateItem(MarkerItem item) {
	    // An id above 0 that was visible in the last round means the engine already holds the
	    // item, so only changes are sent.
	    if (item.markerId > 0 && visibleItems.containsKey(item.markerId)) {
	        if (item.dirty) {
	            if (0 != engine.engineHandle) {
	                engine.post(new MapEngine.UpdateMarkerItemTask(engine, item));
	            }
	            
	            if (item.iconDirty) {
                    // The bitmap is re-cached only when the icon itself changed, not for every
                    // dirty item.
                    ImageLoader.cache.putBitmap(item.iconName, item.getIconBitmap());
                    item.setIconDirty(false);
	            }
	        }
	        item.dirty = false;
	        pendingItems.put(item.markerId, item);
	    } else {
	        // A synchronous call, because the returned id is needed; 0 is passed as the fallback.
	        // An id of 0 or less leaves the item out of pendingItems, so the add is tried again
	        // the next time the item is updated.
	        item.markerId = engine.call(new MapEngine.AddMarkerItemTask(engine, item), Integer.valueOf(0)).intValue();
	        if (item.markerId > 0) {
                ImageLoader.cache.putBitmap(item.iconName, item.getIconBitmap());
                item.setIconDirty(false);
                item.dirty = false;
	            pendingItems.put(item.markerId, item);
	        }
	    }
	}
	
	private void releaseStale() {
	    List<Integer> staleItems = new ArrayList<Integer>();
	    for (Map.Entry<Integer, MarkerItem> entry : visibleItems.entrySet()) {
	        Integer key = entry.getKey();
	        @SuppressWarnings("unused")
			MarkerItem value = entry.getValue();
	        // Visible ids not touched since the last swap are stale.
	        if (!pendingItems.containsKey(key)) {
	            staleItems.add(Integer.valueOf(key.intValue()));
	        }
	    }
	    
        int n = staleItems.size();
        if (n <= 0) {
            return;
        }
        
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = staleItems.get(i);
        }
        // The ids go to the engine in one batch rather than one call per item.
        engine.removeMarkerItems(values, n);
	}
	
	/**
	 * 刷新或加载纹理，填充buffer
	 */
	private void swapBuffers() {
		// After this swap, the untouched ids are gone from both maps.
		visibleItems.clear();
		visibleItems.putAll(pendingItems);
		pendingItems.clear();
	}
	
	/**
	 * 加载bitmap
	 * @param aPath bitmap名
	 * @return 返回bitmap
	 */
	private static Bitmap loadBitmap(String aPath) {
		return ImageLoader.cache.getBitmap(aPath);
	}
	
	private MapController getMapController() {
		return mapController;
	}
	
	/**
	 * 获取使用的比例尺
	 */
	private float getPixelScale() {
    	return mapController.getMapContext().config.display.pixelScale;
	}

	/**
	 * Does the same work as releaseStale followed by swapBuffers. Example: visible {1, 2, 3} and
	 * pending {1, 3} sends [2] for removal, then visible becomes {1, 3} and pending is emptied for
	 * the next round.
	 */
	public final void flush() {
        List<Integer> staleItems = new ArrayList<Integer>();
        for (Map.Entry<Integer, MarkerItem> entry : visibleItems.entrySet()) {
            Integer key = entry.getKey();
            @SuppressWarnings("unused")
            MarkerItem value = entry.getValue();
            if (!pendingItems.containsKey(key)) {
                staleItems.add(Integer.valueOf(key.intValue()));
            }
        }
        
        int n = staleItems.size();
        if (n > 0) {
            int[] values = new int[n];
            for (int i = 0; i < n; i++) {
                values[i] = staleItems.get(i);
            }
            
            engine.removeMarkerItems(values, n);
        }
        
        visibleItems.clear();
        visibleItems.putAll(pendingItems);
        pendingItems.clear();
    }

}
