/*
 * Builds and queues JSON command requests and image downloads through the shared
 * HttpProviderWrapper instance. Every command method creates a top-level JsonObject whose
 * "common_param" entry carries device and user fields. It then adds "cmd" and its own keys, wraps
 * everything in an HttpRequestWrapper with the caller's INetResponse, and hands it to the
 * provider; the answer arrives through that callback. Response key constants name fields the
 * caller reads from the returned object, and checkError and getErrorMessage read the shared
 * "rspcode"/"rspmsg" envelope. All calls share the static target URL, the page size and four
 * resource strings loaded once at class initialization.
 */
package cn.solvirix.zhuanbao.data.net;

import android.util.Log;

import cn.solvirix.zhuanbao.R;
import cn.solvirix.zhuanbao.base.application.MyApplication;
import cn.solvirix.zhuanbao.data.net.http.HttpProviderWrapper;
import cn.solvirix.zhuanbao.data.net.http.HttpRequestWrapper;
import cn.solvirix.zhuanbao.utils.Variables;
import cn.solvirix.zhuanbao.utils.json.JsonArray;
import cn.solvirix.zhuanbao.utils.json.JsonObject;

public class ServiceProvider {

	private static final String TAG = "ServiceProvider";

	/**
	 * Target URL of every command request; it is public and non-final, so assigning it redirects
	 * all command requests built afterwards, while image downloads use the URL passed to them.
	 */
	public static String m_test_apiUrl = "https://mobile.service.example/invoker/index.do";

    public static final String DEVELOPMENT_URL = "https://mobile.service.example/invoker/index.do";

	/**
	 * Sent as "returnCount" by the three paged list commands, so each page asks for 10 items.
	 */
	private static int PAGE_SIZE = 10;

	/**
	 * These four values are read from string resources once, when the class is first initialized,
	 * so Variables.context must already be set by then; calling getResources() on a null context
	 * would make class initialization fail.
	 */
	private static final String VID = Variables.context.getResources().getString(R.string.vid);
	private static final String PID = Variables.context.getResources().getString(R.string.pid);
    private static final String PLATFORM = Variables.context.getResources().getString(R.string.platform);
    private static final String CHANNEL_ID = Variables.context.getResources().getString(R.string.channelid);

	/**
	 * Top-level key naming the server command; the nested "common_param" object holds the fields
	 * sent with every command.
	 */
	public static final String COMMON_CMD = "cmd";
	public static final String COMMON_REQUEST_KEY = "common_param";
	public static final String COMMON_REQUEST_VID = "vid";
	public static final String COMMON_REQUEST_PID = "pid";
	public static final String COMMON_REQUEST_CHANNEL_ID = "channelid";
    public static final String COMMON_REQUEST_PLATFORM = "platform";
	public static final String COMMON_REQUEST_USER_ID = "userid";
	public static final String COMMON_REQUEST_MSIZE = "msize";

	/**
	 * Envelope keys of responses; checkError and getErrorMessage read the last two by their
	 * literal strings, not through these constants.
	 */
	public static final String COMMON_RESPONSE_RESULT = "result";
	public static final String COMMON_RESPONSE_RESP_CODE = "rspcode";
	public static final String COMMON_RESPONSE_RESP_MSG = "rspmsg";

	/**
	 * Server error codes held as strings, whereas checkError reads rspcode as a number.
	 */
	public static final String API_EC_PERMISSION_DENY = "101";
	public static final String API_EC_NOSUPPORT = "102";
	public static final String API_EC_NOT_VISAT = "103";
	public static final String API_EC_TIMEOUT = "108";
	public static final String API_EC_PARAM_PAGE_ERROR = "201";

	public static final String API_EC_PARAM_ERROR = "107";

	public static final String API_EC_SYSTEM_ERROR = "301";

	public static final String API_EC_OTHER_ERROR = "999";

	/**
	 * Returns true only when rspcode equals 0, that is for a success response; getNum's value is
	 * narrowed to int before the comparison.
	 */
	public static boolean checkError(JsonObject jo) {
		int ec =(int) jo.getNum("rspcode");
		return ec == 0;
	}

	/**
	 * Reads the rspmsg text of the envelope; pair it with checkError to get the reason for a
	 * failed response.
	 */
	public static String getErrorMessage(JsonObject jo) {
		return jo.getString("rspmsg");
	}

