package it.ixvatro.ciaotrip.android.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.ixvatro.ciaotrip.android.model.Category;
import it.ixvatro.ciaotrip.android.model.Product;
import it.jalmenia.atlab.androidappmobile.gal.R;
import it.jalmenia.atlab.androidappmobile.rest.RestClient_;
import it.jalmenia.atlab.androidappmobile.view.PoiFunctionsBox;
import it.jalmenia.atlab.platform.dto.CarnetDto;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * Binds the detail screen's views, then runs init. Calls to loadComments, checkBooking,
 * updateRoadTask and loadCategories are moved onto BackgroundExecutor; calls to updateComments,
 * showBookingBox, updateUIWithRoad and categoriesLoaded are posted to the main looper.
 */
public final class ProductDetailsActivity_
    extends ProductDetailsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restClient = new RestClient_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.product_details_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.product_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingAnimationContainer = ((LinearLayout) hasViews.findViewById(R.id.loading_animation));
        iv_product = ((ImageView) hasViews.findViewById(R.id.iv_product));
        iv_product_created_by = ((ImageView) hasViews.findViewById(R.id.iv_product_created_by));
        tv_product_created_by = ((TextView) hasViews.findViewById(R.id.tv_product_created_by));
        tv_product_created_on = ((TextView) hasViews.findViewById(R.id.tv_product_created_on));
        poiDetailDistance = ((ImageButton) hasViews.findViewById(R.id.poiDetailDistance));
        poiDetailAR = ((ImageButton) hasViews.findViewById(R.id.poiDetailAR));
        poiDetailAddPhoto = ((ImageButton) hasViews.findViewById(R.id.poiDetailAddPhoto));
        poiDetailNext = ((ImageButton) hasViews.findViewById(R.id.poiDetailNext));
        poiDetailPrev = ((ImageButton) hasViews.findViewById(R.id.poiDetailPrev));
        poiFunctionsBox = ((PoiFunctionsBox) hasViews.findViewById(R.id.poiFunctionsBox));
        poiFunctionsContainer = ((LinearLayout) hasViews.findViewById(R.id.poiFunctionsContainer));
        mapContainerMinimized = ((RelativeLayout) hasViews.findViewById(R.id.mapContainerMinimized));
        mapContainerMaximized = ((RelativeLayout) hasViews.findViewById(R.id.mapContainerMaximized));
        mapMinimized = ((MapView) hasViews.findViewById(R.id.mapMinimized));
        mapMaximized = ((MapView) hasViews.findViewById(R.id.mapMaximized));
        maximizeMapButton = ((ImageView) hasViews.findViewById(R.id.maximizeMapButton));
        minimizeMapButton = ((ImageView) hasViews.findViewById(R.id.minimizeMapButton));
        boxImage = ((RelativeLayout) hasViews.findViewById(R.id.boxImage));
        imageGallery = ((ImageView) hasViews.findViewById(R.id.imageGallery));
        mainContainer = ((ScrollView) hasViews.findViewById(R.id.mainContainer));
        history = ((TextView) hasViews.findViewById(R.id.history));
        fonti = ((TextView) hasViews.findViewById(R.id.fonti));
        description = ((TextView) hasViews.findViewById(R.id.description));
        classificazione = ((TextView) hasViews.findViewById(R.id.classificazione));
        recapiti = ((TextView) hasViews.findViewById(R.id.recapiti));
        descriptionContainer = ((LinearLayout) hasViews.findViewById(R.id.descriptionContainer));
        historyContainer = ((LinearLayout) hasViews.findViewById(R.id.historyContainer));
        fontiContainer = ((LinearLayout) hasViews.findViewById(R.id.fontiContainer));
        classificazioneContainer = ((LinearLayout) hasViews.findViewById(R.id.classificazioneContainer));
        recapitiContainer = ((LinearLayout) hasViews.findViewById(R.id.recapitiContainer));
        bookingContainer = ((LinearLayout) hasViews.findViewById(R.id.bookingContainer));
        bookingList = ((LinearLayout) hasViews.findViewById(R.id.bookingList));
        View likesCount = hasViews.findViewById(R.id.likesCount);
        if (likesCount!= null) {
            likesCount.setOnClickListener(myLikesCount_Listener);
        }
        if (poiDetailNext!= null) {
            poiDetailNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showNextProduct();
                }
            });
        }
        if (poiDetailPrev!= null) {
            poiDetailPrev.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showPrevProduct();
                }
            });
        }
        if (maximizeMapButton!= null) {
            maximizeMapButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    maximizeMap();
                }
            });
        }
        if (minimizeMapButton!= null) {
            minimizeMapButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    minimizeMap();
                }
            });
        }
        init();
    }

    @Override
    public void categoriesLoaded(final List<Category> categories, final boolean error) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProductDetailsActivity_.super.categoriesLoaded(categories, error);
            }
        });
    }

    @Override
    public void updateComments(final String string) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProductDetailsActivity_.super.updateComments(string);
            }
        });
    }

    @Override
    public void showBookingBox(final List<CarnetDto> carnets) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProductDetailsActivity_.super.showBookingBox(carnets);
            }
        });
    }

    @Override
    void updateUIWithRoad(final MapView mapView, final Road road) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProductDetailsActivity_.super.updateUIWithRoad(mapView, road);
            }
        });
    }

    @Override
    public void loadCategories() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProductDetailsActivity_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadComments() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProductDetailsActivity_.super.loadComments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void checkBooking(final Product prod) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProductDetailsActivity_.super.checkBooking(prod);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void updateRoadTask(final MapView mapView, final ArrayList<GeoPoint> waypoints) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ProductDetailsActivity_.super.updateRoadTask(mapView, waypoints);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
