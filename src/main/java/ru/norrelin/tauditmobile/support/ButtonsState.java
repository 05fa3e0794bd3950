/*
 * Three button visibility states: none shown, left shown, right shown.
 */
package ru.norrelin.tauditmobile.support;

enum ButtonsState {
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
