/*
 * Shows and edits a user's nationality, profile type and comma-separated interests, taking the
 * user from profileActivity.getProfileUser(). The hosting ProfileActivity_ feeds data in through
 * loadTags, loadNationalities and loadProfiles. Each of these preselects the user's current value
 * and then calls taskExecuted on the activity, even when its list is null. sendUpdate reads the
 * widgets back and passes the values to the activity, and the outcome comes back through
 * updateUserProfile. The widget fields and profileActivity are filled by the subclass once the
 * view is bound.
 */
package it.jalmenia.atlab.androidappmobile.fragments.profile;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import it.jalmenia.atlab.androidappmobile.activities.ProfileActivity_;
import it.jalmenia.atlab.androidappmobile.adapter.NavigationNationalityAdapter;
import it.jalmenia.atlab.androidappmobile.adapter.NavigationProfileAdapter;
import it.jalmenia.atlab.androidappmobile.commons.BaseFragment;
import it.jalmenia.atlab.androidappmobile.model.profile.Nationality;
import it.jalmenia.atlab.androidappmobile.model.profile.Profile;
import it.jalmenia.atlab.androidappmobile.model.search.Tag;
import it.jalmenia.atlab.platform.dto.User;
import it.qualano.gsalab.dialog.TagListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileFragment extends BaseFragment implements AdapterView.OnItemSelectedListener{


    Spinner spinnerNationality;

    EditText interests;

    Spinner spinnerProfile;

    Button send;

    /**
     * Full tag list from the last loadTags call, offered by the tag dialog. It is null until
     * loadTags runs, or if loadTags received null.
     */
    List<Tag> listIntesrest;

    /**
     * Set when the view is bound; every load method and sendUpdate read the user through it.
     */
    ProfileActivity_ profileActivity;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Rebuilds the activity's selected-tag list from the user's interest names and shows those
     * names joined by commas. For interests Art and Food the field reads Art,Food. A name with no
     * matching tag is still shown but not selected.
     */
    public final void loadTags(List<Tag> result){

        listIntesrest = result;

            String [] interestArray = profileActivity.getProfileUser().getInterests();

            if(result != null ){
                if(interestArray != null && interestArray.length > 0){

                    String interestsCommaSeparated = "";
                    ((ProfileActivity_) getActivity()).getInterestslistselected().clear();
                    for(int i=0; i<interestArray.length; i++){
                        for(Tag t : result){
                            // Exact, case-sensitive name match; break keeps only the first tag
                            // with that name.
                            if(interestArray[i].equals(t.getNome())){
                                ((ProfileActivity_) getActivity()).getInterestslistselected().add(t);
                                break;
                            }
                        }
                        interestsCommaSeparated = interestsCommaSeparated + interestArray[i];
                        if(i < interestArray.length -1){
                            interestsCommaSeparated = interestsCommaSeparated + ",";
                        }
                    }

                    interests.setText(interestsCommaSeparated);
                }

                // Set only when result is not null. Returning true consumes every touch, so the
                // field's own touch handling does not run, and each press opens the dialog once on
                // ACTION_DOWN.
                interests.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                showListTagsDialog();
                                break;
                        }

                        return true;
                    }
                });
            }

        ((ProfileActivity_)getActivity()).taskExecuted();
    }


    public final void showListTagsDialog(){
        // The casts need both lists to be ArrayList at runtime. The dialog gets the full tag list
        // and the current selection.
        TagListDialog.newIstance((ArrayList<Tag>) listIntesrest, (ArrayList<Tag>)profileActivity.getInterestslistselected()).show(getActivity().getSupportFragmentManager(), "PROFILE");
    }

    /**
     * Fills the nationality spinner and preselects the entry whose name equals the display name
     * mapped from the user's code. For example, code it maps to Italian. When several entries
     * match, the last one wins. An unknown code maps to null, nothing matches and the spinner
     * keeps its default position.
     */
    public final void loadNationalities(List<Nationality> nationalities)
    {
        if(nationalities != null){
            User user = profileActivity.getProfileUser();
            NavigationNationalityAdapter adapter = new NavigationNationalityAdapter(getActivity(), nationalities);
            spinnerNationality.setAdapter(adapter);
            spinnerNationality.setOnItemSelectedListener(this);

            int selected = -1;
            for(Nationality n : nationalities){
                if(n.getNome().equals(Holder.nationalitiesMap.get(user.getNationality()))){
                    selected= nationalities.indexOf(n);
                }
            }

            if(selected != -1){
                spinnerNationality.setSelection(selected);
            }
        }
        ((ProfileActivity_)getActivity()).taskExecuted();
    }

    /**
     * Works like loadNationalities, but compares each profile's type directly with the user's
     * profile value; the last match wins.
     */
    public final void loadProfiles(ArrayList<Profile> profiles)
    {
        if(profiles != null){
            User user = profileActivity.getProfileUser();
            NavigationProfileAdapter adapter = new NavigationProfileAdapter(getActivity(), profiles);
            spinnerProfile.setAdapter(adapter);
            spinnerProfile.setOnItemSelectedListener(this);

            int selected = -1;
            for(Profile p : profiles){
                if(p.getTipologia().equals(user.getProfile())){
                    selected = profiles.indexOf(p);
                }
            }

            if(selected != -1){
                spinnerProfile.setSelection(selected);
            }
        }
        ((ProfileActivity_)getActivity()).taskExecuted();
    }

    /**
     * Selections are read only when sending, in sendUpdate, so changing them does nothing here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Hands the activity the profile type, the interests text and the nationality code, in that
     * order. The interests are sent as the field's text, not as the selected tag list.
     */
    public final void sendUpdate(){

        // NATIONALITY
        Nationality nationality = (Nationality) spinnerNationality.getSelectedItem();
        // Converts the displayed name back to its code. A name missing from the inverse map gives
        // null. When the list failed to load, the user's own code is sent unchanged.
        String nationalityCode = nationality != null ? Holder.nationalitiesMapInverse.get(nationality.getNome()) : profileActivity.getProfileUser().getNationality();

        //PROFILE
        Profile profile = (Profile)spinnerProfile.getSelectedItem();
        // Likewise the user's own profile when the list failed to load.
        String profileType = profile != null ? profile.getTipologia() : profileActivity.getProfileUser().getProfile();


        // INTEREST
        String interestsText = interests.getText().toString();

        ((ProfileActivity_)getActivity()).sendUpdate(profileType, interestsText, nationalityCode);
    }

    /**
     * Always dismisses the progress dialog first; a null user means the update failed and the
     * failure toast is shown.
     */
    public final void updateUserProfile(User user){
        ((ProfileActivity_)getActivity()).getmProgress().dismiss();
        if(user != null){
            Toast.makeText(getActivity().getBaseContext(), "Modifica effettuata", Toast.LENGTH_SHORT).show();
        }
        else{
            Toast.makeText(getActivity().getBaseContext(), "Problema di connessione", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Two fixed maps between the three nationality codes and the display names. They must stay
     * exact inverses, or sendUpdate sends a code that loadNationalities would not map back to the
     * same name.
     */
    static final class Holder {
        public static Map<String, String> nationalitiesMap =
                new HashMap<String, String>();
        public static Map<String, String> nationalitiesMapInverse =
                new HashMap<String, String>();

        static{
            Holder.nationalitiesMap.put("en", "English");
            Holder.nationalitiesMap.put("it", "Italian");
            Holder.nationalitiesMap.put("de", "German");

            Holder.nationalitiesMapInverse.put("English", "en");
            Holder.nationalitiesMapInverse.put("Italian", "it");
            Holder.nationalitiesMapInverse.put("German", "de");
        }
    }
}
