/*
 * Drives the team screen for user 1001 and reads its attached rows as a sorted set of
 * "name|phone|id|image" strings, waiting until they match. The tests check switching levels from
 * the spinner. They check that answers still pending for an earlier level do not reach the list
 * once another level is chosen. They check that rebinding a row with an empty image URL shows the
 * person icon. They also check that a failure from the spinner or from addMember closes the dialog
 * with the error toast.
 */
package com.nornelin.realking;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Wait;


import app.adapter.TeamListAdapter;
import app.model.Team;

import com.nornelin.realking.activity.MyTeamActivity;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MyTeamTest extends ScreenTest {

    /** Each row as name|phone|id|image, image "person" for the person icon, "photo" for a loaded one. */
    static Set<String> rows(MyTeamActivity team) {
        // A TreeSet makes the comparison ignore row order. Identical rows would collapse into one
        // entry.
        Set<String> rows = new TreeSet<>();
        // getChildCount counts only the children the RecyclerView has attached, so rows outside
        // the layout are not read.
        for (int i = 0; i < team.recyclerView.getChildCount(); i++) {
            View row = team.recyclerView.getChildAt(i);
            Drawable image = ((ImageView) row.findViewById(R.id.image)).getDrawable();
            // A null drawable gives "none". Otherwise Robolectric's shadow reports which resource
            // created the drawable: only one built from ic_person counts as "person", and anything
            // else counts as "photo".
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + "|" + ((TextView) row.findViewById(R.id.phone)).getText()
                    + "|" + ((TextView) row.findViewById(R.id.sponsor)).getText() + "|"
                    + (image == null ? "none" : Shadows.shadowOf(image).getCreatedFromResId() == R.drawable.ic_person ? "person" : "photo"));
        }
        return rows;
    }

    static void assertRows(MyTeamActivity team, String... expected) {
        Set<String> want = new TreeSet<>(Arrays.asList(expected));
        // The result of Wait.until is ignored. The assertEquals that follows fails with both sets
        // shown, not a bare timeout.
        Wait.until(() -> want.equals(rows(team)), 20000);
        assertEquals(want, rows(team));
    }

    @Test
    public void listsTheChosenLevelsMembers() {
        logIn("1001");
        MyTeamActivity team = start(MyTeamActivity.class);
        assertRows(team, "Karima Begum|+8801711000002|1002|photo", "Jamal Hossain|+8801711000003|1003|person");
        // as the dropdown chooses; Robolectric's setSelection(int) would also call the listener itself
        team.levelSpinner.setSelection(1, false);
        assertRows(team, "Nadia Akter|+8801711000004|1004|person");
    }

    @Test
    public void choosingAnotherLevelDropsTheEarlierLevelsAnswers() {
        logIn("1001");
        MyTeamActivity team = start(MyTeamActivity.class);
        // level 1's member ids have come, their profiles not yet
        waitUntil(() -> !ShadowLog.getLogsForTag("member_data").isEmpty());
        // The level changes while level 1's profiles are still pending. Once settle() has let
        // those late answers arrive, only level 2's member 1004 may be listed.
        team.levelSpinner.setSelection(1, false);
        settle();
        assertRows(team, "Nadia Akter|+8801711000004|1004|person");
    }

    @Test
    public void memberWithoutImageUrlGetsThePersonIconInAReusedRow() {
        logIn("1001");
        MyTeamActivity team = start(MyTeamActivity.class);
        assertRows(team, "Karima Begum|+8801711000002|1002|photo", "Jamal Hossain|+8801711000003|1003|person");
        // The test looks up which position holds 1002 instead of assuming position 0.
        int row = team.members.get(0).sponsor.equals("1002") ? 0 : 1;
        TeamListAdapter.TeamViewHolder holder = (TeamListAdapter.TeamViewHolder) team.recyclerView.findViewHolderForAdapterPosition(row);
        // The entry is replaced and the same holder is rebound while its ImageView still shows a
        // photo. An empty image URL must then put the person icon back instead of leaving the old
        // photo.
        team.members.set(row, new Team("1002", "Karima Begum", "+8801711000002", "", null));
        team.memberAdapter.onBindViewHolder(holder, row);
        assertRows(team, "Karima Begum|+8801711000002|1002|person", "Jamal Hossain|+8801711000003|1003|person");
    }

    @Test
    public void failedRequestsCloseTheDialogWithAMessage() {
        logIn("1001");
        MyTeamActivity team = start(MyTeamActivity.class);
        settle();
        // Going offline only after the first level has settled makes the second level's request
        // the one that fails.
        offline();
        team.levelSpinner.setSelection(1, false);
        waitUntil(() -> "Something went wrong. Please try again.".equals(toast()) && !team.progressDialog.isShowing());

        // The reset means the next wait can only pass on a toast raised by addMember, since the
        // spinner's toast has the same text.
        ShadowToast.reset();
        // The dialog is shown by hand so the wait can check that addMember's failure closes it.
        team.progressDialog.show();
        team.addMember("1004", "2");
        waitUntil(() -> "Something went wrong. Please try again.".equals(toast()) && !team.progressDialog.isShowing());
    }
}
