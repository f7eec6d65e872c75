/*
 * Base screen with a navigation drawer. onResume rebuilds the drawer items each time, choosing the
 * personal-area block or a single Login entry from the login state. initDrawer attaches a click
 * handler that dispatches on each item's id (not its position) to open screens, store the
 * navigation modality or log out, and a drawer toggle driven from the action bar. Both drawer
 * fields and initDrawer are supplied by BaseDrawerActivity_ in onViewChanged, so they are ready
 * before onPostCreate and onResume read them. onActivityResult resumes the Coupon or Lead me flow
 * after a successful login, and the crash and analytics sessions follow onCreate, onStart and
 * onStop.
 */
package it.jalmenia.atlab.androidappmobile.commons;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.android.utils.FUtils;
import it.ixvatro.android.utils.FacebookUtils;
import it.ixvatro.ciaotrip.android.activities.AccessAppActivity_;
import it.ixvatro.ciaotrip.android.activities.InfoApplicationActivity;
import it.ixvatro.ciaotrip.android.activities.MainActivity_;
import it.ixvatro.ciaotrip.android.activities.SearchActivity;
import it.ixvatro.ciaotrip.android.model.Bookmark;
import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.NotificationsHasNewLoader;
import it.ixvatro.ciaotrip.android.model.NotificationsLoaderDelegate;
import it.jalmenia.atlab.androidappmobile.actionbar.model.NavItem;
import it.jalmenia.atlab.androidappmobile.activities.BookmarksActivity_;
import it.jalmenia.atlab.androidappmobile.activities.CouponActivity_;
import it.jalmenia.atlab.androidappmobile.activities.LeadMeActivity_;
import it.jalmenia.atlab.androidappmobile.activities.ProfileActivity_;
import it.jalmenia.atlab.androidappmobile.adapter.NavigationDrawerAdapter;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.platform.commons.BussolaItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseDrawerActivity extends BaseActivity {

    /**
     * Public and assigned from outside (by BaseDrawerActivity_ in onViewChanged); initDrawer and
     * onResume dereference both, so they must be set first.
     */
    public DrawerLayout mDrawerLayout;
    public ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * List position of the row currently painted gray; -1 means no row has been highlighted yet.
     */
    private int oldClickedIndex = -1;

    /**
     * Runs on every resume, so a login or logout made in another screen shows up here. Logged in,
     * the list has 7 fixed items, 6 personal-area items and 5 trailing items, 18 in all; logged
     * out, it has 7 + 1 + 5 = 13. The fixed seven always sit at positions 0–6, which the
     * highlighting logic relies on.
     */
    protected void onResume() {
        super.onResume();
        ArrayList<NavItem> items = new ArrayList<NavItem>();
        items.add(new NavItem(5, "Near me", R.drawable.ic_home_dark));
        items.add(new NavItem(16, "Cerca", R.drawable.ic_search));
        items.add(new NavItem(6, "Attrattori", R.drawable.ic_attrattore));
        items.add(new NavItem(7, "Itinerari", R.drawable.ic_itinerario));
        items.add(new NavItem(8, "Notizie", R.drawable.ic_news));
        items.add(new NavItem(9, "Eventi", R.drawable.ic_eventi));
        items.add(new NavItem(10, "Servizi", R.drawable.ic_servizi));
        NavItem navItemLogin = new NavItem(15, "Login", R.drawable.ic_login);
        // Header rows built with no icon; their ids 0 and 14 have no case in the click switch, so
        // tapping them only falls through to the default branch.
        NavItem navItemAreaPersonale = new NavItem(0, "AREA PERSONALE");
        NavItem navItemCredits = new NavItem(18, "Credits", R.drawable.ic_credits);
        NavItem navItemBussola = new NavItem(14, "BUSSOLA");

        if (FUtils.isUserLogged(this)) {
            items.add(navItemAreaPersonale);
            items.add(new NavItem(1, "Profilo", R.drawable.ic_profilo));
            items.add(new NavItem(2, "Preferiti", R.drawable.ic_preferiti));
            items.add(new NavItem(3, "Coupon", R.drawable.ic_coupon));
            items.add(new NavItem(4, "Notifiche", R.drawable.ic_notifiche));
            items.add(new NavItem(17, "Logout", R.drawable.ic_logout));
        } else {
            items.add(navItemLogin);
        }
        items.add(navItemBussola);
        items.add(new NavItem(13, "Disabilita", R.drawable.ic_gps));
        items.add(new NavItem(11, "Follow me", R.drawable.ic_followme));
        items.add(new NavItem(12, "Lead me", R.drawable.ic_leadme));
        items.add(navItemCredits);
        // A fresh adapter replaces the old one, so row views, and any gray highlight they carried,
        // are recreated.
        mDrawerList.setAdapter(new NavigationDrawerAdapter(this, items));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics session begun in onStart, keeping the two calls paired over the
        // visible lifetime.
        FlurryAgent.onEndSession(this);
    }

    /**
     * Needs mDrawerList and mDrawerLayout already bound. It is called from onViewChanged and again
     * after a login in onActivityResult; each call installs a new click listener and a new toggle
     * in place of the old ones.
     */
    protected final void initDrawer() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, final View v, final int position, long id) {

                // The item is taken from the adapter at the tapped position and the switch reads
                // its id, so reordering items in onResume does not change what each one does.
                NavItem clickedNavItem = (NavItem) mDrawerList.getAdapter().getItem(position);

                Category categoria;
                Map<String, Object> extras = new HashMap<String, Object>();
                Log.d("BaseDrawerActivity", "manageDrawerSelection");
                // The editor is opened on every click, but only cases 11, 13 and the logged-in
                // branch of 12 write to it; a single commit after the switch saves that write.
                SharedPreferences settings = getSharedPreferences("AtLabPreferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                switch ((int) clickedNavItem.getId()) {
                    case 15:
                        // Request code 0 matches neither 24 nor 25, so a successful login from
                        // this entry only rebuilds the drawer in onActivityResult.
                        AndroidHelper.initiateActivityForResult(BaseDrawerActivity.this, AccessAppActivity_.class, null, 0);
                        break;
                    case 1:
                        extras.put("POI_FILTER", BussolaItemType.POI.toString());
                        AndroidHelper.initiateActivity(BaseDrawerActivity.this, ProfileActivity_.class, extras);

                        break;
                    case 2:

                        // This entry exists only in the logged-in list, so getUserLogged is read
                        // without a login check here.
                        List<Bookmark> bookmarks = FUtils.getUserLogged(BaseDrawerActivity.this).getBookmarks();

                        // A null or empty bookmark list shows a toast and keeps this screen;
                        // otherwise the bookmarks screen replaces it.
                        if (bookmarks == null || bookmarks.size() <= 0) {
                            Toast.makeText(BaseDrawerActivity.this, R.string.lbl_empty_bookmarks, Toast.LENGTH_SHORT).show();
                        } else {
                            AndroidHelper.initiateActivity(BaseDrawerActivity.this, BookmarksActivity_.class, null);
                            BaseDrawerActivity.this.finish();
                        }

                        break;
                    case 3:

                        if (FUtils.isUserLogged(BaseDrawerActivity.this)) {
                            AndroidHelper.initiateActivity(BaseDrawerActivity.this, CouponActivity_.class, null);
                        } else {
                            // Request code 25 tells onActivityResult to open the Coupon screen
                            // once login succeeds.
                            AndroidHelper.initiateActivityForResult(BaseDrawerActivity.this, AccessAppActivity_.class, extras, 25);

                        }

                        break;
                    case 4:
                        // The delegate shows either the error message or the new-notification
                        // count formatted into notifications_new_count.
                        NotificationsHasNewLoader notificationsLoader = new NotificationsHasNewLoader(BaseDrawerActivity.this, new NotificationsLoaderDelegate() {
                            public void notificationsLoaded(int result, String error_message) {
                                FUtils.printMessage(BaseDrawerActivity.this, error_message != null ? error_message : getString(R.string.notifications_new_count, result));
                            }
                        });
                        notificationsLoader.setUserAsking(FUtils.getUserLogged(BaseDrawerActivity.this));
                        notificationsLoader.loadNotifications();
                        break;
                    case 5:

                        // Near me reopens MainActivity_ filtered on POI and finishes this screen,
                        // so it does not stay on the back stack.
                        extras.put("POI_FILTER", BussolaItemType.POI.toString());
                        AndroidHelper.initiateActivity(BaseDrawerActivity.this, MainActivity_.class, extras);
                        BaseDrawerActivity.this.finish();

                        break;
                    case 11:
                        Log.d("BaseDrawerActivity", "Follow-me modality");

                        // The modality goes both into preferences and into the launch extras, so
                        // the new MainActivity_ sees it at once and later launches can read it
                        // back.
                        editor.putString("NAV_MODALITY", "NAV_FOLLOW_ME");
                        extras.put("NAV_MODALITY", "NAV_FOLLOW_ME");
                        AndroidHelper.initiateActivity(BaseDrawerActivity.this, MainActivity_.class, extras);
                        BaseDrawerActivity.this.finish();

                        break;
                    case 12:

                        if (FUtils.isUserLogged(BaseDrawerActivity.this)) {
                            editor.putString("NAV_MODALITY", "NAV_LEAD_ME");
                            extras.put("NAV_MODALITY", "NAV_LEAD_ME");
                            AndroidHelper.initiateActivity(BaseDrawerActivity.this, LeadMeActivity_.class, extras);
                        } else {
                            // Request code 24 tells onActivityResult to store NAV_LEAD_ME and open
                            // Lead me once login succeeds.
                            AndroidHelper.initiateActivityForResult(BaseDrawerActivity.this, AccessAppActivity_.class, extras, 24);
                        }

                        break;
                    case 13:
                        editor.putString("NAV_MODALITY", "NAV_DISABLE");
                        extras.put("NAV_MODALITY", "NAV_DISABLE");
                        AndroidHelper.initiateActivity(BaseDrawerActivity.this, MainActivity_.class, extras);
                        BaseDrawerActivity.this.finish();
                        break;
                    case 6:

                        // Each section entry looks up its category by a fixed lowercase name and
                        // passes its id with SEARCH_BY_CATEGORY to MainActivity_; e.g. Attrattori
                        // searches the category named "punti di interesse".
                        categoria = findCategoryByName(BaseDrawerActivity.this, "punti di interesse");
                        extras.put("SEARCH_BY_CATEGORY", "1");
                        extras.put("CATEGORY_ID", categoria.getId());
                        AndroidHelper.initiateActivity(BaseDrawerActivity.this, MainActivity_.class, extras);
                        BaseDrawerActivity.this.finish();

                        break;
                    case 7:

                        categoria = findCategoryByName(BaseDrawerActivity.this, "itinerari");
                        extras.put("SEARCH_BY_CATEGORY", "1");
                        extras.put("CATEGORY_ID", categoria.getId());
                        AndroidHelper.initiateActivity(BaseDrawerActivity.this, MainActivity_.class, extras);
                        BaseDrawerActivity.this.finish();
                        break;
                    case 8:
                        categoria = findCategoryByName(BaseDrawerActivity.this, "news");
                        extras.put("SEARCH_BY_CATEGORY", "1");
                        extras.put("CATEGORY_ID", categoria.getId());
                        AndroidHelper.initiateActivity(BaseDrawerActivity.this, MainActivity_.class, extras);
                        BaseDrawerActivity.this.finish();
                        break;
                    case 9:

                        categoria = findCategoryByName(BaseDrawerActivity.this, "eventi");
                        extras.put("SEARCH_BY_CATEGORY", "1");
                        extras.put("CATEGORY_ID", categoria.getId());
                        AndroidHelper.initiateActivity(BaseDrawerActivity.this, MainActivity_.class, extras);
                        BaseDrawerActivity.this.finish();

                        break;
                    case 10:

                        categoria = findCategoryByName(BaseDrawerActivity.this, "servizi");
                        extras.put("SEARCH_BY_CATEGORY", "1");
                        extras.put("CATEGORY_ID", categoria.getId());
                        AndroidHelper.initiateActivity(BaseDrawerActivity.this, MainActivity_.class, extras);
                        BaseDrawerActivity.this.finish();
                        break;
                    case 16:
                        AndroidHelper.initiateActivity(BaseDrawerActivity.this, SearchActivity.class, null);
                        break;
                    case 18:
                        AndroidHelper.initiateActivity(BaseDrawerActivity.this, InfoApplicationActivity.class, null);
                        break;
                    case 17:
                        // Cancel does nothing. Confirm unregisters and logs out the user, clears
                        // the Facebook token, finishes this screen, then starts MainActivity_ with
                        // NEW_TASK and CLEAR_TOP.
                        AlertDialog.Builder alert = new AlertDialog.Builder(BaseDrawerActivity.this);
                        alert.setTitle(R.string.confirm_dialog_logout_title)
                                .setMessage(R.string.confirm_dialog_logout_messagge)
                                .setPositiveButton(R.string.logout_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        FUtils.unregisterUser(BaseDrawerActivity.this);
                                        FUtils.logoutUser(BaseDrawerActivity.this);
                                        FacebookUtils.closeAndClearFacebookTokenInformation(BaseDrawerActivity.this);

                                        BaseDrawerActivity.this.finish();
                                        Log.d("AndroidHelper", "initiateActivityAndClearStack: " + String.valueOf(MainActivity_.class));
                                        Intent intent = new Intent(BaseDrawerActivity.this, MainActivity_.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        BaseDrawerActivity.this.startActivity(intent);
                                    }
                                })
                                .setNegativeButton(R.string.logout_cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        alert.show();
                        break;
                    default:

                        break;
                }

                // Commits on every click; when nothing was written, the commit saves no change.
                editor.commit();

                // Only positions 0–6, the seven fixed items from Near me to Servizi, keep a
                // highlight. Example: with Attrattori (2) highlighted, tapping Itinerari (3)
                // clears row 2, paints row 3 gray and sets oldClickedIndex to 3.
                if (position < 7) {
                    if (oldClickedIndex >= 0) {
                        highlightRow(oldClickedIndex, android.R.color.transparent);
                    }
                    oldClickedIndex = position;
                    highlightRow(position, R.color.gray);
                }

            }
        });
        // The open and close callbacks are empty; registering the toggle as the drawer listener
        // lets it track the drawer's slide state for the action-bar icon.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Maps a category id to the drawer position of its section in the onResume order: Attrattori
     * 2, Itinerari 3, Notizie 4, Eventi 5, Servizi 6. An id of "all", or any id that matches none
     * of them, leaves 0, and position 0 is never painted here.
     */
    public final void highlightSectionByCategoryId(String categoryId) {
        Category catAttratori = findCategoryByName(this, "punti di interesse");
        Category catItinerari = findCategoryByName(this, "itinerari");
        Category catEventi = findCategoryByName(this, "eventi");
        Category catNews = findCategoryByName(this, "news");
        Category catServizi = findCategoryByName(this, "servizi");

        int oldClickedIndex = 0;
        // categoryId is dereferenced, so it must not be null.
        if (categoryId.equals("all"))         // init
            oldClickedIndex = 0;
        if (categoryId.equals(catAttratori.getId()))                         // attrattori
            oldClickedIndex = 2;
        else if (categoryId.equals(catItinerari.getId()))         // itinerari
            oldClickedIndex = 3;
        else if (categoryId.equals(catNews.getId()))         // news
            oldClickedIndex = 4;
        else if (categoryId.equals(catEventi.getId()))         // eventi
            oldClickedIndex = 5;
        else if (categoryId.equals(catServizi.getId()))         // servizi
            oldClickedIndex = 6;
        // The local value is copied into the field so that the next drawer click clears this row.
        this.oldClickedIndex = oldClickedIndex;

        if (oldClickedIndex > 0)
            highlightRow(oldClickedIndex, R.color.gray);
    }

    /**
     * Colours the row at a list position, if it is on screen: rows are views only while visible,
     * and none exist before the list is first laid out.
     */
    private void highlightRow(int position, int colorId) {
        // Child views are indexed from the first visible row; e.g. position 5 with first visible
        // position 3 gives child 2, and a position that is off screen gives null.
        View row = mDrawerList.getChildAt(position - mDrawerList.getFirstVisiblePosition());
        if (row != null) {
            row.setBackgroundColor(getResources().getColor(colorId));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 (logged in) rebuilds the drawer through initDrawer, then goes on to the
        // Coupon (25) or Lead me (24) screen that asked for the login.
        switch(resultCode){
            case 10:
                initDrawer();
                if (requestCode == 25) {
                    AndroidHelper.initiateActivity(this, CouponActivity_.class, null);
                } else if (requestCode == 24) {
                    // Stores NAV_LEAD_ME the same way the Lead me click does, but commits straight
                    // away, because this path does not go through the click handler's commit.
                    getSharedPreferences("AtLabPreferences", MODE_PRIVATE).edit().putString("NAV_MODALITY", "NAV_LEAD_ME").commit();
                    Map<String, Object> extras = new HashMap<String, Object>();
                    extras.put("NAV_MODALITY", "NAV_LEAD_ME");
                    AndroidHelper.initiateActivity(this, LeadMeActivity_.class, extras);
                }
                break;
        }
    }
    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.

        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Reached only when the toggle did not take the item: home resets the back stack to the
        // main activity, then navigates up within the same task.
        if (item.getItemId() == android.R.id.home) {
            resetBackStackToMainActivity();
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
