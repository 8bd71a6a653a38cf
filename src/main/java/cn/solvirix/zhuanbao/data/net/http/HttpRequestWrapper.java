/*
 * Plain holder of one request's fields with no checks. Until they are set, type and priority are 0
 * (a text request) and the other fields are null. HttpProviderWrapper reads the type to pick a
 * queue and copies the priority when the request is added. A worker reads the url, data and
 * response only when it runs the request.
 */
package cn.solvirix.zhuanbao.data.net.http;

import cn.solvirix.zhuanbao.data.net.INetRequest;
import cn.solvirix.zhuanbao.data.net.INetResponse;
import cn.solvirix.zhuanbao.utils.json.JsonObject;

/**
 * HTTP 请求，由 HttpProviderWrapper 执行
 */
public class HttpRequestWrapper implements INetRequest {

	private String mUrl;
	private JsonObject mData;
	private INetResponse mResponse;
	private int mType;
	private int mPriority;

	@Override
	public void setUrl(String url) {
		mUrl = url;
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	@Override
	public void setData(JsonObject data) {
		mData = data;
	}

	@Override
	public JsonObject getData() {
		return mData;
	}

	@Override
	public void setResponse(INetResponse response) {
		mResponse = response;
	}

	@Override
	public INetResponse getResponse() {
		return mResponse;
	}

	@Override
	public void setType(int type) {
		mType = type;
	}

	@Override
	public int getType() {
		return mType;
	}

	@Override
	public void setPriority(int priority) {
		mPriority = priority;
	}

	@Override
	public int getPriority() {
		return mPriority;
	}
}
