package cn.solvirix.zhuanbao.data.net;

import cn.solvirix.zhuanbao.utils.json.JsonObject;

/**
 * 网络请求：地址、发送的数据、返回接口、类型和优先级
 */
public interface INetRequest {

	void setUrl(String url);

	String getUrl();

	/**
	 * @param data 以 JSON 发送的数据，图片请求不用
	 */
	void setData(JsonObject data);

	JsonObject getData();

	void setResponse(INetResponse response);

	INetResponse getResponse();

	/**
	 * @param type 0 文本请求，1 图片请求
	 */
	void setType(int type);

	int getType();

	/**
	 * @param priority 数值越大越先执行
	 */
	void setPriority(int priority);

	/**
	 * HttpProviderWrapper reads this once, when the request is queued. A later setPriority does
	 * not reorder it.
	 */
	int getPriority();
}
