package com.elnevik.ca;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elnevik.ca.databinding.FragmentNotificationSettingsBindingImpl;

/**
 * Maps the app's data binding layouts to their binding classes. DataBindingUtil finds it by name in
 * the app's package.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.fragment_notification_settings) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if ("layout/fragment_notification_settings_0".equals(tag)) {
                return new FragmentNotificationSettingsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_notification_settings is invalid. Received: " + tag);
        }
        return null;
    }
}
