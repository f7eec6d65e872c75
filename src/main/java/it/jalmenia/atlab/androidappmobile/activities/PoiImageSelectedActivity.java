package it.jalmenia.atlab.androidappmobile.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.gal.R;

/**
 * Image pager with a card flip to a description; mShowingBack mirrors whether the flip's back
 * stack entry exists.
 */
public class PoiImageSelectedActivity extends BaseActivity implements
		FragmentManager.OnBackStackChangedListener {

	PagerAdapter adapt;
	ViewPager mViewPager;
	Product product;
	CardBackFragment frag;
	int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");

	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// The pager is looked up in onStart, so the layout must already be set; the subclass sets
		// it in onCreate.
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		adapt = mViewPager.getAdapter();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int state) {

			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Changing page drops any description card with its back stack entry, clears the flag,
			// and stores the page index that CardBackFragment shows.
			public void onPageSelected(int position) {
				// position corrisponde al num di pagina
				if (mShowingBack) {
					getSupportFragmentManager().popBackStack();
					adapt.notifyDataSetChanged();
				}
				frag = null;
				mShowingBack = false;
				pos = position;
				invalidateOptionsMenu();

			}

		});

	}

	/**
	 * Created when the activity is constructed, so its runnables run on the thread that built the
	 * activity.
	 */
	private Handler mHandler = new Handler();
	private boolean mShowingBack = false;

	/*
	 * Crea il Menu con il bottone per il cambio immagine/descrizione
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		Log.d("POIImageSelected", "mshowing " + mShowingBack);
		// The label and icon flip with the state: the photo action while the description is shown,
		// the info action otherwise.
		MenuItem imm = menu.add(0, R.id.action_flip, 0,
				mShowingBack ? R.string.action_photo : R.string.action_info);
		imm.setIcon(mShowingBack ? R.drawable.ic_action_photo
				: R.drawable.ic_action_info);
		imm.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Cambia immagine/descrizione
		if (item.getItemId() == R.id.action_flip) {
			Log.d("PoiImageSelected", "onOptionsItemSelected: into if; mShowB = "+mShowingBack);
			// mShow è inizializzato a false, come attributo di classe
			if (mShowingBack) {
				getSupportFragmentManager().popBackStack();
			} else {

				// Set before the commit, because the transaction runs later; the posted invalidate
				// then builds the menu with the new state.
				mShowingBack = true;
				CardBackFragment cardBackFragment = new CardBackFragment();

				// Flip to the back.
				getSupportFragmentManager()
						.beginTransaction()

						// Animazioni di transizione card
						.setCustomAnimations(R.anim.card_flip_right_in,
								R.anim.card_flip_right_out,
								R.anim.card_flip_left_in,
								R.anim.card_flip_left_out)

						// Aggiunge al container il fragment con la descrizione
						// dell'immagine
						.add(R.id.fragmentImageContainer, cardBackFragment)
						// and add it to the back stack.
						.addToBackStack(null).commit();
				mViewPager = (ViewPager) findViewById(R.id.viewPager);
				adapt = mViewPager.getAdapter();
				adapt.notifyDataSetChanged();
				frag = cardBackFragment;
				// This is a hack to invalidate the menu
				mHandler.post(new Runnable() {
					public void run() {
						invalidateOptionsMenu();
					}
				});
			}

			Log.d("BackStack",
					"Backstack entries after flip:  "+getSupportFragmentManager().getBackStackEntryCount());
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * di default: al click del tasto indietro, setta l'activity invisibile e al
	 * back torna alla schermata di prima, destroy activity
	 */
	@Override
	public void onBackPressed() {
		// While the description is shown, back undoes the flip and the activity stays open.
		if (mShowingBack) {
			getSupportFragmentManager().popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * See whether the back button was pressed with the second image
	 * displayed. If so, we'll display the first image instead.
	 */
	@Override
	public void onBackStackChanged() {
		// An entry above the image pager's own means the description card is up; this listener is
		// registered in the subclass's onViewChanged.
		mShowingBack = (getSupportFragmentManager().getBackStackEntryCount() > 1);
		Log.d("onbackstackchanged", "mshowing =" + mShowingBack);
		invalidateOptionsMenu();
	}

	public static final class CardBackFragment extends Fragment {

		ViewGroup rootView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// Inflate the description layout.
			rootView = (ViewGroup) inflater.inflate(
					R.layout.fragment_image_description, container, false);

			Log.d("Cardback", "onCreateView " + rootView);

			return rootView;

		}

		@Override
		public void onStart() {
			super.onStart();
			// Set the description view to show the page number.
			TextView title = (TextView) rootView.findViewById(R.id.Descrizione);
			// Reads the activity's pos when the card starts, e.g. page 2 gives "Descrizione
			// posizione:2".
			title.setText("Descrizione posizione:" +
					((PoiImageSelectedActivity) getActivity()).pos);
		}

	}
}
