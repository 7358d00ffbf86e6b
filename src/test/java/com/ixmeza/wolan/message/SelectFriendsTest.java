/*
 * Opens SelectFriendsActivity directly with Carol passed in "ats_friend", toggles the checks by
 * tapping rows, and reads the activity's result. The pre-checked entry is taken from the server's
 * own friends list, parsed with Gson into a PageResponse, so it matches an entry that the screen
 * loads itself.
 */
package com.ixmeza.wolan.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmeza.wolan.Harness;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.response.PageResponse;
import com.ixmeza.wolan.profile.entity.UserBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.ixmeza.wolan.message.ConversationsTest.row;
import static com.ixmeza.wolan.message.ConversationsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Select friends to @-mention: pre-checked from "ats_friend", returns the choice as "data". */
public class SelectFriendsTest extends Harness {

    @Test
    public void preCheckedToggledAndReturned() {
        long me = server.addUser("13800000001", "secret1", "Alice", 1, 110100, "北京");
        String[] names = {"Bob", "Carol", "Dan"};
        for (int i = 0; i < names.length; i++) {
            // Bob, Carol and Dan get phone numbers ending in 10, 11 and 12, and each follows Alice
            // both ways, which makes them friends.
            long id = server.addUser("1380000001" + i, "secret1", names[i], 1, 110100, "北京");
            server.follow(me, id);
            server.follow(id, me);
        }
        signIn("13800000001", "secret1");
        // The anonymous TypeToken subclass keeps the generic PageResponse<UserBean> type, so Gson
        // builds UserBean entries.
        List<UserBean> friends = new Gson().<PageResponse<UserBean>>fromJson(server.act(me, "GET", "user/friends", null),
                new TypeToken<PageResponse<UserBean>>() { }.getType()).getData();
        ArrayList<UserBean> ats = new ArrayList<>();
        ats.add(friends.get(1)); // Carol

        Activity screen = launch(new Intent(app, SelectFriendsActivity.class).putParcelableArrayListExtra("ats_friend", ats));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_right).getVisibility());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Dan at row 2 means all three rows are bound before the checkboxes are read.
        await(() -> text(list, 2, R.id.tv_name).equals("Dan"));
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.checkbox)).isChecked());

        // Tapping a row toggles its checkbox.
        row(list, 0).performClick(); // Bob on
        row(list, 1).performClick(); // Carol off
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.checkbox)).isChecked());
        // The right button, shown because mentions were passed in, finishes with RESULT_OK and
        // returns only the rows checked at that moment as "data".
        click(screen, R.id.btn_right);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<UserBean> chosen = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("data");
        assertEquals(1, chosen.size());
        assertEquals("Bob", chosen.get(0).getProfile().getNickname());
    }
}
