/*
 * Serializable, mutable bean for a deal: prices kept as strings, start and end dates, title and
 * description, a shop, image path, phone, category, social-sharing settings and an article id,
 * each filled through its own setter.
 */
package it.ixvatro.ciaotrip.android.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Java serialization writes every non-null field, so any Shop, Category or FacebookPage held here
 * must itself be Serializable, or writing fails with NotSerializableException.
 */
public class TempDeal implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Prices are plain strings, stored exactly as passed to their setters.
	 */
	private String startPrice;
	private String endPrice;
	/**
	 * The date setters keep the passed Date reference itself, so later changes to that Date object
	 * show up in this deal.
	 */
	private Date startDate;
	private Date endDate;
	private String title;
	private String description;
	private Shop poi;
	private String imagePath;
	private String phone;
	private Category category;
	private FacebookPage facebookPage;
	/**
	 * Stays false until setFacebookSharing is called.
	 */
	private boolean facebookSharing;
	private String idArticle;

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final String getImagePath() {
		return imagePath;
	}

	public final void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public final Category getCategory() {
		return category;
	}

	public final void setCategory(Category category) {
		this.category = category;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final Shop getPoi() {
		return poi;
	}

	public final void setPoi(Shop poi) {
		this.poi = poi;
	}

	public final void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public final void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	public final void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}

	public final void setEndPrice(String endPrice) {
		this.endPrice = endPrice;
	}

	public final void setFacebookSharing(boolean facebookSharing) {
		this.facebookSharing = facebookSharing;
	}
	
	public final void setFacebookPage(FacebookPage facebookPage) {
		this.facebookPage = facebookPage;
	}

	public final String getIdArticle() {
		return idArticle;
	}

	public final void setIdArticle(String idArticle) {
		this.idArticle = idArticle;
	}
	
	
	
}
