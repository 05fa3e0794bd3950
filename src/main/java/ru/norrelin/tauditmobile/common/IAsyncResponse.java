/*
 * Callback interface whose processFinish method receives an AsyncResponse.
 */
package ru.norrelin.tauditmobile.common;

public interface IAsyncResponse {
    void processFinish(AsyncResponse output);
}
