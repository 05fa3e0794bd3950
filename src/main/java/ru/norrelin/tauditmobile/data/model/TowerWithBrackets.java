/*
 * Groups a Tower with its type name, its brackets and the external ids of its user, type and
 * linked tower.
 */
package ru.norrelin.tauditmobile.data.model;

import java.util.List;

public class TowerWithBrackets {

    public Tower tower;
    public String towerTypeName;

    public List<Bracket> brackets;

    public Long userExtId;
    public Long towerTypeExtId;
    public Long linkedTowerExtId;
}
