/*
 * Shows the signed-in user's towers and the brackets of their last tower, and starts a new tower
 * from a camera photo. onCreate sends the user to login when the session has no ext id; otherwise
 * it loads the user by that id and chains LiveData switchMaps, user to tower list and user to last
 * tower to its brackets, so each list reloads when its source emits. The menu adds a tower, syncs,
 * opens settings or logs out, and a logout broadcast also returns to login. The photo URI is kept
 * in the saved state, because the camera result can reach a recreated instance.
 */
package ru.norrelin.tauditmobile;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.arch.core.util.Function;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.norrelin.tauditmobile.common.CallBack;
import ru.norrelin.tauditmobile.common.Constants;
import ru.norrelin.tauditmobile.data.LoginRepository;
import ru.norrelin.tauditmobile.data.model.BracketFull;
import ru.norrelin.tauditmobile.data.model.Tower;
import ru.norrelin.tauditmobile.data.model.TowerFull;
import ru.norrelin.tauditmobile.data.model.User;
import ru.norrelin.tauditmobile.support.BracketAdapter;
import ru.norrelin.tauditmobile.support.TowerDetailActivity;
import ru.norrelin.tauditmobile.ui.login.LoginActivity;

/**
 * The user's towers, newest first, and the brackets of the last tower.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise the camera's answer.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Bundle key under which mPhotoUri survives recreation.
     */
    private static final String paramPhotoUri = "paramPhotoUri";

    private AppRepository repository;
    private TowerAdapter towerAdapter;
    private BracketAdapter bracketAdapter;
    /**
     * Set by the first non-null user emission only; takePhoto and onActivityResult do nothing
     * while it is null.
     */
    private User mUser;
    /**
     * Latest value of the last-tower LiveData, handed to the repository together with a newly
     * inserted tower.
     */
    private Tower mLastTower;
    /**
     * Content URI string of the file the camera writes; a new Tower is built from it once the
     * capture succeeds.
     */
    private String mPhotoUri;
    /**
     * Registered on the application context, which outlives this activity, so onDestroy has to
     * unregister it.
     */
    private BroadcastReceiver logoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        repository = AppRepository.getInstance();
        // Restored before anything else, because after recreation onActivityResult runs only after
        // onCreate and needs this URI.
        if (savedInstanceState != null) {
            mPhotoUri = savedInstanceState.getString(paramPhotoUri);
        }

        RecyclerView towerList = findViewById(R.id.tower_list);
        towerList.setLayoutManager(new LinearLayoutManager(this));
        towerAdapter = new TowerAdapter();
        towerList.setAdapter(towerAdapter);

        RecyclerView bracketPanel = findViewById(R.id.bracket_panel);
        bracketPanel.setLayoutManager(new LinearLayoutManager(this));
        bracketAdapter = new BracketAdapter(this);
        bracketPanel.setAdapter(bracketAdapter);

        // Without an ext id the activity finishes before any observer or receiver is set up, which
        // is why onDestroy checks logoutReceiver for null.
        Long extId = repository.getSession().getExtId();
        if (extId == null) {
            openLogin();
            return;
        }

        LiveData<User> user = repository.getUserByExtId(extId);
        user.observe(this, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                // The mUser check makes this run once per instance: later emissions of the user do
                // not repeat the session fill or the draft clearing for this user id.
                if (user != null && mUser == null) {
                    mUser = user;
                    if (repository.getSession().getUser() == null) {
                        repository.getSession().setUser(user);
                    }
                    repository.clearDraftTower(user.id, null);
                }
            }
        });

        // switchMap resubscribes whenever the user changes; a null user gives an empty list, so
        // the adapter clears instead of keeping old rows.
        Transformations.switchMap(user, new Function<User, LiveData<List<TowerFull>>>() {
            @Override
            public LiveData<List<TowerFull>> apply(User user) {
                return user == null ? new MutableLiveData<List<TowerFull>>(new ArrayList<TowerFull>())
                        : repository.getDetailedTowersBelongToUser(user.id);
            }
        }).observe(this, new Observer<List<TowerFull>>() {
            @Override
            public void onChanged(List<TowerFull> towers) {
                towerAdapter.setTowers(towers);
            }
        });

        // Kept as a variable because it feeds two observers: one stores mLastTower, the other
        // drives the bracket list.
        LiveData<Tower> lastTower = Transformations.switchMap(user, new Function<User, LiveData<Tower>>() {
            @Override
            public LiveData<Tower> apply(User user) {
                return user == null ? new MutableLiveData<Tower>() : repository.getLastTowerBelongToUser(user.id);
            }
        });
        lastTower.observe(this, new Observer<Tower>() {
            @Override
            public void onChanged(Tower tower) {
                mLastTower = tower;
            }
        });
        Transformations.switchMap(lastTower, new Function<Tower, LiveData<List<BracketFull>>>() {
            @Override
            public LiveData<List<BracketFull>> apply(Tower tower) {
                // No last tower yields an empty bracket list, which empties the panel.
                return tower == null ? new MutableLiveData<List<BracketFull>>(new ArrayList<BracketFull>())
                        : repository.getFullBrackets(tower.id);
            }
        }).observe(this, new Observer<List<BracketFull>>() {
            @Override
            public void onChanged(List<BracketFull> brackets) {
                bracketAdapter.setBrackets(brackets);
            }
        });

        // Runs on every onCreate that gets past the session check, recreation included.
        repository.runPeriodicalWorker();
        repository.pullFromServer();

        // A broadcast of Constants.ACTION_LOGOUT from anywhere in the app shows a toast and
        // returns to the login screen.
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Toast.makeText(getApplicationContext(), R.string.logout_alarm, Toast.LENGTH_SHORT).show();
                openLogin();
            }
        };
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(getApplicationContext(), logoutReceiver,
                new IntentFilter(Constants.ACTION_LOGOUT), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logoutReceiver != null) {
            getApplicationContext().unregisterReceiver(logoutReceiver);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // mPhotoUri may still be null here if no photo was taken yet; the restore in onCreate then
        // reads null back.
        outState.putString(paramPhotoUri, mPhotoUri);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {
            takePhoto();
        } else if (id == R.id.action_sync) {
            // Push is called before pull, so local changes are handed over first.
            repository.pushToServer();
            repository.pullFromServer();
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.action_logout) {
            // The login repository's logout is called first; openLogin then finishes this
            // activity.
            LoginRepository.getInstance().logout();
            openLogin();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * CLEAR_TOP removes any activities above an existing LoginActivity in the task, and finish
     * keeps Back from returning to this screen.
     */
    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    // The photo goes to the app's Pictures directory and is shared with the camera by a content URI.
    private void takePhoto() {
        // No photo can be attached before the user has loaded, since the tower needs the user id.
        if (mUser == null) {
            return;
        }
        // The name is IMG_ plus the current time in milliseconds, so successive photos get
        // distinct files.
        File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        // FileProvider finds the provider by this authority, so the package name plus
        // .fileprovider must match the declared provider.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        mPhotoUri = uri.toString();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Without the write grant the camera app could not write the photo to this content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or an unknown user inserts nothing, and mPhotoUri is simply
        // overwritten by the next photo.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && mUser != null) {
            final Tower tower = new Tower(mPhotoUri, mUser.id);
            // Captured now, so the callback uses the last tower as it was before this insert, not
            // a value the observer sets later.
            final Tower lastTower = mLastTower;
            repository.insertTower(tower, new CallBack() {
                @Override
                public void callingBack() {
                    // The new tower and the previous last tower are stored in the repository
                    // before the detail screen opens, because only the insert-mode flag goes in
                    // the intent.
                    repository.setTower(tower);
                    repository.setLastTower(lastTower);
                    openTower(true);
                }
            });
        }
    }

    /**
     * No tower id travels in the intent; every caller calls repository.setTower first.
     */
    private void openTower(boolean isInsertMode) {
        Intent intent = new Intent(this, TowerDetailActivity.class);
        intent.putExtra(Constants.INTENT_PARAM_IS_INSERT_MODE, isInsertMode);
        startActivity(intent);
    }

    private void deleteTower(final Tower tower) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_tower)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tower is marked with a status and saved, not removed, and the update
                        // passes no callback.
                        tower.status = Tower.Status.MARK_DELETED;
                        repository.updateTower(tower, null);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Rows for the tower list; each click targets the TowerFull at that position.
     */
    private class TowerAdapter extends RecyclerView.Adapter<TowerAdapter.TowerHolder> {
        private List<TowerFull> towers = new ArrayList<>();

        /**
         * Replaces the list reference and redraws every row; no diffing is done.
         */
        void setTowers(List<TowerFull> towers) {
            this.towers = towers;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public TowerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TowerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tower_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TowerHolder holder, int position) {
            final TowerFull towerFull = towers.get(position);
            holder.textViewType.setText(towerFull.towerTypeName);
            // The count is formatted through a string resource with the bracket count as its
            // argument.
            holder.textViewCount.setText(getString(R.string.bracket_count, towerFull.bracketCount));
            holder.textViewAddress.setText(towerFull.tower.getAddress());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A short click opens the tower for viewing after making it the repository's
                    // current tower.
                    repository.setTower(towerFull.tower);
                    openTower(false);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    deleteTower(towerFull.tower);
                    // Returning true consumes the long press, so the click listener does not fire
                    // as well.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return towers.size();
        }

        /**
         * Holds the three text views found once per inflated row, so binding does no lookups.
         */
        class TowerHolder extends RecyclerView.ViewHolder {
            private final TextView textViewType;
            private final TextView textViewCount;
            private final TextView textViewAddress;

            TowerHolder(View itemView) {
                super(itemView);
                textViewType = itemView.findViewById(R.id.text_view_tower_type);
                textViewCount = itemView.findViewById(R.id.text_view_bracket_count);
                textViewAddress = itemView.findViewById(R.id.text_view_address);
            }
        }
    }
}
