/*
 * Tests FeedbackMsgActivity against ContentServer's settings endpoints as a signed-in user. setUp
 * creates the user, stores its sns id and a new session in AccountKeeper, and fixes the device
 * position through setPosition. The test seeds twenty messages and checks that the list fills
 * oldest first across pages and drops its loading header once no older page is left. It then sends
 * a message and checks that the server got its content and coordinates and that the row ends up
 * succeeded.
 */
package com.dradenix.wallpaper.model.main;

import static com.dradenix.wallpaper.model.owner.AccountScreens.waitFor;
import static com.dradenix.wallpaper.service.WeatherAutoUpdateServiceTest.setPosition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dradenix.stubs.ContentServer;
import com.dradenix.stubs.SettingsEndpoints;
import com.dradenix.wallpaper.R;
import com.dradenix.wallpaper.account.AccountKeeper;
import com.dradenix.wallpaper.data.Feedback;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user's feedback, listed page by page and sent with the device position.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackMsgActivityTest {

    private ContentServer server;
    private int snsId;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        // The user is created with an empty profile.
        snsId = server.addUser(new JsonObject());
        AccountKeeper.saveSnsID(snsId);
        AccountKeeper.saveSessionID(server.newSession(snsId));
        // These are the coordinates the sent feedback is later expected to carry.
        setPosition(31.2, 121.5);
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    @Test
    public void listsAllPagesOldestFirstAndSendsWithThePosition() throws Exception {
        // The server appends the sent message from its own thread while waitFor reads the size,
        // hence a thread-safe list.
        List<SettingsEndpoints.Feedback> kept = new CopyOnWriteArrayList<>();
        for (int i = 1; i <= 20; i++) {
            SettingsEndpoints.Feedback message = new SettingsEndpoints.Feedback();
            message.content = "意见" + i;
            // Message i is dated i hours after the epoch, so message 1 is the oldest and message
            // 20 the newest.
            message.createTime = i * 3600 * 1000L;
            kept.add(message);
        }
        server.settings.feedback.put(snsId, kept);

        FeedbackMsgActivity activity = Robolectric.setupActivity(FeedbackMsgActivity.class);
        ListView list = activity.findViewById(R.id.lv_suggest);
        // The loading header makes the list wrap its adapter. The wrapped one holds only the
        // messages, so indexes here skip the header.
        Adapter messages = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // the newest page, then (the loading row still at the top) the page before it
        waitFor(() -> messages.getCount() == 20);
        for (int i = 0; i < 20; i++) {
            assertEquals("意见" + (i + 1), ((Feedback) messages.getItem(i)).content);
        }
        assertEquals(1, list.getHeaderViewsCount());
        // scrolled to the top again: no older page, the loading row goes
        list.setSelection(0);
        waitFor(() -> list.getHeaderViewsCount() == 0);
        assertEquals(0, list.getHeaderViewsCount());
        assertEquals(20, messages.getCount());

        EditText edit = activity.findViewById(R.id.edit_comment);
        // Whitespace-only text counts as empty: the button is disabled, and a click still only
        // shows the empty-content toast.
        edit.setText("   ");
        assertFalse(activity.findViewById(R.id.btn_send).isEnabled());
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.comment_content_null), ShadowToast.getTextOfLatestToast());

        edit.setText("壁纸不跟随天气");
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> kept.size() == 21);
        // Index 20 is the twenty-first entry, the one just sent.
        SettingsEndpoints.Feedback sent = kept.get(20);
        assertEquals("壁纸不跟随天气", sent.content);
        assertEquals(31.2, Double.parseDouble(sent.latitude), 1e-6);
        assertEquals(121.5, Double.parseDouble(sent.longitude), 1e-6);
        // The new message is appended after the oldest-first entries. Its status turns to
        // succeeded once the server answers.
        Feedback shown = (Feedback) messages.getItem(20);
        waitFor(() -> shown.send_status == Feedback.SEND_STATUS.SUCCEED);
        assertEquals(Feedback.SEND_STATUS.SUCCEED, shown.send_status);
    }
}
