/*
 * Turns a JSON response holding an "items" array into a list of Product objects, one per entry.
 * parse pulls out the array, getProducts walks it, and getProduct maps each entry's flat fields
 * and its nested "properties" block into a Product. The two static helpers read "properties"
 * entries shaped as {"values": [...]}, taking either the first value or all of them. The Context
 * kept from construction is used only to look up default image dimensions. JSONExceptions are
 * printed and swallowed at each level, so the result may be shorter than the input or hold nulls.
 */
package it.ixvatro.ciaotrip.android.parser;

import android.content.Context;
import android.util.Log;

import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.model.poi.POIMultimedia;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Product Parser
 * 
 */
public final class ProductParser {

    /**
     * Read only in getProduct, to get the default image size when "imageSize" is missing or
     * malformed.
     */
    private Context myContext;

    /**
     * Constructor.
     * @param myContext
     */
    public ProductParser(Context myContext) {
        super();
        this.myContext = myContext;
    }

    /**
     * This method parse a JSON Object and return a List of Product object
     * @param jObject JSON Object
     * @return a List of Product
     */
    public final List<Product> parse (JSONObject jObject) {
        // Starts as an empty array, so a missing or non-array "items" gives an empty list instead
        // of stopping the parse.
        JSONArray jProducts = new JSONArray();
        try {
            /** Retrieves all the elements in the 'items' array */
            jProducts = jObject.getJSONArray("items");
        } catch (JSONException e) {
            // On failure jProducts stays empty and parse returns an empty list.
            e.printStackTrace();
        }
        /** Invokes private method that creates the products' list */
        return getProducts(jProducts);
    }

