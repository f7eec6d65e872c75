/*
 * Shows one route: its points of interest as markers on an osmdroid map, plus its title and
 * description. init reads the Route parcelable from the activity's intent under the key Route and
 * adds one marker per POI inside a single folder overlay. It centres the map on the first marker
 * and fills the action bar and two text views from the route. All views are found through the
 * activity rather than through the fragment's own view.
 */
package it.jalmenia.atlab.androidappmobile.fragments.road;

import android.widget.TextView;

import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.commons.BaseActivity;
import it.jalmenia.atlab.androidappmobile.commons.BaseFragment;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.util.MapUtils;
import it.qualano.gsalab.parcelables.Route;

import org.osmdroid.bonuspack.overlays.FolderOverlay;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.views.MapView;

public class RoadFragment extends BaseFragment {

    protected MapView map;
    protected TextView roadTitle;
    protected TextView roadDescription;
    protected Route route;

    final void init() {
        map = (MapView)getActivity().findViewById(R.id.roadmap);
        // Zoom buttons and multi-touch gestures are off. The zoom is fixed two levels below the
        // map's maximum, for example 16 when the maximum is 18.
        map.setBuiltInZoomControls(false);
        map.setMultiTouchControls(false);
        map.getController().setZoom(map.getMaxZoomLevel() - 2);
        map.invalidate();
        route = getActivity().getIntent().getParcelableExtra("Route");
        // The route's POIs as markers, the map centred on the first.
        FolderOverlay poiMarkers = new FolderOverlay(getActivity());
        for (Product poi : route.getPoiList())
            poiMarkers.add(MapUtils.convertProductToMarker(getActivity(), poi, map));
        map.getOverlays().add(poiMarkers);
        // Needs at least one POI in the route, because the centre comes from item 0.
        map.getController().setCenter(((Marker) poiMarkers.getItems().get(0)).getPosition());
        ((BaseActivity)getActivity()).setActionBarTitle(route.getTitle());
        roadTitle = (TextView)getActivity().findViewById(R.id.roadTitle);
        roadDescription = (TextView)getActivity().findViewById(R.id.roadDescription);
        roadTitle.setText(route.getTitle());
        roadDescription.setText(route.getDescription());
    }
}
