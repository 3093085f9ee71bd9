/*
 * Tests HelpActivity, whose list must hold one question per answer view. Each click starts
 * HelpTipActivity, which is built from that started intent and must show only the matching answer.
 * AboutActivity must show its version text exactly.
 */
package com.dradenix.wallpaper.model.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Help opens the answer of each question; about shows the version.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Answer i belongs to question i, so the order here must follow the list.
     */
    private static final int[] ANSWERS = {R.id.ll_answer_1, R.id.ll_answer_2, R.id.ll_answer_3,
            R.id.ll_answer_4, R.id.ll_answer_5, R.id.ll_answer_6, R.id.ll_answer_7};

    @Test
    public void eachQuestionOpensItsAnswer() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        ListView questions = help.findViewById(R.id.lv_help_list);
        assertEquals(ANSWERS.length, questions.getCount());
        for (int question = 0; question < ANSWERS.length; question++) {
            // A null view is enough for the click, and position and id are both the question's
            // index.
            questions.performItemClick(null, question, question);
            // The tip screen is built from the intent the click started, so the extras help puts
            // in decide which answer shows.
            HelpTipActivity tip = Robolectric.buildActivity(HelpTipActivity.class,
                    shadowOf(help).getNextStartedActivity()).setup().get();
            for (int answer = 0; answer < ANSWERS.length; answer++) {
                assertEquals(answer == question ? View.VISIBLE : View.GONE,
                        tip.findViewById(ANSWERS[answer]).getVisibility());
            }
        }
    }

    @Test
    public void aboutShowsTheVersionWithTheChannel() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The comparison is exact, so any change to the version name or to the part after the
        // underscore fails it.
        assertEquals("V1.4.6_90000", ((TextView) about.findViewById(R.id.airnut_client_version)).getText().toString());
    }
}
