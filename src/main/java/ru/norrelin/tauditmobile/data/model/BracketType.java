/*
 * Names a bracket type, with its id and shared SystemSet metadata.
 */
package ru.norrelin.tauditmobile.data.model;

public class BracketType {

    public BracketType(Long id, SystemSet set, String name) {
        this.id = id;
        this.set = set;
        this.name = name;
    }

    public Long id;

    public SystemSet set;

    public String name;
}
