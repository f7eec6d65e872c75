/*
 * Holds one product record as plain fields. The record covers text, shop and location data,
 * prices, likes, dates, category and media galleries, plus extra text fields and related products.
 * Every value is set through the constructor or setters and read back unchanged through getters,
 * with no parsing or validation. Equality and hashing depend on the id alone, so collections treat
 * two instances with the same id as one product. The class is Serializable so whole instances,
 * nested lists included, can be written and restored with Java serialization.
 */
package it.ixvatro.ciaotrip.android.model;

import it.jalmenia.atlab.androidappmobile.model.poi.POIMultimedia;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {

    /**
     * Deserialization rejects a stream whose recorded value differs from this one, so changing it
     * makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String description;
    private String shop;
    private String shopName;
    private String shopCity;
    private String phone;
    private String imageURL;
    /**
     * Sizes, prices, discount, coordinates, distance and counts are kept as Strings exactly as
     * given, so any caller doing arithmetic must parse them and handle null or non-numeric text.
     */
    private String imageSizeWidth;
    private String imageSizeHeight;
    private String startPrice;
    private String endPrice;
    private String discount;
    private String currency;
    private String shopLat;
    private String shopLon;
    private String distance;
    private String brand;
    private String likesCount;
    /**
     * Nothing in this class keeps this list consistent with likesCount or userLiked; each is set
     * independently.
     */
    private List<String> likes;
    private String userLiked;
    private String startDate;
    private String endDate;
    /**
     * Being primitive, this is false whenever the no-argument constructor is used.
     */
    private boolean sponsored;
    private String category;
    private String categorylabel;
    private String createdBy;
    private String createdOn;
    private String idArticle;
    /**
     * This field and those through relatedProducts and categoryRef are not set by the full
     * constructor and stay null or 0 until their setters are called.
     */
    private String storia;
    private String secolo;
    private String materiali;
    private String proprieta;

    private String indirizzo;

    private String cap;

    /**
     * Serializing a Product writes every non-transient field, including these lists, so their
     * elements must be serializable for writeObject to succeed.
     */
    private List<POIMultimedia> fotoGallery;

    private List<POIMultimedia> userGallery;

    private int commentsCount;

    /**
     * Nested products are serialized with their parent; Java serialization writes an
     * already-written object as a back-reference, so a product listed in its own related products
     * does not recurse forever.
     */
    private List<Product> relatedProducts;


    private Category categoryRef;

    /**
     * Leaves every reference field null, commentsCount 0 and sponsored false.
     */
    public Product() {
    }

    /**
     * The categoryLabel parameter is stored in the field spelled categorylabel.
     */
    public Product(String id, String title, String description, String shop,
                   String shopName, String shopCity, String phone,
                   String imageURL, String imageSizeWidth,
                   String imageSizeHeight, String startPrice, String endPrice,
                   String discount, String currency, String shopLat,
                   String shopLon, String distance, String brand,
                   String likesCount, List<String> likes, String userLiked,
                   String startDate, String endDate, boolean sponsored,
                   String category, String categoryLabel, String createdBy,
                   String createdOn, String idArticle, List<POIMultimedia> fotoGallery, List<POIMultimedia> userGallery) {
        super();
        this.id = id;
        this.title = title;
        this.description = description;
        this.shop = shop;
        this.shopName = shopName;
        this.shopCity = shopCity;
        this.phone = phone;
        this.imageURL = imageURL;
        this.imageSizeWidth = imageSizeWidth;
        this.imageSizeHeight = imageSizeHeight;
        this.startPrice = startPrice;
        this.endPrice = endPrice;
        this.discount = discount;
        this.currency = currency;
        this.shopLat = shopLat;
        this.shopLon = shopLon;
        this.distance = distance;
        this.brand = brand;
        this.likesCount = likesCount;
        // The caller's list is stored by reference, so later changes to it show up in this
        // product.
        this.likes = likes;
        this.userLiked = userLiked;
        this.startDate = startDate;
        this.endDate = endDate;
        this.sponsored = sponsored;
        this.category = category;
        this.categorylabel = categoryLabel;
        this.createdBy = createdBy;
        this.createdOn = createdOn;
        this.idArticle = idArticle;
        this.fotoGallery = fotoGallery;
        this.userGallery = userGallery;
    }

    /**
     * Returns the id.
     *
     * @return the id.
     */
    public final String getId() {
        return id;
    }

    /**
     * Set the id.
     *
     * @param id the id of the product.
     */
    public final void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the title.
     *
     * @return the title.
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Set the title.
     *
     * @param title the title of the product.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getShop() {
        return shop;
    }

    public final String getShopName() {
        return shopName;
    }

    public final String getShopCity() {
        return shopCity;
    }

    public final String getImageURL() {
        return imageURL;
    }

    public final String getDistance() {
        return distance;
    }

    public final String getCreatedBy() {
        return createdBy;
    }

    public final String getCreatedOn() {
        return createdOn;
    }

    public final String getLikesCount() {
        return likesCount;
    }

    public final void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    public final String getShopLat() {
        return shopLat;
    }

    public final void setShopLat(String shopLat) {
        this.shopLat = shopLat;
    }

    public final String getShopLon() {
        return shopLon;
    }

    public final void setShopLon(String shopLon) {
        this.shopLon = shopLon;
    }

    /**
     * Returns the stored list itself, or null if none was given, so edits through it change this
     * product.
     */
    public final List<String> getLikes() {
        return likes;
    }

    public final void setUserLiked(String userLiked) {
        this.userLiked = userLiked;
    }

    public final String getCategory() {
        return category;
    }

    /**
     * Like getFotoGallery, this returns the stored list reference, not a copy.
     */
    public final List<POIMultimedia> getUserGallery() {
        return userGallery;
    }

    public final List<POIMultimedia> getFotoGallery() {
        return fotoGallery;
    }

    public final Category getCategoryRef() {
        return categoryRef;
    }

    public final void setCategoryRef(Category categoryRef) {
        this.categoryRef = categoryRef;
    }

    public final String getIdArticle() {
        return idArticle;
    }

    public final void setIdArticle(String idArticle) {
        this.idArticle = idArticle;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is also false for null, so equals(null) returns false before the cast.
        if (!(obj instanceof Product)) {
            return false;
        }
        Product p = (Product) obj;
        // Only id is compared: products with id "42" but different titles are equal, so a HashSet
        // keeps just one of them. When this id is null the result is false.
        return id != null && id.equals(p.id);
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id. Products that equals matches share a non-null id, so they
        // always get the same hash.
        return id == null ? 0 : id.hashCode();
    }

    public final String getStoria() {
        return storia;
    }

    public final void setStoria(String storia) {
        this.storia = storia;
    }

    public final String getSecolo() {
        return secolo;
    }

    public final void setSecolo(String secolo) {
        this.secolo = secolo;
    }

    public final String getMateriali() {
        return materiali;
    }

    public final void setMateriali(String materiali) {
        this.materiali = materiali;
    }

    public final String getProprieta() {
        return proprieta;
    }

    public final void setProprieta(String proprieta) {
        this.proprieta = proprieta;
    }

    public final int getCommentsCount() {
        return commentsCount;
    }

    public final void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public final String getIndirizzo() {
        return indirizzo;
    }

    public final void setIndirizzo(String indirizzo) {
        this.indirizzo = indirizzo;
    }

    public final String getCap() {
        return cap;
    }

    public final void setCap(String cap) {
        this.cap = cap;
    }

    /**
     * Returns the stored list itself, or null if setRelatedProducts was never called.
     */
    public final List<Product> getRelatedProducts() {
        return relatedProducts;
    }

    public final void setRelatedProducts(List<Product> relatedProducts) {
        this.relatedProducts = relatedProducts;
    }
}
