package com.telmelin.EuropeanFootballQuiz;

import static com.telmelin.EuropeanFootballQuiz.QuizTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.utils.PrefrenceValue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FriendsTest extends PlayerBase {

	private static ListView loaded(ListView list, int count) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static String name(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void manageFriendsListsFansAddsSearchesAndRemovesFriends() throws Exception {
		String eva = signUpAndLogIn("eva@example.com", "Eva", "Lind");
		signUpAndLogIn("evert@example.com", "Evert", "Dam");
		signUpAndLogIn("max@example.com", "Max", "Ott");
		String me = signUpAndLogIn("bo@example.com", "Bo", "Sand");
		ManageFriend screen = open(ManageFriend.class, null);
		ListView list = loaded((ListView) screen.findViewById(R.id.mng_list), 3);
		list.getAdapter().getView(0, null, list).findViewById(R.id.addfans).performClick();
		waitFor(() -> "Friend request sent".equals(ShadowToast.getTextOfLatestToast()));

		EditText search = (EditText) screen.findViewById(R.id.editsearchmanage);
		for (char c : "eve".toCharArray()) {
			search.append(String.valueOf(c));
		}
		loaded(list, 1);
		assertEquals("Evert Dam", name(list, 0, R.id.mng_name));

		userFunctions.acceptOrDenyFriendRequest(app, eva, me, "accept");
		search.setText("");
		loaded(list, 3);
		screen.findViewById(R.id.txt_myfriends_managefriends).performClick();
		loaded(list, 1);
		assertEquals("Eva Lind", name(list, 0, R.id.mng_name));
		list.getAdapter().getView(0, null, list).findViewById(R.id.removefriends).performClick();
		loaded(list, 0);
		assertEquals(app.getString(R.string.message_friend_deleted_from_your_list), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookFansCanBeInvitedOnlyAfterAFacebookLogin() throws Exception {
		signUpAndLogIn("bo@example.com", "Bo", "Sand");
		ManageFriend screen = open(ManageFriend.class, null);
		screen.findViewById(R.id.txt_fbfans_managefriends).performClick();
		assertEquals(app.getString(R.string.message_you_need_to_login_with_facebook), alertMessage());

		new PrefrenceValue().savefbvalue(app, "1");
		screen.findViewById(R.id.txt_fbfans_managefriends).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		System.setProperty("facebook.user.id", "fb-9");
		try {
			screen.findViewById(R.id.txt_fbfans_managefriends).performClick();
			assertEquals(app.getString(R.string.message_request_sent), ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("facebook.user.id");
		}
	}

	@Test
	public void friendRequestsAreAcceptedOrDeniedAndFriendsListed() throws Exception {
		String eva = signUpAndLogIn("eva@example.com", "Eva", "Lind");
		String max = signUpAndLogIn("max@example.com", "Max", "Ott");
		String me = signUpAndLogIn("bo@example.com", "Bo", "Sand");
		userFunctions.sendFriendRequest(app, eva, me);
		userFunctions.sendFriendRequest(app, max, me);

		MyFriendsActivity screen = open(MyFriendsActivity.class, null);
		ListView list = loaded((ListView) screen.findViewById(R.id.list_myfriendslayout), 2);
		list.getAdapter().getView(0, null, list).findViewById(R.id.txt_accept_frndreqrowlayout).performClick();
		waitForAlert("friend request accepted");
		loaded(list, 1);
		assertEquals("Max Ott", name(list, 0, R.id.txt_name_frndreqrowlayout));
		list.getAdapter().getView(0, null, list).findViewById(R.id.txt_deny_frndreqrowlayout).performClick();
		waitForAlert("friend request declined");
		loaded(list, 0);

		screen.findViewById(R.id.txt_myfrnds_myfriendslayout).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1
				&& name(list, 0, R.id.txt_name_selectoponentrowlayout).equals("Eva Lind"));
	}
}
