/*
 * Abstract DAO whose two concrete methods combine the abstract queries and writes below to store a
 * tower together with its brackets. updateTowerWithBrackets saves local data: any insert that
 * returns a negative id falls back to an update of the object's own id, and every saved bracket id
 * is then passed to deleteUnusedBrackets. updateTowerWithBracketsFromServer applies one server
 * record. It first resolves the external ids of the tower type, user and linked tower to local
 * ids, then deletes, creates or updates the tower according to its status, returning false when a
 * required lookup or write fails.
 */
package ru.norrelin.tauditmobile.data.dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ru.norrelin.tauditmobile.data.model.Bracket;
import ru.norrelin.tauditmobile.data.model.SystemSet;
import ru.norrelin.tauditmobile.data.model.Tower;
import ru.norrelin.tauditmobile.data.model.TowerWithBrackets;

public abstract class TowerUtilsDao {

    // Inserts or updates the tower and its brackets, then removes the tower's brackets missing from the list.
    public void updateTowerWithBrackets(Tower tower, List<Bracket> brackets) {
        // A null tower makes the call do nothing; brackets must be non-null once the tower is
        // present, because it is iterated.
        if (tower != null) {
            Long insertedTowerId = insertTower(tower);
            // A negative insert result is treated as "row already exists": the tower's own id is
            // used and the row is updated instead. For example, -1 for a tower with id 12 leads to
            // updateTower and towerId 12.
            if (insertedTowerId < 0) {
                insertedTowerId = tower.id;
                updateTower(tower);
            }
            // Unboxing here requires tower.id to be non-null whenever the insert fell back to an
            // update.
            long towerId = insertedTowerId;


            List<Long> insertedBracketsIds = new ArrayList<>();
            Long insertedBracketId;
            for (Bracket b : brackets) {
                // Each bracket is attached to the resolved tower and stamped with the current
                // time; a bracket without a set gets one created now, so both its dates are about
                // the same moment.
                b.towerId = towerId;
                if (b.set == null) {
                    b.set = new SystemSet(new Date());
                }
                b.set.updateDate = new Date();

                insertedBracketId = insertBracket(b);
                if (insertedBracketId < 0) {
                    insertedBracketId = b.id;
                    updateBracket(b);
                }

                insertedBracketsIds.add(insertedBracketId);
            }
            // The call comes last and receives the id of every bracket just saved, whether
            // inserted or updated; an empty brackets list passes an empty id list.
            deleteUnusedBrackets(insertedTowerId, insertedBracketsIds);
        }
    }

