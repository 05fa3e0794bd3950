/*
 * Shows and edits one tower and its brackets. On start it takes the current tower from
 * AppRepository. It then observes TowerViewModel LiveData for the tower types, the bracket types,
 * this tower with its brackets and the previous tower. setForm copies loaded data into the
 * widgets, and getForm copies the widgets back before saveTowerWithBrackets stores them.
 * Coordinates come from the platform GPS provider through TowerLocationListener, or from USB GPS
 * broadcasts handled by locationReceiver. The fixLocation flag freezes the values already shown.
 * Each bracket is an inflated view kept in bracketViews, and the same list backs the Pager adapter
 * of the ViewPager and its tabs.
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
import android.content.res.ColorStateList;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import ru.norrelin.tauditmobile.AppRepository;
import ru.norrelin.tauditmobile.MainActivity;
import ru.norrelin.tauditmobile.R;
import ru.norrelin.tauditmobile.Splash;
import ru.norrelin.tauditmobile.TowerViewModel;
import ru.norrelin.tauditmobile.common.CalcUtils;
import ru.norrelin.tauditmobile.common.CallBack;
import ru.norrelin.tauditmobile.common.Constants;
import ru.norrelin.tauditmobile.data.model.Bracket;
import ru.norrelin.tauditmobile.data.model.BracketType;
import ru.norrelin.tauditmobile.data.model.Tower;
import ru.norrelin.tauditmobile.data.model.TowerType;
import ru.norrelin.tauditmobile.data.model.TowerWithBrackets;
import ru.norrelin.tauditmobile.ui.login.LoginActivity;
import ru.norrelin.tauditmobile.usb.GPSManager;

/**
 * Activity for one tower: a GPS block, address, road width, crosswalk and link flags, a tower type
 * spinner and a tabbed pager with one page per bracket.
 */
public class TowerDetailActivity extends AppCompatActivity {

    /**
     * Gives the LiveData sources for types and towers and performs both save calls.
     */
    private TowerViewModel mTowerViewModel;

    /**
     * Comes from AppRepository and supplies only the id used for loading and the title; the values
     * that get saved live in mTowerWithBrackets.
     */
    private Tower mTower;
    /**
     * The first loaded value for mTower; getForm writes into this same object before it is saved,
     * and it stays null until the load arrives, so a save tap before that is ignored.
     */
    private TowerWithBrackets mTowerWithBrackets;
    /**
     * One inflated bracket_item view per bracket; list order is page order and the order of
     * brackets on save, and the Pager adapter is built over this same list object.
     */
    private List<View> bracketViews;
    private Pager mBracketPagerAdapter;

    private Spinner mSpinnerTowerType;
    private TowerTypeSpinnerAdapter spinnerTowerTypeCustomAdapter;
    private BracketTypeSpinnerAdapter spinnerBracketTypeCustomAdapter;

    /**
     * Set by the spinner listener and cleared by onNothingSelected; getForm dereferences it, so
     * saving is blocked while it is null.
     */
    private TowerType mSelectedTowerType;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private View mBtnTabAdd;
    private View mBtnTabDel;
    private LayoutInflater ltInflater;


    private CheckBox mCbxLinked;
    private CheckBox mCbxCrossWalk;
    private TextView mLblLinked;
    private TextView mTxtAddress;
    private EditText mTxtRoadWidth;

    private TextView mGPSText;
    private TextView mGPSDetailText;
    private Button mBtnTakeGPS;
    private ColorStateList mNormalColor;
    /**
     * While true, incoming fixes from either source are neither stored nor shown, so the
     * coordinates on screen are the ones saved.
     */
    private boolean fixLocation = false;

    /**
     * The previous tower in full, kept up to date by its observer; the copy button refills the
     * form from it.
     */
    private TowerWithBrackets mLastTowerWithBrackets;
    private Tower mLastTower;

    /**
     * Keeps the form from being refilled by later emissions of the same LiveData, such as the one
     * after a save, which would wipe unsaved edits.
     */
    private boolean mTowerLoaded;
    private boolean mLastTowerLoaded;
    /**
     * Stays false unless the intent carries the insert flag; the flag switches the title, the
     * button texts, the link controls and whether GPS is requested or applied.
     */
    private boolean mIsInsertMode;

    private static final String paramFixLocation = "paramFixLocation";
    private static final String paramFixGPSx = "paramGPSx";
    private static final String paramFixGPSy = "paramGPSy";
    private static final String paramFixAccuracy = "paramAccuracy";
    private static final String paramFixQuality = "paramQuality";
    private static final String paramFixSputnikCount = "paramSputnikCount";
    private static final String paramIsExternalGPS = "paramIsExternalGPS";
    private static final String paramIsInternalGPS = "paramIsInternalGPS";

    /**
     * Current coordinates in the long form produced by CalcUtils.convertGPSToValue; getForm copies
     * these five values into the tower.
     */
    private Long mxGPS;
    private Long myGPS;
    private Float mAccuracy;
    private String mQuality;
    private Integer mSputnikCount;

    /**
     * Set once the platform provider delivers a fix; setForm then keeps that fix instead of
     * writing default coordinates over it.
     */
    private boolean mIsInternalGPSUsed = false;
    /**
     * True while USB fixes are arriving; setExternalGPSUsed keeps the platform listener off during
     * that time and turns it back on when the flag clears.
     */
    private boolean mIsExternalGPSUsed = false;

