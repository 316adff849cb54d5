/*
 * Makes a set of RadioButtons act as one exclusive choice even when they sit in different parents,
 * by giving each the same click listener. A click clears every managed button, or its whole
 * RadioGroup parent, and then checks the tapped one again.
 */
package com.elvalin.widgets;

import android.view.View;
import android.view.ViewParent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class ElvalinRadioGroup {

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (RadioButton rb : radios) {
                ViewParent p = rb.getParent();
                // clearCheck unchecks every button in that group.
                if (p instanceof RadioGroup) {
                    RadioGroup rg = (RadioGroup) p;
                    rg.clearCheck();
                } else {
                    rb.setChecked(false);
                }
            }
            // The tapped button, of any RadioButton type, is checked again.
            if (v instanceof RadioButton) {
                ((RadioButton) v).setChecked(true);
            }
        }
    };
    /**
     * Filled by the constructor and returned as is by getRadios, so its order defines the indexes
     * that getSelected reports.
     */
    List<RadioButton> radios = new ArrayList<>();

    public List<RadioButton> getRadios() {
        return radios;
    }

    public ElvalinRadioGroup(ArrayList<RadioButton> radios) {
        for (RadioButton rb : radios) {
            this.radios.add(rb);
            rb.setOnClickListener(onClick);
        }

    }

    /**
     * Returns the list index of the first checked button, or -1 when none is checked.
     */
    public Integer getSelected() {
        for (int i = 0; i < radios.size(); i++) {
            if (radios.get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    public void requestFocus() {
        // Checks the first button directly; setChecked does not run the click listener, so the
        // other buttons are not cleared.
        if (radios.size() > 0 && radios.get(0) != null)
            radios.get(0).setChecked(true);
    }
}
