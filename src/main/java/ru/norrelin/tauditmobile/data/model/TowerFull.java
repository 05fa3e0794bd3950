/*
 * Pairs a Tower with its type name and its bracket count, all set once by the constructor.
 */
package ru.norrelin.tauditmobile.data.model;

public class TowerFull {

    public TowerFull(Tower tower, String towerTypeName, Long bracketCount) {
        this.tower = tower;
        this.towerTypeName = towerTypeName;
        this.bracketCount = bracketCount;
    }

    public Tower tower;

    public String towerTypeName;
    public Long bracketCount;

}
