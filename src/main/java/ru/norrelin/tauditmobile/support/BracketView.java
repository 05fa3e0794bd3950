/*
 * A plain View subclass that holds a Bracket field and adds no drawing.
 */
package ru.norrelin.tauditmobile.support;

import android.content.Context;
import android.view.View;

import ru.norrelin.tauditmobile.data.model.Bracket;

public class BracketView extends View {

    Bracket bracket;


    public BracketView(Context context) {
        super(context);

    }
}
