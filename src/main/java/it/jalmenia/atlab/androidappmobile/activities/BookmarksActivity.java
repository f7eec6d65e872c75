package it.jalmenia.atlab.androidappmobile.activities;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.activities.MainActivity_;
import it.ixvatro.ciaotrip.android.model.Bookmark;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.ProductLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.ProductsSearchByIdLoader;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads each bookmarked product with its own request. Once every result has arrived, it opens
 * MainActivity_ with the list.
 */
public class BookmarksActivity extends BaseActivity implements ProductLoaderDelegate {

    FrameLayout mainContainer;
    LinearLayout loadingAnimation;

    private List<Bookmark> bookmarks;
    List<Product> products;
    int answers;

    public final void init(){
        // The progress view stays up until all bookmarks have loaded. With no bookmarks no
        // callback would arrive, so the screen closes with the drawer's message instead.
        Utils.showProgress(true,loadingAnimation, mainContainer);
        products = new ArrayList<Product>();
        answers = 0;
        bookmarks = FUtils.getUserLogged(this).getBookmarks();
        if (bookmarks == null || bookmarks.isEmpty()) {
            finishWithToast(R.string.lbl_empty_bookmarks);
            return;
        }
        // One loader per bookmark, with page size 1 and this activity as delegate.
        for(Bookmark b : bookmarks){
            String productId = b.getProductId();
            ProductsSearchByIdLoader loader = new ProductsSearchByIdLoader(this);
            loader.setProductId(productId);
            loader.setCurrentLocation(FUtils.getCurrentLocation(this));
            loader.setStartPage(0);
            loader.setPageSize(1);
            loader.getProductDAO().setDelegate(this);
            loader.loadProducts();
        }

    }

    @Override
    public final void productsLoaded(List<Product> products, String error_message){
        // Only the first product of each callback is kept; a product that could not be loaded
        // (gone or failed) brings none. The list follows arrival order, not bookmark order.
        if (products != null && !products.isEmpty())
            this.products.add(products.get(0));
        // Completion is counted by callbacks, so a missing or repeated callback changes when this
        // triggers.
        if (++answers == bookmarks.size()){
            Utils.loadCategoryToProducts(this.products, this);

            Intent intent = new Intent(getBaseContext(), MainActivity_.class);
            // The cast holds because init always creates an ArrayList.
            ArrayList<Product> pois = (ArrayList<Product>) this.products;
            intent.putExtra("SEARCH_POI_RESULT_LIST", pois);
            intent.putExtra("SEARCH_POI_RESULT",true);
            startActivity(intent);
        }
    }
}
