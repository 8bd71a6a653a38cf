/*
 * Queues requests, optionally with a priority, and cancels or stops them.
 */
package cn.solvirix.zhuanbao.data.net;

public interface INetProvider {
	void addRequest(INetRequest request, int priority);
	void addRequest(INetRequest request);
	void cancel();
	void stop();
}
