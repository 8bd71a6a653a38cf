/*
 * Callback contract for requests that report transfer progress: besides the JSON result from
 * INetResponse, it receives upload and download sizes and progress values and holds a
 * RoteProgressBar to show them.
 */
package cn.solvirix.zhuanbao.data.net;

import cn.solvirix.zhuanbao.view.RoteProgressBar;

public interface INetProgressResponse extends INetResponse {

	public void uploadContentLength(long contentLength);

	public void downloadContentLength(long contentLength);

	public void upload(int uploadProgress);

	public void download(int downloadProgress);

	public void progress(int progress);

	public void setLoading(RoteProgressBar progressBar);
	/**
	 * 下载进度
	 * @return
	 */
	public long getdownloadProgress();

	/**
	 * 下载数据大小
	 * @return
	 */
	public long getDowenloadContentLength();
}
