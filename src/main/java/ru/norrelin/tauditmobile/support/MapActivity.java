/*
 * Shows the current tower from AppRepository on an OpenStreetMap map, lets the user drag its
 * marker to a corrected spot, and saves the result. onCreate observes the tower with its brackets
 * once, centres the map on it, and then observes nearby towers; each list rebuilds all overlays
 * through fillTowerOverlay. Two position markers follow the phone's GPS, which is subscribed only
 * between onResume and onPause, and a USB GPS whose fixes arrive as broadcasts to
 * locationReceiver. Save marks the tower LOCAL, stores it through the view model and returns to
 * MainActivity, while a logout broadcast sends the user to LoginActivity.
 */
package ru.norrelin.tauditmobile.support;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.OverlayItem;

import ru.norrelin.tauditmobile.AppRepository;
import ru.norrelin.tauditmobile.MainActivity;
import ru.norrelin.tauditmobile.R;
import ru.norrelin.tauditmobile.Splash;
import ru.norrelin.tauditmobile.TowerViewModel;
import ru.norrelin.tauditmobile.common.CallBack;
import ru.norrelin.tauditmobile.common.Constants;
import ru.norrelin.tauditmobile.data.model.Tower;
import ru.norrelin.tauditmobile.data.model.TowerWithBrackets;
import ru.norrelin.tauditmobile.ui.login.LoginActivity;
import ru.norrelin.tauditmobile.usb.GPSManager;

public class MapActivity extends AppCompatActivity {

    /**
     * Stays null when onCreate leaves early for Splash. Finishing inside onCreate goes straight to
     * onDestroy, so onResume and onPause never reach it then.
     */
    MapView map = null;

    private TowerViewModel mTowerViewModel;
    /**
     * Set at the first tower emission, so later emissions neither re-centre the map nor register
     * another near-tower observer.
     */
    private boolean mTowerLoaded;
    /**
     * The tower being edited, null until the first emission. Drags write into this object, and
     * saveTower stores it.
     */
    private TowerWithBrackets mTowerWithBrackets;
    private Tower mTower;

    private UsbManager usbManager;
    private GPSManager gpsManager;

    static final String TAG_USB = "LMSUSB";
    private Context mContext;
    /**
     * Guards the registration in onCreate and is cleared in onDestroy after unregistering.
     */
    private boolean mRegisterReceiver;
    /**
     * setInternalGPSUsed keeps this flag in step with the internal marker's enabled state.
     */
    private boolean mIsInternalGPSUsed = false;
    private LocationManager mLocationManager;
    /**
     * Both position markers are created in fillTowerOverlay. They are null until the first
     * near-tower list arrives, and any fix before that only sets the flags.
     */
    private Marker mInternalGPSposition; //маркер местоположения
    private Marker mExternalGPSposition; //маркер местоположения
    private LocationListener mLocationListener;
    private boolean mIsExternalGPSUsed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered on the application context, so it must also be unregistered
        // through mContext.
        mContext = this.getApplicationContext();


        //load/initialize the osmdroid configuration
        Configuration.getInstance().load(mContext, PreferenceManager.getDefaultSharedPreferences(mContext));
        // Comes after the osmdroid configuration is loaded, so the MapView inflated here sees it.
        setContentView(R.layout.activity_map);


