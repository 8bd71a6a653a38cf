package cn.solvirix.zhuanbao.data.net;

import cn.solvirix.zhuanbao.utils.json.JsonValue;

/**
 * 返回接口 图片 音频 HTML使用
 */
public interface INetResponse {
    /**
     * 返回数据
     * @param resonseData 返回的json数据对象
     * @param netRequest 对应的请求数据
     */
    @SuppressWarnings("unchecked")
    void response(final INetRequest netRequest, final JsonValue resonseData);
    /**
     * 图片类型
     */
    @SuppressWarnings("unused")
    String IMG_DATA = "img";
    /**
     * 音频类型
     */
    @SuppressWarnings("unused")
    String VOICE_DATA = "voice";
    /**
     * HTML类型
     */
    @SuppressWarnings("unused")
    String HTML_DATA = "html";
}
