/*
 * Acts as the Android Application object and the hub that the rest of the app reaches through the
 * static instance. onCreate wires the DAOs, two SharedPreferences files and a main-thread Handler,
 * and later calls come here for database reads and writes, login state and sync jobs. Tower writes
 * and user lookups run on AsyncTask's thread pool and report back on the main thread through
 * CallBack or AsyncResponse, while other methods run on the caller's thread. The anonymous Session
 * keeps its state in this class's fields and mirrors it into the internal preferences.
 * getApiService builds its client from the session endpoint, so login or LoadSettings must set
 * that endpoint first.
 */
package ru.norrelin.tauditmobile;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.norrelin.tauditmobile.common.CalcUtils;
import ru.norrelin.tauditmobile.common.CallBack;
import ru.norrelin.tauditmobile.common.Constants;
import ru.norrelin.tauditmobile.data.AppDatabase;
import ru.norrelin.tauditmobile.data.dao.BracketDao;
import ru.norrelin.tauditmobile.data.dao.BracketTypeDao;
import ru.norrelin.tauditmobile.data.dao.BusinessUnitDao;
import ru.norrelin.tauditmobile.data.dao.TowerDao;
import ru.norrelin.tauditmobile.data.dao.TowerTypeDao;
import ru.norrelin.tauditmobile.data.dao.TowerUtilsDao;
import ru.norrelin.tauditmobile.data.dao.UserDao;
import ru.norrelin.tauditmobile.data.model.BracketFull;
import ru.norrelin.tauditmobile.data.model.BracketType;
import ru.norrelin.tauditmobile.data.model.Tower;
import ru.norrelin.tauditmobile.data.model.TowerFull;
import ru.norrelin.tauditmobile.data.model.TowerType;
import ru.norrelin.tauditmobile.data.model.TowerWithBrackets;
import ru.norrelin.tauditmobile.data.model.User;
import ru.norrelin.tauditmobile.rest.ServerApi;
import ru.norrelin.tauditmobile.rest.WorkerApi;
import ru.norrelin.tauditmobile.rest.auth.AuthorizationInterceptor;
import ru.norrelin.tauditmobile.rest.auth.Session;
import ru.norrelin.tauditmobile.rest.auth.TokenRenewInterceptor;
import ru.norrelin.tauditmobile.service.PeriodWorker;
import ru.norrelin.tauditmobile.service.PullWorker;
import ru.norrelin.tauditmobile.service.PushWorker;

/**
 * onCreate is the only place that sets instance and the DAO fields, so every method below assumes
 * it has already run.
 */
public class AppRepository extends Application {
    private static final String TAG = "LMSRepo";

    /**
     * Taken once in onCreate from the AppDatabase singleton; these stay null until then.
     */
    private AppDatabase database;
    private UserDao userDao;
    private BusinessUnitDao businessUnitDao;
    private TowerTypeDao towerTypeDao;
    private BracketTypeDao bracketTypeDao;
    private TowerDao towerDao;
    private BracketDao bracketDao;
    private TowerUtilsDao towerUtilsDao;
    /**
     * Main API, built lazily by getApiService from the session endpoint and reset to null on
     * logout so that the next call rebuilds it.
     */
    private ServerApi apiService;
    /**
     * Auth API, built lazily by getApiAuthService; unlike apiService, logout does not reset it.
     */
    private ServerApi apiAuthService;
    /**
     * Created on the first getSession call; its state lives in the m-prefixed fields further down,
     * not in the Session object.
     */
    private Session session;
    /**
     * Observable current user; setAuthUser writes it with setValue, which LiveData allows only on
     * the main thread.
     */
    private MutableLiveData<User> authUser = new MutableLiveData<>();

    /**
     * Returns null until onCreate has run.
     */
    public static AppRepository getInstance() {
        return instance;
    }
    public static AppRepository instance;

    public LiveData<User> getAuthUser() {
        return authUser;
    }

    /**
     * Callers must be on the main thread; session.setUser reaches this method from onPostExecute,
     * which runs there.
     */
    public void setAuthUser(User authUser) {
        this.authUser.setValue(authUser);
    }


