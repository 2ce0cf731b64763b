package com.nortatia.lumbarvertebra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.nortatia.lumbarvertebra.R;
import com.nortatia.lumbarvertebra.javabean.ChatListFather;
import com.nortatia.lumbarvertebra.testutil.AppStart;
import com.nortatia.lumbarvertebra.testutil.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * One category page of the group chats, made as ChatListActivity (with the categories it loaded)
 * and AllChatCotainerFragment (without) make it. Their pages appear only after a server answer,
 * so the page is put in a plain host here.
 */
@RunWith(RobolectricTestRunner.class)
public class DifferentChatFragmentTest {

    private static DifferentChatFragment show(DifferentChatFragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Screens.layout(host.getWindow().getDecorView());
        return fragment;
    }

    @Test
    public void showsOnlyTheRoomsOfItsCategory() {
        AppStart.agree();
        ChatListFather father = new Gson().fromJson("{\"chatgroup_list\":["
                + "{\"classify_id\":\"c1\",\"type_title\":\"康复\",\"chat_room_list\":[{\"groupname\":\"康复一群\"}]},"
                + "{\"classify_id\":\"c2\",\"type_title\":\"问诊\",\"chat_room_list\":["
                + "{\"groupname\":\"问诊一群\",\"desc\":\"医生答疑\",\"maxusers\":100,\"member_num\":3},"
                + "{\"groupname\":\"问诊二群\"}]}],\"max_join_num\":3}", ChatListFather.class);
        DifferentChatFragment page = show(DifferentChatFragment.newInstance(1, "u1", 1, "c2", father));

        RecyclerView list = ((UltimateRecyclerView) page.getView().findViewById(R.id.ultimate_recycler_view)).mRecyclerView;
        assertEquals(2, ((UltimateViewAdapter) list.getAdapter()).getAdapterItemCount());
        assertEquals(View.GONE, page.mHeaderTv.getVisibility());
        View first = list.getChildAt(1);
        assertEquals("问诊一群", ((TextView) first.findViewById(R.id.id_tv_nick_name)).getText().toString());
        assertEquals("3/100", ((TextView) first.findViewById(R.id.id_tv_person_num)).getText().toString());
    }

    @Test
    public void withoutCategoriesItsOwnRequestFailsIntoTheEmptyList() throws Exception {
        DifferentChatFragment page = show(DifferentChatFragment.newInstance(0, "u1", 1, "c1", null));

        assertTrue(AppStart.idleUntil(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, page.mHeaderTv.getVisibility());
    }
}
