/*
 * Shows the shops near the user and returns the one picked to the activity that started this
 * screen. onCreate adds a footer that doubles as loading and empty indicator, then starts a
 * nearest-shops loader, which answers through shopsLoaded; that callback wraps the results in a
 * ShopsListAdapter. While the search field holds text, the list is swapped for two fixed rows with
 * ids "1" and "2", which open AddShopActivity_ or ShopsListResultSearchActivity; clearing the text
 * brings back the stored shops. Picking a shop asks for one of its products, and productsLoaded
 * finishes with the shop and that product as extras. Results from the two child screens are passed
 * back the same way.
 */
package it.ixvatro.ciaotrip.android.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.listview.util.ListViewFooter;
import it.ixvatro.android.utils.FUtils;
import it.ixvatro.ciaotrip.android.adapters.ChooseAPoiAdapter;
import it.ixvatro.ciaotrip.android.adapters.ShopsListAdapter;
import it.ixvatro.ciaotrip.android.model.Product;
import it.ixvatro.ciaotrip.android.model.ProductLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.ProductsSearchByShopLoader;
import it.ixvatro.ciaotrip.android.model.Shop;
import it.ixvatro.ciaotrip.android.model.ShopLoaderDelegate;
import it.ixvatro.ciaotrip.android.model.ShopServiceLoader;
import it.ixvatro.ciaotrip.android.model.ShopsSearchNearestLoader;
import it.jalmenia.atlab.androidappmobile.gal.R;

import java.util.LinkedList;
import java.util.List;

/*
 * Activity che gestisce l'elenco Luoghi nelle vicinanze ...
 * Serve per scegliere la creazione di un nuovo Poi o per scegliere un Poi da cercare
 */
public class ShopsListNearestActivity extends ActionBarListActivity implements SearchView.OnQueryTextListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ProductLoaderDelegate, ShopLoaderDelegate {

    /**
     * Set in onCreateOptionsMenu and read by onItemClick to pass the typed text to the child
     * screens; it stays null if the menu item has no action view.
     */
    private SearchView searchView;

    /**
     * Sits under the list rows, and the visibility of its loading view doubles as the "search
     * still pending" flag that onRestart checks.
     */
    private ListViewFooter myListFooter;
    /**
     * Last list given to shopsLoaded, possibly null; it is kept so that onQueryTextChange can show
     * it again without a new load.
     */
    private List<Shop> shops = null;
    /**
     * Null until the first successful shopsLoaded, so the list starts with only the footer.
     */
    private ShopsListAdapter adapter = null;

    /**
     * The only shop loader; onStop, onRestart and onScroll all reach the search through it.
     */
    public ShopServiceLoader loaderShops = null;
    /**
     * Shop chosen in onItemClick, kept until productsLoaded puts it into the result.
     */
    private Shop selectedShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d( "ShopsListNearestActivity", "==>> onCreate" );
        super.onCreate(savedInstanceState);

        BugSenseHandler.initAndStartSession(ShopsListNearestActivity.this, "YOUR_BUGSENSE_API_KEY");

        this.setContentView(R.layout.shops_list_activity);

        // Mostro il tasto UP
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The footer is added before setListAdapter, because ListView on older platform releases
        // rejects addFooterView once an adapter is set.
        initListViewFooter();

        this.setListAdapter(this.adapter);
        Log.d("ShopsListNearestActivity", "initListViewFooter completed");

        // Creazione di un listener
        this.getListView().setOnItemClickListener(this);

        this.getListView().setOnScrollListener(this);

