/*
 * Syncs the app's local database with a server through Retrofit calls run synchronously with
 * execute(), and removes stored tower pictures. Each of the three sync entry points records its
 * start time in a field and skips the run if the matching time stored in AppRepository is too
 * recent. Otherwise it calls private helpers that stamp records with that same field. Downloads
 * cover users, tower types and bracket types (static) and towers changed since the last pull
 * (dynamic). Upload walks unsynced towers through create, photo upload and update, or sends
 * deletes.
 */
package ru.norrelin.tauditmobile.rest;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import ru.norrelin.tauditmobile.AppRepository;
import ru.norrelin.tauditmobile.R;
import ru.norrelin.tauditmobile.common.CalcUtils;
import ru.norrelin.tauditmobile.common.Constants;
import ru.norrelin.tauditmobile.data.AppDatabase;
import ru.norrelin.tauditmobile.data.model.Bracket;
import ru.norrelin.tauditmobile.data.model.BracketType;
import ru.norrelin.tauditmobile.data.model.SystemSet;
import ru.norrelin.tauditmobile.data.model.Tower;
import ru.norrelin.tauditmobile.data.model.TowerType;
import ru.norrelin.tauditmobile.data.model.TowerWithBrackets;
import ru.norrelin.tauditmobile.data.model.User;
import ru.norrelin.tauditmobile.rest.model.LmsBracket;
import ru.norrelin.tauditmobile.rest.model.LmsBracketType;
import ru.norrelin.tauditmobile.rest.model.LmsTowerCreateRequest;
import ru.norrelin.tauditmobile.rest.model.LmsTowerCreateResult;
import ru.norrelin.tauditmobile.rest.model.LmsTowerListResult;
import ru.norrelin.tauditmobile.rest.model.LmsTowerRequest;
import ru.norrelin.tauditmobile.rest.model.LmsTowerResult;
import ru.norrelin.tauditmobile.rest.model.LmsTowerType;
import ru.norrelin.tauditmobile.rest.model.LmsUser;

public class WorkerApi {

  /**
   * Log tag shared by every message this class writes.
   */
  private final String TAG = "LMSync";

  /**
   * Shared instance built by getInstance and reset by clearInstance; volatile so the
   * unsynchronized first null check sees a fully built object.
   */
  private static volatile WorkerApi workerApi;

  /**
   * Start time of the current static pull; pullUsers, pullTowerTypes and pullBracketTypes stamp
   * rows with it, so it must be set before they run.
   */
  private Date syncPullStaticDateTime;
  /**
   * Start time of the current dynamic pull, saved as the last dynamic pull time only when
   * pullTowers returns true.
   */
  private Date syncPullDynamicDateTime;
  /**
   * Start time of the current upload; pushTowers saves it as the last push time at its end.
   */
  private Date syncPushDateTime;

  private ServerApi serverApi;
  private ServerApi serverAuthApi;
  private Context context;

  public WorkerApi(ServerApi serverApi, ServerApi serverAuthApi, Context context) {
    this.serverApi = serverApi;
    this.serverAuthApi = serverAuthApi;
    this.context = context;
  }

  /**
   * Builds the instance on first use from AppRepository's API service, auth API service and
   * application context.
   */
  public static synchronized WorkerApi getInstance() {
    if (workerApi == null) {
      synchronized (AppDatabase.class) {
        if (workerApi == null) {
          workerApi = new WorkerApi(
                  AppRepository.getInstance().getApiService(),
                  AppRepository.getInstance().getApiAuthService(),
                  AppRepository.getInstance().getApplicationContext());
        }
      }
    }
    return workerApi;
  }

  // A new session may name another endpoint: the next getInstance takes its API service.
  public static synchronized void clearInstance() {
    workerApi = null;
  }