    public boolean updateTowerWithBracketsFromServer(TowerWithBrackets towerWithBrackets) {
        if (towerWithBrackets.tower != null) {
            // The looked-up value is stored on the tower before the null check, so a failed lookup
            // leaves a null type on the tower and returns false for the whole record.
            if (towerWithBrackets.tower.getTowerType() == null) {
                // Lookup towerTypeId
                Long towerTypeId = getTowerTypeIdByExtId(towerWithBrackets.towerTypeExtId);
                towerWithBrackets.tower.setTowerType(towerTypeId);
                if(towerTypeId == null) return false;
            }

            if (towerWithBrackets.tower.getUserId() == null) {
                //Lookup userId
                Long userId = getUserIdByExtId(towerWithBrackets.userExtId);
                towerWithBrackets.tower.setUserId(userId);
                if(userId == null) return false;
            }

            // Unlike the type and the user, an unresolved linked tower does not abort; the tower
            // keeps a null link.
            if (towerWithBrackets.tower.getLinkedTowerId() == null) {
                //Lookup linkedTowerId
                Long linkedTowerId = getTowerIdByExtId(towerWithBrackets.linkedTowerExtId);
                towerWithBrackets.tower.setLinkedTowerId(linkedTowerId);
            }

            // check existance
            Tower tower = getTowerByExtId(towerWithBrackets.tower.set.extId);

            // Here tower is the local row with the same ext id, or null. A server-deleted tower is
            // removed only if it exists locally, and a delete that affects no rows returns false.
            if (towerWithBrackets.tower.status == Tower.Status.DELETED_ON_SERVER) {
                if (tower != null) {
                    if (deleteTower(towerWithBrackets.tower.set.extId) <= 0) return false;
                }
            } else if (towerWithBrackets.tower.status == Tower.Status.EXTERNAL) {
                // create new tower with brackets
                if (tower == null) {
                    // A tower created from the server takes the server's update date as its
                    // creation date.
                    towerWithBrackets.tower.set.createDate = towerWithBrackets.tower.set.updateDate;
                    Long towerId = insertTower(towerWithBrackets.tower);
                    // Brackets are inserted only after the tower gets a positive id. Each bracket
                    // gets that id and a bracket type resolved from its ext id, which may be null.
                    if (towerId > 0) {
                        Bracket bracket;
                        Long bracketTypeId;

                        for (Iterator<Bracket> iter = towerWithBrackets.brackets.iterator(); iter.hasNext(); ) {
                            bracket = iter.next();
                            bracketTypeId = getBracketTypeIdByExtId(bracket.bracketTypeExtId);
                            bracket.towerId = towerId;
                            bracket.bracketTypeId = bracketTypeId;
                            if (insertBracket(bracket) <= 0) return false;
                        }
                    } else return false;
                } else {
                    // An existing tower is overwritten only when its stored row version differs
                    // from the server's and its local status is still EXTERNAL; towers with any
                    // other status are left unchanged. The local row version must be non-null
                    // here.
                    if (!tower.getExtRowVersion().equals(towerWithBrackets.tower.getExtRowVersion()) && tower.status == Tower.Status.EXTERNAL) {
                        if (updateTower(towerWithBrackets.tower.set.extId,
                                towerWithBrackets.tower.getUserId(),
                                towerWithBrackets.tower.getTowerType(),
                                towerWithBrackets.tower.getAddress(),
                                towerWithBrackets.tower.getLinkedTowerId(),
                                towerWithBrackets.tower.getRoadWidth(),
                                towerWithBrackets.tower.getCrossWalk(),
                                towerWithBrackets.tower.getXGPS(),
                                towerWithBrackets.tower.getYGPS(),
                                towerWithBrackets.tower.getXUser(),
                                towerWithBrackets.tower.getYUser(),
                                towerWithBrackets.tower.getExtRowVersion(),
                                towerWithBrackets.tower.set.updateDate) == 0) return false;

                        // A bracket the local tower does not have yet is inserted.
                        for (Bracket br : towerWithBrackets.brackets) {
                            // Brackets are matched by ext id and attached to the local tower's id;
                            // brackets stored locally but missing from the server list are not
                            // removed here.
                            if (updateBracket(br.set.extId, br.height, br.length, br.overhang, br.angle, tower.id) == 0) {
                                br.towerId = tower.id;
                                br.bracketTypeId = getBracketTypeIdByExtId(br.bracketTypeExtId);
                                if (insertBracket(br) <= 0) return false;
                            }
                        }
                    }
                }
            }
            // true also covers the cases where nothing is written: a deleted tower with no local
            // row, or an unchanged row version.
            return true;
        } else return false;
    }

    public abstract Tower getTowerById(Long towerId);

    abstract Long getUserIdByExtId(Long extId);

    abstract Long getTowerTypeIdByExtId(Long extId);

    abstract Long getBracketTypeIdByExtId(Long extId);

    public abstract Long getBracketTypeExtIdById(Long id);

    abstract Long getTowerIdByExtId(Long extId);

    abstract long insertTower(Tower t);

    abstract long insertBracket(Bracket br);

    abstract int updateBracket(Long extId, Long height, Long length, Long overhang, Long angle, Long towerId);

    abstract Tower getTowerByExtId(Long extId);

    abstract int updateTower(Long extId,
                             Long userId,
                             Long typeId,
                             String address,
                             Long linkedTowerId,
                             Long roadWidth,
                             Boolean crossWalk,
                             Long xGPS,
                             Long yGPS,
                             Long xUser,
                             Long yUser,
                             String extRV,
                             Date updateDate);

    abstract int updateBracket(Bracket b);

    abstract int updateTower(Tower t);

    public abstract int deleteTower(Long extId);

    public abstract int deleteUnusedBrackets(Long towerId, List<Long> bracketIds);
}