        // The first search starts at once, and its answer arrives later through the
        // ShopLoaderDelegate callback shopsLoaded.
        initShopsLoader();
    }

    /**
     * Builds the nearest-shops loader from the values FUtils returns for the current location and
     * the logged user. It stores the loader in loaderShops, puts the list into its loading state,
     * then starts the load.
     */
    private void initShopsLoader() {
        Log.d("ShopsListNearestActivity", "==>> initShopsLoader");

        // inizializzazione del loaders
        ShopsSearchNearestLoader loader = new ShopsSearchNearestLoader(this, this);
        loader.setCurrentLocation(FUtils.getCurrentLocation(this));

        loader.setUserAsking(FUtils.getUserLogged(this));

        this.loaderShops = loader;

        // This runs before loadShops so that, when the answer comes, the adapter is null and
        // shopsLoaded builds a fresh one.
        this.onPreNewSearch();
        this.loaderShops.loadShops();
    }

    /**
     * Reuses an existing footer. Removing it before adding it leaves exactly one copy in the list,
     * even when this runs more than once.
     */
    private void initListViewFooter() {
        if (this.myListFooter == null)
            this.myListFooter = new ListViewFooter( ShopsListNearestActivity.this );

        this.myListFooter.setEmptyListTextView(R.string.lbl_empty_list);

        //Solo se esiste il footer dovra rimuoverlo (Ogni volta che cambia il tipo di ricerca)
        this.getListView().removeFooterView(this.myListFooter);
        // Creo e aggiungo ListViewFooter alla List View
        this.getListView().addFooterView(this.myListFooter);
    }

    /**
     * Hides the loading view, then picks the footer state from the rows already shown and the rows
     * received. On error it only shows the message; otherwise it creates an adapter only if none
     * is set. When the choice rows are on screen, new results are therefore stored in shops but
     * not displayed.
     */
    @Override
    public final void shopsLoaded(List<Shop> shops_list, String error_message) {
        Log.d("ShopsListNearestActivity", "shopsLoaded - START");
        this.shops = shops_list;

        int num_shops = 0;
        if (this.shops != null)
            num_shops = this.shops.size();

        this.myListFooter.showLoadingView(false);

        // Example: after onPreNewSearch the adapter is null, so n_elem is 0; with 12 shops the
        // "loading completed" view shows, and with 0 or null the empty text shows.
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
            Log.d("ShopsListNearestActivity", error_message);
            FUtils.printMessage(this, error_message);

        } else {
            // An adapter already set is kept, so shops reach the screen only after onPreNewSearch
            // has cleared it.
            if (this.getListAdapter() == null) {
                this.adapter = new ShopsListAdapter(this, this.shops);
                this.setListAdapter(adapter);
            }
        }
        Log.d("ShopsListNearestActivity", "shopsLoaded - END");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This starts the analytics session, which is closed by onEndSession in onStop.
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
        Log.d( "ShopsListNearestActivity", "onStop - START" );

        // The search is cancelled on every stop; onRestart runs it again if it had not answered.
        if (loaderShops != null)
            this.loaderShops.cancelOperation();

        super.onStop();

        // Closes the analytics session opened in onStart.
        FlurryAgent.onEndSession(this);
        Log.d( "ShopsListNearestActivity", "onStop - END" );
    }

    /**
     * Puts the footer into its loading state and removes all rows, so the next shopsLoaded treats
     * the list as empty.
     */
    private void onPreNewSearch() {
        // Show the loading view of the ListView
        this.myListFooter.showEmptyView(false);
        this.myListFooter.showLoadingCompletedView(false);
        this.myListFooter.showLoadingView(true);
        // Reset the ListView adapter
        this.setListAdapter(null);
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer row. Example: startPage 0 and pageSize 20 with 15
        // rows is less than one full page, so there is "no more data". Either way the branch only
        // logs and requests no further page.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (this.loaderShops != null) {
                if (totalItemCount < ((this.loaderShops.getStartPage() + 1) * this.loaderShops.getPageSize()))
                    Log.d( "ShopsListNearestActivity",
                            "==>> onScroll: end of list reached  -  No more data" );
                else {
                    Log.d( "ShopsListNearestActivity",
                            "==>> onScroll: end of list reached  -  Loading more data" );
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
            // The adapter type tells which mode the list is in: ShopsListAdapter for loaded shops,
            // or ChooseAPoiAdapter for the two rows shown while the search field has text.
            ListAdapter adp = this.getListAdapter();

            //Controllo che adp sia un tipo "ShopsListAdapter" oppure "ChooseAPoiAdapter"
            if (adp instanceof ShopsListAdapter)
            {
                this.selectedShop = ((ShopsListAdapter) adp).getItem(position);
                Log.d( "ShopsListNearestActivity", "Selected nearest Poi Id = " + this.selectedShop.getId() + "!" );

                // Asks for the first page of one product of the chosen shop; the reply comes back
                // in productsLoaded.
                ProductsSearchByShopLoader loader = new ProductsSearchByShopLoader(this);
                loader.setShopId(this.selectedShop.getId());

                loader.setStartPage(0);
                loader.setPageSize(1);

                // The delegate is set before loadProducts, so that the reply is sent to this
                // activity.
                loader.getProductDAO().setDelegate(this);

                loader.loadProducts();
            }
            else if (adp instanceof ChooseAPoiAdapter)
            {
                //Selezionate che vuole creare un Poi oppure vuole cercare un Poi esterno
                Shop shop = ((ChooseAPoiAdapter) adp).getItem(position);
                // The typed text goes to the child screen, either as the name for the new shop or
                // as the search term.
                String searchText = this.searchView.getQuery().toString();
                // Ids "1" and "2" match the rows built in onQueryTextChange.
                if (shop.getId().equals("1")) {
                    Log.d("ShopsListNearestActivity", "Richiesta la creazone di un luogo personalizzato con '" + searchText + "'!");
                    Intent intent = new Intent(ShopsListNearestActivity.this, AddShopActivity_.class);
                    intent.putExtra("PoiName", searchText);
                    // Request code 9 is handled in onActivityResult, which expects only a shop
                    // back.
                    startActivityForResult(intent, 9);

                } else if (shop.getId().equals("2")) {
                    Log.d("ShopsListNearestActivity", "Richiesta la ricerca di altri luoghi nelle vicinanze con '" + searchText + "'!");
                    Intent intent = new Intent(ShopsListNearestActivity.this, ShopsListResultSearchActivity.class);
                    intent.putExtra("PoiFindByName", searchText);
                    // Request code 8 is handled in onActivityResult, which expects a shop and a
                    // product back.
                    startActivityForResult(intent, 8);
                }
            }
        }
    }

    /**
     * error_message is ignored. The screen always finishes with RESULT_OK and the selected shop,
     * and adds the product extra only when at least one product came back.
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

    /**
     * Relays a child screen's success to this screen's caller with the same extra keys. If the
     * child was cancelled, or the request code is unknown, this screen stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 8: {
                if ( resultCode == RESULT_OK ) {
                    Product shopProduct = (Product)data.getSerializableExtra("POI_SELECTED_PRODUCT");
                    Shop shop = (Shop)data.getSerializableExtra("PoiSelected");

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("PoiSelected", shop);
                    resultIntent.putExtra("POI_SELECTED_PRODUCT", shopProduct);

                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }break;

            case 9: {
                if (resultCode == RESULT_OK) {
                    Shop shop = (Shop) data.getSerializableExtra("PoiSelected");

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("PoiSelected", shop);

                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty text restores the shop list by passing the stored shops back through shopsLoaded after
     * clearing the adapter, with no new network call. Any other text replaces the list with two
     * choice rows whose titles include the text, for example "bar". Returning false leaves the
     * SearchView's own handling in place.
     */
    @Override
    public boolean onQueryTextChange( String newText ) {
        if ( newText.isEmpty() ) {
            Log.d("ShopsListNearestActivity", "onQueryTextChange - text IS null!!");
            this.onPreNewSearch();
            // A null error makes shopsLoaded rebuild the ShopsListAdapter from the stored list.
            this.shopsLoaded(this.shops, null);

        } else {
            Log.d("ShopsListNearestActivity", "onQueryTextChange - text IS NOT null!!");

            // Mostro un alert per inserire un nuovo Poi oppure ricerca i vari Poi con la stessa chiave di ricerca
            List<Shop> pois = new LinkedList<Shop>();

            String title_1 = String.format(this.getResources().getString(R.string.add_custom_poi_title), newText);
            String message_1 = this.getResources().getString(R.string.add_custom_poi_message);
            // Only the id, title and message are given; id "1" is the marker onItemClick uses to
            // open AddShopActivity_.
            pois.add(new Shop("1", title_1, message_1, "", "", "", "", "", "", "", "", "", "", "", "", "", ""));

            String title_2 = String.format(this.getResources().getString(R.string.find_other_poi_title), newText);
            String message_2 = this.getResources().getString(R.string.find_other_poi_message);
            // Id "2" makes onItemClick open the search by name.
            pois.add(new Shop("2", title_2, message_2, "", "", "", "", "", "", "", "", "", "", "", "", "", ""));

            ChooseAPoiAdapter choose_adapter = new ChooseAPoiAdapter( this, pois );
            this.setListAdapter(choose_adapter);
        }

        return false;
    }

    @Override
    public boolean onQueryTextSubmit( String query ) {
        Log.d("ShopsListNearestActivity", "onQueryTextSubmit");
        // Returning false lets SearchView go on with its default submit handling.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.shops_list_search_activity_menu, menu);

        final SearchManager searchManager =
                (SearchManager) this.getSystemService( Context.SEARCH_SERVICE );

        MenuItem searchItem = menu.findItem(R.id.actionbar_search);
        this.searchView = ( SearchView ) MenuItemCompat.getActionView( searchItem );

        // With no SearchView, the query listener is never attached, so the list always stays in
        // shop mode.
        if (this.searchView != null) {
            this.searchView.setSearchableInfo( searchManager.getSearchableInfo( this.getComponentName() ) );
            this.searchView.setIconifiedByDefault( false );
            this.searchView.setFocusable(true);
            // Expanded from the start, so the field is ready without tapping the search icon.
            this.searchView.setIconified(false);

            String hint = this.getResources().getString(R.string.message_shop_search_hint);
            this.searchView.setQueryHint(hint);

            this.searchView.setIconifiedByDefault(false);
            this.searchView.setOnQueryTextListener(this);
        }



        return true;
    }

    /////////////////////////////////////
    //   ACTIONBAR/MENU
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        boolean ris = true;
        switch ( item.getItemId() )
        {
            // Up is handled like Back, closing this screen rather than going to a parent activity.
            case android.R.id.home: {
                onBackPressed();
            }
            break;

            default: {
                ris = super.onOptionsItemSelected( item );
            }
        }
        return ris;
    }
}
