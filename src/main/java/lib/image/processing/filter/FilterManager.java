/*
 * Keeps one shared list of filter items, each a GPUImage filter tagged with a FilterType, and
 * applies those filters to bitmaps through a single reused GPUImage. Every public accessor builds
 * the list on first use, so after getInstance the calls may come in any order. Thumbnails are made
 * by scaling a source down to a small square and running each item's filter over it. Full-size
 * results are stored in BitmapCache under a key derived from the type. release recycles the
 * thumbnails and drops the shared instance, so the next getInstance starts fresh.
 */
package lib.image.processing.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

import lib.image.CurveIds;
import lib.image.StringIds2;
import lib.image.bitmap.BitmapCache;
import lib.image.bitmap.BitmapUtils;

public class FilterManager {

  public enum FilterType {
    NONE, SKIN, LOMO, LIGHT, SUNLIGHT, PENCIL, CRAYON, JAPAN_STYLE, OLD
  }

  private List<FilterItem> filterItems;
  
  private GPUImage gpuImage;
  
  private Uri uri;

  /**
   * Created on the first getInstance call and set back to null by release.
   */
  private static FilterManager instance;

  private FilterManager() {
  }

  /**
   * Reads the curve file from a raw resource into a tone-curve filter.
   */
  private GPUImageFilter createCurveFilter(Context context, int curveResource) {
    GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
    filter.setFromCurveFileInputStream(
      context.getResources().openRawResource(curveResource));
    return filter;
  }

  private FilterItem createFilterItem(Context context,
                                      int nameResource,
                                      int curveResource,
                                      FilterType type) {
    // Each curve filter is wrapped in a group that holds only that filter.
    GPUImageFilterGroup filters = new GPUImageFilterGroup();
    filters.addFilter(createCurveFilter(context, curveResource));
    return new FilterItem(context.getString(nameResource),
                          filters,
                          type);
  }

  public static FilterManager getInstance() {
    if(instance == null) {
      instance = new FilterManager();
    }
    return instance;
  }
  
  public void release() {
    if(filterItems != null) {
      for(FilterItem item : filterItems) {
        item.recycleThumbnail();
      }
      filterItems.clear();
    }
    gpuImage = null;
    instance = null;
  }

  public void initFilterItems(Context context) {
    // Builds five items in a fixed order: NONE at index 0 with a pass-through GPUImageFilter, then
    // SKIN, LOMO, JAPAN_STYLE and OLD. Types not listed here, such as PENCIL, get no item. Calling
    // this again replaces the whole list.
    filterItems = new ArrayList<FilterItem>();
    filterItems.add(new FilterItem(context.getString(StringIds2.noneLabel),
                                   new GPUImageFilter(),
                                   FilterType.NONE));
    filterItems.add(createFilterItem(context,
                                     StringIds2.skinLabel,
                                     CurveIds.skinCurve,
                                     FilterType.SKIN));
    filterItems.add(createFilterItem(context,
                                     StringIds2.lomoLabel,
                                     CurveIds.lomoCurve,
                                     FilterType.LOMO));
    filterItems.add(createFilterItem(context,
                                     StringIds2.japanStyleLabel,
                                     CurveIds.japanStyleCurve,
                                     FilterType.JAPAN_STYLE));
    filterItems.add(createFilterItem(context,
                                     StringIds2.oldLabel,
                                     CurveIds.oldCurve,
                                     FilterType.OLD));       
  }

  
  public Bitmap applyFilter(Context context,
                            Bitmap bitmap,
                            GPUImageFilter filter) {
    // A single GPUImage with CENTER_INSIDE scaling is created on first use and reused by every
    // later call until release clears it.
    if(gpuImage == null) {
      gpuImage = new GPUImage(context);
      gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
    }
    gpuImage.setFilter(filter);
    return gpuImage.getBitmapWithFilterApplied(bitmap);
  }

  public Bitmap getCachedFilteredBitmap(Context context,
                                        Bitmap src,
                                        FilterType type) {
    // The key depends only on the type, so SKIN gives "FilterSKINPhoto". src is read only on a
    // cache miss; a hit returns the stored bitmap whatever src is passed.
    String key = "Filter" + type.name() + "Photo";
    Bitmap bitmap = null;
    if(BitmapCache.getInstance().contains(key)) {
      bitmap = BitmapCache.getInstance().get(key);
    }
    else {
      GPUImageFilter filter = getFilter(context, type);
      bitmap = applyFilter(context, src, filter);
      BitmapCache.getInstance().put(key, bitmap);
    }     
    return bitmap;
  }

  public List<FilterItem> getFilterItemsWithThumbnails(Context context,
                                                       Bitmap src) {
    if(filterItems == null) {
      initFilterItems(context);
    }
    if(src != null) {
      float density = context.getResources().getDisplayMetrics().density;
      // The thumbnail side is 72 dp in pixels, so density 2.0 gives 144. The source is scaled to
      // that square without filtering, then each item's filter result replaces its thumbnail. A
      // null src returns the items unchanged.
      int size = (int)(72 * density);
      Bitmap thumb = Bitmap.createScaledBitmap(src, size, size, false);
      for(FilterItem item : filterItems) {
        Bitmap bitmap = applyFilter(context, thumb, item.getFilter());
        item.setThumbnail(bitmap);
      }
    }
    return filterItems;
  }
  
  public List<FilterItem> getFilterItemsForUri(Context context, Uri uri) {
    if(filterItems == null) {
      initFilterItems(context);
    }
    // Skips the work when this Uri was used last time. Otherwise it loads a 48 dp sampled square,
    // 96 px at density 2.0, and remembers the Uri only after every thumbnail is set.
    if(this.uri == null || !this.uri.equals(uri)) {
      float density = context.getResources().getDisplayMetrics().density;
      int size = (int)(48 * density);
      Bitmap src = BitmapUtils.loadSampledBitmap(context, uri, size, size);
      for(FilterItem item : filterItems) {
        Bitmap bitmap = applyFilter(context, src, item.getFilter());
        item.setThumbnail(bitmap);
      }
      this.uri = uri;
    }
    return filterItems;
  }
  
  public GPUImageFilter getFilter(Context context, FilterType type) {
    if(filterItems == null) {
      initFilterItems(context);
    }
    // Returns the first item with a matching type. A type with no item gets a new pass-through
    // filter.
    for(FilterItem item : filterItems) {
      if(item.getType().equals(type)) {
        return item.getFilter();
      }
    }
    return new GPUImageFilter();
  }

  public FilterType getFilterTypeAt(Context context, int index) {
    if(filterItems == null) {
      initFilterItems(context);
    }
    // A positive index past the end falls back to NONE.
    if(index < filterItems.size()) {
      return filterItems.get(index).getType();
    }
    return FilterType.NONE;
  }
  
  public int indexOfFilterType(Context context, FilterType type) {
    if(filterItems == null) {
      initFilterItems(context);
    }
    for(int index = 0; index < filterItems.size(); index++) {
      if(filterItems.get(index).getType().equals(type)) {
        return index;
      }
    }
    // A type with no item maps to 0, the position of the NONE item.
    return 0;
  }
}
