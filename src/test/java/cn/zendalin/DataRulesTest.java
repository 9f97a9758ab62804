/*
 * Tests HttpToolkit's envelope parsing and its network failures directly, and the expired-passport
 * error code through a real task. ParseRespData unwraps the JSON envelope or throws
 * Car273Exception carrying the errorCode and message; doGet is tried against a socket that never
 * answers and a port that is closed.
 */
package cn.zendalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.http.HttpToolkit;
import cn.zendalin.model.User;
import cn.zendalin.task.GetUserInfoTask;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the data jobs rest on: the server's envelope and its error codes, and what a silent or absent server answers. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
	/**
	 * One toolkit instance serves all three tests; the first and last tests need no app start.
	 */
	private final HttpToolkit http = HttpToolkit.getInstance();

	@Test
	public void envelopeGivesItsDataOrThrowsItsErrorCode() throws Exception {
		// errorCode 0 yields the data member as raw JSON text.
		assertEquals("{\"id\":7}", http.ParseRespData("{\"errorCode\":0,\"errorMessge\":\"\",\"data\":{\"id\":7}}"));
		// no error code is success; a bare string is the data itself
		assertEquals("passport", http.ParseRespData("{\"data\":\"passport\"}"));
		try {
			// The code arrives as the string "3" yet becomes the int 3 in the exception, with
			// errorMessge as its message.
			http.ParseRespData("{\"errorCode\":\"3\",\"errorMessge\":\"参数错误\",\"data\":\"\"}");
			fail();
		} catch (Car273Exception e) {
			assertEquals(3, e.getErrorCode());
			assertEquals("参数错误", e.getMessage());
		}
	}

	@Test
	public void expiredPassportAnswers11AndTheUserIsLoggedOut() throws Exception {
		Activity activity = TestApp.start();
		User user = new User();
		user.setUserPhone("13900000000");
		// A passport that StandIn does not hold, so the user-info request answers with error code
		// 11.
		user.setPassport("expired");
		GlobalInfo.saveUserInfo(activity, user);
		int[] code = new int[1];
		// as the account screens do with the answer
		TestApp.run(new GetUserInfoTask(activity, GlobalInfo.getCurrentUser(), false, new GetUserInfoTask.GetUserInfoResultListener() {
			public void onPreExecute() {
			}

			public void showResult(boolean isSucc, String error, int errorCode, User u) {
				code[0] = errorCode;
				if (errorCode == 11) {
					GlobalInfo.exitLogin(activity);
				}
			}
		}));
		assertEquals(11, code[0]);
		assertNull(GlobalInfo.getCurrentUser());
	}

	@Test
	public void aSilentServerAnswersTimeoutAndNoServerIsAFailure() throws Exception {
		// Backlog 1 on loopback: the connection completes, but nothing ever accepts or answers it,
		// so doGet's short timeout of 300 runs out.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			String answer = http.doGet("http://127.0.0.1:" + silent.getLocalPort() + "/car/list", 300);
			assertEquals(HttpToolkit.TIMEOUT, answer);
			// the envelope hands it on for the request to report
			assertEquals(HttpToolkit.TIMEOUT, http.ParseRespData(answer));
		}
		int closed;
		// A port is opened and closed at once, leaving a loopback port that nothing listens on, so
		// the connection is refused.
		try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = gone.getLocalPort();
		}
		try {
			http.doGet("http://127.0.0.1:" + closed + "/car/list", 300);
			fail();
		} catch (Car273Exception e) {
			// A refusal is thrown as a Car273Exception with code 0, unlike the silent server,
			// whose answer is the TIMEOUT string.
			assertEquals(0, e.getErrorCode());
		}
	}
}
