/*
 * Calls loadUser on its LeadMeActivity from init, which LeadMeFragment_ runs once the view exists.
 */
package it.jalmenia.atlab.androidappmobile.fragments.leadme;

import it.jalmenia.atlab.androidappmobile.activities.LeadMeActivity;
import it.jalmenia.atlab.androidappmobile.commons.BaseFragment;

/**
 * Lead me screen of LeadMeActivity: once its view is up it asks the activity to load the user,
 * which starts the route search.
 */
public class LeadMeFragment extends BaseFragment {

    /**
     * Casts the activity, so this fragment works only inside a LeadMeActivity.
     */
    final void init() {
        ((LeadMeActivity) getActivity()).loadUser();
    }
}
