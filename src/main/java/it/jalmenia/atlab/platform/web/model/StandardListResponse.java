/*
 * Concrete list response that holds a typed item list and reports the list's size as its count.
 */
package it.jalmenia.atlab.platform.web.model;

import java.util.ArrayList;
import java.util.List;

public class StandardListResponse<T> extends AbstractListResponse {
  private static final long serialVersionUID = -1717565399847817714L;
  
  private List<T> items = new ArrayList<>();
  
  @Override
  public final Integer getCount() {
    // A null list counts as 0, as does the empty list it starts with; a list of three items gives
    // 3.
    return items == null ? 0 : items.size();
  }
  
  /**
   * Returns the live list, so adding items through it raises getCount.
   */
  public final List<T> getItems() {
    return items;
  }
  
  @Override
  public String toString() {
    return String.format(
        "StandardListResponse [channel=%s, generated=%s, count:%d]", getChannel(),
        getGenerated(), getCount());
  }
}
