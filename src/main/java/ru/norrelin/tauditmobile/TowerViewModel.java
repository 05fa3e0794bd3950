/*
 * Passes the tower screens' reads and writes through to the AppRepository singleton. The two type
 * lists are fetched once when the view model is built and then returned as the same objects for
 * its whole life, while tower lookups and saves go to the repository on each call.
 */
package ru.norrelin.tauditmobile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import ru.norrelin.tauditmobile.common.CallBack;
import ru.norrelin.tauditmobile.data.model.BracketType;
import ru.norrelin.tauditmobile.data.model.Tower;
import ru.norrelin.tauditmobile.data.model.TowerType;
import ru.norrelin.tauditmobile.data.model.TowerWithBrackets;

/**
 * Hands the tower screens the repository's data. The type lists are made once, so an activity
 * can remove its observers from the same LiveData it observed.
 */
public class TowerViewModel extends ViewModel {

    private final AppRepository repository = AppRepository.getInstance();
    /**
     * Fetched once at construction; every getter call returns this same instance.
     */
    private final LiveData<List<TowerType>> allTowerTypes = repository.getAllTowerType();
    private final LiveData<List<BracketType>> allBracketTypes = repository.getAllBracketType();

    public LiveData<List<TowerType>> getAllTowerTypes() {
        return allTowerTypes;
    }

    public LiveData<List<BracketType>> getAllBracketTypes() {
        return allBracketTypes;
    }

    /**
     * Not cached here: each call asks the repository again, so a caller should observe the object
     * it got.
     */
    public LiveData<TowerWithBrackets> getOneWithBrackets(Long towerId) {
        return repository.getOneWithBrackets(towerId);
    }

    public LiveData<List<Tower>> getNearTowers(Tower tower) {
        return repository.getNearTowers(tower);
    }

    public void saveTowerWithBrackets(TowerWithBrackets towerWithBrackets, CallBack callBack) {
        // The callback is forwarded unchanged; when it runs depends on the repository.
        repository.updateTowerWithBrackets(towerWithBrackets, callBack);
    }

    public void saveTower(Tower tower, CallBack callBack) {
        repository.updateTower(tower, callBack);
    }
}
