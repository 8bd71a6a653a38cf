/*
 * Routes each response to success or error: response casts the value to JsonObject, asks
 * Methods.noError whether it succeeded, then calls exactly one abstract method; a value that is
 * not a JsonObject makes the cast throw ClassCastException first.
 */
package cn.solvirix.zhuanbao.data.net;

import cn.solvirix.zhuanbao.utils.Methods;
import cn.solvirix.zhuanbao.utils.json.JsonObject;
import cn.solvirix.zhuanbao.utils.json.JsonValue;

/**
 * 监听返回请求使用
 */
public abstract class INetResponseAdapter implements INetResponse{
    @Override
    @SuppressWarnings("unchecked")
    public void response(INetRequest req, JsonValue obj) {
        if (Methods.noError(req, (JsonObject)obj, false)) {
            success(req, (JsonObject)obj);
        } else {
            error(req, (JsonObject)obj);
        }
    }

    /**
     * 成功的时候调用该方法
     * @param obj 返回的数据
     * @param req 请求的对象
     */
    public abstract void success(INetRequest req, JsonObject obj);

    /**
     * 返回失败的时候调用该方法
     * @param obj 返回的数据
     * @param req 请求的对象
     */
    public abstract void error(INetRequest req, JsonObject obj);


}