    /**
     * Create the product list
     * @param jProducts
     * @return product's list
     */
    private List<Product> getProducts(JSONArray jProducts){
        int productsCount = jProducts.length();
        /** Creates an empty products' list */
        List<Product> productList = new LinkedList<Product>();

        for(int i=0; i<productsCount; i++){
            // A JSONException from get(i) skips only that entry. If getProduct fails inside, it
            // returns null, and that null is still added.
            try {
                /** Call getProduct with the JSON object i-th product */
                Product product = getProduct((JSONObject)jProducts.get(i));
                /** Adds product object to products' list */
                productList.add(product);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**Returns the whole products list */
        return productList;
    }

    /**
     * Create a single product
     * @param jProduct contains all information about the product to create
     * @return product
     */
    private Product getProduct(JSONObject jProduct){		

        // Stays null if any JSONException is thrown before the constructor call, and the caller
        // then adds null to the list.
        Product product = null;
        try {
            // In org.json, isNull is true both for a missing key and for a JSON null, so each such
            // field falls back to "".
            String id = (jProduct.isNull("id")) ? "" : jProduct.getString("id");
            String title = (jProduct.isNull("title")) ? "" : jProduct.getString("title");
            String description = (jProduct.isNull("description")) ? "" : jProduct.getString("description");
            String shop = (jProduct.isNull("shop")) ? "" : jProduct.getString("shop");
            String shopName = (jProduct.isNull("shopName")) ? "" : jProduct.getString("shopName");
            String shopCity = (jProduct.isNull("shopCity")) ? "" : jProduct.getString("shopCity");
            String phone = "";
            // These properties-derived fields stay null when the entry has no "properties" object.
            // Inside "properties" most of them default to "" instead.
            String idArticle = null;
            List<POIMultimedia> userGallery = new LinkedList<POIMultimedia>();
            List<POIMultimedia> fotoGallery = new LinkedList<POIMultimedia>();
            int commentsCount = 0;
            String cenniStorici = null;
            String secolo = null;
            String materialiCostruttivi = null;
            String proprieta = null;
            String cap = null;
            String indirizzo = null;
            String[] relatedPoi = null;

            // Only has() is checked here, so a "properties" key mapped to JSON null makes
            // getJSONObject throw, and the whole product is dropped.
            if(jProduct.has("properties")){
                JSONObject jProperties = jProduct.getJSONObject("properties");
                // Reused for both galleries. Each gallery assigns it fresh before reading, so no
                // values carry over.
                JSONArray jValues = null;
                if(jProperties.has("fotoGalleryUser") && !jProperties.isNull("fotoGalleryUser")){
                    JSONObject jUserGallery = jProperties.getJSONObject("fotoGalleryUser");
                    jValues = (jUserGallery.isNull("values")) ? null : jUserGallery.getJSONArray("values");
                    if (jValues != null) 
                        for (int i=0; i<jValues.length(); i++){
                            String v = jValues.getString(i);
                            // Each gallery string becomes the third constructor argument, with ""
                            // and "-" as the first two.
                            userGallery.add(new POIMultimedia("","-",v));
                        }
                }
                if(jProperties.has("fotoGallery") && !jProperties.isNull("fotoGallery")){
                    JSONObject jFotoGallery = jProperties.getJSONObject("fotoGallery");
                    jValues = (jFotoGallery.isNull("values")) ? null : jFotoGallery.getJSONArray("values");
                    if (jValues != null) 
                        for (int i=0; i<jValues.length(); i++){
                            String v = jValues.getString(i);
                            fotoGallery.add(new POIMultimedia("","-",v));
                        }
                }
                // The default here is null rather than "", so a caller can tell an absent
                // idArticle from a present one.
                idArticle = getValueFromObject("idArticle", jProperties, null);
                cenniStorici = getValueFromObject("cenniStorici", jProperties, "");
                secolo = getValueFromObject("secolo", jProperties, "");
                materialiCostruttivi = getValueFromObject("materialiCostruttivi", jProperties, "");
                proprieta = getValueFromObject("proprieta", jProperties, "");
                // The first value must be an integer string, e.g. ["7"] gives 7; anything else gives -1.
                try {
                    commentsCount = Integer.valueOf(getValueFromObject("commentsCount", jProperties, "-1"));
                } catch (NumberFormatException e) {
                    commentsCount = -1;
                }
                cap = getValueFromObject("cap", jProperties, "");
                indirizzo = getValueFromObject("indirizzo", jProperties, "");
                // Null when the key is present but its "values" is null or empty; an empty array
                // when "relatedPoi" is missing or null.
                relatedPoi = getArrayFromObject("relatedPoi", jProperties);
            }

            String imageURL = (jProduct.isNull("imageURL")) ? "": jProduct.getString("imageURL");
            String imageSizeHeight = null;
            String imageSizeWidth = null;
            // Expected as "width,height", e.g. "640,480" gives width "640" and height "480". Any
            // other part count, such as "640" or "640,480,1", falls back to the dimension
            // resources.
            if(!jProduct.isNull("imageSize")){
                String[] imageSize = jProduct.getString("imageSize").split(",");
                if(imageSize.length==2){
                    imageSizeWidth = imageSize[0];
                    imageSizeHeight = imageSize[1];
                }
                else{
                    Log.d("ProductParser", "Image size isn't correct!!!");
                    // getDimension returns a float in pixels, so these fallback strings carry a
                    // decimal part, e.g. 200 px becomes "200.0".
                    imageSizeHeight = String.valueOf(myContext.getResources().getDimension(R.dimen.product_image_default_height));
                    imageSizeWidth = String.valueOf(myContext.getResources().getDimension(R.dimen.product_image_default_width));
                }
            }
            else{
                Log.d("ProductParser", "Image size not present!!!");
                imageSizeHeight = String.valueOf(myContext.getResources().getDimension(R.dimen.product_image_default_height));
                imageSizeWidth = String.valueOf(myContext.getResources().getDimension(R.dimen.product_image_default_width));
            }
            String shopLat = (jProduct.isNull("shopLat")) ? "" : jProduct.getString("shopLat");
            String shopLon = (jProduct.isNull("shopLon")) ? "" : jProduct.getString("shopLon");
            String distance = (jProduct.isNull("distance")) ? "" : jProduct.getString("distance");
            // Kept as a string, with "0" when missing or null.
            String likesCount = (jProduct.isNull("likesCount")) ? "0" : jProduct.getString("likesCount");
            // If "likes" is present but not an array, getJSONArray throws and the whole product is
            // dropped.
            JSONArray jLikes = (jProduct.isNull("likes")) ? null : jProduct.getJSONArray("likes");
            List<String> likes = new LinkedList<String>();
            if (jLikes != null) 
                for (int i=0; i<jLikes.length(); i++){
                    String like = jLikes.getString(i);
                    likes.add(like);
                }
            String userLiked = (jProduct.isNull("userLiked")) ? "NO" : jProduct.getString("userLiked");
            String startDate = (jProduct.isNull("startDate")) ? "" : jProduct.getString("startDate");
            String endDate = (jProduct.isNull("endDate")) ? "" : jProduct.getString("endDate");
            // Only the exact string "true" gives true. Android's getString turns a JSON boolean
            // true into "true" as well, but "True" or "1" give false.
            boolean sponsored = (jProduct.isNull("sponsored")) ? false : (jProduct.getString("sponsored").equals("true")) ?  true : false;
            String category = (jProduct.isNull("category")) ? "" : jProduct.getString("category");
            String categoryLabel = (jProduct.isNull("categoryLabel")) ? "" :jProduct.getString("categoryLabel");
            String createdBy = (jProduct.isNull("createdBy")) ? "" : jProduct.getString("createdBy");
            String createdOn = (jProduct.isNull("createdOn")) ? "" : jProduct.getString("createdOn");

            // The constructor is positional, so argument order must match it exactly. Slots not
            // read from JSON are filled with null, and phone is always "".
            product = new Product(id,title,description,shop,shopName,shopCity,phone,imageURL,imageSizeWidth,imageSizeHeight,
                    null,null,null,null,shopLat,shopLon,distance,null,
                    likesCount,likes,userLiked,startDate, endDate,
                    sponsored, category, categoryLabel, createdBy, createdOn, 
                    idArticle, fotoGallery, userGallery);
            // These setters run after construction and may receive nulls when "properties" was
            // absent.
            product.setCommentsCount(commentsCount);
            product.setStoria(cenniStorici);
            product.setSecolo(secolo);
            product.setProprieta(proprieta);
            product.setMateriali(materialiCostruttivi);
            product.setCap(cap);
            product.setIndirizzo(indirizzo);

            // The list is attached before it is filled, and the same object is then filled in
            // place. The product always gets a list, which is empty when relatedPoi is null or
            // empty.
            List<Product> relatedProducts = new ArrayList<Product>();
            product.setRelatedProducts(relatedProducts);
            if(relatedPoi != null && relatedPoi != null){
                for (String rp : relatedPoi) {
                    // Each entry must be "idArticle;idProduct;lat;lon;title" with at least five
                    // parts, e.g. "12;34;41.9;12.5;Trullo". Empty trailing parts are dropped by
                    // split, so "12;34;41.9;12.5;" has only four parts and is skipped.
                    String[] info = rp.split(";");
                    if (info.length < 5)
                        continue;
                    // Parts past the fifth are ignored.
                    String relatedIdArticle = info[0];
                    String relatedIdProduct = info[1];
                    String relatedLat = info[2];
                    String relatedLon = info[3];
                    String relatedTitle = info[4];
                    // A related product carries only its id, article id, title and coordinates;
                    // all other fields keep the defaults of the no-argument constructor.
                    Product p = new Product();
                    p.setId(relatedIdProduct);
                    p.setIdArticle(relatedIdArticle);
                    p.setTitle(relatedTitle);
                    p.setShopLat(relatedLat);
                    p.setShopLon(relatedLon);
                    relatedProducts.add(p);
                }
            }
        } catch (JSONException e) {
            // Any JSON failure above leaves product null, even when it happens after most fields
            // were read.
            e.printStackTrace();
        }

        return product;
    }

    /**
     * Returns a String value with name 'objectName' from a CIAO JSONObject
     * @param objectName name of the JSONObject to extract
     * @param jProperties JSONObject with the data to extract
     * @param defaultValue value to return if the element is missing or empty
     * @return String extracted or defaultValue
     * @throws JSONException
     */
    private static String getValueFromObject(String objectName, 
            JSONObject jProperties, String defaultValue) throws JSONException{
        // The default comes back when the key is missing or null, when "values" is null or empty,
        // or when the first value is blank.
        String value = defaultValue;
        if(jProperties.has(objectName) && !jProperties.isNull(objectName)){
            // Throws if the property is not an object. The exception goes up to getProduct, and
            // that product is lost.
            JSONObject jObject = jProperties.getJSONObject(objectName);
            JSONArray array = (jObject.isNull("values")) ? null : jObject.getJSONArray("values");
            if(array != null && array.length() > 0){
                // Only the first element is used, and a blank one counts as missing. For example,
                // ["  "] returns the default, while [" 7 "] returns " 7 " untrimmed.
                if(array.getString(0) != null && !array.getString(0).trim().equals(""))
                    value = array.getString(0);
            }
        }
        else
            Log.w("ProductParser","element "+objectName+" doesn't exist!");
        return value;
    }

    /**
     * Returns a String array with name 'objectName' from a CIAO JSONObject
     * @param objectName name of the JSONObject to extract
     * @param jProperties JSONObject with the data to extract
     * @return String array extracted, an empty array if the element is null, otherwise null
     * @throws JSONException
     */
    private static String[] getArrayFromObject(String objectName, 
            JSONObject jProperties) throws JSONException{
        String[] values = null;
        // Because org.json isNull is also true for a missing key, both an absent and a null
        // property give an empty array here.
        if(jProperties.isNull(objectName)){
            Log.d("ProductParser","element "+objectName+" is null");
            values = new String[0];
        }
        else if(jProperties.has(objectName)){
            JSONObject jObject = jProperties.getJSONObject(objectName);
            JSONArray array = (jObject.isNull("values")) ? null : jObject.getJSONArray("values");
            // Copies every value in order. A null or empty "values" leaves the result null, which
            // getProduct treats as no related items.
            if(array != null && array.length() > 0){
                values = new String[array.length()];
                for(int i=0; i<array.length(); i++){
                    values[i] = array.getString(i);
                }
            }
        }
        else
            Log.w("ProductParser","element "+objectName+" doesn't exist!");
        return values;
    }
}
