package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for android-wheel's AbstractWheelAdapter: the item count and the view of each item. */
public abstract class AbstractWheelAdapter {
    public abstract int getItemsCount();

    public abstract View getItem(int index, View convertView, ViewGroup parent);
}
