/*
 * Tests the chat tab's message centre against data read straight from the backend services. The
 * list has one system-message row plus one row per chat. Tapping the system row opens
 * SystemMessageActivity, which lists every system message. Returning to the main screen reloads
 * the list and clears the system row's unread dot.
 */
package com.raltero.astrology.ui.com.chat;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raltero.astrology.AppLauncher;
import com.raltero.astrology.R;
import com.raltero.astrology.SignedIn;
import com.raltero.astrology.model.LogSystemMsgVo;
import com.raltero.astrology.model.MsgCenterHomePageVo;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.ui.com.COMMainActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.raltero.astrology.Screens.clearStarted;
import static com.raltero.astrology.Screens.nextStarted;
import static com.raltero.astrology.Screens.tap;
import static com.raltero.astrology.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    @Rule
    public final SignedIn signedIn = new SignedIn("2", "google-user-1", 0);

    /**
     * Returns the visibility of a row's unread dot; the row must be laid out, since
     * findViewByPosition returns null for rows that are not.
     */
    private static int dot(ChatFragment chat, int row) {
        return chat.recyclerView.getLayoutManager().findViewByPosition(row).findViewById(R.id.iv_point).getVisibility();
    }

    @Test
    public void messageCentreListsLatestSystemMessageAndChatsAndReadingClearsTheDot() throws Exception {
        // Reads the same data the screen loads, so the assertions follow the backend contents
        // instead of fixed values.
        COMService service = HttpClient.getService(COMService.class);
        List<LogSystemMsgVo> system = service.getUserHistorySystemMsg().blockingFirst().getData();
        List<MsgCenterHomePageVo> chats = service.getUserMsgCenterHomePageInfo().blockingFirst().getData();

        ActivityController<COMMainActivity> controller = Robolectric.buildActivity(COMMainActivity.class).setup();
        COMMainActivity main = controller.get();
        main.findViewById(R.id.tab_chat).performClick();
        // Lets the tab's network loads finish before reading the list.
        AppLauncher.run(main, 1500);
        // Tab fragments are tagged "tab_" followed by the tab's view id, so the chat tab can be
        // looked up directly.
        ChatFragment chat = (ChatFragment) main.getSupportFragmentManager().findFragmentByTag("tab_" + R.id.tab_chat);
        // One system row on top plus one row per chat; with no chats, only the system row would
        // remain.
        assertEquals(1 + chats.size(), chat.recyclerView.getAdapter().getItemCount());
        // The system row previews the last message in the service's list, treating it as the
        // latest.
        assertNotNull(text(chat.getView(), system.get(system.size() - 1).getMsgContent()));
        assertNotNull(text(chat.getView(), chats.get(0).getContactName()));
        assertEquals(View.VISIBLE, dot(chat, 0));

        // Clears earlier started intents, so nextStarted returns the one caused by the tap.
        clearStarted();
        tap(text(chat.getView(), "System message"));
        Intent next = nextStarted();
        assertEquals(SystemMessageActivity.class.getName(), next.getComponent().getClassName());
        // Builds the message screen from the captured intent, the same one the tap would start.
        SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class, next).setup().get();
        AppLauncher.run(messages, 1500);
        assertEquals(system.size(), messages.recyclerView.getAdapter().getItemCount());
        for (int i = 0; i < system.size(); i++) {
            View row = messages.recyclerView.getLayoutManager().findViewByPosition(i);
            assertEquals(system.get(i).getMsgContent(), ((TextView) row.findViewById(R.id.tv_text_content)).getText().toString());
        }
        // The first message row shows its date.
        assertEquals(View.VISIBLE, messages.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_date).getVisibility());

        // Coming back reloads the list in place; the read system row has lost its dot.
        controller.pause().stop().restart().start().resume();
        AppLauncher.run(main, 1500);
        // The count is unchanged after the reload, so rows are replaced rather than appended.
        assertEquals(1 + chats.size(), chat.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, dot(chat, 0));
    }
}
