/*
 * Serializable pair of product and article ids plus a numeric bookmark id. Equality and hash
 * depend only on the two string ids, so collections treat bookmarks with the same pair as
 * duplicates.
 */
package it.ixvatro.ciaotrip.android.model;

import java.io.Serializable;
import java.util.Arrays;

public class Bookmark implements Serializable {

	private static final long serialVersionUID = 7715362971197957258L;
	private String productId, articleId;
	/**
	 * Not part of equals or hashCode; it stays 0 until setBookmarkId is called.
	 */
	private long bookmarkId;
	
	public Bookmark() {}
	public Bookmark(String productId, String articleId) {
		this.productId = productId;
		this.articleId = articleId;
	}
	
	public final String getProductId() { return this.productId; }
	public final void setProductId(String productId) { this.productId = productId; }

	public final void setArticleId(String articleId) { this.articleId = articleId; }
    
    public final long getBookmarkId() {
		return bookmarkId;
	}
	public final void setBookmarkId(long bookmarkId) {
		this.bookmarkId = bookmarkId;
	}

	@Override 
    public String toString()
    {
        return ("Bookmark[id= " + this.bookmarkId + ", productId=" + productId + ", articleId=" + articleId + "]");
    }
    
    @Override 
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Bookmark)) return false;
        Bookmark temp = (Bookmark)obj;
        // Arrays.equals compares element by element and accepts nulls, so two bookmarks with the
        // same productId and null articleId are equal whatever their bookmarkId.
        return Arrays.equals(new Object[] { this.productId, this.articleId }, new Object[] { temp.productId, temp.articleId });
    }

    @Override
    public int hashCode()
    {
        // Built from the same two fields as equals, so equal bookmarks always produce the same
        // hash.
        return Arrays.hashCode(new Object[] { productId, articleId });
    }
	
}
