package com.elvalin.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvalin.util.FontManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void radioGroupChecksTheTappedButtonOfAnyRadioButtonType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadioGroup first = new RadioGroup(activity) { };
        RadioGroup second = new RadioGroup(activity) { };
        RadioButton topUp = new RadioButton(activity) { };
        RadioButton special = new RadioButton(activity) { };
        first.addView(topUp);
        second.addView(special);
        ElvalinRadioGroup group = new ElvalinRadioGroup(new ArrayList<>(Arrays.asList(topUp, special)));

        topUp.performClick();
        assertEquals(0, (int) group.getSelected());
        special.performClick();
        assertEquals(1, (int) group.getSelected());
        assertTrue(!topUp.isChecked());
    }

    @Test
    public void spinnerMadeInCodeOpensItsChoicesOnATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FontManager.initialize(activity);
        ElvalinSpinner spinner = new ElvalinSpinner(activity);
        spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("Airtel", "Idea")));

        spinner.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