        //load mTower info. Need it for location map
        mTower = AppRepository.getInstance().getTower();
        // With no current tower there is nothing to show. Splash is opened, this activity
        // finishes, and the rest of onCreate, receiver registration included, is skipped.
        if (mTower == null) {
            Intent intent = new Intent(this, Splash.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        Button btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTower();
            }
        });


        map = findViewById(R.id.map);
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setMultiTouchControls(true);

        IMapController mapController = map.getController();
        // Level 18 is the starting zoom; multi-touch controls allow pinch zoom from there.
        mapController.setZoom(18d);

        //зум по местоположению
        mTowerViewModel = ViewModelProviders.of(this).get(TowerViewModel.class);
        mTowerLoaded = false;

        mTowerViewModel.getOneWithBrackets(mTower.id).observe(this, new Observer<TowerWithBrackets>() {
            @Override
            public void onChanged(TowerWithBrackets towerWithBrackets) {
                // LiveData can emit again when the stored tower changes. Only the first emission
                // is used, so the object being edited is not replaced.
                if (!mTowerLoaded) {
                    //заполняем карту и зумируем
                    mTowerWithBrackets = towerWithBrackets;

                    // задать точку центра карты
                    if ((towerWithBrackets.tower.getXGPS() != null) && (towerWithBrackets.tower.getYGPS() != null)) {
                        GeoPoint startPoint = new GeoPoint(towerWithBrackets.tower.getXGPSAsDouble(), towerWithBrackets.tower.getYGPSAsDouble());
                        mapController.setCenter(startPoint); // зумировать к центру
                    }

                    //загрузка по месту СП
                    mTowerViewModel.getNearTowers(mTowerWithBrackets.tower).observe(MapActivity.this, new Observer<List<Tower>>() {
                        @Override
                        public void onChanged(List<Tower> towers) {
                            fillTowerOverlay(mTowerWithBrackets.tower, towers);
                        }
                    });

                    mTowerLoaded = true;
                }
            }
        });


        // The result is not needed here, because internalGPSOn checks the permission again each
        // time before subscribing.
        checkLocationPermission();
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        mLocationListener = new TowerLocationListener();


