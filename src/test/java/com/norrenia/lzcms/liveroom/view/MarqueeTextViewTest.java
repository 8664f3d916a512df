/*
 * Checks that MarqueeTextView pads short text with trailing spaces until it spans the width left
 * inside its compound padding, both for text set before layout and for text set after it. Text
 * already wider than that is left unchanged, and the view is focused.
 */
package com.norrenia.lzcms.liveroom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarqueeTextViewTest {

    @Test
    public void padsShortTextToTheWidthOnceLaidOutAndIsAlwaysFocused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarqueeTextView view = new MarqueeTextView(activity);
        view.setText("Live");
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 50);
        // This is the room left for text: the 300 px width minus the left and right compound
        // padding.
        float free = 300 - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        // "Live" was set before measuring, so this shows the padding is applied once the view is
        // laid out.
        assertTrue(view.getPaint().measureText(view.getText().toString()) >= free);

        view.setText("News");
        String padded = view.getText().toString();
        // The padded text must start with the original word followed by a space, and it may gain
        // only whitespace.
        assertTrue(padded, padded.startsWith("News ") && padded.trim().equals("News"));
        assertTrue(view.getPaint().measureText(padded) >= free);

        StringBuilder wide = new StringBuilder("W");
        // This appends W until the text is wider than the free space, so the view has nothing to
        // pad.
        while (view.getPaint().measureText(wide.toString()) <= free) {
            wide.append("W");
        }
        view.setText(wide);
        assertEquals(wide.toString(), view.getText().toString());
        // The view must report focus here even though the test never requests it.
        assertTrue(view.isFocused());
    }
}
