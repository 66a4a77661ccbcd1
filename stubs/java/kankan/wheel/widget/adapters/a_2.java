package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for android-wheel's AbstractWheelAdapter under its shortened names: a = getItemsCount, b = getItem. */
public abstract class a_2 extends AbstractWheelAdapter {
    public abstract int a();

    public abstract View b(int index, View convertView, ViewGroup parent);

    @Override
    public int getItemsCount() {
        return a();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        return b(index, convertView, parent);
    }
}
