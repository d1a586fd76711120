/*
 * Drives the quick-message screen two ways: as an editor reached from the drawer through Settings,
 * and in pick mode opened through IntentNavigator. Each test resets app state, signs in and loads
 * init, then checks both what the screen lists and what the backend's customMessage.php get event
 * returns. Adding and editing go through EditCustomizeMsgActivity: the screen starts it for a
 * result, saveInEditor builds it from that intent, saves, and hands its result back, after which
 * the test waits for the list to change.
 */
package com.sysaza.activity.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.activity.chat.ChatStandIn;
import com.sysaza.activity.home.DrawerActivity;
import com.sysaza.activity.setting.SettingsActivity;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.standin.FreshApp;
import com.sysaza.standin.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/** Quick messages: edit mode from Settings, pick mode from the greeting sheet. */
@RunWith(RobolectricTestRunner.class)
public class CustomizeMsgSettingActivityTest {

    @Rule public StandInRule server = new StandInRule();

    @Before
    public void freshApp() {
        // Runs before signIn in every test, so each one starts from the reset state.
        FreshApp.reset();
    }

    private Map<?, ?> me;

    /** Signs in and loads the member's settings as Home's init call does. */
    private void signIn() throws Exception {
        me = server.signIn("0912000001", "1");
        ChatStandIn.loadInit();
    }

    private List<?> serverMessages() {
        // The checked exception is wrapped so the method can be called inside the lambdas passed
        // to StandInRule.await.
        try {
            return (List<?>) server.backend().post((String) me.get("loginToken"), "/file/customMessage.php", "event", "get").get("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.activityCustomizeMsgSetting_customizeMsgRecyclerView);
    }

    /** Types into the editor the screen opened, saves, and hands its result back. */
    private void saveInEditor(CustomizeMsgSettingActivity screen, String text) throws Exception {
        // Takes the next started-for-result intent off the queue, so this must be called exactly
        // once for each editor the screen opened.
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        EditCustomizeMsgActivity editor = Robolectric.buildActivity(EditCustomizeMsgActivity.class, opened).setup().get();
        EditText msg = editor.findViewById(R.id.activityEditCustomizeMsg_msgEditText);
        msg.setText(text);
        editor.findViewById(R.id.activityEditCustomizeMsg_sendButton).performClick();
        // Saving finishes asynchronously; waiting for isFinishing makes sure the result code and
        // intent are set before they are read.
        StandInRule.await(editor::isFinishing);
        // Delivers the editor's result to the screen as the framework would, with the editor's own
        // intent as the request.
        shadowOf(screen).receiveResult(opened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void addEditAndDeleteFromSettings() throws Exception {
        signIn();
        // Each screen is built from the intent its predecessor started, following the same path
        // from the drawer through Settings.
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        drawer.findViewById(R.id.activityDrawer_settingsLinearLayout).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(drawer).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.activitySettings_customizeMsgTextView).performClick();
        CustomizeMsgSettingActivity activity = Robolectric.buildActivity(CustomizeMsgSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = list(activity);
        // With nothing stored the list holds one row, and tapping it opens the editor to add.
        StandInRule.await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        saveInEditor(activity, "See you tonight?");
        // Two rows once the message is saved, one more than the empty list's single row, with the
        // new message at position 0.
        StandInRule.await(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("See you tonight?", ((Map<?, ?>) serverMessages().get(0)).get("msg"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        saveInEditor(activity, "See you tomorrow?");
        // Waiting on the backend first and then idling the looper lets the list rebind row 0
        // before its text is read.
        StandInRule.await(() -> "See you tomorrow?".equals(((Map<?, ?>) serverMessages().get(0)).get("msg")));
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapterCustomizeMsgItem_msgTextView);
        assertEquals("See you tomorrow?", shown.getText().toString());

        // Delete asks for confirmation; only after the positive button do the backend list empty
        // and the screen go back to its single row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adapterCustomizeMsgItem_deleteImageView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInRule.await(() -> serverMessages().isEmpty() && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void pickModeReturnsTheChosenMessage() throws Exception {
        signIn();
        // Stored straight through the backend, so the screen lists it without going through the
        // editor.
        server.backend().post((String) me.get("loginToken"), "/file/customMessage.php", "event", "add", "msg", "Hello there");
        // A plain Activity is the caller, since only the intent it starts matters.
        Activity sheet = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened with 2, the mode in which tapping a row finishes the screen with the message
        // instead of opening the editor.
        IntentNavigator.openCustomizeMsgSetting(sheet, 2);
        CustomizeMsgSettingActivity activity = Robolectric.buildActivity(CustomizeMsgSettingActivity.class,
                shadowOf(sheet).getNextStartedActivity()).setup().get();
        RecyclerView list = list(activity);
        StandInRule.await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Hello there", shadowOf(activity).getResultIntent().getStringExtra("OUTPUT_STRING_CUSTOMIZE_MSG"));
    }

    @Test
    public void emptyMessageCannotBeSaved() throws Exception {
        signIn();
        EditCustomizeMsgActivity editor = Robolectric.buildActivity(EditCustomizeMsgActivity.class).setup().get();
        EditText msg = editor.findViewById(R.id.activityEditCustomizeMsg_msgEditText);
        // Typing and then clearing makes the field go through a real change to empty, not just
        // stay untouched.
        msg.setText("x");
        msg.setText("");
        editor.findViewById(R.id.activityEditCustomizeMsg_sendButton).performClick();
        // Send does nothing on empty text: the editor stays open and the backend stores nothing.
        assertFalse(editor.isFinishing());
        assertTrue(serverMessages().isEmpty());
    }
}
