/*
 * List fragment whose rows come from a CouponAdapter over the payments list; setPayments stores
 * the list and init builds the adapter.
 */
package it.jalmenia.atlab.androidappmobile.fragments.coupon;

import android.support.v4.app.ListFragment;

import it.jalmenia.atlab.androidappmobile.adapter.CouponAdapter;
import it.jalmenia.atlab.platform.dto.TicketPaymentCarnetDto;

import java.util.List;

/**
 * The user's paid carnets, one row each. A row opens the coupon detail (see CouponAdapter).
 */
public class CouponListFragment extends ListFragment {

	List<TicketPaymentCarnetDto> payments;

	/**
	 * Set before the fragment is added. CouponAdapter needs an ArrayList.
	 */
	public final void setPayments(List<TicketPaymentCarnetDto> payments) {
		this.payments = payments;
	}

	public final void init() {
		// Needs getActivity, so it must run while the fragment is attached; CouponListFragment_
		// calls it once the list view exists.
		setListAdapter(new CouponAdapter(getActivity(), payments));
	}
}
