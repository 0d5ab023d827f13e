/*
 * Recolors a NumberPicker's selection divider through reflection, replacing its private
 * mSelectionDivider drawable with a solid ColorDrawable.
 */
package com.garleno.garleno.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class PickerUtils {
    /**
     * @describe 通过反射设置NumberPicker分割线颜色
     * @param numberPicker
     * @param color
     */
    public static void setNumberPickerDividerColor(Context context, NumberPicker numberPicker, int color){
        NumberPicker picker = numberPicker;

        Field[] numberPickerFields = NumberPicker.class.getDeclaredFields();
        for (Field numberPickerField : numberPickerFields) {
            if (numberPickerField.getName().equals("mSelectionDivider")) {
                //通过反射，将mSelectionDivider设置为colorDrawable颜色样式
                numberPickerField.setAccessible(true);
                try {
                    numberPickerField.set(picker,new ColorDrawable(context.getResources().getColor(color)));
                } catch (IllegalArgumentException | IllegalAccessException | Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                // Stops at the first match; if no field has that name, the picker is left as it
                // was.
                break;
            }
        }
    }
}