	/**
	 * Queues an image download from imgUrl with no JSON body; priority 0 is stored on the request,
	 * but addRequest is called without a priority argument.
	 */
	public static void downloadImg4LowPriority(String imgUrl, INetResponse response) {
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(imgUrl);
		request.setResponse(response);
		request.setType(HttpProviderWrapper.TYPE_IMAGE);
		request.setPriority(0);

		HttpProviderWrapper.getInstance().addRequest(request);
	}

	/**
	 * Same as the low-priority download, except priority 1 is both stored on the request and
	 * passed to addRequest(request, 1), so the provider receives it explicitly.
	 */
	public static void downloadImg4HighPriority(String imgUrl, INetResponse response) {
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(imgUrl);
		request.setResponse(response);
		request.setType(HttpProviderWrapper.TYPE_IMAGE);
		request.setPriority(1);

		HttpProviderWrapper.getInstance().addRequest(request, 1);
	}

	/**
	 * Builds the two-level body shared by all commands, e.g.
	 * {"common_param":{"vid":..,"pid":..,"platform":..,"channelid":..,"userid":..,"msize":..}};
	 * callers then add "cmd" and their parameters at the top level.
	 */
	private static JsonObject m_buildRequestBundle(boolean batchRun) {
		JsonObject bundle = new JsonObject();
		JsonObject commonBundle = new JsonObject();
		commonBundle.put(COMMON_REQUEST_VID, VID);
		commonBundle.put(COMMON_REQUEST_PID, PID);
        commonBundle.put(COMMON_REQUEST_PLATFORM, PLATFORM);
		commonBundle.put(COMMON_REQUEST_CHANNEL_ID, CHANNEL_ID);
		// userid and msize are read on each call, unlike the four resource values, so a change to
		// MyApplication.userId or Variables.screenInfo is carried by the next request.
		commonBundle.put(COMMON_REQUEST_USER_ID, MyApplication.userId);
		commonBundle.put(COMMON_REQUEST_MSIZE, Variables.screenInfo);
		bundle.put(COMMON_REQUEST_KEY, commonBundle);
		return bundle;
	}

	/**
	 * Wraps a body and callback into a request for url; neither type nor priority is set here,
	 * unlike the image downloads.
	 */
	private static INetRequest m_buildRequest(String url, JsonObject sm,
			INetResponse response) {
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(url);
		request.setData(sm);
		request.setResponse(response);
		return request;
	}

	/**
	 * Entry for queuing a request built elsewhere, with no explicit priority; the result comes
	 * back through the request's INetResponse.
	 */
	public static void m_sendRequest(INetRequest request) {
		HttpProviderWrapper.getInstance().addRequest(request);
	}

	/**
	 * Builds and queues in one step, the same as m_buildRequest followed by the public
	 * m_sendRequest.
	 */
	private static void m_sendRequest(String url, JsonObject bundle,
			INetResponse response) {
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(url);
		request.setData(bundle);
		request.setResponse(response);
		HttpProviderWrapper.getInstance().addRequest(request);
	}

	/**
	 * Keys read from the getCategories response, plus the token request key; the response also
	 * carries version-update and user fields named below.
	 */
	public static final String GET_CATEGORIES_RESPONSE_CATEGORY_VERSION = "categoryversion";
	public static final String GET_CATEGORIES_RESPONSE_CATE_GORIES_LIST = "CateGoriesList";
	public static final String GET_CATEGORIES_RESPONSE_CATE_GORIES_ID = "categories_id";
	public static final String GET_CATEGORIES_RESPONSE_CATE_GORIES_ICON = "categories_icon";
	public static final String GET_CATEGORIES_RESPONSE_CATE_GORIES_NAME = "categories_name";

	public static final String GET_CATEGORIES_RESPONSE_JUMP_URL = "jumpurl";
	public static final String GET_CATEGORIES_RESPONSE_ADVERTISEMENTS = "advertisements";
	public static final String GET_CATEGORIES_RESPONSE_THUMB = "thumb";

	public static final String GET_CATEGORIES_RESPONSE_NEW_VID = "newvid";
	public static final String GET_CATEGORIES_RESPONSE_UPDATE_PROMT = "updatepromt";
	public static final String GET_CATEGORIES_RESPONSE_UPDATE_URL = "updateurl";
	public static final String GET_CATEGORIES_REQUEST_TOKEN = "token";

