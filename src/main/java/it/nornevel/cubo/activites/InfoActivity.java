/*
 * Shows the information screen: five collapsible boxes inside one scroll view, a static map and a
 * website link. The current exhibition's art space, looked up by its space id, supplies hours,
 * address and map position; with no exhibition or no matching space, fixed coordinates and a
 * string-resource address are used. onCreate settles sArteActiveCoordinates and sArteAddress
 * before it requests the map, and onMapReady and the map click read them afterwards. The box
 * listeners keep at most one box open through closeBoxesIfOpen.
 */
package it.nornevel.cubo.activites;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.accessory_activities.BrowserActivity;
import it.nornevel.cubo.api.models.art_spaces.SpazioArte;
import it.nornevel.cubo.custom_views.CuboInfoBoxChiSiamo;
import it.nornevel.cubo.custom_views.CuboInfoBoxContatti;
import it.nornevel.cubo.custom_views.CuboInfoBoxIndirizzo;
import it.nornevel.cubo.custom_views.CuboInfoBoxNewsLetter;
import it.nornevel.cubo.custom_views.CuboInfoBoxOrari;
import it.nornevel.cubo.utilities.CuboUtilities;
import it.nornevel.cubo.utilities.FirebaseUtilities;

public class InfoActivity extends CuboBaseActivity implements OnMapReadyCallback {

    ///// COSTANTI /////
    // Coordinate del cubo
    private static LatLng cuboCoordinates = new LatLng(44.5121772, 11.357317999999964);


    //////// VARIABILI ////////
    // Valori dello spazio arte della mostra corrente,
    // le coordinate sono inizializzate al valore del Cubo in onCreate
    private LatLng sArteActiveCoordinates = null;
    /**
     * Stays null in the fallback cases, where no address tap listener is set either.
     */
    private String sArteAddress = null;

    // Boxes
    private CuboInfoBoxOrari mOrari;
    private CuboInfoBoxIndirizzo mIndirizzo;
    private CuboInfoBoxContatti mContatti;
    private CuboInfoBoxChiSiamo mChiSiamo;
    private CuboInfoBoxNewsLetter mNewsletter;