  /**
   * Returns false only when there is no API service; a skipped run and a run whose pulls failed
   * both return true.
   */
  public synchronized boolean syncDownloadStatic() {

    if (serverApi == null) {
      return false;
    }

    syncPullStaticDateTime = new Date();

    Date lastDate = AppRepository.getInstance().getmLastPullStaticDateTime();

    // Integer division of the millisecond gap: 0 to 1999 ms gives 0 or 1 and skips the pull, while
    // 2000 ms gives 2 and runs it. The gap is measured against the last static pull date.
    if ((lastDate != null) && (Math.abs(syncPullStaticDateTime.getTime() - lastDate.getTime()) / 1000) <= Constants.SYNC_PULL_STATIC_MIN_INTERVAL_SECONDS) {
      Log.i(TAG, "syncDownloadStatic skipped");
      return true;
    }

    // все справочники загружаются независимо от результата остальных
    boolean pullUsersSuccess = pullUsers();
    boolean pullTowerTypesSuccess = pullTowerTypes();
    boolean pullBracketTypesSuccess = pullBracketTypes();

    // The last static pull time moves forward only if all three lists loaded, so after any failure
    // the next call runs every pull again.
    boolean pullStaticDataSuccess = pullTowerTypesSuccess && pullUsersSuccess && pullBracketTypesSuccess;

    if (pullStaticDataSuccess) {
      Log.i(TAG, "syncDownloadStatic success");
      AppRepository.getInstance().setmLastPullStaticDateTime(syncPullStaticDateTime);
    }

    return true;
  }

  /**
   * Returns false only when there is no API service; otherwise true whether the pull was skipped,
   * failed or succeeded.
   */
  public synchronized boolean syncDownloadDynamic() {

    if (serverApi == null) {
      return false;
    }

    syncPullDynamicDateTime = new Date();

    Date lastDate = AppRepository.getInstance().getmLastPullDynamicDateTime();

    // Same integer-second gap test as the static pull, against the dynamic minimum interval.
    if ((lastDate != null) && (Math.abs(syncPullDynamicDateTime.getTime() - lastDate.getTime()) / 1000) <= Constants.SYNC_PULL_DYNAMIC_MIN_INTERVAL_SECONDS) {
      Log.i(TAG, "syncDownloadDynamic skipped");
      return true;
    }

    // pullTowers gives false on an empty tower list too, so the last dynamic pull time stays where
    // it was and the next window starts from the same point.
    if(pullTowers()) {
      Log.i(TAG, "syncDownloadDynamic success");
      AppRepository.getInstance().setmLastPullDynamicDateTime(syncPullDynamicDateTime);
    }

    return true;
  }



  /**
   * Returns false only when there is no API service; the result of pushTowers is not reported.
   */
  public synchronized boolean syncUpload() {

    if (serverApi == null) {
      return false;
    }

    syncPushDateTime = new Date();

    Date lastDate = AppRepository.getInstance().getmLastPushDateTime();

    // Same integer-second gap test, against the upload minimum interval and the last push time.
    if ((lastDate != null) && (Math.abs(syncPushDateTime.getTime() - lastDate.getTime()) / 1000) <= Constants.SYNC_PUSH_MIN_INTERVAL_SECONDS) {
      Log.i(TAG, "SyncUpload Skipped");
      return true;
    }

    pushTowers();

    return true;
  }

  /**
   * Deletes picture files in two passes: first those of towers the repository lists as active,
   * then any file in the pictures folder that no tower names.
   */
  public synchronized boolean clean() {
    Log.i(TAG, "Clean start");
    List<TowerWithBrackets> towers = AppRepository.getInstance().getActiveTowers();

    File externalStoragePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

    for (TowerWithBrackets tower : towers) {
      // A tower's picture file sits in the app's pictures folder under the last path segment of
      // its stored URI.
      if (tower.tower.getUri() != null && tower.tower.getUri().length() > 0) {
        Uri uriImage = Uri.parse(tower.tower.getUri());
        File file = new File(externalStoragePath, uriImage.getLastPathSegment());
        if (file.exists()) {
          // The tower is marked as having lost its picture and saved only when the delete
          // succeeds, so a failed delete leaves its flags unchanged.
          if (file.delete()) {
            tower.tower.setPictureDeleted(true);
            AppRepository.getInstance().updateTower(tower.tower);
          }
        }
      }
    }

    for (File file : externalStoragePath.listFiles()) {
      // A count of 0 means no tower refers to this file name, so the file is removed.
      int count = AppRepository.getInstance().getTowerByFilename(file.getName());
      // Pauses 200 ms for every file in the folder, so a folder of 50 files takes at least 10
      // seconds.
      SystemClock.sleep(200);
      if (count == 0 && file.exists()) {
        file.delete();
      }
    }
    Log.i(TAG, "Clean stop");
    return true;
  }

