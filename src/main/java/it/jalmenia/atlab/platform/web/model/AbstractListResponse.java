/*
 * Adds an abstract item count to StandardResponse and builds toString from channel, generated and
 * that count.
 */
package it.jalmenia.atlab.platform.web.model;

public abstract class AbstractListResponse extends StandardResponse {
  
  private static final long serialVersionUID = 4220830520201456137L;
  
  
  public abstract Integer getCount();

  @Override
  public String toString() {
    // %d accepts the boxed Integer from getCount, and a null count would print as null.
    return String.format(
        "StandardListResponse [channel=%s, generated=%s, count:%d]", getChannel(),
        getGenerated(), getCount());
  }
}
