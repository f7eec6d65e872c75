/*
 * Searches shops by the name passed in the "PoiFindByName" extra and returns the shop the user
 * picks, along with one of its products when one exists. With a name present, onCreate sets up the
 * footer and a search-by-name loader and starts it; shopsLoaded then shows the results. A click
 * asks for one product of the chosen shop, and productsLoaded finishes with "PoiSelected" and,
 * when present, "POI_SELECTED_PRODUCT". Without the extra, only an error message is shown, and
 * myListFooter and loaderShops stay null.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.listview.util.ListViewFooter;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.adapters.ShopsListAdapter;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.ProductLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.ProductsSearchByShopLoader;
import it.ixvatro.ciaotrip.android.model.Shop;
import it.ixvatro.ciaotrip.android.model.ShopLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.ShopServiceLoader;
import it.ixvatro.ciaotrip.android.model.ShopsSearchByNameLoader;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.List;

/* Activity che gestisce la ricerca dei Poi per NOME */
public class ShopsListResultSearchActivity extends ActionBarListActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ProductLoaderDelegate, ShopLoaderDelegate
{
    /**
     * Footer under the rows; its loading view's visibility tells onRestart whether a search was
     * still running.
     */
    private ListViewFooter myListFooter;
    private ShopsListAdapter adapter = null;

    /**
     * Null when the screen opened without a name; onStop and onRestart check for that.
     */
    public ShopServiceLoader loaderShops = null;
    private Shop selectedShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d( "ShopsListResultSearchActivity", "==>> onCreate" );
        super.onCreate(savedInstanceState);

        BugSenseHandler.initAndStartSession(ShopsListResultSearchActivity.this, "YOUR_BUGSENSE_API_KEY");

        this.setContentView(R.layout.shops_list_result_search_activity);

        // Mostro il tasto UP
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Controllo sull'Intent passato alla classe
        Intent intent = getIntent();
        // Set by ShopsListNearestActivity, which starts this screen with request code 8.
        String name = intent.getStringExtra("PoiFindByName");

        Log.d("ShopsListResultSearchActivity" , "Name = " + name);

