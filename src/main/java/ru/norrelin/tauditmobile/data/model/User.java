/*
 * Holds a user's names, unit id and SystemSet metadata. The two-argument constructor fills only
 * set and shortName, leaving id, the full names and unitId null.
 */
package ru.norrelin.tauditmobile.data.model;

public class User {

    public User(SystemSet set, String shortName) {
        this.set = set;
        this.shortName = shortName;
    }

    public User(Long id, SystemSet set, String shortName, String firstName, String lastName, String patronymicName, Long unitId) {
        this.id = id;
        this.set = set;
        this.shortName = shortName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.patronymicName = patronymicName;
        this.unitId = unitId;
    }

    public Long id;

    public SystemSet set;

    public String shortName;
    public String firstName;
    public String lastName;
    public String patronymicName;

    public Long unitId;


    /**
     * Lists every field except set under the label ApiUser, with lastName before firstName. Null
     * fields print as the text null, so a user from the two-argument constructor shows id=null and
     * unitId=null.
     */
    @Override
    public String toString() {
        return "ApiUser{" +
                "id=" + id +
                ", shortName='" + shortName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", firstName='" + firstName + '\'' +
                ", patronymicName='" + patronymicName + '\'' +
                ", unitId=" + unitId +
                '}';
    }
}