    @Override
    public void onTerminate() {
        // Cancels every WorkManager job of the app, not only the sync jobs.
        WorkManager.getInstance(getApplicationContext()).cancelAllWork();
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code later in onCreate, and anything started afterwards, can reach the
        // repository through getInstance.
        instance = this;

        database = AppDatabase.getInstance(this);
        userDao = database.userDao();
        businessUnitDao = database.businessUnitDao();
        towerTypeDao = database.towerTypeDao();
        bracketTypeDao = database.bracketTypeDao();
        towerDao = database.towerDao();
        bracketDao = database.bracketDao();
        towerUtilsDao = database.towerUtilsDao();

        // Создание настроечки общей
        mInternalSetting = getSharedPreferences(getApplicationContext().getPackageName() + "_internal", Context.MODE_PRIVATE);

        // Настройки по умолчанию
        mDefaultSetting = PreferenceManager.getDefaultSharedPreferences(this);

        // Создание хандлера...
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message inputMessage) {
                // Shows any message posted to mHandler as a long toast; obj must be non-null
                // because toString is called on it. getApiService posts its errors this way
                // because it may run off the main thread.
                Toast.makeText(AppRepository.getInstance().getApplicationContext(), inputMessage.obj.toString(), Toast.LENGTH_LONG).show();
            }
        };
    }


    /**
     * Этот метод нужо написать если в момент работы необходимо применить какие то изменения в настройках.
     */
    public void updatePreference() {
        // Тут нужо пересоздать переиодику
        updateSyncWorker();
    }





    /**
     * Должен ли работать периодический Worker (из настроек)
     */
    public Boolean getWorkerShouldWork(){
        // Boolean.parseBoolean returns true only for the text true in any letter case, so a
        // default resource of "yes" would turn the worker off by default.
        Boolean shouldWorkDefault = Boolean.parseBoolean(getResources().getString(R.string.worker_should_work_default));
        // A stored preference, when present, overrides the resource default.
        return mDefaultSetting.getBoolean(getResources().getString(R.string.worker_should_work_key), shouldWorkDefault);
    }

    /**
     * Отвечает за автоматическую передачу данных на сервер
     */
    private void updateSyncWorker() {
        // Enabling enqueues and disabling cancels the same named job, so both paths key on
        // PERIOD_WORKER_NAME.
        if (getWorkerShouldWork()){
            Constraints constraints = new  Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

            // Fifteen minutes is the smallest interval that WorkManager accepts for periodic work,
            // and the job waits for a connected network.
            mPeriodicWorkRequest = new PeriodicWorkRequest.Builder(PeriodWorker.class, 15, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build();
            // With KEEP, a job already enqueued under this name stays and the new request is
            // dropped, so calling this again does not restart the schedule.
            WorkManager.getInstance(getApplicationContext())
                    .enqueueUniquePeriodicWork(
                            Constants.PERIOD_WORKER_NAME, //Идентификационное имя
                            ExistingPeriodicWorkPolicy.KEEP, // При наличии сохранить
                            mPeriodicWorkRequest);
        }else{
            WorkManager.getInstance(getApplicationContext()).cancelUniqueWork(Constants.PERIOD_WORKER_NAME);
        }
    }

    private PeriodicWorkRequest mSyncWorkManager;
    private PeriodicWorkRequest mPeriodicWorkRequest;

    /**
     * Same as updatePreference; both only reapply the worker setting.
     */
    public void runPeriodicalWorker() {
        updateSyncWorker();
    }

    /**
     * Each of these two request objects is built once and passed again on every later call.
     */
    private final OneTimeWorkRequest mPullWorkerRequest = new OneTimeWorkRequest.Builder(PullWorker.class).build();
    private final OneTimeWorkRequest mPushWorkerRequest = new OneTimeWorkRequest.Builder(PushWorker.class).build();

    public void pushToServer() {
        // With KEEP, a push that is still queued or running under PUSH_WORKER_NAME absorbs a new
        // call instead of adding a second one.
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork(
                        Constants.PUSH_WORKER_NAME,
                        ExistingWorkPolicy.KEEP,
                        mPushWorkerRequest);
    }

    public void pullFromServer() {
        // Same rule as pushToServer but keyed on PULL_WORKER_NAME, so pending pulls and pushes do
        // not block each other.
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork(
                        Constants.PULL_WORKER_NAME,
                        ExistingWorkPolicy.KEEP,
                        mPullWorkerRequest);
    }






    /**
     * Private file named after the package plus _internal. It holds login data and sync
     * timestamps, apart from the default preferences that hold user-facing settings.
     */
    private SharedPreferences mInternalSetting;

    public SharedPreferences getSettings() {
        return mInternalSetting;
    }


    /**
     * Сохранение инфы о пользователе после логина
     *
     */
    public void SettingSaveUser(String username,
                                String password,
                                String token,
                                String refreshToken,
                                Long extId,
                                Long projectId,
                                String endPoint
    ) {
        // Сохраняем в общих настройках...
        SharedPreferences.Editor mEditor = AppRepository.getInstance().getSettings().edit();
        // putLong unboxes extId and projectId, so a null in either throws NullPointerException
        // before apply runs.
        mEditor.putString(getResources().getString(R.string.username_key), username); // Имя
        mEditor.putString(getResources().getString(R.string.password_key), password); // Пароль
        mEditor.putString(getResources().getString(R.string.access_token_key), token); // Токен
        mEditor.putString(getResources().getString(R.string.refresh_token_key), refreshToken); // Токен для обновления
        mEditor.putLong(getResources().getString(R.string.user_ext_id_key), extId); // Внешний идентификатор пользователя
        mEditor.putLong(getResources().getString(R.string.project_id_key), projectId); // Внешний идентификатор проекта
        mEditor.putString(getResources().getString(R.string.endpoint_key), endPoint); // Адрес сервера

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this already sees the new values.
        mEditor.apply();

    }

    /**
     * Очистка настроек, когда точно юзер вышел
     *
     */
    public void SettingClearUser() {

        // Удаляем из общих настроек...
        SharedPreferences.Editor mEditor = AppRepository.getInstance().getSettings().edit();
        // Removes exactly the seven keys that SettingSaveUser writes; the sync timestamps stay.
        mEditor.remove(getResources().getString(R.string.username_key)); // Имя
        mEditor.remove(getResources().getString(R.string.password_key)); // Пароль
        mEditor.remove(getResources().getString(R.string.access_token_key)); // Токен
        mEditor.remove(getResources().getString(R.string.refresh_token_key)); // Токен для обновления
        mEditor.remove(getResources().getString(R.string.user_ext_id_key)); // Внешний идентификатор пользователя
        mEditor.remove(getResources().getString(R.string.project_id_key)); // Внешний идентификатор проекта
        mEditor.remove(getResources().getString(R.string.endpoint_key)); // Адрес сервера
        mEditor.apply();

    }

    /**
     * Загрузка настроек при старте приложения
     */
    public void LoadSettings(){
        Log.d("LMS", "LoadSettings ");

        // Читаем из общих настроек...
        SharedPreferences mSettings = AppRepository.getInstance().getSettings();

        // Missing values come back as the defaults: an empty string, or -1 for the ids.
        String username = mSettings.getString(getResources().getString(R.string.username_key), "");
        String password = mSettings.getString(getResources().getString(R.string.password_key), "");
        String token = mSettings.getString(getResources().getString(R.string.access_token_key), "");
        String refreshToken = mSettings.getString(getResources().getString(R.string.refresh_token_key), "");
        Long extId = mSettings.getLong(getResources().getString(R.string.user_ext_id_key), -1);
        Long projectId = mSettings.getLong(getResources().getString(R.string.project_id_key), -1);
        String endPoint = mSettings.getString(getResources().getString(R.string.endpoint_key), "");

        // The session is restored only when username, password, access token and user id are all
        // present. The refresh token, project id and endpoint are not checked, so the project id
        // may arrive as -1.
        if (!username.isEmpty() && !password.isEmpty() && !token.isEmpty() && extId != -1 ){
            // saveAuthDetail writes the same values back to the preferences and starts the
            // asynchronous user lookup, which ends in a welcome toast when a local user matches.
            getInstance().getSession().saveAuthDetail(username, password, token, refreshToken, extId, projectId, endPoint);
        }

        long lastPullStaticLong = mSettings.getLong(getResources().getString(R.string.last_pull_static_key), 0); // 0 из-за ошибки портянки, ибо надо загрузить все данные
        // A missing key gives new Date(0), the epoch.
        mLastPullStaticDateTime = new Date(lastPullStaticLong);

        long lastPullDynamicLong = mSettings.getLong(getResources().getString(R.string.last_pull_dynamic_key), 0); // 0 из-за ошибки портянки, ибо надо загрузить все данные
        mLastPullDynamicDateTime = new Date(lastPullDynamicLong);

        long lastPushLong = mSettings.getLong(getResources().getString(R.string.last_push_key), 0); // 0 из-за ошибки портянки, ибо надо загрузить все данные
        mLastPushDateTime = new Date(lastPushLong);

        Log.d("LMS", "mLastPushDateTime " + mLastPushDateTime);
        Log.d("LMS", "mLastPullStaticDateTime " + mLastPullStaticDateTime);
        Log.d("LMS", "mLastPullDynamicDateTime " + mLastPullDynamicDateTime);

    }



    private SharedPreferences mDefaultSetting;

    /**
     * Получить значение по умолчанию ширины дороги при создании новой опоры
     */
    public Long getDefaultRoadWidth(){
        // The value is stored as text. The resource default applies when the key is absent, and
        // CalcUtils converts the text for the given unit into a Long; the four getters below
        // follow the same pattern.
        String roadWidthDefault = getResources().getString(R.string.road_width_default);
        String roadWidthDefaultString = mDefaultSetting.getString(getResources().getString(R.string.road_width_key), roadWidthDefault);
        return CalcUtils.convertStringToValue(roadWidthDefaultString, CalcUtils.MeasureUnit.METER);
    }

    public Long getDefaultHeight(){
        String heightDefault = getResources().getString(R.string.height_default);
        String heightDefaultString = mDefaultSetting.getString(getResources().getString(R.string.height_key),heightDefault);
        return CalcUtils.convertStringToValue(heightDefaultString, CalcUtils.MeasureUnit.METER);
    }

    public Long getDefaultLength(){
        String lengthDefault = getResources().getString(R.string.length_default);
        String lengthDefaultString = mDefaultSetting.getString(getResources().getString(R.string.length_key),lengthDefault);
        return CalcUtils.convertStringToValue(lengthDefaultString, CalcUtils.MeasureUnit.METER);
    }

    public Long getDefaultOverhang(){
        String overhangDefault = getResources().getString(R.string.overhang_default);
        String overhangDefaultString = mDefaultSetting.getString(getResources().getString(R.string.overhang_key),overhangDefault);
        return CalcUtils.convertStringToValue(overhangDefaultString, CalcUtils.MeasureUnit.METER);
    }

    public Long getDefaultAngle(){
        // Only this getter converts with the ANGLE unit; the others use METER.
        String angleDefault = getResources().getString(R.string.angle_default);
        String angleDefaultString = mDefaultSetting.getString(getResources().getString(R.string.angle_key),angleDefault);
        return CalcUtils.convertStringToValue(angleDefaultString, CalcUtils.MeasureUnit.ANGLE);
    }




    /**
     * Held in memory only; nothing here persists them, so they are lost when the process ends.
     */
    private Tower tower;
    private Tower lastTower;
    private Date lastCacheUpdatedDate;

    /**
     * Bound to the main looper in onCreate, so messages sent from any thread are handled on the UI
     * thread.
     */
    private Handler mHandler;


    public AppDatabase getDatabase() {
        return database;
    }




    // Список всех опор с брекетами для фрагмента
    public LiveData<List<TowerFull>> getDetailedTowersBelongToUser(Long userId) {
        // The read methods below return the DAO's LiveData unchanged; nothing is cached in the
        // repository.
        return towerDao.getDetailedBelongToUser(userId);
    }

    // Последняя опора пользователя
    public LiveData<Tower> getLastTowerBelongToUser(Long userId) {
        return towerDao.getLastBelongToUser(userId);
    }

    // Все пользователи
    public LiveData<List<User>> getAllUsers(){
        return userDao.getAll();
    }

    // Все типы опор
    public LiveData<List<TowerType>> getAllTowerType(){
        return towerTypeDao.getAll();
    }

    // Все типы траверс
    public LiveData<List<BracketType>> getAllBracketType(){
        return bracketTypeDao.getAll();
    }

    public  LiveData<List<Tower>> getNearTowers(Tower myTower){
        // Passes the tower's own coordinates and id to the DAO; myTower must be non-null.
        return towerDao.getNearTowers(myTower.getXGPS(), myTower.getYGPS(), myTower.id);

    }

    public LiveData<User> getUserById(long userId){
        return userDao.getUserById(userId);
    }

    public LiveData<User> getUserByExtId(long userExtId){
        return userDao.getUserByExtId(userExtId);
    }


    // Опора с траверсами
    public LiveData<TowerWithBrackets> getOneWithBrackets(long towerId){
        return towerDao.getOneWithBrackets(towerId);
    }

    // Траверсы опоры
    public LiveData<List<BracketFull>> getFullBrackets(Long towerId){
        return towerDao.getFullBracketbyTowerId(towerId);
    }


    // Опору в базу данных
    public void insertTower(Tower tower, CallBack callBack) {

        // Runs on the shared thread pool, not AsyncTask's serial executor, so several inserts may
        // run in parallel. The callback fires on the main thread after the new id has been written
        // into the passed tower.
        new InsertTowerAsyncTask(towerDao, callBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tower);
    }

    // Опору в базу данных
    public void insertTower(Tower tower) {

        try {
            // Performs the same insert, but get blocks the calling thread until the background
            // work ends, so tower.id holds the new row id when this method returns.
            AsyncTask result = new InsertTowerAsyncTaskSync(towerDao).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tower);
            result.get(); // Ждём завершения
        } catch (ExecutionException e) {
            e.printStackTrace();
            // Unwraps the failure so that callers see the DAO's own exception as the cause rather
            // than the ExecutionException.
            throw new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag before rethrowing so that code further up the stack can
            // still see it.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Holds the DAO and an optional callback; the tower arrives as the first execute argument.
     */
    private static class InsertTowerAsyncTask extends AsyncTask<Tower, Void, Void> {
        private TowerDao towerDao;
        private CallBack callBack;

        public InsertTowerAsyncTask(TowerDao towerDao, CallBack callBack) {
            this.towerDao = towerDao;
            this.callBack=callBack;
        }

        @Override
        protected Void doInBackground(Tower... towers) {
            // Only the first tower is used; a call with no argument throws
            // ArrayIndexOutOfBoundsException.
            long newId = towerDao.insert(towers[0]);
            // The id is written on the background thread into the caller's object; code on other
            // threads should read it only after the callback has run.
            towers[0].id = newId;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null callback is allowed and makes the insert fire-and-forget.
            if (callBack!=null){
                callBack.callingBack();
            }
        }
    }

    /**
     * Does the same work as InsertTowerAsyncTask without a callback; insertTower(Tower) uses it
     * and waits through get.
     */
    private static class InsertTowerAsyncTaskSync extends AsyncTask<Tower, Void, Void> {
        private TowerDao towerDao;

        public InsertTowerAsyncTaskSync(TowerDao towerDao) {
            this.towerDao = towerDao;
        }

        @Override
        protected Void doInBackground(Tower... towers) {
            long newId = towerDao.insert(towers[0]);
            towers[0].id = newId;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    // опору в базу данных
    public void updateTower(Tower tower) {
        // Runs on the caller's thread, unlike the overload that takes a callback.
        towerDao.update(tower);
    }

    // опору в базу данных
    public void updateTower(Tower tower, CallBack callBack) {

        // The callback runs on the main thread after the update has finished.
        new UpdateTowerAsyncTask(towerDao, callBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tower);
    }

    private static class UpdateTowerAsyncTask extends AsyncTask<Tower, Void, Void> {
        private TowerDao towerDao;
        private CallBack callBack;

        public UpdateTowerAsyncTask(TowerDao towerDao, CallBack callBack) {
            this.towerDao = towerDao;
            this.callBack=callBack;
        }

        @Override
        protected Void doInBackground(Tower... towers) {
            towerDao.update(towers[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (callBack!=null){
                callBack.callingBack();
            }
        }
    }

    // опору в базу данных
    public void updateTowerWithBrackets(TowerWithBrackets towerWithBrackets, CallBack callBack) {
        // Нужно вызвать метод DAO updateTowerwithBrackets
        new UpdateTowerWithBracketAsyncTask(towerUtilsDao, callBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, towerWithBrackets);
    }

    /**
     * Runs on the caller's thread and returns the DAO's boolean unchanged.
     */
    public boolean updateTowerWithBracketsFromServer(TowerWithBrackets towerWithBrackets) {
        return (towerUtilsDao.updateTowerWithBracketsFromServer(towerWithBrackets));
    }

    private static class UpdateTowerWithBracketAsyncTask extends AsyncTask<TowerWithBrackets, Void, Void> {
        private TowerUtilsDao towerUtilsDao;
        private CallBack callBack;

        public UpdateTowerWithBracketAsyncTask(TowerUtilsDao towerUtilsDao, CallBack callBack) {
            this.towerUtilsDao = towerUtilsDao;
            this.callBack=callBack;
        }

        @Override
        protected Void doInBackground(TowerWithBrackets... towerWithBrackets) {

            // Passes the tower and the bracket list of the first TowerWithBrackets to a single DAO
            // call.
            towerUtilsDao.updateTowerWithBrackets(towerWithBrackets[0].tower, towerWithBrackets[0].brackets);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (callBack!=null){
                callBack.callingBack();
            }
        }
    }

    // Удаление Tower с draft=true
    public void clearDraftTower(Long userId, CallBack callBack) {
        // Takes no execute argument; the user id travels in the task's field instead.
        new ClearDraftTowerAsyncTask(towerDao, userId, callBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class ClearDraftTowerAsyncTask extends AsyncTask<Void, Void, Void> {
        private TowerDao towerDao;
        private Long userId;
        private CallBack callBack;

        public ClearDraftTowerAsyncTask(TowerDao towerDao, Long userId, CallBack callBack) {
            this.towerDao = towerDao;
            this.userId = userId;
            this.callBack=callBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            towerDao.deleteDraft(this.userId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (callBack!=null){
                callBack.callingBack();
            }
        }
    }

    // опору из базы данных
    public void deleteTower(Tower tower) {
        // Runs on the caller's thread, like updateTower(Tower).
        towerDao.delete(tower);
    }

    public void updateUser(User user) {
        try{
            // Update first, then insert: the update by extId returns the number of changed rows,
            // and 0 means that no local row exists yet.
            int updCount = userDao.updateUser(user.set.extId,user.shortName,user.firstName, user.lastName, user.patronymicName,user.unitId, user.set.updateDate) ;
            if (updCount == 0){
                // A new row gets createDate equal to updateDate, so a user first seen with update
                // date T is stored with both dates set to T.
                user.set.createDate = user.set.updateDate;
                userDao.insert(user);
            }
        }
        catch(SQLiteException e){
            // SQLite errors are logged with the extId and swallowed, so the caller gets no signal
            // and goes on with its next record.
            Log.e(TAG,getString(R.string.e_sqle_sync_user) + user.set.extId + " " + e.getMessage());
        }

    }

    // Удалить устаревших юзеров
    public void deleteUsersUpdatedBefore(Date updateDate) {
        try{
            // Errors are logged and not rethrown, as in updateUser.
            userDao.deleteUsersUpdatedBefore(updateDate);
        }catch(SQLiteException e){
            Log.e(TAG,getString(R.string.e_sqle_del_user)+ e.getMessage());
        }

    }


    // -- Тип опор ------------------------------------------------------------
    // Обновить тип опоры
    public void updateTowerType(TowerType towerType){
        try{
            // Uses the same update-then-insert scheme as updateUser, keyed on extId; existing rows
            // change only their name and update date.
            int updCount = towerTypeDao.updateTowerType(towerType.set.extId, towerType.name, towerType.set.updateDate) ;
            if (updCount == 0){
                towerType.set.createDate = towerType.set.updateDate;
                towerTypeDao.insert(towerType);
            }
        }
        catch(SQLiteException e){
            Log.e(TAG,getString(R.string.e_sqle_sync_tower) + towerType.set.extId + " " + e.getMessage());
        }
    }
    // Удалить устаревшие типы опор
    public void deleteTowerTypeUpdatedBefore(Date updateDate) {
        try{
            towerTypeDao.deleteTowerTypesUpdatedBefore(updateDate);
        }catch(SQLiteException e){
            Log.e(TAG,getString(R.string.e_sqle_del_tower) + e.getMessage());
        }
    }

    // -- Тип траверс ------------------------------------------------------------
    // Обновить тип траверсы
    public void updateBracketType(BracketType bracketType){
        try{
            // Uses the same scheme as updateTowerType.
            int updCount = bracketTypeDao.updateBracketType(bracketType.set.extId, bracketType.name, bracketType.set.updateDate) ;
            if (updCount == 0){
                bracketType.set.createDate = bracketType.set.updateDate;
                bracketTypeDao.insert(bracketType);
            }
        }
        catch(SQLiteException e){
            Log.e(TAG,getString(R.string.e_sqle_sync_bracket) + bracketType.set.extId + " " + e.getMessage());
        }
    }
    // Удалить устаревшие типы брекетов
    public void deleteBracketTypeUpdatedBefore(Date updateDate) {
        try{
            bracketTypeDao.deleteBracketTypesUpdatedBefore(updateDate);
        }catch(SQLiteException e){
            Log.e(TAG,getString(R.string.e_sqle_del_bracket) + e.getMessage());
        }
    }

    /**
     * These accessors make no copy, so every caller shares the same Tower object.
     */
    public Tower getTower() {
        return tower;
    }

    public void setTower(Tower tower) {
        this.tower = tower;
    }

    public Tower getLastTower() {
        return lastTower;
    }

    public void setLastTower(Tower lastTower) {
        this.lastTower = lastTower;
    }

    // Инициализациия класса СЕСИИ, хранит токены, юзера, и все как бы ТО что после логина
    public Session getSession() {
        // Created lazily on the first call. Every method of the returned Session reads and writes
        // the fields of this class, so LoadSettings, saveAuthDetail and logout all act on the same
        // state.
        if (session == null) {
            session = new Session() {
                @Override
                public void logoutForce() {
                    // Clears the state first, then broadcasts ACTION_LOGOUT;
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers in stopped
                    // packages too.
                    logout();

                    // Принудительное разлогинивание
                    Intent intent = new Intent();
                    intent.setAction(Constants.ACTION_LOGOUT);
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    getApplicationContext().sendBroadcast(intent);
                }

                @Override
                public void logout() {
                    // Токены в ноль
                    mAccessToken = "";
                    mRefreshToken = "";
                    mUsername = "";
                    mPassword = "";
                    // Nulling the ids is what makes isLoggedIn return false, because the token is
                    // blanked to an empty string rather than set to null.
                    mAuthUserExtId = null;
                    mAuthProjectId = null;
                    mAuthEndpoint = "";
                    // The next login may name another endpoint: the API service is made anew.
                    apiService = null;
                    WorkerApi.clearInstance();

                    // Очистка настроек
                    AppRepository.getInstance().SettingClearUser();

                    // С воркеров снять задачи
                    WorkManager.getInstance(getApplicationContext()).cancelAllWork();
                }

                @Override
                public boolean isLoggedIn() {
                    // After logout mAccessToken is an empty string, not null, so the extId check
                    // decides the result: a token of "" with a null extId gives false.
                    return (mAccessToken != null) && (mAuthUserExtId != null);
                }

                public void saveAccessToken(String token) {
                    // Unlike the username, password and ids, both tokens are written straight to
                    // the internal preferences, so a renewed token survives a restart.
                    mAccessToken = token;
                    // Немедленно сохранить инфу в настройках
                    // Сохраняем в общих настройках...
                    SharedPreferences.Editor mEditor = AppRepository.getInstance().getSettings().edit();
                    mEditor.putString(getResources().getString(R.string.access_token_key), token); // Токен
                    mEditor.apply();

                }

                public String getAccessToken() {
                    return mAccessToken;
                }

                public void saveRefreshToken(String token) {
                    mRefreshToken = token;
                    // Немедленно сохранить инфу в настройках
                    // Сохраняем в общих настройках...
                    SharedPreferences.Editor mEditor = AppRepository.getInstance().getSettings().edit();
                    mEditor.putString(getResources().getString(R.string.refresh_token_key), token); // Токен
                    mEditor.apply();
                }

                public String getRefreshToken() {
                    return mRefreshToken;
                }


                public void saveUsername(String username) {
                    // Kept in memory only; these values reach the preferences only through
                    // saveAuthDetail.
                    mUsername = username;
                }

                public String getUsername() {
                    return mUsername;
                }

                public void savePassword(String password) {
                    mPassword = password;
                }

                public String getPassword() {
                    return mPassword;
                }

                public void saveExtId(Long extId) {
                    mAuthUserExtId = extId;
                }

                public Long getExtId() {
                    return mAuthUserExtId;
                }

                public void saveProjectId(Long projectId) {
                    mAuthProjectId = projectId;
                }

                public Long getProjectId() {
                    return mAuthProjectId;
                }

                public void saveEndpoint(String endpoint) {
                    mAuthEndpoint = endpoint;
                }

                public String getEndpoint() {
                    return mAuthEndpoint;
                }

                public User getUser() {
                    return mAuthUser;
                }

                public void setUser(User user) {
                    // Must run on the main thread because it shows a toast and calls setAuthUser.
                    // A null user only clears mAuthUser; it leaves the LiveData unchanged and
                    // shows no toast.
                    mAuthUser = user;
                    if (user != null) {
                        String greeting = getString(R.string.login_welcome_title, user.shortName);
                        Toast.makeText(getApplicationContext(), greeting, Toast.LENGTH_LONG).show();
                        AppRepository.getInstance().setAuthUser(user);
                    }
                }

                public void saveAuthDetail(String username,
                                           String password,
                                           String accessToken,
                                           String refreshToken,
                                           Long extid,
                                           Long projectId,
                                           String endPoint) {

                    mUsername = username;
                    mPassword = password;
                    mAccessToken = accessToken;
                    mRefreshToken = refreshToken;
                    mAuthUserExtId = extid;
                    mAuthProjectId = projectId;
                    mAuthEndpoint = endPoint;

                    // The values are saved before the lookup, so the preferences are updated even
                    // when no local user matches.
                    AppRepository.getInstance().SettingSaveUser(username, password, accessToken, refreshToken, extid, projectId, endPoint);

                    // асинхронная загрузка пользователя по extId
                    getDirectUserByExtId(extid, new GetUserByExtIdAsyncTask.AsyncResponse() {
                        @Override
                        public void processFinish(User user) {
                            AppRepository.getInstance().getSession().setUser(user);
                        }
                    });

                }
            };
        }
        return session;
    }

    /**
     * Reads one user by extId on the thread pool and hands the result, which may be null, to the
     * delegate on the main thread.
     */
    public static class GetUserByExtIdAsyncTask extends AsyncTask<Long, Void, User> {
        public AsyncResponse delegate = null;

        private UserDao userDao;

        public GetUserByExtIdAsyncTask(UserDao userDao, AsyncResponse asyncResponse) {
            this.userDao = userDao;
            this.delegate = asyncResponse;
        }

        @Override
        protected User doInBackground(Long... userExtId) {
            return userDao.getDirectUserByExtId(userExtId[0]);
        }

        @Override
        protected void onPostExecute(User user) {
            // delegate must be non-null, or this throws on the main thread.
            delegate.processFinish(user);
        }

        public interface AsyncResponse {
            void processFinish(User output);
        }
    }


    // Загрузка пользователя из базы данных
    public void getDirectUserByExtId(Long authUserExtId, GetUserByExtIdAsyncTask.AsyncResponse asyncResponse){
        // A null id skips the database and answers synchronously, so the callback may run before
        // this method returns.
        if (authUserExtId != null) {
            new GetUserByExtIdAsyncTask(userDao, asyncResponse).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,authUserExtId);
        } else {
            asyncResponse.processFinish(null);
        }
    }





    // Создание самого АПИ
    public ServerApi getApiAuthService(){
        if (apiAuthService == null) {
            try {
                // The auth URL comes from the default preferences and falls back to
                // Constants.URL_AUTH.
                String authUrl = mDefaultSetting.getString(getString(R.string.auth_url_key), Constants.URL_AUTH);
                apiAuthService = provideRetrofit(authUrl, true).create(ServerApi.class);
            } catch (Exception e) {
                // Any failure, such as a base URL that Retrofit rejects, leaves apiAuthService
                // null; callers must handle null, and the next call tries again.
                Toast.makeText(getApplicationContext(),  R.string.e_auth_init, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        return apiAuthService;
    }

    // АПИ
    public ServerApi getApiService(){
        if (apiService == null) {
            try {
                // The endpoint comes from the session, so login or LoadSettings must have set it;
                // otherwise building the client fails.
                String endpoint = getSession().getEndpoint();
                apiService = provideRetrofit(endpoint, false).create(ServerApi.class);
            } catch (Exception e) {
                // This may run off the main thread, so the error goes through the main-thread
                // handler instead of a direct toast. apiService stays null, and the next call
                // retries.
                AppRepository.getInstance().getHandler().obtainMessage(1, getString(R.string.e_backend_init) + e.getMessage()).sendToTarget();
                e.printStackTrace();
            }
        }
        return apiService;
    }


    /*
    Cоздание сервиса  Retrofit
     */
    private Retrofit provideRetrofit(String endPoint, boolean authServer) {
        // Retrofit's baseUrl throws IllegalArgumentException for a malformed URL or one whose path
        // does not end in a slash; both callers catch it.
        return new Retrofit.Builder()
                .baseUrl(endPoint)
                .client(provideOkHttpClient(authServer))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /*
    Cоздание сервиса
     */
    private OkHttpClient provideOkHttpClient(boolean authServer) {
        // Each Retrofit instance gets its own client; the two callers build one for the auth API
        // and one for the main API.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Allows two minutes each for connecting, reading and writing.
        builder.connectTimeout(120, TimeUnit.SECONDS);
        builder.readTimeout(120, TimeUnit.SECONDS);
        builder.writeTimeout(120, TimeUnit.SECONDS);

        // Для основного сервера (не сервера аутентификации) добавляются перехватчики обновления токена и авторизации
        if (!authServer) {
            // Application interceptors run in the order they are added, so TokenRenewInterceptor
            // sees each request before AuthorizationInterceptor and sees its response after it.
            builder.addInterceptor(new TokenRenewInterceptor(getSession()));
            // getApiAuthService runs here, so building the main API also builds the auth API when
            // it is missing, and passes null if that build failed.
            builder.addInterceptor(new AuthorizationInterceptor(getApiAuthService(), getSession()));
        }

        return builder.build();
    }


//--- Некоторые поля -------------------------------------------------------
    private String mAccessToken;
    /**
     * Session state, read and written only through the anonymous Session in getSession, which also
     * mirrors parts of it into the internal preferences.
     */
    private String mRefreshToken;
    private String mUsername;
    private String mPassword;
    private Long mAuthUserExtId;
    private User mAuthUser;
    private Long mAuthProjectId;
    private String mAuthEndpoint;



    /**
     * Sync timestamps are loaded by LoadSettings and written by their setters to the internal
     * preferences as milliseconds.
     */
    private Date mLastPullDynamicDateTime;

    public Date getmLastPullDynamicDateTime() {
        return mLastPullDynamicDateTime;
    }

    public void setmLastPullDynamicDateTime(Date mLastPullDynamicDateTime) {
        this.mLastPullDynamicDateTime = mLastPullDynamicDateTime;
        // Сохранение в настройки
        SharedPreferences.Editor mEditor = AppRepository.getInstance().getSettings().edit();
        // A null date throws NullPointerException here, after the field has already been set.
        mEditor.putLong(getResources().getString(R.string.last_pull_dynamic_key), mLastPullDynamicDateTime.getTime());
        mEditor.apply();
    }

    private Date mLastPushDateTime;

    public Date getmLastPushDateTime() {
        return mLastPushDateTime;
    }

    public void setmLastPushDateTime(Date mLastPushDateTime) {
        this.mLastPushDateTime = mLastPushDateTime;
        // Сохранение в настройки
        SharedPreferences.Editor mEditor = AppRepository.getInstance().getSettings().edit();
        mEditor.putLong(getResources().getString(R.string.last_push_key), mLastPushDateTime.getTime());
        mEditor.apply();
    }

    private Date mLastPullStaticDateTime;

    public Date getmLastPullStaticDateTime() {
        return mLastPullStaticDateTime;
    }

    public void setmLastPullStaticDateTime(Date mLastPullStaticDateTime) {
        this.mLastPullStaticDateTime = mLastPullStaticDateTime;
        // Сохранение в настройки
        SharedPreferences.Editor mEditor = AppRepository.getInstance().getSettings().edit();
        mEditor.putLong(getResources().getString(R.string.last_pull_static_key), mLastPullStaticDateTime.getTime());
        mEditor.apply();
    }

    /**
     * Возвращает списо несинхронизированных с сервером опор
     */
    public List<TowerWithBrackets> getUnsyncTowers(){
        // This and the list queries below return plain values and run on the caller's thread.
        return towerDao.getLocalTowers();
    }


    // Возвращает активные опоры
    public List<TowerWithBrackets> getActiveTowers() {
        return towerDao.getActiveTowers();
    }


    // Поиск опоры по имени файла картинки
    public int getTowerByFilename(String towerImageFilename) {
        // Returns the DAO's int unchanged.
        return towerDao.getTowerByFilename(towerImageFilename);
    }

    // возвращает опору по идентификатору
    public Tower getTowerById(Long id) {
        return towerUtilsDao.getTowerById(id);
    }

    // возвращает серверный идентификатор типа кронштейна по локальному
    public Long getBracketTypeExtIdById(Long id) {
        return towerUtilsDao.getBracketTypeExtIdById(id);
    }

    /**
     * Posting obtainMessage(what, text).sendToTarget() on this handler shows the text as a toast
     * from any thread; handleMessage ignores what.
     */
    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler handler) {
    }

    public void updatePreferences() {
    }
}
