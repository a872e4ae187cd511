/*
 * Walks the VK friend picker. Before each test the first card is opened, its VK button tapped and
 * the first menu entry chosen, and the started ActivityFriendsSelect is followed. login taps the
 * login button, runs VKServiceActivity on the sign-in intent with the asked scope and hands its
 * result back, after which the user and friends load. Tests then check boxes, send, and read the
 * posts from VKServer's per-user walls, while toasts carry refusals and outcomes.
 */
package ru.calnetro.giftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;

import androidx.appcompat.app.AlertDialog;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKServiceActivity;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FriendsSelectTest extends AppTest {
    ActivityFriendsSelect friends;

    /** Opens the friends screen from a card's VK menu, "choose friends". */
    @Before
    public void openFromVkMenu() {
        // Position 0 is an image card, for which the VK button is shown.
        ActivityItem item = openCard(0);
        item.findViewById(R.id.sendVk).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        friends = follow(item, ActivityFriendsSelect.class);
    }

    /** Taps "login", lets VK's sign-in screen answer and waits for the friends. */
    GridView login() {
        friends.findViewById(R.id.btnVKlogin).performClick();
        // The sign-in is started for a result; its scope must ask for friends, wall, offline and
        // photos in that order.
        ShadowActivity.IntentForResult login = shadowOf(friends).getNextStartedActivityForResult();
        assertEquals(Arrays.asList("friends", "wall", "offline", "photos"), Arrays.asList(login.intent.getStringArrayExtra("scope")));
        // create is enough for VKServiceActivity to set the result code and intent read on the
        // next line.
        VKServiceActivity vk = Robolectric.buildActivity(VKServiceActivity.class, login.intent).create().get();
        // Hands the VK result to the picker as if the sign-in screen had finished.
        shadowOf(friends).receiveResult(login.intent, shadowOf(vk).getResultCode(), shadowOf(vk).getResultIntent());
        await(() -> friends.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        return friends.findViewById(R.id.friends_select_list);
    }

    CheckBox check(GridView grid, int position) {
        // With a null convertView each call builds a new row, so the returned box reflects only
        // this click.
        CheckBox box = grid.getAdapter().getView(position, null, grid).findViewById(R.id.cbBox);
        box.performClick();
        return box;
    }

    @Test
    public void loginShowsUserAndFriendsByName() {
        assertEquals(View.VISIBLE, friends.findViewById(R.id.no_login).getVisibility());
        // Before login the login panel is shown and the content is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, friends.findViewById(R.id.content).getVisibility());

        GridView grid = login();
        assertTrue(VKSdk.isLoggedIn());
        assertEquals(View.INVISIBLE, friends.findViewById(R.id.no_login).getVisibility());
        assertEquals("Иван Петров", ((TextView) friends.findViewById(R.id.userName)).getText().toString());
        assertEquals(3, grid.getAdapter().getCount());
        // A friend's name is shown as first and last name on two lines.
        assertEquals("Анна\nСмирнова", ((User_selected) grid.getAdapter().getItem(0)).name);
    }

    @Test
    public void rejectedTokenShowsTheLoginPanel() {
        // VKServer gets a token named "revoked" before the picker is reopened; the picker must
        // fall back to its login panel and hide its loading view.
        VKServer.token = new VKAccessToken("revoked", "1");
        ActivityFriendsSelect again = open(ActivityFriendsSelect.class, friends.getIntent());
        await(() -> again.findViewById(R.id.no_login).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void friendWhoForbidsPostsStaysUnchecked() {
        GridView grid = login();
        // The friend at position 1 forbids wall posts, so the tap leaves the box unchecked and
        // toasts the reason; the counter then counts only the friend at 0, giving "1".
        CheckBox boris = check(grid, 1);
        assertFalse(boris.isChecked());
        assertEquals("Пользователь запретил публикацию у себя на стене", ShadowToast.getTextOfLatestToast());
        assertTrue(check(grid, 0).isChecked());
        assertEquals("1", ((TextView) friends.findViewById(R.id.counter)).getText().toString());

        // Tapping the counter toasts the names of the chosen friends.
        friends.findViewById(R.id.counter).performClick();
        assertEquals("Выбранные друзья:\nАнна Смирнова", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendPostsTheCardOnEachCheckedFriendsWall() throws Exception {
        GridView grid = login();
        // Sending with nothing checked only toasts a prompt to choose friends.
        friends.findViewById(R.id.btnSend).performClick();
        await(() -> "Выберите друзей".equals(ShadowToast.getTextOfLatestToast()));

        check(grid, 0);
        check(grid, 2);
        friends.findViewById(R.id.btnSend).performClick();
        await(() -> "Открытка отправлена".equals(ShadowToast.getTextOfLatestToast()));
        // The friends at positions 0 and 2 post to walls 2 and 4, one post each; wall 3, the
        // unchecked friend, stays empty.
        assertEquals(1, VKServer.wall(2).length());
        assertEquals(1, VKServer.wall(4).length());
        JSONObject post = VKServer.wall(4).getJSONObject(0);
        assertEquals("С праздником!", post.getString("text"));
        // A post carries the share text and attaches an uploaded photo and a wall post, joined by
        // a comma.
        assertTrue(post.getString("attachments").matches("photo1_\\d+,wall-1_1"));
        assertEquals(0, VKServer.wall(3).length());
    }

    @Test
    public void refusedPostShowsTheErrorAndNoSuccess() {
        GridView grid = login();
        // Борис closes his wall after the list was loaded
        ((User_selected) grid.getAdapter().getItem(1)).can_post = 1;
        check(grid, 1);
        // The toast count before sending lets the wait below catch the first new toast.
        int shown = ShadowToast.shownToastCount();
        friends.findViewById(R.id.btnSend).performClick();
        await(() -> ShadowToast.shownToastCount() > shown);
        // One more idle lets any later toast appear, so the count check proves the error was the
        // only toast and no success followed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VKError: Access to adding post denied", ShadowToast.getTextOfLatestToast());
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void exitSignsOutAndReturnsHome() {
        login();
        friends.findViewById(R.id.btnVKexit).performClick();
        assertFalse(VKSdk.isLoggedIn());
        boolean home = false;
        // Drains every activity the app started, since ActivityHome need not be the first of them.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            home |= next.getComponent().getClassName().equals(ActivityHome.class.getName());
        }
        assertTrue(home);
    }
}
