package ru.norrelin.tauditmobile.data.model;

/**
 * The user logged in during this process, as LoginRepository keeps it.
 */
public class LoggedInUser {

    private String userId;
    private String displayName;

    public LoggedInUser(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
