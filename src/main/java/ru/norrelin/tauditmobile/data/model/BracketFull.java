/*
 * Pairs a Bracket with its type's display name.
 */
package ru.norrelin.tauditmobile.data.model;

public class BracketFull {

    public Bracket bracket;

    public String bracketTypeName;
}