        if ( name != null ) {
            this.setTitle("Ricerca per '" + name + "'");

            //Init della ListView
            if (this.myListFooter == null)
                this.myListFooter = new ListViewFooter(ShopsListResultSearchActivity.this);

            // As in the list setup elsewhere, the footer is added before any adapter is set.
            this.myListFooter.setEmptyListTextView(R.string.lbl_empty_list);

            //Solo se esiste il footer dovra rimuoverlo (Ogni volta che cambia il tipo di ricerca)
            this.getListView().removeFooterView(this.myListFooter);
            // Creo e aggiungo ListViewFooter alla List View
            this.getListView().addFooterView(this.myListFooter);

            // The adapter is still null here, so only the footer shows until results arrive.
            this.setListAdapter(this.adapter);
            Log.d("ShopsListResultSearchActivity", "initListViewFooter completed");

            // Creazione di un listener
            this.getListView().setOnItemClickListener(this);

            this.getListView().setOnScrollListener(this);

            Log.d("ShopsListResultSearchActivity", "==>> initShopsLoader");

            // inizializzazione del loaders
            ShopsSearchByNameLoader loader = new ShopsSearchByNameLoader(this, this);
            loader.setName(name);

            loader.setCurrentLocation(FUtils.getCurrentLocation(this));

            loader.setUserAsking(FUtils.getUserLogged(this));

            this.loaderShops = loader;

            // Show the loading view of the ListView
            this.myListFooter.showEmptyView(false);
            this.myListFooter.showLoadingCompletedView(false);
            this.myListFooter.showLoadingView(true);
            // Reset the ListView adapter
            this.setListAdapter(null);

            this.loaderShops.loadShops();

        } else {
            FUtils.printMessage( this, "Errore nella ricerca" );
        }
    }

    /**
     * Hides the loading view and shows either the empty text or the "loading completed" view when
     * no rows are shown yet. On error it only shows the message. Unlike the nearest-shops screen,
     * the list is not kept.
     */
    @Override
    public final void shopsLoaded(List<Shop> shops, String error_message) {
        Log.d("ShopsListResultSearchActivity", "shopsLoaded - START");

        int num_shops = 0;
        if (shops != null)
            num_shops = shops.size();

        this.myListFooter.showLoadingView(false);

        int n_elem = 0;
        if (this.getListAdapter() != null)
            n_elem = this.getListAdapter().getCount();

        if (n_elem == 0) {
            if (num_shops == 0)
                this.myListFooter.showEmptyView(true);
            else {
                this.myListFooter.showEmptyView(false);
                this.myListFooter.showLoadingCompletedView(true);
            }
        }

        if (error_message != null) {
            Log.d("ShopsListResultSearchActivity", error_message);
            FUtils.printMessage(this, error_message);
        } else if (this.getListAdapter() == null) {
            this.adapter = new ShopsListAdapter(this, shops);
            this.setListAdapter(adapter);
        }
        Log.d("ShopsListResultSearchActivity", "shopsLoaded - END");
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop cancelled a search still loading: it runs again on return.
        if (loaderShops != null && this.myListFooter.findViewById(R.id.loading_view).getVisibility() == View.VISIBLE)
            this.loaderShops.loadShops();
    }

    @Override
    protected void onStop() {
        Log.d( "ShopsListResultSearchActivity", "onStop - START" );

        // A pending search is cancelled on each stop; onRestart runs it again if the loading view
        // was still visible.
        if (loaderShops != null)
            this.loaderShops.cancelOperation();

        super.onStop();

        FlurryAgent.onEndSession(this);
        Log.d( "ShopsListResultSearchActivity", "onStop - END" );
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only logs when the last row, the footer included, is visible; no further page is
        // requested.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            if (this.loaderShops != null) {
                if (totalItemCount < ((this.loaderShops.getStartPage() + 1) * this.loaderShops.getPageSize()))
                    Log.d( "ShopsListResultSearchActivity",
                            "==>> onScroll: end of list reached  -  No more data" );
                else {
                    Log.d( "ShopsListResultSearchActivity",
                            "==>> onScroll: end of list reached  -  No more data" );
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged (AbsListView view, int scrollState) {
        // Don't need this method
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /*
         Ho cliccato o sul footer o su un elemento della lista
         deve essere chiusa l'attivity
        */
        if (!(view instanceof ListViewFooter)) {
            // ShopsListAdapter is the only non-null adapter this screen ever sets, and footer
            // clicks are excluded above.
            ShopsListAdapter shopsAdapter = (ShopsListAdapter)this.getListAdapter();
            this.selectedShop = shopsAdapter.getItem(position);

            Log.d( "ShopsListResultSearchActivity", "Selected Poi Id = " + this.selectedShop.getId() + "!" );

            // Asks for the first page of one product of the chosen shop; the answer arrives in
            // productsLoaded.
            ProductsSearchByShopLoader loader = new ProductsSearchByShopLoader(this);
            loader.setShopId(this.selectedShop.getId());
            loader.setStartPage(0);
            loader.setPageSize(1);

            loader.getProductDAO().setDelegate(this);
            loader.loadProducts();
        }
    }

    /**
     * error_message is ignored and RESULT_OK is always returned. ShopsListNearestActivity reads
     * both extras in its onActivityResult for request code 8.
     */
    @Override
    public final void productsLoaded(List<Product> products, String error_message)
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("PoiSelected", this.selectedShop);

        setResult(RESULT_OK, resultIntent);

        //Il resultCode può essere RESULT_CANCELED o RESULT_OK
        if ( products != null && products.size() > 0 )
            resultIntent.putExtra("POI_SELECTED_PRODUCT", products.get(0));

        finish();
    }

    /////////////////////////////////////
    //   ACTIONBAR/MENU
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        boolean ris = true;
        switch ( item.getItemId() )
        {
            // Up closes the screen the same way as Back.
            case android.R.id.home:
                onBackPressed();
                break;

            default: {
                ris = super.onOptionsItemSelected( item );
            }
        }
        return ris;
    }
}
