/*
 * Exercises friend handling. This covers the fan list in ManageFriend with requests, search and
 * removal, the Facebook fans tab, accepting and denying requests in MyFriendsActivity, and
 * searching once the network returns. Lists are checked through loaded, which polls until the
 * adapter reports an exact row count. Rows are read by building their views straight from the
 * adapter. Where a tap must race a reload, holdBackgroundTasks returns queued work as runnables.
 * The test then runs them one at a time in its chosen order before releaseBackgroundTasks.
 */
package com.telmelin.EuropeanFootballQuiz;

import static com.telmelin.EuropeanFootballQuiz.QuizTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.utils.PrefrenceValue;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FriendsTest extends PlayerBase {

	/**
	 * Waits until the adapter is set and holds exactly count rows, then returns the same list so
	 * calls can chain.
	 */
	private static ListView loaded(ListView list, int count) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Builds a fresh row with no view to reuse and reads one TextView from it. Each row layout
	 * uses its own id for the name.
	 */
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
		// Four accounts exist but three rows are expected, so the signed-in user must not list
		// themselves.
		ListView list = loaded((ListView) screen.findViewById(R.id.mng_list), 3);
		// getView builds a detached row whose button still carries the adapter's click listener,
		// so clicking it sends the request.
		list.getAdapter().getView(0, null, list).findViewById(R.id.addfans).performClick();
		waitFor(() -> "Friend request sent".equals(ShadowToast.getTextOfLatestToast()));
		// a request that fails says so and keeps the row
		server.stop();
		list.getAdapter().getView(1, null, list).findViewById(R.id.addfans).performClick();
		waitFor(() -> app.getString(R.string.message_something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, list.getAdapter().getCount());
		server.start();

		EditText search = (EditText) screen.findViewById(R.id.editsearchmanage);
		// Appends one character at a time so the text watcher fires per keystroke, as with typing.
		// "eve" matches Evert but not Eva.
		for (char c : "eve".toCharArray()) {
			search.append(String.valueOf(c));
		}
		loaded(list, 1);
		assertEquals("Evert Dam", name(list, 0, R.id.mng_name));

		// Eva accepts the request sent to her above, so the my-friends tab will later hold one
		// row.
		userFunctions.acceptOrDenyFriendRequest(app, eva, me, "accept");
		search.setText("");
		loaded(list, 3);
		// a tab tapped while the emptied search still reloads leaves no loading dialog behind
		List<Runnable> held = holdBackgroundTasks();
		screen.findViewById(R.id.txt_quizfans_managefriends).performClick();
		search.setText("");
		held.remove(0).run();
		held.remove(0).run();
		releaseBackgroundTasks();
		loaded(list, 3);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
		// The my-friends tab lists only Eva. Removing her must empty the list and show the deleted
		// toast.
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
		// Without the Facebook flag set to "1", the tab only shows an alert.
		assertEquals(app.getString(R.string.message_you_need_to_login_with_facebook), alertMessage());

		new PrefrenceValue().savefbvalue(app, "1");
		screen.findViewById(R.id.txt_fbfans_managefriends).performClick();
		// With the flag set but no facebook.user.id property, the tab shows no toast at all. The
		// property is cleared in finally so other tests start without it.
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
		String ida = signUpAndLogIn("ida@example.com", "Ida", "Ny");
		String me = signUpAndLogIn("bo@example.com", "Bo", "Sand");
		// Eva, Max and Ida each send Bo a request, so his request list starts with three rows.
		for (String fan : new String[] { eva, max, ida }) {
			userFunctions.sendFriendRequest(app, fan, me);
		}

		MyFriendsActivity screen = open(MyFriendsActivity.class, null);
		ListView list = loaded((ListView) screen.findViewById(R.id.list_myfriendslayout), 3);
		// two requests accepted at once both leave the list
		View evaRow = list.getAdapter().getView(0, null, list);
		View maxRow = list.getAdapter().getView(1, null, list);
		evaRow.findViewById(R.id.txt_accept_frndreqrowlayout).performClick();
		maxRow.findViewById(R.id.txt_accept_frndreqrowlayout).performClick();
		loaded(list, 1);
		assertEquals("Ida Ny", name(list, 0, R.id.txt_name_frndreqrowlayout));
		// an answer that never reaches the service says so and keeps the request
		server.stop();
		list.getAdapter().getView(0, null, list).findViewById(R.id.txt_accept_frndreqrowlayout).performClick();
		waitForAlert(app.getString(R.string.message_something_went_wrong));
		assertEquals(1, list.getAdapter().getCount());
		server.start();
		list.getAdapter().getView(0, null, list).findViewById(R.id.txt_deny_frndreqrowlayout).performClick();
		waitForAlert("friend request declined");
		loaded(list, 0);

		// The friends tab must show the two accepted players, with Eva first.
		screen.findViewById(R.id.txt_myfrnds_myfriendslayout).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2
				&& name(list, 0, R.id.txt_name_selectoponentrowlayout).equals("Eva Lind"));

		// the friends tab tapped while the requests still load shows the friends
		List<Runnable> held = holdBackgroundTasks();
		MyFriendsActivity again = open(MyFriendsActivity.class, null);
		held.remove(0).run();
		again.findViewById(R.id.txt_myfrnds_myfriendslayout).performClick();
		QuizTest.idle(10);
		held.remove(0).run();
		releaseBackgroundTasks();
		ListView friends = (ListView) again.findViewById(R.id.list_myfriendslayout);
		waitFor(() -> friends.getAdapter() instanceof com.adapter.MyFriendsAdapter && friends.getAdapter().getCount() == 2);
	}

	@Test
	public void manageFriendsOpenedOfflineCanSearchOnceOnline() throws Exception {
		signUpAndLogIn("evert@example.com", "Evert", "Dam");
		signUpAndLogIn("bo@example.com", "Bo", "Sand");
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// Clearing the active network makes getActiveNetworkInfo return null. The original value
		// is kept so the network can be restored later.
		shadowOf(network).setActiveNetworkInfo(null);
		ManageFriend screen = open(ManageFriend.class, null);
		assertEquals(app.getString(R.string.message_internet_connect_not_available), alertMessage());
		EditText search = (EditText) screen.findViewById(R.id.editsearchmanage);
		// "e" is typed while offline and "ve" after the network returns, so the full search "eve"
		// must still find Evert.
		search.append("e");
		shadowOf(network).setActiveNetworkInfo(online);
		search.append("ve");
		ListView list = loaded((ListView) screen.findViewById(R.id.mng_list), 1);
		assertEquals("Evert Dam", name(list, 0, R.id.mng_name));
	}
}
