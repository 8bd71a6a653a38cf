/*
 * One shared provider, made by getInstance, owns both queues and starts their workers in its
 * constructor. addRequest wraps each request in a Task stamped with a rising sequence number and
 * routes it by type. Each worker takes a task and runs execute, which POSTs or GETs and hands the
 * result to the request's response. stop unlinks the singleton, empties the queues and interrupts
 * the workers.
 */
package cn.solvirix.zhuanbao.data.net.http;

import android.util.Log;

import cn.solvirix.zhuanbao.data.net.INetProvider;
import cn.solvirix.zhuanbao.data.net.INetRequest;
import cn.solvirix.zhuanbao.data.net.INetResponse;
import cn.solvirix.zhuanbao.utils.Config;
import cn.solvirix.zhuanbao.utils.Methods;
import cn.solvirix.zhuanbao.utils.json.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 执行 HTTP 请求：文本请求把数据以 JSON POST 到地址，返回的 JSON 解析后交给请求的返回接口；
 * 图片请求 GET 地址，返回一个 "img" 中存放图片数据的 JsonObject。
 * Text and image requests have their own worker threads (Config.TEXT_THREAD_NUM,
 * Config.IMG_THREAD_NUM); a higher priority runs first, equal priorities in the order added.
 * With no usable reply the response gets null. Responses are called on the worker thread.
 */
public class HttpProviderWrapper implements INetProvider {

	private static final String TAG = "HttpProviderWrapper";

	public static final int TYPE_IMAGE = 1;

	private static HttpProviderWrapper sInstance;

	private final PriorityBlockingQueue<Task> mTextQueue = new PriorityBlockingQueue<Task>();
	private final PriorityBlockingQueue<Task> mImageQueue = new PriorityBlockingQueue<Task>();
	private final List<Thread> mWorkers = new ArrayList<Thread>();
	/**
	 * Breaks ties between equal priorities: PriorityBlockingQueue keeps no order among equal
	 * elements, so without it equal requests could run in any order. It is atomic because
	 * addRequest may be called from several threads.
	 */
	private final AtomicLong mSequence = new AtomicLong();

	public static synchronized HttpProviderWrapper getInstance() {
		if (sInstance == null) {
			sInstance = new HttpProviderWrapper();
		}
		return sInstance;
	}

	private HttpProviderWrapper() {
		startWorkers(mTextQueue, Config.TEXT_THREAD_NUM, "text");
		startWorkers(mImageQueue, Config.IMG_THREAD_NUM, "img");
	}

	@Override
	public void addRequest(INetRequest request, int priority) {
		// Task copies the priority when it is created, so a priority changed after addRequest does
		// not reorder a queued task.
		request.setPriority(priority);
		addRequest(request);
	}

	@Override
	public void addRequest(INetRequest request) {
		// Any type other than TYPE_IMAGE, not only 0, goes to the text queue.
		Task task = new Task(request, mSequence.getAndIncrement());
		if (request.getType() == TYPE_IMAGE) {
			mImageQueue.add(task);
		} else {
			mTextQueue.add(task);
		}
	}

	/**
	 * Drops the requests still waiting; those already running finish.
	 */
	@Override
	public void cancel() {
		// A dropped request's response is never called.
		mTextQueue.clear();
		mImageQueue.clear();
	}

	/**
	 * Drops the waiting requests and ends the workers; the next getInstance makes a new provider.
	 */
	@Override
	public void stop() {
		// Locks the same class monitor as getInstance. sInstance is cleared only if it is still
		// this provider, so stopping an older provider leaves a newer one in place.
		synchronized (HttpProviderWrapper.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
		cancel();
		for (Thread worker : mWorkers) {
			// Workers blocked in take get an InterruptedException and leave their loop.
			worker.interrupt();
		}
	}

	private void startWorkers(final BlockingQueue<Task> queue, int count, String name) {
		for (int i = 0; i < count; i++) {
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						Task task;
						try {
							task = queue.take();
						} catch (InterruptedException e) {
							return;
						}
						execute(task.request);
					}
				}
			}, "http-" + name + "-" + i);
			// Daemon workers do not keep the VM from exiting.
			worker.setDaemon(true);
			mWorkers.add(worker);
			worker.start();
		}
	}

	private void execute(INetRequest request) {
		// Stays null after an exception or a non-200 reply, so the response is still called, with
		// null.
		JsonObject result = null;
		try {
			if (request.getType() == TYPE_IMAGE) {
				result = getImage(request.getUrl());
			} else {
				result = postText(request.getUrl(), request.getData());
			}
		} catch (IOException e) {
			Log.w(TAG, "no reply from " + request.getUrl() + ": " + e);
		} catch (RuntimeException e) {
			// e.g. a url that is not http
			Log.w(TAG, "no reply from " + request.getUrl() + ": " + e);
		}
		INetResponse response = request.getResponse();
		// A request without a response is still sent, and its result is discarded.
		if (response == null) {
			return;
		}
		// A failing callback is logged, so that the worker stays for the next request.
		try {
			response.response(request, result);
		} catch (RuntimeException e) {
			Log.e(TAG, "response of " + request.getUrl() + " failed", e);
		}
	}

	private JsonObject postText(String url, JsonObject data) throws IOException {
		// A null body object sends an empty body. The length is counted in UTF-8 bytes, not
		// characters: a two-character Chinese string is 6 bytes. setFixedLengthStreamingMode needs
		// that byte count.
		byte[] body = (data == null ? "" : data.toJsonString()).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(Config.HTTP_POST_TEXT_TIMEOUT);
			conn.setReadTimeout(Config.HTTP_POST_TEXT_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			byte[] reply = readReply(conn);
			return reply == null ? null : JsonObject.parseObject(new String(reply, "UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	private JsonObject getImage(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(Config.HTTP_POST_IMAGE_TIMEOUT);
			conn.setReadTimeout(Config.HTTP_POST_IMAGE_TIMEOUT);
			byte[] img = readReply(conn);
			// An empty 200 body is treated the same as no picture.
			if (img == null || img.length == 0) {
				return null;
			}
			JsonObject obj = new JsonObject();
			obj.put(INetResponse.IMG_DATA, img);
			return obj;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * @return 返回的数据，状态不是 200 时返回 null
	 */
	private static byte[] readReply(HttpURLConnection conn) throws IOException {
		// Any status other than 200, including 204 or 206, yields null rather than the body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			return Methods.toByteArray(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Holds a snapshot of the request's priority plus its add order, for the queue's ordering.
	 */
	private static class Task implements Comparable<Task> {
		final INetRequest request;
		final int priority;
		final long sequence;

		Task(INetRequest request, long sequence) {
			this.request = request;
			this.priority = request.getPriority();
			this.sequence = sequence;
		}

		@Override
		public int compareTo(Task other) {
			if (priority != other.priority) {
				// Higher priority sorts first: priority 5 returns -1 against 1, so the worker
				// takes it first. On equal priority, sequence 3 comes before 7.
				return priority > other.priority ? -1 : 1;
			}
			return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
		}
	}
}