    private LocationManager mLocationManager;
    private LocationListener mLocationListener;


    private BroadcastReceiver locationReceiver;
    /**
     * Guards against a second registration of locationReceiver; onDestroy resets it.
     */
    private boolean mRegisterReceiver;


    //-----------------------------------------
    Context context;
    private UsbManager usbManager;
    private GPSManager gpsManager;
    final static String TAG_USB = "LMSUSB";


    /**
     * Updates the flag, the label of the GPS button and the text colours together so all three
     * always agree.
     */
    private void setFixLocation(boolean isFix) {
        fixLocation = isFix;
        String text = fixLocation ? getResources().getString(R.string.get_gps_allow) : getResources().getString(R.string.get_gps);
        mBtnTakeGPS.setText(text);
        updateGPSColors();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Steps run in order: read the mode, load the tower (or leave for Splash), wire the widgets,
     * register the observers, build the pager, then the USB receiver. The observers deliver data
     * only once the activity is started, so bracketViews and the pager already exist when they
     * run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tower_detail);


        //region basic

        Bundle extras = getIntent().getExtras();
        // Without the extra the activity stays in edit mode.
        if (extras != null) {
            if (extras.containsKey(Constants.INTENT_PARAM_IS_INSERT_MODE)) {
                mIsInsertMode = extras.getBoolean(Constants.INTENT_PARAM_IS_INSERT_MODE, true);
            }
        }