//usb======================================================================


        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_LOCATION_FROM_USB);
        filter.addAction(Constants.ACTION_USB_DETACHED);
        filter.addAction(Constants.ACTION_LOGOUT);
        // Prevents a second registration of the same receiver.
        if (!mRegisterReceiver) {
            mRegisterReceiver = true;
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from locationReceiver.
            ContextCompat.registerReceiver(mContext, locationReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // A shared GPSManager instance; connect and stop are paired with onResume and onPause.
        gpsManager = GPSManager.getInstance(mContext, usbManager);

//usb======================================================================
    }


    //gps======================================================================
    private void setExternalGPSUsed(boolean usbMode) {
        // Keeps the flag and the marker's visibility in step. The marker may not exist yet, hence
        // the null check.
        mIsExternalGPSUsed = usbMode;
        if (mExternalGPSposition != null) {
            mExternalGPSposition.setEnabled(usbMode);
        }
    }

    private void setInternalGPSUsed(boolean internalMode) {
        mIsInternalGPSUsed = internalMode;
        if (mInternalGPSposition != null) {
            mInternalGPSposition.setEnabled(internalMode);
        }
    }

    /**
     * x is passed to GeoPoint as latitude and y as longitude, the same order fillTowerOverlay uses
     * for towers.
     */
    private void setGPSFromExternalService(double x, double y, Float accuracy, Integer spCount, String quality) {
        setExternalGPSUsed(true);

        if (mExternalGPSposition != null){
            mExternalGPSposition.setPosition(new GeoPoint(x, y));
            // Redraws the map so the moved marker appears at once.
            map.invalidate();
        }
    }


    private void setGPSFromInternalService(Location location) {
        setInternalGPSUsed(true);

        if (mInternalGPSposition != null){
            // A fix from the phone's provider is placed like a USB fix, latitude first.
            mInternalGPSposition.setPosition(new GeoPoint(location.getLatitude(), location.getLongitude()));
            map.invalidate();
        }
    }


    private void internalGPSOn() {

        // Without fine location permission nothing is subscribed; once the permission is granted,
        // a later onResume starts the updates.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Updates come only from the GPS provider, throttled by the interval and minimum
            // distance in Constants, and are delivered to TowerLocationListener.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Constants.PARAM_LOCATIION_UPDATE_TIME, Constants.PARAM_LOCATION_MIN_DISTANCE, mLocationListener);
        }
    }
    private void internalGPSOff() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Removes the same listener instance, so no fixes arrive while the activity is paused.
            mLocationManager.removeUpdates(mLocationListener);
        }
    }


    /**
     * Returns true only if the permission is already granted. Otherwise it starts a request,
     * directly or after the rationale dialog, with request code MY_PERMISSIONS_REQUEST_LOCATION,
     * and returns false because the answer comes later.
     */
    public boolean checkLocationPermission() {
        boolean state;


        // Request permission if it is not granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                // The rationale dialog appears when the user has declined before, and the request
                // is made only after OK is pressed.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(MapActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        Constants.MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        Constants.MY_PERMISSIONS_REQUEST_LOCATION);
            }
            state = false;
        } else {
            //Already granted
            state = true;
        }

        return state;
    }
    //gps======================================================================

    /**
     * Заполняем карту
     */
    private void fillTowerOverlay(Tower mTower, List<Tower> nearTowers) {
        // Overlays drawn later appear on top. Each call first removes the markers of the last one,
        // so a new emission of the list redraws the map instead of adding to it.
        map.getOverlays().clear();
        List<OverlayItem> items = new ArrayList<OverlayItem>();

        double xGPS;
        double yGPS;
        Marker towersMarker;
        // Each axis is chosen on its own: the user coordinate when set, otherwise the GPS one.
        // Example: with XUser null and YUser set, x comes from GPS and y from the user value.
        for (Tower near : nearTowers) {
            xGPS = (near.getXUser()==null)?near.getXGPSAsDouble():near.getXUserAsDouble();
            yGPS = (near.getYUser()==null)?near.getYGPSAsDouble():near.getYUserAsDouble();

            // Neighbour markers use the ordinary icon and get no listeners, so they only show
            // position.
            towersMarker = new Marker(map);
            towersMarker.setPosition(new GeoPoint(xGPS, yGPS));
            towersMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            towersMarker.setIcon(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_location_usual, null));
            map.getOverlays().add(towersMarker);
        }

        final double xGPS0;
        final double yGPS0;
        //отметка начальной точки местоположения СП
        if (mTower.getXUser() == null) {
            xGPS0 = mTower.getXGPSAsDouble();
        } else {
            xGPS0 = mTower.getXUserAsDouble();
        }
        if (mTower.getYUser() == null) {
            yGPS0 = mTower.getYGPSAsDouble();
        } else {
            yGPS0 = mTower.getYUserAsDouble();
        }

        // A gray marker fixed at the starting position. The draggable marker below is drawn at the
        // same spot above it, so after a drag both the old and the new positions stay visible.
        towersMarker = new Marker(map);
        towersMarker.setPosition(new GeoPoint(xGPS0, yGPS0));
        towersMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        towersMarker.setIcon(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_location_gray, null));
        map.getOverlays().add(towersMarker);

        towersMarker = new Marker(map);
        towersMarker.setPosition(new GeoPoint(xGPS0, yGPS0));
        towersMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        towersMarker.setIcon(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_location_50, null));
        // Only this marker is draggable, and its final position is written back into the tower.
        applyDraggableListener(towersMarker);
        map.getOverlays().add(towersMarker);

        ItemizedOverlayWithFocus<OverlayItem> towerItemizedOverlayWithFocus = new ItemizedOverlayWithFocus<OverlayItem>(items,
                new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                    @Override
                    public boolean onItemSingleTapUp(int index, OverlayItem item) {

                        return true;
                    }

                    @Override
                    public boolean onItemLongPress(int index, OverlayItem item) {

                        return false;
                    }
                }, mContext);

        towerItemizedOverlayWithFocus.setFocusItemsOnTap(true);
        map.getOverlays().add(towerItemizedOverlayWithFocus); //сначала добавляется все что ниже внутренего (красного) положения


        //внутренее (красное) местоположение
        mInternalGPSposition = new Marker(map);

        mInternalGPSposition.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
        mInternalGPSposition.setIcon(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_gps_fixed_inner, null));
        map.getOverlays().add(mInternalGPSposition);
        mInternalGPSposition.setEnabled(false);

        //внешнее (с usb сканер) местоположение
        mExternalGPSposition = new Marker(map);

        mExternalGPSposition.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
        mExternalGPSposition.setIcon(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_gps_fixed_ext, null));
        map.getOverlays().add(mExternalGPSposition);
        mExternalGPSposition.setEnabled(false);
    }

