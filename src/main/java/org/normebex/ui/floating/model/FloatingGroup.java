/*
 * A plain holder of the bubble's item list and its screen position; both can be replaced.
 */
package org.normebex.ui.floating.model;

import android.graphics.Point;

import java.util.ArrayList;

/** The floating bubble's items and where the bubble sits on screen. */
public class FloatingGroup {

    private ArrayList<FloatingItem> items;
    private Point position;

    public FloatingGroup(ArrayList<FloatingItem> items, Point position) {
        // The list and the point are kept by reference, so later changes the caller makes to them
        // show here.
        this.items = items;
        this.position = position;
    }

    public ArrayList<FloatingItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<FloatingItem> items) {
        this.items = items;
    }

    public Point getPosition() {
        return position;
    }

    public void setPosition(Point position) {
        this.position = position;
    }
}
