/*
 * Holds a business unit's id and name; the constructor leaves set null.
 */
package ru.norrelin.tauditmobile.data.model;

public class BusinessUnit {

    public SystemSet set;

    public BusinessUnit(Long id,
                        String name) {
        this.id = id;
        this.name = name;
    }

    public Long id;

    public String name;


}
