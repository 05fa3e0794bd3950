/*
 * Binds the picker layout (R.layout.picker) to four views, two image buttons, a label and an edit
 * text, plus one bindable title string. The concrete subclass implements setTitle, which stores
 * the title and schedules a rebind; getTitle reads the stored value back. The static inflate and
 * bind factories either inflate the layout or attach to an existing view. Each overload without a
 * component argument passes DataBindingUtil.getDefaultComponent() to its deprecated counterpart.
 */
package ru.norrelin.tauditmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ru.norrelin.tauditmobile.R;

public abstract class PickerBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton pickerBtnDown;

  @NonNull
  public final ImageButton pickerBtnUp;

  @NonNull
  public final TextView pickerLbl;

  @NonNull
  public final EditText pickerTxt;

  @Bindable
  protected String mTitle;

  protected PickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton pickerBtnDown, ImageButton pickerBtnUp, TextView pickerLbl, EditText pickerTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pickerBtnDown = pickerBtnDown;
    this.pickerBtnUp = pickerBtnUp;
    this.pickerLbl = pickerLbl;
    this.pickerTxt = pickerTxt;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static PickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The parent is used for layout parameters, and the new view is added to it only when
    // attachToRoot is true.
    return ViewDataBinding.<PickerBinding>inflateInternal(inflater, R.layout.picker, root, attachToRoot, component);
  }

  @NonNull
  public static PickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Without a parent, root is null and attachToRoot is false, so the returned binding's view is
    // not attached anywhere.
    return ViewDataBinding.<PickerBinding>inflateInternal(inflater, R.layout.picker, null, false, component);
  }

  public static PickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PickerBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an already inflated view against R.layout.picker and casts the
    // result to this type.
    return (PickerBinding)bind(component, view, R.layout.picker);
  }
}
