/*
 * Maps a layout id and the root view's tag to a binding object for DataBindingUtil, and maps tags
 * and binding ids back to ids and names; picker is the only layout it knows.
 */
package androidx.databinding;

import android.view.View;

import ru.norrelin.tauditmobile.R;
import ru.norrelin.tauditmobile.databinding.PickerBindingImpl;

/**
 * The mapper that DataBindingUtil loads; the data binding compiler would write it. It knows the
 * one bound layout, picker.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For the picker id the root tag must be exactly layout/picker_0; any other tag, null
        // included, throws instead of falling through to null.
        if (layoutId == R.layout.picker) {
            Object tag = view.getTag();
            if ("layout/picker_0".equals(tag)) {
                return new PickerBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for picker is invalid. Received: " + tag);
        }
        // Null tells the caller that this mapper has no binding for the layout.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Reverse of the tag check in getDataBinder, so both must change together; an unknown tag
        // gives 0.
        return "layout/picker_0".equals(tag) ? R.layout.picker : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return localId == 1 ? "title" : null;
    }
}
