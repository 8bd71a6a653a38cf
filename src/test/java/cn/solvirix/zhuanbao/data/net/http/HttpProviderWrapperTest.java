/*
 * Sends requests through HttpProviderWrapper and checks what reaches each request's INetResponse.
 * When nothing is listening or the status is bad, the response gets null. For an image request it
 * gets the picture's bytes under INetResponse.IMG_DATA. send passes each callback result through a
 * one-slot blocking queue and waits up to ten seconds for it, so requests go one at a time.
 */
package cn.solvirix.zhuanbao.data.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.solvirix.zhuanbao.Start;
import cn.solvirix.zhuanbao.data.net.INetRequest;
import cn.solvirix.zhuanbao.data.net.INetResponse;
import cn.solvirix.zhuanbao.utils.json.JsonObject;
import cn.solvirix.zhuanbao.utils.json.JsonValue;

@RunWith(RobolectricTestRunner.class)
public class HttpProviderWrapperTest {

	/**
	 * With capacity one, add throws IllegalStateException if a second reply arrives before the
	 * first has been taken.
	 */
	private final BlockingQueue<Object> replies = new ArrayBlockingQueue<Object>(1);

	/** Sends one request and gives what its response got ("none" for null); fails if it gets nothing. */
	private Object send(String url, int type) throws InterruptedException {
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(url);
		request.setType(type);
		request.setData(new JsonObject());
		request.setResponse(new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {
				// A null reply is stored as "none" because a blocking queue does not accept null.
				replies.add(obj == null ? "none" : obj);
			}
		});
		HttpProviderWrapper.getInstance().addRequest(request);
		// poll returns null after ten seconds with no reply, and the next line turns that into a
		// failure naming the URL.
		Object reply = replies.poll(10, TimeUnit.SECONDS);
		assertNotNull("no callback for " + url, reply);
		return reply;
	}

	/** No reply (nothing listening, a bad status) hands on null, for text and image requests. */
	@Test
	public void noReplyGivesNull() throws Exception {
		int port;
		// Binding port 0 takes a free port, and closing the socket at once leaves nothing
		// listening on it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		assertEquals("none", send("http://127.0.0.1:" + port + "/invoker/index.do", 0));
		// Stripping the invoker path from the API URL gives the server's base, under which
		// /missing and /img/missing.png have no resource.
		String base = Start.backend().apiUrl().replace("/invoker/index.do", "");
		assertEquals("none", send(base + "/missing", 0));
		assertEquals("none", send(base + "/img/missing.png", 1));
	}

	/** An image request hands on the picture's bytes under "img". */
	@Test
	public void imageGivesBytes() throws Exception {
		String base = Start.backend().apiUrl().replace("/invoker/index.do", "");
		byte[] img = ((JsonObject) send(base + "/img/cat_fushi.png", 1)).getBytes(INetResponse.IMG_DATA);
		Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
		// Bytes that decode into a bitmap of the expected width show that the picture arrived
		// whole.
		assertEquals(96, bitmap.getWidth());
	}
}