  /**
   * Loads bracket types; any HTTP error or IOException returns false and leaves stored types
   * untouched.
   */
  private boolean pullBracketTypes() {
    try {
      Response<List<LmsBracketType>> response = serverApi.getBracketTypeList().execute();
      if (response.isSuccessful()) {
        List<LmsBracketType> list = response.body();
        List<BracketType> listTypes = new ArrayList<>();
        for (LmsBracketType type : list) {
          // Each type carries a SystemSet built from its server id and the current static pull
          // time; that same time is passed to the delete call below.
          listTypes.add(new BracketType(null, new SystemSet(type.getId(), syncPullStaticDateTime), type.getName()));
        }

        for (BracketType bracketType : listTypes) {
          AppRepository.getInstance().updateBracketType(bracketType);
        }
        // Runs only after every update call for this response.
        AppRepository.getInstance().deleteBracketTypeUpdatedBefore(syncPullStaticDateTime);

        return true;
      } else {
        try {
          // Non-success responses log the status code and error body text, then fall through to
          // return false.
          Log.i(TAG, "code: " + response.code() + " > " + response.errorBody().string());
        } catch (IOException e) {
          Log.e(TAG, e.getMessage());
          e.printStackTrace();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Loads tower types the same way as bracket types: update each, then the delete call with the
   * same pull time.
   */
  private boolean pullTowerTypes() {
    try {
      Response<List<LmsTowerType>> response = serverApi.getTowerTypeList().execute();
      if (response.isSuccessful()) {
        List<LmsTowerType> list = response.body();
        List<TowerType> listTypes = new ArrayList<>();
        for (LmsTowerType type : list) {
          listTypes.add(new TowerType(null, new SystemSet(type.getId(), syncPullStaticDateTime), type.getName()));
        }
        for (TowerType towerType : listTypes) {
          AppRepository.getInstance().updateTowerType(towerType);
        }
        AppRepository.getInstance().deleteTowerTypeUpdatedBefore(syncPullStaticDateTime);

        return true;
      } else {
        try {
          Log.i(TAG, "code: " + response.code() + " > " + response.errorBody().string());
        } catch (IOException e) {
          Log.e(TAG, e.getMessage());
          e.printStackTrace();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Loads users, keeping only the server id and short name of each one.
   */
  private boolean pullUsers() {
    try {
      Response<List<LmsUser>> response = serverApi.getUsersList().execute();
      if (response.isSuccessful()) {
        List<LmsUser> list = response.body();
        List<User> listUsers = new ArrayList<>();
        for (LmsUser user : list) {
          listUsers.add(new User(new SystemSet(user.getId(), syncPullStaticDateTime), user.getShortName()));
        }
        for (User user : listUsers) {
          AppRepository.getInstance().updateUser(user);
        }
        // Passed the same pull time that stamps each user in this response.
        AppRepository.getInstance().deleteUsersUpdatedBefore(syncPullStaticDateTime);

        return true;
      } else {
        try {
          Log.i(TAG, "code: " + response.code() + " > " + response.errorBody().string());
        } catch (IOException e) {
          Log.e(TAG, e.getMessage());
          e.printStackTrace();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Asks the server to create a tower for the tower's user external id and returns the new server
   * id, or null on any failure.
   */
  public Long createTower(TowerWithBrackets tower) {

    LmsTowerCreateResult result;

    Call<LmsTowerCreateResult> call = serverApi.towerCreate(new LmsTowerCreateRequest(tower.userExtId));

    try {
      Response<LmsTowerCreateResult> response = call.execute();

      if (response.isSuccessful()) {
        result = response.body();
        // The server id is saved to the local tower at once, so a later failed step does not cause
        // a second create on the next upload.
        tower.tower.set.extId = result.getId();
        AppRepository.getInstance().updateTower(tower.tower);
        return tower.tower.set.extId;
      } else {
        try {
          Log.i(TAG, "code: " + response.code() + " > " + response.errorBody().string());
        } catch (IOException e) {
          Log.e(TAG, e.getMessage());
          e.printStackTrace();
        }
      }
    } catch (IOException e) {
      Log.e(TAG, e.getMessage());
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Uploads the tower's picture as a multipart request; needs a server id and a stored URI,
   * otherwise it returns false without a request.
   */
  public boolean uploadTowerPhoto(Tower tower) {

    if (tower.set.extId == null || tower.getUri() == null) {
      return false;
    }

    File externalStoragePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    Uri uriImage = Uri.parse(tower.getUri());
    // The file is looked up in the app's pictures folder by the URI's last path segment, matching
    // the path clean uses.
    File imagePath = new File(externalStoragePath, uriImage.getLastPathSegment());

    // The media type comes from the content resolver for the URI; if it has none,
    // Objects.requireNonNull throws NullPointerException before any request.
    RequestBody requestFile = RequestBody.create(
            imagePath, MediaType.parse(Objects.requireNonNull(context.getContentResolver().getType(uriImage))));
    // The file goes in a form part named "data", with a plain form part holding a fixed
    // description.
    MultipartBody.Part body = MultipartBody.Part.createFormData("data", imagePath.getName(), requestFile);
    RequestBody fileDesc = RequestBody.create("tower description", MultipartBody.FORM);

    try {
      Response<ResponseBody> response = serverApi.towerImageUpload(tower.set.extId, fileDesc, body).execute();
      if (response.isSuccessful()) {
        return true;
      } else {
        try {
          // Failures are also sent to the repository handler as message 1, with text formatted
          // from the status code and error body.
          AppRepository.getInstance().getHandler().obtainMessage(1, AppRepository.getInstance().getApplicationContext().getString(
                  R.string.e_upload_file, response.code(), response.errorBody().string())
          ).sendToTarget();
          Log.i(TAG, "code: " + response.code() + " > " + response.errorBody().string());
        } catch (IOException e) {
          Log.e(TAG, e.getMessage());
          e.printStackTrace();
        }
      }
    } catch (IOException e) {
      // Network errors use -1 as the code in the same user message.
      AppRepository.getInstance().getHandler().obtainMessage(1, AppRepository.getInstance().getApplicationContext().getString(
              R.string.e_upload_file, -1, e.getMessage())
      ).sendToTarget();
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Sends a delete for the tower's server id; failures are only logged and the local record is not
   * changed here.
   */
  public void deleteTower(TowerWithBrackets tower) {
    try {
      Response<ResponseBody> response = serverApi.towerDelete(tower.tower.set.extId).execute();
      if (!response.isSuccessful()) {
        try {
          Log.i(TAG, "code: " + response.code() + " > " + response.errorBody().string());
        } catch (IOException e) {
          Log.e(TAG, e.getMessage());
          e.printStackTrace();
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends the full tower, with its brackets, to the server under its server id; true only on a
   * successful response.
   */
  public boolean updateTower(TowerWithBrackets tower) {
    if (tower == null) {
      return false;
    }

    List<LmsBracket> lmsBrackets = new ArrayList<>();
    for (Bracket bracket : tower.brackets) {
      // Each bracket's local type id is turned into the server's type id through the repository.
      lmsBrackets.add(new LmsBracket(bracket.height, bracket.length, bracket.overhang, bracket.angle, AppRepository.getInstance().getBracketTypeExtIdById(bracket.bracketTypeId)));
    }

    Tower linkedTower = AppRepository.getInstance().getTowerById(tower.tower.getLinkedTowerId());

    // The linked tower's server id replaces linkedTowerExtId only when that tower is ACTIVE or
    // EXTERNAL; otherwise the value already on the tower is sent.
    if (linkedTower != null && (linkedTower.status == Tower.Status.ACTIVE || (linkedTower.status == Tower.Status.EXTERNAL))) {
      tower.linkedTowerExtId = linkedTower.set.extId;
    }

    LmsTowerRequest body = new LmsTowerRequest(
            tower.tower.set.extId,
            tower.tower.getAddress(),
            tower.userExtId,
            tower.towerTypeExtId,
            tower.linkedTowerExtId,
            tower.tower.getRoadWidth(),
            tower.tower.getCrossWalk(),
            tower.tower.getXUser(),
            tower.tower.getYUser(),
            tower.tower.getXGPS(),
            tower.tower.getYGPS(),
            tower.tower.getDetailedGPS(),
            lmsBrackets);

    try {
      Response<LmsTowerResult> response = serverApi.towerUpdate(tower.tower.set.extId, body).execute();
      if (response.isSuccessful()) {
        return true;
      } else {
        try {
          Log.i(TAG, "code: " + response.code() + " > " + response.errorBody().string());
        } catch (IOException e) {
          Log.e(TAG, e.getMessage());
          e.printStackTrace();
        }
      }
    } catch (IOException e) {
      Log.e(TAG, e.getMessage());
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Walks the towers the repository lists as unsynced: LOCAL ones are created, given a photo and
   * updated; MARK_DELETED ones are deleted.
   */
  private void pushTowers() {
    List<TowerWithBrackets> upload = AppRepository.getInstance().getUnsyncTowers();

    for (TowerWithBrackets tower : upload) {
      if (tower.tower.status == Tower.Status.LOCAL) {

        if (tower.tower.set.extId == null) {
          // createTower also writes the id into the local record, so this assignment only matters
          // when it returns null.
          tower.tower.set.extId = WorkerApi.getInstance().createTower(tower);
        }

        if (tower.tower.set.extId == null) {
          // выходим если не получилось записать в сервер
          continue;
        }

        boolean pictureTaken = tower.tower.getPictureTaken();

        if (!pictureTaken && WorkerApi.getInstance().uploadTowerPhoto(tower.tower)) {
          // если успешно загрузили фото то отметим опору,
          // что фото загружено
          tower.tower.setPictureTaken(true);
          tower.tower.setPictureDeleted(false);
          AppRepository.getInstance().updateTower(tower.tower);
          pictureTaken = true;
        }

        // A tower becomes ACTIVE only when the update succeeds and it has a photo; for example,
        // when the photo upload fails it stays LOCAL and is retried on the next upload, skipping
        // the create because its server id is already saved.
        if (WorkerApi.getInstance().updateTower(tower) && pictureTaken) {
          tower.tower.status = Tower.Status.ACTIVE;
          AppRepository.getInstance().updateTower(tower.tower);
        }
      } else if (tower.tower.status == Tower.Status.MARK_DELETED) {
        // A tower the server never knew (no server id) is removed only from the local store.
        if (tower.tower.set.extId != null) {
          WorkerApi.getInstance().deleteTower(tower);
        } else {
          AppRepository.getInstance().deleteTower(tower.tower);
        }
      }
    }

    // Saved even if some towers failed, so the next upload waits the full minimum interval.
    AppRepository.getInstance().setmLastPushDateTime(syncPushDateTime);
  }

  private boolean pullTowers() {

    // With no recorded dynamic pull, 0 is sent. Otherwise the value is derived from the last pull
    // date less TOWER_PULL_DELTA_SECOND, so the windows of successive pulls overlap.
    long seconds = 0;

    Date minDate = AppRepository.getInstance().getmLastPullDynamicDateTime();

    if (minDate != null) {
      // The offset is subtracted from the last dynamic pull time by CalcUtils before the value is
      // sent.
      seconds = CalcUtils.subUnixTime(minDate, Constants.TOWER_PULL_DELTA_SECOND);
    }


    try {
      Call<LmsTowerListResult> call = serverApi.getTowerList(seconds);

      Response<LmsTowerListResult> response = call.execute();

      if (response.isSuccessful()) {
        LmsTowerListResult result = response.body();
        // A successful but empty or missing tower list falls through to return false.
        if (result.getTowers() != null && result.getTowers().size() > 0) {
          return updateDbTowers(result.getTowers());
        }
      } else {
        try {
          Log.i(TAG, "code: " + response.code() + " > " + response.errorBody().string());
        } catch (IOException e) {
          Log.e(TAG, e.getMessage());
          e.printStackTrace();
        }
      }
    } catch (IOException e) {
      Log.e(TAG, e.getMessage());
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Turns server towers into local towers with brackets and hands them to the repository one by
   * one, stopping at the first write that fails.
   */
  private boolean updateDbTowers(List<LmsTowerRequest> lmsTowers) {

    List<Bracket> brackets;
    List<TowerWithBrackets> towersFull = new ArrayList<>();

    TowerWithBrackets towerFull;

    for (LmsTowerRequest lmsTower : lmsTowers) {

      towerFull = new TowerWithBrackets();
      // The local id and the type and user fields are left null; the server's type, user and
      // linked tower ids are kept in the extId fields set below.
      towerFull.tower = new Tower(
              null,
              new SystemSet(lmsTower.getId(), lmsTower.getUpdatedDt(), lmsTower.getCreatedDt()),
              null,
              null,
              lmsTower.getAddress(),
              lmsTower.getRoadWidth(),
              lmsTower.getCrossWalk(),
              lmsTower.getOriginalLatitude(),
              lmsTower.getOriginalLongitude(),
              lmsTower.getLatitude(),
              lmsTower.getLongitude());

      towerFull.towerTypeExtId = lmsTower.getTowerType();
      towerFull.userExtId = lmsTower.getUserId();
      towerFull.linkedTowerExtId = lmsTower.getLinkedTowerId();

      towerFull.tower.setExtRowVersion(lmsTower.getRowVersion());
      // A tower with a deletion date is stored as DELETED_ON_SERVER, any other as EXTERNAL.
      if (lmsTower.getDeletedDt() != null) {
        towerFull.tower.status = Tower.Status.DELETED_ON_SERVER;
      } else {
        towerFull.tower.status = Tower.Status.EXTERNAL;
      }

      brackets = new ArrayList<>();
      if (lmsTower.getBrackets() != null) {
        // Bracket ids restart at 1 for each tower, so a tower with three brackets gets ids 1, 2
        // and 3.
        Long bracketNum = 0L;
        for (LmsBracket lmsBracket : lmsTower.getBrackets()) {
          bracketNum++;
          SystemSet set = new SystemSet(bracketNum, lmsTower.getUpdatedDt(), lmsTower.getCreatedDt());
          // The local bracket type id is null and the server's bracket type is kept as given.
          brackets.add(new Bracket(
                  set,
                  lmsBracket.getHeight(),
                  lmsBracket.getLength(),
                  lmsBracket.getOverhang(),
                  lmsBracket.getAngle(),
                  null,
                  lmsBracket.getBracketType()));
        }
      }
      towerFull.brackets = brackets;

      // Towers with no brackets, whether the list is null or empty, are left out and never reach
      // the repository.
      if (lmsTower.getBrackets() != null && lmsTower.getBrackets().size() > 0) {
        towersFull.add(towerFull);
      }


    }

    for (TowerWithBrackets tower : towersFull) {
      // Returns false at the first tower the repository fails to write; calls already made for
      // earlier towers are not undone here.
      if (!AppRepository.getInstance().updateTowerWithBracketsFromServer(tower)) {
        return false;
      }
    }

    return true;
  }
}