    // DEBUG
    private static String TAG = "InfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //////// DEFAULT SETUP ///////////
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);
        addMenuToRootView();

        //////// TITLE SETUP ////////////
        setActionBarTitle(getString(R.string.menu_info));

        //////// BACKGROUND SETUP ///////////
        setBlurBackground();

        //////// FETCH UI ELEMENTS ////////////
        ScrollView mScrollView = (ScrollView) findViewById(R.id.info_scrollView);

        mOrari = (CuboInfoBoxOrari) findViewById(R.id.info_orariBox);
        if((getExhibition()!=null))
            mOrari.setOrariForSpazioArte(getSpazioArteWithId(getExhibition().getSpaceId()));
        mOrari.setParentScrollView(mScrollView);

        mIndirizzo = (CuboInfoBoxIndirizzo) findViewById(R.id.info_indirizzoBox);
        mIndirizzo.setParentScrollView(mScrollView);
        // Starts at the fallback and is replaced only when the space is found, so the map always
        // has a centre to use.
        sArteActiveCoordinates = cuboCoordinates;
        if(getExhibition() != null)
        {
            SpazioArte sArte = getSpazioArteWithId(getExhibition().getSpaceId());
            if(sArte!=null){ // if null the map keeps the Cubo coordinates

                // Setting space address.
                final LatLng cuboPos = new LatLng(sArte       .getLocation()
                        .getCoordinates()
                        .getLatitude(),
                        sArte       .getLocation()
                                .getCoordinates()
                                .getLongitude());

                String address = sArte           .getLocation()
                        .getAddress();

                // trasforma le sequenze "\n" letterali in veri a capo
                sArteAddress = address.replaceAll("\\\\n", "\n");
                mIndirizzo .setAddress(sArteAddress,
                        cuboPos);

                // Only when the space is found does tapping the address open a maps app, with the
                // space's own coordinates and the cleaned-up address.
                mIndirizzo.setAddressOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CuboUtilities.openLocationInMapsApplication(InfoActivity.this,
                                cuboPos,
                                sArteAddress);
                    }
                });

                sArteActiveCoordinates = cuboPos; // update where the Map will move once
                // the callback is received.
            }
            else mIndirizzo.setAddress(getString(R.string.info_indirizzo_indirizzo), cuboCoordinates); // default to the Cubo
        }
        else
        {mIndirizzo.setAddress(getString(R.string.info_indirizzo_indirizzo), cuboCoordinates); // default to the Cubo
        }


        // Get the MapFragment to get notified when the map is ready to be used.
        SupportMapFragment mapView = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.infoBlock_map);

        // When the fragment is not found, no map callback is registered and the coordinates above
        // go unused.
        if (mapView != null) {
            mapView.getMapAsync(this);
        }

        mContatti = (CuboInfoBoxContatti) findViewById(R.id.info_contattiBox);
        mContatti.setParentScrollView(mScrollView);
        mChiSiamo = (CuboInfoBoxChiSiamo) findViewById(R.id.info_chiSiamoBlox);
        mChiSiamo.setParentScrollView(mScrollView);
        mChiSiamo.setOnClickListenerOnImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The about box's image opens in the detail screen from a bundled drawable turned
                // into a URL, with an empty string as the second argument.
                String url = CuboUtilities.getURLForResource(R.drawable.cubisti10);
                openImageDetailActivityWithImage(url,"");
            }
        });

        mNewsletter = (CuboInfoBoxNewsLetter) findViewById(R.id.info_newsletterBox);
        mNewsletter.setParentScrollView(mScrollView);


        // Sets the hours only when the exhibition, its space id and the space itself all resolve;
        // each check calls getExhibition and getSpazioArteWithId again.
        if((getExhibition() != null)
                && (getExhibition()         .getSpaceId() != null)
                && (getSpazioArteWithId(getExhibition().getSpaceId())!= null))
        {
            mOrari.setOrariForSpazioArte(getSpazioArteWithId(getExhibition().getSpaceId()));
        }

        //////// SETUP LISTENERS /////////////////////
        mOrari.setOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rule shared by all five boxes: tapping an open box just closes it, tapping a
                // closed one first closes every box and then opens it. With hours open, tapping
                // contacts closes hours and opens contacts.
                if(mOrari.isBlockOpened()) {
                    mOrari.openCloseBlock();
                }
                else {
                    closeBoxesIfOpen();
                    mOrari.openCloseBlock();
                }
            }
        });

        mIndirizzo.setOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIndirizzo.isBlockOpened()) {
                    mIndirizzo.openCloseBlock();
                }
                else {
                    closeBoxesIfOpen();
                    mIndirizzo.openCloseBlock();
                }
            }
        });

        mContatti.setOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mContatti.isBlockOpened()) {
                    mContatti.openCloseBlock();
                }
                else
                {
                    closeBoxesIfOpen();
                    mContatti.openCloseBlock();
                }
            }
        });

        mChiSiamo.setOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mChiSiamo.isBlockOpened()) {
                    mChiSiamo.openCloseBlock();
                }
                else
                {
                    closeBoxesIfOpen();
                    mChiSiamo.openCloseBlock();
                }
            }
        });

        mNewsletter.setOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mNewsletter.isBlockOpened()) {
                    mNewsletter.openCloseBlock();
                }
                else
                {
                    closeBoxesIfOpen();
                    mNewsletter.openCloseBlock();
                }
            }
        });

      ((TextView) findViewById(R.id.info_website))
              .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Opens the site in the in-app browser, with the page title and address both taken
              // from string resources.
              BrowserActivity.start(InfoActivity.this,
                      getString(R.string.info_site_title),
                      getString(R.string.info_site_value));
          }
      });

        // ANALYTICS
        FirebaseUtilities.openSectionCuboInfo();
    }

    /**
     * Closes all five boxes whichever one is about to open, which is what keeps a single box open
     * at a time.
     */
    private void closeBoxesIfOpen()
    {
        mOrari.closeIfOpened();
        mIndirizzo.closeIfOpened();
        mContatti.closeIfOpened();
        mChiSiamo.closeIfOpened();
        mNewsletter.closeIfOpened();
    }


    ////////////// MAPS /////////////////

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Scroll, zoom gestures and zoom controls are switched off so the map is a fixed preview
        // inside the scrolling page, and taps go to the click listener below.
        UiSettings settings =  googleMap.getUiSettings();
        settings.setScrollGesturesEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setZoomGesturesEnabled(false);

        // Marks the place with a circle of 100 metres radius (CircleOptions radius is in metres)
        // and a 5 px white outline, then centres the camera on it at zoom 15.4.
        googleMap.addCircle(new CircleOptions()
                .center(sArteActiveCoordinates)
                .strokeWidth(5)
                .strokeColor(Color.WHITE)
                .fillColor(getResources().getColor(R.color.yellowAlpha))
                .radius(100));

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sArteActiveCoordinates, 15.4f));

        // apre la posizione nell'app delle mappe
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.d(TAG, "onMapClick!");
                // Uses the same fields as the address box, so in the fallback cases the fixed
                // coordinates are passed with a null address.
                CuboUtilities.openLocationInMapsApplication(InfoActivity.this,
                        sArteActiveCoordinates,
                        sArteAddress);
            }
        });
    }
} // EOF
