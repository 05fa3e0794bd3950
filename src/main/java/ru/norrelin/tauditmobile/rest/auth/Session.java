/*
 * Defines the stored login: user, credentials, tokens, server endpoint and ids.
 * AuthorizationInterceptor checks isLoggedIn, reads and saves both tokens, synchronizes on the
 * instance and calls logoutForce when a refresh fails.
 */
package ru.norrelin.tauditmobile.rest.auth;

import ru.norrelin.tauditmobile.data.model.User;

public interface Session {
    User getUser();
    void setUser(User user);
    void logout();
    void logoutForce();
    void saveAccessToken(String token);
    void saveRefreshToken(String token);
    void saveEndpoint(String endpoint);
    void saveUsername(String username);
    void savePassword(String password);
    void saveExtId(Long value);
    void saveProjectId(Long value);
    void saveAuthDetail(String username, String password, String accessToken, String refreshToken, Long extId, Long projectId, String endpoint);
    boolean isLoggedIn();
    String getUsername();
    String getPassword();
    String getAccessToken();
    String getRefreshToken();
    Long getProjectId();
    String getEndpoint();
    Long getExtId();
}