//lifecycle

    @Override
    protected void onDestroy() {
        super.onDestroy();

//gps========================================================
        try {
            // Wrapped in try because the receiver was never registered when onCreate left early
            // for Splash, and unregisterReceiver throws for a receiver it does not know.
            mContext.unregisterReceiver(locationReceiver);
            mRegisterReceiver = false;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        //gps========================================================
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume(); //needed for compass, my location overlays

//gps========================================================
        internalGPSOn();
        // Starts the USB GPS side, whose fixes come back as broadcasts to locationReceiver.
        gpsManager.connect();
        //gps========================================================
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();  //needed for compass, my location overlays

//gps========================================================
        internalGPSOff();
        // Stopped together with the phone GPS, so neither source reports while the map is paused.
        gpsManager.stop();
        //gps========================================================
    }


//ui
    private void saveTower() {
        // Needs the first tower emission: before it, a tap does nothing. moveGPStoUser is called
        // only when a user coordinate is missing, so existing user coordinates are kept.
        if (mTowerWithBrackets == null) {
            return;
        }
        if ((mTowerWithBrackets.tower.getXUser() == null) || (mTowerWithBrackets.tower.getYUser() == null)) {
            mTowerWithBrackets.tower.moveGPStoUser();
        }
        // The status becomes LOCAL before saving, whether or not the position was changed.
        mTowerWithBrackets.tower.status = Tower.Status.LOCAL;

        // If MainActivity is already in the task, CLEAR_TOP also closes this activity and any
        // others above it.
        mTowerViewModel.saveTower(mTowerWithBrackets.tower, new CallBack() {
            @Override
            public void callingBack() {
                Intent intent = new Intent(MapActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }


    //ручное исправление позиции СП на карте
    public void applyDraggableListener(Marker towersMarker) {
        towersMarker.setDraggable(true);

        towersMarker.setOnMarkerDragListener(new Marker.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                GeoPoint position = marker.getPosition();
                updateGPS(position);
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
            }
        });
    }

    private void updateGPS(GeoPoint position) {
        // A position is dropped if the tower has not been loaded yet.
        if (mTowerWithBrackets != null) {
            mTowerWithBrackets.tower.setUserGPS(position);
        }
    }


    /**
     * Only location changes are acted on; provider status and enable or disable events are
     * ignored.
     */
    private class TowerLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            setGPSFromInternalService(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }


//usb======================================================================
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Missing extras fall back to the defaults in Constants, and the fix is drawn on the
            // external marker.
            if (Constants.ACTION_LOCATION_FROM_USB.equals(action)) {
                synchronized (this) {

                    double x = intent.getDoubleExtra(Constants.INTENT_PARAM_LOCATION_X, Constants.DEFAULT_XGPS);
                    double y = intent.getDoubleExtra(Constants.INTENT_PARAM_LOCATION_Y, Constants.DEFAULT_YGPS);
                    Float accuracy = intent.getFloatExtra(Constants.INTENT_PARAM_LOCATION_ACCURACY, Constants.DEFAULT_ACCURACY);
                    Integer spCount = intent.getIntExtra(Constants.INTENT_PARAM_LOCATION_SPUTNIK, Constants.DEFAULT_SPUTNIK_COUNT);
                    String quality = intent.getStringExtra(Constants.INTENT_PARAM_LOCATION_QUALITY);

                    setGPSFromExternalService(x, y, accuracy, spCount, quality);
                }
            } else if (Constants.ACTION_USB_DETACHED.equals(action)) {
                // Detaching the USB device hides the external position marker.
                synchronized (this) {
                    setExternalGPSUsed(false);
                }
            } else if (Constants.ACTION_LOGOUT.equals(action)) {
                // On logout a toast is shown, LoginActivity is opened with CLEAR_TOP, and this
                // activity finishes.
                synchronized (this) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.logout_alarm), Toast.LENGTH_SHORT).show();

                    //переход к режиму входа в приложение
                    Intent intentLogin = new Intent(MapActivity.this, LoginActivity.class);
                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentLogin);
                    finish();
                }
            }

        }
    };

//usb======================================================================

}
