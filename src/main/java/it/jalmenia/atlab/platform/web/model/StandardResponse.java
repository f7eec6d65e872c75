/*
 * Base for responses: each instance gets a creation timestamp, an empty channel and SUCCESS status
 * as defaults when constructed.
 */
package it.jalmenia.atlab.platform.web.model;

import it.jalmenia.atlab.platform.web.util.ResponseStatus;

import java.util.Date;

public class StandardResponse extends ErrorAware {
  
  private static final long serialVersionUID = 869454837355851646L;
  
  /**
   * Captures the moment this response object is constructed.
   */
  private Date generated = new Date();
  private String channel = "";
  private ResponseStatus status = ResponseStatus.SUCCESS;
 
  public final String getChannel() {
    return channel;
  }
  
  public final Date getGenerated() {
    return generated;
  }
  
}
