package com.talretix.yinyuemus.zvckhuygq.vuayuiydyiav;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Sets each @Bind field of target to the view of that id found under root.
 */
public class ViewBinder {

    public static void bind(Object target, View root) {
        for (Field field : target.getClass().getDeclaredFields()) {
            Bind bind = field.getAnnotation(Bind.class);
            if (bind != null) {
                try {
                    field.setAccessible(true);
                    field.set(target, root.findViewById(bind.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
