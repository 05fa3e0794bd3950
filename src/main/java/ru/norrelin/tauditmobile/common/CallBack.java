/*
 * A callback interface with one no-argument method, callingBack.
 */
package ru.norrelin.tauditmobile.common;

public interface CallBack {
    public void callingBack();
}