	public static final String GET_CATEGORIES_RESPONSE_USER_ID = "userid";
	public static final String GET_CATEGORIES_RESPONSE_TOKEN = "token";
	public static final String GET_CATEGORIES_RESPONSE_CLIENT_INFO = "clientinfo";

	/**
	 * Sends cmd "getCategories" with the caller's token at the top level next to common_param,
	 * e.g. {"common_param":{...},"cmd":"getCategories","token":token}.
	 */
	public static void getCategories(INetResponse response, String token) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put(COMMON_CMD, "getCategories");
		bundle.put(GET_CATEGORIES_REQUEST_TOKEN, token);
		INetRequest request = m_buildRequest(m_test_apiUrl, bundle, response);
		m_sendRequest(request);
	}

	/**
	 * Keys of the hot product list response; the entries sit under "HotProductList".
	 */
	public static final String GET_HOT_PRODUCT_LIST_RESPONSE_HOT_PRODUCT_LIST = "HotProductList";
	public static final String GET_HOT_PRODUCT_LIST_RESPONSE_ID = "id";

	public static final String GET_HOT_PRODUCT_LIST_RESPONSE_HOT_PRODUCT_ID = "product_id";
	public static final String GET_HOT_PRODUCT_LIST_RESPONSE_HOT_PRODUCT_NAME = "product_name";
	public static final String GET_HOT_PRODUCT_LIST_RESPONSE_HOT_PRODUCT_PIC_C = "product_pic_c";
	public static final String GET_HOT_PRODUCT_LIST_RESPONSE_HOT_PRODUCT_MARKET_PRICE = "product_market_price";
	public static final String GET_HOT_PRODUCT_LIST_RESPONSE_HOT_PRODUCT_TRY_NUM = "product_try_num";
	public static final String GET_HOT_PRODUCT_LIST_RESPONSE_PRODUCT_LOTTERY_PRICE = "product_lottery_price";
	public static final String GET_HOT_PRODUCT_LIST_RESPONSE_HOT_PRODUCT_TRY_PRICE = "product_try_price";
	public static final String GET_HOT_PRODUCT_LIST_REQUEST_PAGE = "page";
	public static final String GET_HOT_PRODUCT_LIST_REQUEST_RETURN_COUNT = "returnCount";
    public static final String GET_HOT_PRODUCT_LIST_REQUEST_TYPE = "Type";

	/**
	 * Requests one page of 10 hot products; "Type":"HotCakes" is added only when isHotCakes is
	 * true, so for false the key is absent. Example: page 2 with true gives
	 * {"common_param":{...},"cmd":"getHotProductList","page":2,"returnCount":10,"Type":"HotCakes"}.
	 */
	public static void getHotProductList(INetResponse response, int page, boolean isHotCakes) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put(COMMON_CMD, "getHotProductList");
		bundle.put(GET_HOT_PRODUCT_LIST_REQUEST_PAGE, page);
		bundle.put(GET_HOT_PRODUCT_LIST_REQUEST_RETURN_COUNT, PAGE_SIZE);
        if (isHotCakes) {
            bundle.put(GET_HOT_PRODUCT_LIST_REQUEST_TYPE, "HotCakes");
        }
        // Logs the full serialized body, common parameters included, at info level under tag "lx"
        // before the request is queued.
        Log.i("lx", "hot list request: "+bundle.toJsonString());
		INetRequest request = m_buildRequest(m_test_apiUrl, bundle, response);
		m_sendRequest(request);
	}

	/**
	 * Request key and response keys for a single product; most response fields share names with
	 * the list entries below.
	 */
	public static final String GET_PRODUCT_INFO_REQUEST_PRODUCT_ID = "product_id";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_ID = "product_id";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_DISCOUNT = "product_discount";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_TRY_NUM = "product_try_num";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_TRY_PRICE = "product_try_price";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_START_TIME = "product_start_time";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_END_TIME = "product_end_time";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_TOTAL_NUM = "product_total_num";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_REMAIN_NUM = "product_remain_num";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_NAME = "product_name";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_REMAIN = "product_remain";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_LOTTERY_PRICE = "product_lottery_price";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_CATEGORY_NAME = "product_categoryName";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_MARKET_PRICE = "product_market_price";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_DESCRIPTION = "product_description";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_PIC_M = "product_pic_m";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_PIC_C = "product_pic_c";
	public static final String GET_PRODUCT_INFO_RESPONSE_PRODUCT_URL = "product_url";

	/**
	 * Sends cmd "getProductInfo" with the numeric product_id; the product's fields come back under
	 * the GET_PRODUCT_INFO_RESPONSE keys.
	 */
	public static void getProductInfo(INetResponse response, int productId) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put(COMMON_CMD, "getProductInfo");
		bundle.put(GET_PRODUCT_INFO_REQUEST_PRODUCT_ID, productId);
		INetRequest request = m_buildRequest(m_test_apiUrl, bundle, response);
		m_sendRequest(request);
	}

	/**
	 * "page" and "returnCount" are the same strings as the hot-list and classify keys, so all
	 * three paged commands share one paging format.
	 */
	public static final String GET_PRODUCT_INFO_LIST_REQUEST_PRODUCT_CATEGORY = "product_category";
	public static final String GET_PRODUCT_INFO_LIST_REQUEST_PAGE = "page";
	public static final String GET_PRODUCT_INFO_LIST_REQUEST_RETURN_COUNT = "returnCount";

	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_LIST = "ProductList";

	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_ID = "product_id";
	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_CATEGORYNAME = "product_categoryName";
	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_NAME = "product_name";
	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_TRY_NUM = "product_try_num";
	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_TRY_PRICE = "product_try_price";
	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_LOTTERY_PRICE = "product_lottery_price";
	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_START_TIME = "product_start_time";
	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_END_TIME = "product_end_time";
	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_TOTAL_NUM = "product_total_num";
	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_REMAIN_NUM = "product_remain_num";
	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_MARKET_PRICE = "product_market_price";
	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_DESCRIPTION = "product_description";
	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_PIC_M = "product_pic_m";
	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_URL = "product_url";
	public static final String GET_PRODUCT_INFO_LIST_RESPONSE_PRODUCT_PIC_C = "product_pic_c";

	/**
	 * Sends the category as a string under "product_category" with page and the fixed returnCount
	 * of 10; items come back under "ProductList".
	 */
	public static void getProductInfoList(INetResponse response,
			String productCategory, int page) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put(COMMON_CMD, "getProductInfoList");
		bundle.put(GET_PRODUCT_INFO_LIST_REQUEST_PAGE, page);
		bundle.put(GET_PRODUCT_INFO_LIST_REQUEST_PRODUCT_CATEGORY,
				productCategory);
		bundle.put(GET_PRODUCT_INFO_LIST_REQUEST_RETURN_COUNT, PAGE_SIZE);
		INetRequest request = m_buildRequest(m_test_apiUrl, bundle, response);
		m_sendRequest(request);
	}

	/**
	 * Keys of the addTagUser result; the int ADD_TAG_ERROR codes below form a numeric set separate
	 * from the string API_EC codes.
	 */
	public static final String ADD_TAG_USER_RESPONSE_IS_SUCCESS = "is_success";
	public static final String ADD_TAG_USER_RESPONSE_FAIL_CODE = "fail_code";
	public static final String ADD_TAG_USER_RESPONSE_FAIL_MSG = "fail_msg";

	public static final String ADD_TAG_USER_REQUEST_PRODUCT_ID = "product_id";

	public static final String ADD_TAG_USER_REQUEST_BUYER_NICK = "buyer_nick";
	public static final int ADD_TAG_ERROR = 203;
	public static final int ADD_TAG_ERROR_NO_UMP = 101;
	public static final int ADD_TAG_ERROR_NO_NUM_IID = 102;
    @SuppressWarnings("unused")
    public static final int ADD_TAG_ERROR_NO_SESSION = 103;
    @SuppressWarnings("unused")
	public static final int ADD_TAG_ERROR_NO_TAG_ID = 104;
	public static final int ADD_TAG_ERROR_USER_BOUND = 105;
	public static final int ADD_TAG_ERROR_TAOBAO_ERROR = 201;
	public static final int ADD_TAG_ERROR_TAOBAO_PARAM_ERROR = 202;
	public static final int ADD_TAG_ERROR_CALLBACK_ERROR = 204;

	/**
	 * Sends cmd "addTagUser" with product_id and buyer_nick at the top level next to common_param.
	 */
	public static void addTagUser(INetResponse response, int productId,
			String buyerNick) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put(COMMON_CMD, "addTagUser");
		bundle.put(ADD_TAG_USER_REQUEST_PRODUCT_ID, productId);
		bundle.put(ADD_TAG_USER_REQUEST_BUYER_NICK, buyerNick);
		INetRequest request = m_buildRequest(m_test_apiUrl, bundle, response);
		m_sendRequest(request);
	}

	/**
	 * productIds goes out as an array; each result entry pairs "productId" with "status" inside
	 * the "ProductStatus" list.
	 */
	public static final String GET_PRODUCT_STATUS_REQUEST_PRODUCT_IDS = "productIds";
	public static final String GET_PRODUCT_STATUS_RESPONSE_PRODUCT_ID = "productId";
	public static final String GET_PRODUCT_STATUS_RESPONSE_STATUS = "status";
	public static final String GET_PRODUCT_STATUS_RESPONSE_PRODUCT_STATUS = "ProductStatus";

	/**
	 * Sends all ids in one request by placing the caller's JsonArray under "productIds".
	 */
	public static void getProductStatus(INetResponse response,
			JsonArray productIds) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put(COMMON_CMD, "getProductStatus");
		bundle.put(GET_PRODUCT_STATUS_REQUEST_PRODUCT_IDS, productIds);
		INetRequest request = m_buildRequest(m_test_apiUrl, bundle, response);
		m_sendRequest(request);
	}

	public static final String GET_CLASSIFIES_RESPONSE_CLASSIFIES_LIST = "ClassifiesList";
	public static final String GET_CLASSIFIES_RESPONSE_CLASSIFY_ID = "classify_id";
	public static final String GET_CLASSIFIES_RESPONSE_CLASSIFY_NAME = "classify_name";
	public static final String GET_CLASSIFIES_RESPONSE_CLASSIFY_ICON = "classify_icon";

	/**
	 * Sends only cmd "getClassifies" with the common fields; no paging keys are sent.
	 */
	public static void getClassifies(INetResponse response) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put(COMMON_CMD, "getClassifies");
		INetRequest request = m_buildRequest(m_test_apiUrl, bundle, response);
		m_sendRequest(request);
	}

	/**
	 * Response keys match getProductInfoList's, with the entries under "ProductList".
	 */
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_REQUEST_PRODUCT_CLASSIFY = "product_classify";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_REQUEST_RETURN_COUNT = "returnCount";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_REQUEST_PAGE = "page";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_RESPONSE_PRODUCT_LIST = "ProductList";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_RESPONSE_PRODUCT_ID = "product_id";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_RESPONSE_PRODUCT_CATEGORYNAME = "product_categoryName";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_RESPONSE_PRODUCT_NAME = "product_name";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_RESPONSE_PRODUCT_TRY_NUM = "product_try_num";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_RESPONSE_PRODUCT_TRY_PRICE = "product_try_price";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_RESPONSE_PRODUCT_LOTTERY_PRICE = "product_lottery_price";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_RESPONSE_PRODUCT_START_TIME = "product_start_time";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_RESPONSE_PRODUCT_END_TIME = "product_end_time";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_RESPONSE_PRODUCT_TOTAL_NUM = "product_total_num";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_RESPONSE_PRODUCT_REMAIN_NUM = "product_remain_num";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_RESPONSE_PRODUCT_MARKET_PRICE = "product_market_price";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_RESPONSE_PRODUCT_DESCRIPTION = "product_description";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_RESPONSE_PRODUCT_PIC_M = "product_pic_m";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_RESPONSE_PRODUCT_PIC_C = "product_pic_c";
	public static final String GET_PRODUCT_INFO_LIST_BY_CLASSIFY_PRODUCT_URL = "product_url";

	/**
	 * Like getProductInfoList but sends the classify string under "product_classify". Example:
	 * ("5", 1) gives
	 * {"common_param":{...},"cmd":"getProductInfoListByClassify","product_classify":"5","returnCount":10,"page":1}.
	 */
	public static void getProductInfoListByClassify(INetResponse response,
			String productClassify, int page) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put(COMMON_CMD, "getProductInfoListByClassify");
		bundle.put(GET_PRODUCT_INFO_LIST_BY_CLASSIFY_REQUEST_PRODUCT_CLASSIFY,
				productClassify);
		bundle.put(GET_PRODUCT_INFO_LIST_BY_CLASSIFY_REQUEST_RETURN_COUNT,
				PAGE_SIZE);
		bundle.put(GET_PRODUCT_INFO_LIST_BY_CLASSIFY_REQUEST_PAGE, page);
		INetRequest request = m_buildRequest(m_test_apiUrl, bundle, response);
		m_sendRequest(request);
	}

}
