/*
 * Holds one filter choice: a display name, a GPUImage filter, a FilterType tag and an optional
 * preview bitmap, so lists and lookups can pair a type with its filter and thumbnail.
 */
package lib.image.processing.filter;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterItem {

  private String name;
  
  private GPUImageFilter filter;
  
  private Bitmap thumbnail;
  
  /**
   * Stays NONE when the no-argument constructor is used.
   */
  private FilterManager.FilterType type = FilterManager.FilterType.NONE;
  
  public FilterItem() {
  }
  
  public FilterItem(String name, GPUImageFilter filter, FilterManager.FilterType type) {
    this.name = name;
    this.filter = filter;
    this.type = type;
  }
  
  public Bitmap getThumbnail() {
    return thumbnail;
  }
  
  public GPUImageFilter getFilter() {
    return filter;
  }
  
  public String getName() {
    return name;
  }
  
  public FilterManager.FilterType getType() {
    return type;
  }

  /**
   * Recycles at most once and drops the reference, so a second call does nothing.
   */
  public void recycleThumbnail() {
    if(thumbnail != null && !thumbnail.isRecycled()) {
      thumbnail.recycle();
      thumbnail = null;
    }
  }
  
  /**
   * Replaces the reference without recycling any earlier bitmap.
   */
  public void setThumbnail(Bitmap thumbnail) {
    this.thumbnail = thumbnail;
  }
}