        mTower = AppRepository.getInstance().getTower();
        // With no current tower nothing can be loaded, so the screen opens Splash with CLEAR_TOP,
        // returns at once and skips all later setup.
        if (mTower == null) {
            // Закрываем экран и возвращаемся на Splash
            Intent mainActivity = new Intent(this, Splash.class);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivity);
            finish();
            return;
        }

        mLastTower = AppRepository.getInstance().getLastTower();

        if (mIsInsertMode) {
            setTitle(getString(R.string.tower_title_new));
        } else {
            // Edit mode shows the tower id after the title text.
            setTitle(getString(R.string.tower_title_edit) + mTower.id);
        }

        //endregion

        //region gps

        mGPSText = findViewById(R.id.txt_gps);
        mGPSDetailText = findViewById(R.id.txt_gps_details);
        // Kept so updateGPSColors can restore the layout's own text colour after yellow or green.
        mNormalColor = mGPSText.getTextColors();
        initGPS();
        // The result is not used; the request answers asynchronously, and internalGPSOn checks the
        // permission again each time before it requests updates.
        checkLocationPermission();
        mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = new TowerLocationListener();

        //endregion

        //region components

        mCbxLinked = findViewById(R.id.cbx_linked_prev);
        mLblLinked = findViewById(R.id.lbl_linked);
        mCbxCrossWalk = findViewById(R.id.cbx_cross_walk);
        mTxtAddress = findViewById(R.id.txt_address);
        mTxtRoadWidth = findViewById(R.id.road_width);

        TextView txtCopy = findViewById(R.id.txt_copy);
        Button btnCopyPrev = findViewById(R.id.btn_copy_prev);
        ImageButton btnRoadUp = findViewById(R.id.btn_road_up);
        ImageButton btnRoadDown = findViewById(R.id.btn_road_down);

        // Both buttons step the road width text through CalcUtils.calculate with the same step,
        // rounding and bounds; they differ only in direction.
        btnRoadUp.setOnClickListener(buttonUpDownListener(
                    mTxtRoadWidth, true, Constants.ROADWIDTH_STEP, Constants.ROADWIDTH_ROUND, Constants.ROADWIDTH_MIN, Constants.ROADWIDTH_MAX
                ));
        btnRoadDown.setOnClickListener(buttonUpDownListener(
                    mTxtRoadWidth, false, Constants.ROADWIDTH_STEP, Constants.ROADWIDTH_ROUND, Constants.ROADWIDTH_MIN, Constants.ROADWIDTH_MAX
                ));
        btnCopyPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the previous tower has loaded. In insert mode setForm also
                // takes that tower's stored coordinates and external flag, when it has them.
                if (mLastTowerWithBrackets != null) {
                    setForm(mLastTowerWithBrackets);
                }
            }
        });
        Button btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTowerAndCallbackWithRunMapActivity();
            }
        });
        mBtnTakeGPS = findViewById(R.id.btn_take_gps);
        mBtnTakeGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFixationFlagGPS();
            }
        });

        mSpinnerTowerType = findViewById(R.id.tower_type);
        mSpinnerTowerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the TowerType object; getForm later saves only its id.
                mSelectedTowerType = (TowerType) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                mSelectedTowerType = null;
            }
        });


        // Link and copy controls are shown only when adding a tower after a previous one. The
        // label uses the previous tower's extId, or its local id followed by an asterisk when no
        // extId exists; for example, id 42 without an extId shows "42*".
        if ((mLastTower !=null) && (mIsInsertMode)) {
            mLblLinked.setText(getResources().getString(R.string.linked_tower,
                    mLastTower.set.extId == null ?
                            mLastTower.id.toString()+"*" :
                            mLastTower.set.extId.toString() ));
            mCbxLinked.setVisibility(View.VISIBLE);
            mLblLinked.setVisibility(View.VISIBLE);
            txtCopy.setVisibility(View.VISIBLE);
            btnCopyPrev.setVisibility(View.VISIBLE);
        } else {
            // The checkbox is unchecked here, but setForm checks it again when the loaded tower
            // already has a linked id.
            mCbxLinked.setChecked(false);
            mCbxLinked.setVisibility(View.INVISIBLE);
            mLblLinked.setVisibility(View.INVISIBLE);
            txtCopy.setVisibility(View.INVISIBLE);
            btnCopyPrev.setVisibility(View.INVISIBLE);
        }

        if (mIsInsertMode) {
            btnNext.setText(R.string.action_continue);
            mBtnTakeGPS.setVisibility(View.VISIBLE);
        } else {
            // In edit mode the fix button is hidden, and internalGPSOn requests no updates, so the
            // stored coordinates stay as loaded.
            btnNext.setText(R.string.action_save);
            mBtnTakeGPS.setVisibility(View.INVISIBLE);
        }

        //endregion

        //region ViewModel

        mTowerViewModel = ViewModelProviders.of(this).get(TowerViewModel.class);

        // Заполним spinner с типами опры. И сразу же удалить Observer, т.к. он больше не нужен
        final Observer<List<TowerType>> observerTowerType = new Observer<List<TowerType>>() {
            @Override
            public void onChanged(@Nullable final List<TowerType> newData) {
                // A new adapter is built for each emission. The types and the tower load in any
                // order, so the loaded tower's type is selected both here and in setForm,
                // whichever runs second.
                spinnerTowerTypeCustomAdapter = new TowerTypeSpinnerAdapter(TowerDetailActivity.this, newData);
                mSpinnerTowerType.setAdapter(spinnerTowerTypeCustomAdapter);
                if ((newData != null) && (spinnerTowerTypeCustomAdapter != null) && (mTowerWithBrackets != null)) {
                    int position = spinnerTowerTypeCustomAdapter.getPosition(mTowerWithBrackets.tower.getTowerType());
                    if (position >= 0) {
                        mSpinnerTowerType.setSelection(position);
                    }
                }
                // This removes every observer this activity holds on that LiveData, so the spinner
                // is filled only once.
                mTowerViewModel.getAllTowerTypes().removeObservers(TowerDetailActivity.this);
            }};
        mTowerViewModel.getAllTowerTypes().observe(this, observerTowerType);

        // Заполним spinner с типами кронштейнов. Эти типы будут доступны во всех кронштейнах.
        // И сразу же удалить Observer, т.к. он больше не нужен
        final Observer<List<BracketType>> observerBracketType = new Observer<List<BracketType>>() {
            @Override
            public void onChanged(@Nullable final List<BracketType> newData) {
                // Existing bracket pages get the new adapter here; pages inflated later get it in
                // setPicker from this field.
                spinnerBracketTypeCustomAdapter = new BracketTypeSpinnerAdapter(TowerDetailActivity.this, newData);
                for (View bv : bracketViews) {
                    Spinner spinner = bv.findViewById(R.id.bracket_type);
                    spinner.setAdapter(spinnerBracketTypeCustomAdapter);
                }
                // One-shot, like the tower type observer; later changes to the bracket type list
                // are not shown on this screen.
                mTowerViewModel.getAllBracketTypes().removeObservers(TowerDetailActivity.this);
            }};
        mTowerViewModel.getAllBracketTypes().observe(this, observerBracketType);



        // Зачитаем указанную вышку со всеми кронштейнами. Заполним форму.
        // Флаг не даёт повторно обновлять форму.
        mTowerLoaded = false;
        // Only the first emission fills the form, and mTowerWithBrackets keeps that instance for
        // getForm and saving.
        mTowerViewModel.getOneWithBrackets(mTower.id).observe(this, new Observer<TowerWithBrackets>() {
            @Override
            public void onChanged(@Nullable final TowerWithBrackets towerWithBrackets) {
                if (!mTowerLoaded) {
                    mTowerWithBrackets = towerWithBrackets;
                    setForm(towerWithBrackets);
                    mTowerLoaded = true;
                }
            }
        });

        // Если есть предыдущая вышка, то также зачитаем ее со всеми кронштейнами.
        if (mLastTower != null) {
            // Unlike the current tower, every emission replaces the stored previous tower, so the
            // copy button always uses the latest data.
            mTowerViewModel.getOneWithBrackets(mLastTower.id).observe(this, new Observer<TowerWithBrackets>() {
                @Override
                public void onChanged(@Nullable final TowerWithBrackets towerWithBrackets) {
                    mLastTowerWithBrackets = towerWithBrackets;
                }
            });
        }
        //endregion

        //region brackets components

        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.bracket_header);

        bracketViews = new ArrayList<>();

        // The adapter wraps bracketViews itself, so additions to the list need only
        // notifyDataSetChanged to appear as pages.
        mBracketPagerAdapter = new Pager(bracketViews, TowerDetailActivity.this);
        mViewPager.setAdapter(mBracketPagerAdapter);
        // The tabs take their titles and count from the pager adapter.
        mTabLayout.setupWithViewPager(mViewPager);
        ltInflater = getLayoutInflater();

        mBtnTabAdd = findViewById(R.id.btn_tab_plus);
        mBtnTabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClick();
            }
        });

        mBtnTabDel = findViewById(R.id.btn_tab_del);
        mBtnTabDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delClick();
            }
        });

        //endregion

        //----------------------------------------
        context = getApplicationContext();

        // The three actions handled by locationReceiver: a USB fix, USB detach and logout.
        IntentFilter filt = new IntentFilter();
        filt.addAction(Constants.ACTION_LOCATION_FROM_USB);
        filt.addAction(Constants.ACTION_USB_DETACHED);
        filt.addAction(Constants.ACTION_LOGOUT);

        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A USB fix; missing extras fall back to the defaults in Constants, and the
                // quality may be null.
                if(Constants.ACTION_LOCATION_FROM_USB.equals(action)) {
                    synchronized (this) {
                        double x = intent.getDoubleExtra(Constants.INTENT_PARAM_LOCATION_X, Constants.DEFAULT_XGPS.doubleValue());
                        double y = intent.getDoubleExtra(Constants.INTENT_PARAM_LOCATION_Y, Constants.DEFAULT_YGPS.doubleValue());
                        Float accuracy = intent.getFloatExtra(Constants.INTENT_PARAM_LOCATION_ACCURACY, Constants.DEFAULT_ACCURACY);
                        Integer spcount = intent.getIntExtra(Constants.INTENT_PARAM_LOCATION_SPUTNIK, Constants.DEFAULT_SPUTNIK_COUNT);
                        String quality = intent.getStringExtra(Constants.INTENT_PARAM_LOCATION_QUALITY);

                        setGPSFromExternalService(x, y, accuracy, spcount, quality);
                    }
                } else if(Constants.ACTION_USB_DETACHED.equals(action)) {
                    synchronized (this) {
                        // With the USB device gone, the platform GPS listener is switched back on.
                        setExternalGPSUsed(false);
                    }
                } else if(Constants.ACTION_LOGOUT.equals(action)) {
                    synchronized (this) {
                        // A logout broadcast sends the user to LoginActivity with CLEAR_TOP and
                        // closes this screen.
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.logout_alarm), Toast.LENGTH_SHORT).show();
                        Intent mainActivity = new Intent(TowerDetailActivity.this, LoginActivity.class);
                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainActivity);
                        finish();
                    }
                }
            }
        };

        // Registered on the application context as not exported, so only broadcasts from this app
        // reach it; onDestroy unregisters it from the same context.
        if (!mRegisterReceiver) {
            mRegisterReceiver = true;
            ContextCompat.registerReceiver(context, locationReceiver, filt, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // GPSManager is obtained once here; onResume connects it and onPause stops it.
        gpsManager = GPSManager.getInstance(context, usbManager);
        //----------------------------------------
    }

    /**
     * Removes the bracket on the current page, but never the last remaining one. The adapter is
     * detached and rebuilt so the pager drops the removed page, and then the page before it is
     * shown. Example: with three brackets on page 2, page 1 becomes current; on page 0, the former
     * second bracket becomes page 0.
     */
    private void delClick() {
        // Удаление текущего кронштейна. Удаляем только если больше 1го кронштейна
        if (bracketViews.size()>1) {
            int saveCurrentItem = mViewPager.getCurrentItem();

            // Перестроим контрол с удаленным кронштейном
            mViewPager.setAdapter(null);
            View view = bracketViews.get(saveCurrentItem);
            bracketViews.remove(view);
            mBracketPagerAdapter = new Pager(bracketViews, this);
            mViewPager.setAdapter(mBracketPagerAdapter);
            mBracketPagerAdapter.notifyDataSetChanged();
            if (saveCurrentItem == 0) {
                mViewPager.setCurrentItem(0);
            } else {
                mViewPager.setCurrentItem(saveCurrentItem - 1);
            }
        }
        updateEnableStatus();
    }

    private void addClick() {
        // Новый кронштейн будет копией последнего
        addBracketView(getBracketFromView(bracketViews.get(bracketViews.size()-1)));

        // Перестроим контрол с новым кронштейном
        mBracketPagerAdapter.notifyDataSetChanged();
        // Moves to the new page, e.g. from two pages to three the current index becomes 2.
        mViewPager.setCurrentItem(bracketViews.size()-1);
        updateEnableStatus();
    }


    /**
     * Switches the platform listener only on a real change: on for true to false, off for false to
     * true; repeated USB fixes leave it alone.
     */
    private void setExternalGPSUsed(boolean flag) {
        if (!flag && mIsExternalGPSUsed) {
            internalGPSOn();
        } else if (flag && !mIsExternalGPSUsed) {
            internalGPSOff();
        }
        mIsExternalGPSUsed = flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // e.g. when onCreate returned early for a missing tower, so the exception is caught and
        // logged.
        try {
            context.unregisterReceiver(locationReceiver);
            mRegisterReceiver = false;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The platform listener starts only when no USB source is active.
        if (!mIsExternalGPSUsed) {
            internalGPSOn();
        }

        gpsManager.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always removes platform updates and stops the USB manager; onResume starts them
        // again.
        internalGPSOff();

        gpsManager.stop();
    }


    /**
     * Builds a click listener that reads the text, lets CalcUtils.calculate step it up or down by
     * step within min and max at the given rounding, and writes the result back.
     */
    private View.OnClickListener buttonUpDownListener(
        TextView txt, boolean up, double step, int round, Double min, Double max) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value=txt.getText().toString();
                String newValue = CalcUtils.calculate(value, up, step, round, min, max);
                txt.setText(newValue);
            }
        };
    }


    /**
     * Inflates without a parent because the Pager adapter attaches the view when the page is
     * shown; the view goes at the end of the list, so page order follows call order.
     */
    private void addBracketView(Bracket bracket) {
        // Надуваем View из разметки
        View view = ltInflater.inflate(R.layout.bracket_item, null, false);

        // Опишем все listener
        setPicker(view, bracket);

        // Добавляем View в массив
        bracketViews.add(bracketViews.size(), view);
    }

    private void updateEnableStatus() {
        // Delete is disabled and dimmed to 0.2 alpha when only one bracket remains, which matches
        // the size check in delClick.
        boolean isNotOne = bracketViews.size() > 1;
        mBtnTabDel.setEnabled(isNotOne);
        if (isNotOne) {
            mBtnTabDel.setAlpha(1.0f);
        } else {
            mBtnTabDel.setAlpha(0.2f);
        }
    }



    private void internalGPSOn() {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Updates are requested only in insert mode, and only with fine location granted,
            // since requestLocationUpdates needs that permission.
            if (mIsInsertMode) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Constants.PARAM_LOCATIION_UPDATE_TIME, Constants.PARAM_LOCATION_MIN_DISTANCE, mLocationListener);
            }
        }
    }

    private void internalGPSOff() {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Removing the listener needs the same permission check; without it, nothing is
            // removed.
            mLocationManager.removeUpdates(mLocationListener);
        }
    }




    private void toggleFixationFlagGPS() {
        setFixLocation(!fixLocation);
    }

    /**
     * Stores the five values for getForm and shows the coordinates. The USB source shows accuracy,
     * satellite count and quality, while the platform source shows accuracy only, with "-" when it
     * is null.
     */
    private void setGPS(Long x, Long y, Float accuracy, Integer sputnikCount, String quality) {
        mxGPS = x;
        myGPS = y;
        mAccuracy = accuracy;
        mSputnikCount = sputnikCount;
        mQuality = quality;
        mGPSText.setText(CalcUtils.convertGPSValueToString(mxGPS) + " " + CalcUtils.convertGPSValueToString(myGPS));
        if (mIsExternalGPSUsed) {
            mGPSDetailText.setText(getString(R.string.gps_detail_info,
                    (mAccuracy != null ?  CalcUtils.format(mAccuracy, 1) : "-"),
                    mSputnikCount,
                    mQuality
            ));
        } else {
            mGPSDetailText.setText(getString(R.string.gps_detail_info_short,
                    (mAccuracy != null ?  CalcUtils.format(mAccuracy, 1) : "-")
            ));
        }
        updateGPSColors();
    }

    private void updateGPSColors() {
        // Colour priority: yellow for a fixed position, then green for USB data, otherwise the
        // saved default colour.
        if (fixLocation) {
            mGPSText.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorButtonYellow));
            mGPSDetailText.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorButtonYellow));
        } else if (mIsExternalGPSUsed) {
            mGPSText.setTextColor(ContextCompat.getColor(context, R.color.colorLmsGreenDark));
            mGPSDetailText.setTextColor(ContextCompat.getColor(context, R.color.colorLmsGreenDark));
        } else {
            mGPSText.setTextColor(mNormalColor);
            mGPSDetailText.setTextColor(mNormalColor);
        }
    }

    private void setGPSFromExternalService(double x, double y, Float accuracy, Integer spcount, String quality) {
        Long xLong = CalcUtils.convertGPSToValue(x);
        Long yLong = CalcUtils.convertGPSToValue(y);

        // The USB source counts as active even when this fix is rejected below, so the platform
        // listener goes off at the first USB broadcast.
        setExternalGPSUsed(true);

        // Applied only while not fixed, only in insert mode and only with accuracy at or below 20;
        // for example 12.5 is shown and 25.0 is ignored. accuracy is unboxed here.
        if (!fixLocation && mIsInsertMode && accuracy <= 20) {
            setGPS(xLong, yLong, accuracy, spcount, quality);
        }
    }

    private void setGPSFromInternalService(Location location) {
        // Latitude becomes x and longitude y, the same order as the USB intent extras.
        Long xLong = CalcUtils.convertGPSToValue(location.getLatitude());
        Long yLong = CalcUtils.convertGPSToValue(location.getLongitude());
        // The satellite count comes from the location extras key "satellites", or 0 when the key
        // or the extras are absent.
        Integer sputnikCount = location.getExtras() != null ? location.getExtras().getInt("satellites", 0) : 0;
        // Set before the checks below, so setForm leaves coordinates alone once any platform fix
        // has arrived, even one that was not shown.
        mIsInternalGPSUsed = true;

        if (!fixLocation && mIsInsertMode) {
            // The platform source has no quality text, so an empty string is stored.
            setGPS(xLong, yLong, location.getAccuracy(), sputnikCount, "");
        }
    }


    private void initGPS() {
        // Stores the default values but shows the "not defined" text rather than formatting them;
        // mGPSText must already be found before this runs.
        mxGPS = Constants.DEFAULT_XGPS;
        myGPS = Constants.DEFAULT_YGPS;
        mAccuracy = Constants.DEFAULT_ACCURACY;
        mQuality = Constants.DEFAULT_QUALITY;
        mSputnikCount = Constants.DEFAULT_SPUTNIK_COUNT;
        mGPSText.setText(R.string.gps_position_not_defined);
        mGPSDetailText.setText("");
    }


    /**
     * Returns true only when the permission is already granted. The request code
     * MY_PERMISSIONS_REQUEST_LOCATION must match the case in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        // When a rationale is needed, the request is sent only after the user taps OK in the
        // dialog; otherwise it is sent at once. Either way the method returns false at once.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(TowerDetailActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        Constants.MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        Constants.MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the location request code is handled; other request codes do nothing here.
        switch (requestCode) {
            case Constants.MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                }
                return;
            }
        }
    }





    /**
     * Fills the form from one tower: GPS, address, road width, crosswalk, link flag, tower type,
     * then rebuilds every bracket page. It runs for the first load of this tower and for the copy
     * button.
     */
    private void setForm(TowerWithBrackets saveTower) {

        // Установка GPS
        if (mIsInsertMode) {
            // In insert mode stored coordinates win and also restore whether they came from USB;
            // without them, default coordinates are shown with the stored accuracy fields, unless
            // a platform fix already filled the block.
            if ((saveTower.tower.getXGPS() != null) && (saveTower.tower.getYGPS() != null)) {
                mIsExternalGPSUsed = Boolean.TRUE.equals(saveTower.tower.getGPSisExt());
                setGPS( saveTower.tower.getXGPS(), saveTower.tower.getYGPS(), saveTower.tower.getGPShdop(), saveTower.tower.getGPSsc(), saveTower.tower.getGPSq());
            } else {
                if (!mIsInternalGPSUsed) {
                    // Если у буфера нет координат GPS, то установим их как дефолтные и ждем пока включится внутренний или внешний GPS
                    setGPS(
                            Constants.DEFAULT_XGPS,
                            Constants.DEFAULT_YGPS,
                            saveTower.tower.getGPShdop(),
                            saveTower.tower.getGPSsc(),
                            saveTower.tower.getGPSq()
                    );
                }
            }
        } else {
            // In edit mode the block changes only when the tower has stored coordinates; otherwise
            // it keeps the "not defined" text from initGPS.
            if ((saveTower.tower.getXGPS() != null) && (saveTower.tower.getYGPS() != null)) {
                setGPS(saveTower.tower.getXGPS(), saveTower.tower.getYGPS(), saveTower.tower.getGPShdop(), saveTower.tower.getGPSsc(), saveTower.tower.getGPSq());
            }
        }


        // Улица
        mTxtAddress.setText(saveTower.tower.getAddress());
        if (saveTower.tower.getRoadWidth() != null) {
            mTxtRoadWidth.setText(saveTower.tower.getRoadWidthAsString());
        }else {
            // With no stored width, the repository default is formatted with the road width
            // rounding in metres.
            mTxtRoadWidth.setText(CalcUtils.convertValueToString(AppRepository.getInstance().getDefaultRoadWidth(), Constants.ROADWIDTH_ROUND, CalcUtils.MeasureUnit.METER));
        }
        if (saveTower.tower.getCrossWalk() != null) {
            mCbxCrossWalk.setChecked(saveTower.tower.getCrossWalk());
        }else{
            mCbxCrossWalk.setChecked(Constants.DEFAULT_IS_CROSSWALK);
        }

        // The checkbox shows whether the tower already has a linked id, whatever the mode.
        if (saveTower.tower.getLinkedTowerId() == null) {
            mCbxLinked.setChecked(false);
        } else {
            mCbxLinked.setChecked(true);
        }


        // Выбор типа опоры
        if (saveTower != null) {

            // When the tower type list has not loaded yet, the tower type observer makes this
            // selection once the list arrives.
            if (spinnerTowerTypeCustomAdapter != null) {
                if (saveTower.tower != null) {
                    if (saveTower.tower.getTowerType() != null) {
                        int position = spinnerTowerTypeCustomAdapter.getPosition(saveTower.tower.getTowerType());
                        if (position >= 0) {
                            mSpinnerTowerType.setSelection(position);
                        }
                    }
                }
            }
        }


        // Грузим кронштейны
        int saveCurrentItem=mViewPager.getCurrentItem();

        mViewPager.setAdapter(null);
        bracketViews.clear();
        Bracket saveBracket;
        // A tower without brackets gets one bracket from the repository defaults with no type.
        // This keeps at least one page, which addClick needs for reading the last page.
        if ((saveTower == null) ||
                (saveTower.brackets.size() == 0)) {
            saveBracket=new Bracket(
                    AppRepository.getInstance().getDefaultHeight(),
                    AppRepository.getInstance().getDefaultLength(),
                    AppRepository.getInstance().getDefaultOverhang(),
                    AppRepository.getInstance().getDefaultAngle(),
                    null
            );
            addBracketView(saveBracket);
        } else {
            for (Bracket bracket : saveTower.brackets) {
                addBracketView(bracket);
            }
        }

        mBracketPagerAdapter = new Pager(bracketViews, this);
        mViewPager.setAdapter(mBracketPagerAdapter);
        // Restores the saved index; when it is past the new page count, the pager ViewPager clamps
        // it to the last page.
        mViewPager.setCurrentItem(saveCurrentItem);
        mBracketPagerAdapter.notifyDataSetChanged();
        updateEnableStatus();
    }

    /**
     * Writes the widgets back into saveTower: GPS values, address, type id, road width text and
     * crosswalk. It then replaces the bracket list in place with one Bracket per page, in page
     * order.
     */
    private void getForm(TowerWithBrackets saveTower) {
        // сохраняем GPS
        saveTower.tower.setGPS(mxGPS, myGPS, mAccuracy, mSputnikCount, mQuality, mIsExternalGPSUsed);

        // Source - это TextView, на его основе установим сохраняемый адрес
        saveTower.tower.setAddress(mTxtAddress.getText().toString());
        saveTower.tower.setTowerType(mSelectedTowerType.id);
        saveTower.tower.setRoadWidth(mTxtRoadWidth.getText().toString());
        saveTower.tower.setCrossWalk(mCbxCrossWalk.isChecked());

        // Checked in insert mode links to the previous tower; checked in edit mode keeps whatever
        // link is stored; unchecked always clears the link.
        if (mCbxLinked.isChecked()) {
            if (mIsInsertMode) {
                saveTower.tower.setLinkedTowerId(mLastTower.id);
            }
        } else {
            saveTower.tower.setLinkedTowerId(null);
        }

        // Если ранее не объявили массив опор, то объявим его
        if (saveTower.brackets == null) {
            saveTower.brackets = new ArrayList<Bracket>();
        } else {
            saveTower.brackets.clear();
        }

        // Считаем данные со всех кронштейнов
        for (View bv : bracketViews) {
            Bracket bracket=getBracketFromView(bv);
            saveTower.brackets.add(bracket);
        }
    }

    private void saveTowerAndCallbackWithRunMapActivity() {
        // Before the tower and the type lists have loaded, a tap does nothing.
        if (mTowerWithBrackets == null || mSelectedTowerType == null || spinnerBracketTypeCustomAdapter == null) {
            return;
        }
        getForm(mTowerWithBrackets);
        mTowerViewModel.saveTowerWithBrackets(mTowerWithBrackets, new CallBack() {
            @Override
            public void callingBack() {
                // In insert mode the map screen opens and this activity stays in the back stack.
                if (mIsInsertMode) {
                    Intent mapActivity = new Intent(TowerDetailActivity.this, MapActivity.class);
                    startActivity(mapActivity);
                } else {
                    // Установим признак, что вышку отредактировали
                    mTowerWithBrackets.tower.status = Tower.Status.LOCAL;
                    mTowerViewModel.saveTower(mTowerWithBrackets.tower, new CallBack() {
                        @Override
                        public void callingBack() {
                            // Возвращаемся на MainActivity
                            Intent mainActivity = new Intent(TowerDetailActivity.this, MainActivity.class);
                            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainActivity);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets up the four value pickers of one bracket page and selects its type. Position 0 is used
     * when there is no type id, or when the type list has not loaded yet.
     */
    private void setPicker(View view, Bracket bracket) {
        // Настраиваем Listener
        setPickerLabel(view, R.id.height, getResources().getString(R.string.height_title), bracket.height, CalcUtils.MeasureUnit.METER, Constants.HEIGHT_ROUND, Constants.HEIGHT_MIN, Constants.HEIGHT_MAX, Constants.HEIGHT_STEP);
        setPickerLabel(view, R.id.length, getResources().getString(R.string.length_title), bracket.length, CalcUtils.MeasureUnit.METER, Constants.LENGTH_ROUND, Constants.LENGTH_MIN, Constants.LENGTH_MAX, Constants.LENGTH_STEP);
        setPickerLabel(view, R.id.overhang, getResources().getString(R.string.overhang_title), bracket.overhang, CalcUtils.MeasureUnit.METER, Constants.OVERHANG_ROUND, Constants.OVERHANG_MIN, Constants.OVERHANG_MAX, Constants.OVERHANG_STEP);
        setPickerLabel(view, R.id.angle, getResources().getString(R.string.angle_title), bracket.angle, CalcUtils.MeasureUnit.ANGLE, Constants.ANGLE_ROUND, Constants.ANGLE_MIN, Constants.ANGLE_MAX, Constants.ANGLE_STEP);

        // Выбор типа кронштейна
        Spinner spinner = view.findViewById(R.id.bracket_type);
        spinner.setAdapter(spinnerBracketTypeCustomAdapter);

        int position = 0;
        if (bracket.bracketTypeId != null) {
            if (spinnerBracketTypeCustomAdapter != null) {
                // A type id not present in the list gives -1, and then no selection is made.
                position = spinnerBracketTypeCustomAdapter.getPosition(bracket.bracketTypeId);
                if (position >= 0) {
                    spinner.setSelection(position);
                }
            } else {
                spinner.setSelection(position);
            }
        } else {
            spinner.setSelection(position);
        }
    }

    /**
     * Each picker is an included layout with a label, a text and up and down buttons; the value is
     * shown in display form through CalcUtils.convertValueToString, and the buttons step that text
     * with the given bounds.
     */
    private void setPickerLabel(View view, int resId, String name, Long value, CalcUtils.MeasureUnit unit, int round, Double min, Double max, double step) {
        // Настраиваем Listener
        View v = view.findViewById(resId);
        TextView textPickerLbl=v.findViewById(R.id.picker_lbl);
        textPickerLbl.setText(name);
        TextView textPicker=v.findViewById(R.id.picker_txt);
        textPicker.setText((CalcUtils.convertValueToString(value, round, unit)));
        ImageButton btnUp=v.findViewById(R.id.picker_btn_up);
        ImageButton btnDown=v.findViewById(R.id.picker_btn_down);
        btnUp.setOnClickListener(buttonUpDownListener(textPicker, true, step, round, min, max));
        btnDown.setOnClickListener(buttonUpDownListener(textPicker, false, step, round, min, max));
    }

    private Long getPickerValue(View view, int resId, CalcUtils.MeasureUnit unit) {
        View v=view.findViewById(resId);
        TextView textPicker=v.findViewById(R.id.picker_txt);
        String valueStr=textPicker.getText().toString();
        // Parses the displayed text back into the stored long form for the given unit, the reverse
        // of the formatting in setPickerLabel.
        return CalcUtils.convertStringToValue(valueStr, unit);
    }

    /**
     * Builds a new Bracket from a page's widgets, so a saved bracket always holds the values on
     * screen rather than the ones loaded.
     */
    private Bracket getBracketFromView(View view) {
        Long height = getPickerValue(view, R.id.height, CalcUtils.MeasureUnit.METER);
        Long length = getPickerValue(view, R.id.length, CalcUtils.MeasureUnit.METER);
        Long overhang = getPickerValue(view, R.id.overhang, CalcUtils.MeasureUnit.METER);
        Long angle = getPickerValue(view, R.id.angle, CalcUtils.MeasureUnit.ANGLE);

        Spinner spinnerBracketType = view.findViewById(R.id.bracket_type);
        int position = spinnerBracketType.getSelectedItemPosition();
        // getItem returns null for an out-of-range position, such as -1 when nothing is selected,
        // and this leaves bracketTypeId null, as does a type list that has not loaded yet.
        BracketType bracketType = spinnerBracketTypeCustomAdapter != null ? (BracketType) spinnerBracketTypeCustomAdapter.getItem(position) : null;
        Long bracketTypeId = null;
        if (bracketType != null) {
            bracketTypeId = bracketType.id;
        }
        return new Bracket(height, length, overhang, angle, bracketTypeId);
    }

    /**
     * Spinner Adapter Tower_type
     */
    private class TowerTypeSpinnerAdapter extends BaseAdapter {

        private Context context;
        private List<TowerType> items;

        /**
         * Wraps the given list without copying it; getCount calls items.size() on it directly.
         */
        public TowerTypeSpinnerAdapter(Context context, List<TowerType> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions, including -1, give null instead of throwing, which
            // getBracketFromView relies on.
            if ((position < 0) || (position >= items.size())) {
                return null;
            } else {
                return items.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id; the TowerType id is looked up through
            // getPosition.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TowerType item = (TowerType) getItem(position);

            // A recycled row view is reused and only its text is replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            }

            ((TextView)convertView.findViewById(android.R.id.text1)).setText(item.name);

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TowerType item = (TowerType) getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.spinner_dropdown_item, null);
            }
            ((TextView)convertView.findViewById(android.R.id.text1)).setText(item.name);

            return convertView;

        }

        /** Returns the position of the tower type with the given id, or -1
         * @param id
         */
        public int getPosition(Long id) {
            // Linear search by id; a null id or a missing id returns -1, which callers treat as
            // keeping the current selection.
            for (int position = 0; position < items.size(); position++) {
                if (id != null && id.equals(items.get(position).id)) {
                    return position;
                }
            }
            return -1;
        }
    }

    /**
     * Spinner Adapter Bracket_type
     */
    private class BracketTypeSpinnerAdapter extends BaseAdapter {

        private Context context;
        private List<BracketType> items;

        /**
         * Same structure as the tower type adapter, over bracket types; one instance is shared by
         * the spinners on every bracket page.
         */
        public BracketTypeSpinnerAdapter(Context context, List<BracketType> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null, so getBracketFromView stores no type id for them.
            if ((position < 0) || (position >= items.size())) {
                return null;
            } else {
                return items.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BracketType item = (BracketType) getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            }

            ((TextView)convertView.findViewById(android.R.id.text1)).setText(item.name);

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            BracketType item = (BracketType) getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.spinner_dropdown_item, null);
            }
            ((TextView)convertView.findViewById(android.R.id.text1)).setText(item.name);

            return convertView;

        }

        /** Returns the position of the bracket type with the given id, or -1
         * @param id
         */
        public int getPosition(Long id) {
            // Linear search by id; null or a missing id returns -1, and setPicker then leaves the
            // spinner selection unchanged.
            for (int position = 0; position < items.size(); position++) {
                if (id != null && id.equals(items.get(position).id)) {
                    return position;
                }
            }
            return -1;
        }
    }

    /**
     * Registered and removed by internalGPSOn and internalGPSOff; each platform fix goes through
     * setGPSFromInternalService.
     */
    private class TowerLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            setGPSFromInternalService(location);
        }

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) {
            // When the provider is turned on, the block shows a searching text until the next fix
            // replaces it.
            mGPSText.setText(R.string.gps_searching);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    }
}
