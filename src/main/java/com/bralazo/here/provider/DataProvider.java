/*
 * Sends requests to one backend, one public method per endpoint, and hands the decoded replies
 * back through a single HttpActionHandle callback. Each method fills a string-to-string parameter
 * map, creates a new HttpRequestProvider bound to the shared context, handle and a flag string,
 * and builds the URL with getUrl. It then supplies a DataParse whose onParse turns the reply text
 * into model objects with a Gson from MyGsonBuilder and calls handleActionSuccess with the same
 * flag. No method returns data: callers tell replies apart only by that flag. Login and register
 * store the current user in PreferenceHelper, and updateInfoNick later reads it back and rewrites
 * it.
 */
package com.bralazo.here.provider;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bralazo.here.interf.HttpActionHandle;
import com.bralazo.here.models.BizDetailModel;
import com.bralazo.here.models.BizListModel;
import com.bralazo.here.models.CityDetial;
import com.bralazo.here.models.CommentsList;
import com.bralazo.here.models.CommonDetailDate;
import com.bralazo.here.models.CommonItemMode;
import com.bralazo.here.models.CommonMessageModel;
import com.bralazo.here.models.DiscoverItem;
import com.bralazo.here.models.GanDongDetail;
import com.bralazo.here.models.GetCityListModel;
import com.bralazo.here.models.HomeModel;
import com.bralazo.here.models.HotKeyword;
import com.bralazo.here.models.LetsGoDetail;
import com.bralazo.here.models.LetsGoModel;
import com.bralazo.here.models.MovedMomentModel;
import com.bralazo.here.models.MyCount;
import com.bralazo.here.models.OrderResult;
import com.bralazo.here.models.RecAddress;
import com.bralazo.here.models.SearchResult;
import com.bralazo.here.models.SpotDetail;
import com.bralazo.here.models.TeChanDetail;
import com.bralazo.here.models.Userinfo;
import com.bralazo.here.models.ZoneDetail;
import com.bralazo.here.net.HttpRequestProvider;
import com.bralazo.here.net.HttpRequestProvider.DataParse;
import com.bralazo.here.utils.JsonUtils;
import com.bralazo.here.utils.MyGsonBuilder;
import com.bralazo.here.utils.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no per-request state beyond the two constructor fields, because every method builds its
 * own HttpRequestProvider; one instance can therefore start several requests, each with its own
 * flag.
 */
public class DataProvider {
	/**
	 * Public and not final, so assigning it changes the base of every URL that getUrl builds
	 * afterwards, for example HOST + "/login.htm" for LOGIN.
	 */
	public static String HOST = "https://admin.server.example";
	private String GETQCODE = "/getQcodeByTel.htm?"; //获取验证码	
	private String CHECKQCODE= "/checkQcodeWithTel.htm";//校验验证码	
	private String MODIFYPWD= "/changepwd.htm";//修改密码	
	private String REGISTER= "/reg.htm";//用户注册
	private String LOGIN= "/login.htm";//用户登录	
	private String CITYLIST = "/data_citys.htm";//城市列表
	private String BIZLIST= "/listSeller.htm";//商家列表
	private String FIND = "/find.htm"; //发现
	private String COMMENTLIST= "/comment_list.htm";//评论列表
	private String SENDCOMMENT= "/comment_send.htm";//发表评论
	private String Like= "/like_click.htm";//点赞
	private String UnLike= "/unlike_click.htm";//取消赞
	private String ShareClick= "/share_click.htm";//分享点击
	private String PlayClick= "/play_click.htm";//播放点击
	private String Collect= "/collect_click.htm";//收藏点击
	private String UnCollect= "/uncollect_click.htm";//取消收藏点击
	private String CITYDETAIL = "/city_detail.htm"; //城市详情
	private String ZONEDETAIL = "/detailZone.htm"; //地带详情
	private String SPOTDETAIL = "/detailSpot.htm"; //景点详情
	private String TECHANDETAIL = "/detailTechan.htm"; //特产详情
	private String BIZDETAIL = "/detailSeller.htm"; //商家详情
	private String GANDONGDETAIL = "/detailGandong.htm"; //感动详情
	private String LETSGODETAIL = "/detailLetsgo.htm"; //搭一趟详情
	private String HOME = "/app_homepage.htm"; //首页							
	private String TECHANLIST = "/listTechan.htm"; //	特产列表
	private String GANDONGLIST = "/listGandong.htm"; //	感动列表
	private String LETSGOLIST = "/listLetsgo.htm"; //	搭一趟列表														  
	private String INFOUPDATE= "/info_update.htm";
	/**
	 * Public, static and final, unlike the other paths, so code outside this class can pair it
	 * with the static getUrl without holding an instance.
	 */
	public static final String AVATARUPDATE= "/avatar_update.htm";


	private String HOTKEYWORD = "/hotkeyword.htm"; //	热门关键字
	private String COMPLATE = "/complate.htm"; //	关键字自动完成
	private String SEARCH = "/data_search.htm"; //	搜索数据


	private String LISTZONE = "/listZone.htm"; //	地带列表


	private String LISTMESSAGE = "/listMessage.htm"; //	消息列表

	private String GETMYCOUNT = "/getMyCount.htm"; //	获取我的状态


	private String LISTMYGANDONG = "/listMyGandong.htm"; //	我的感动列表

	private String DELGANDONG = "/delGandong.htm"; //	删除感动

	private String DELMESSAGE = "/delMessage.htm"; //	删除消息

	private String ABOUT = "/about.htm"; //	关于

	private String TUCAO = "/tucao.htm"; //	吐槽


	private String ADDRESSEDIT = "/address_edit.htm"; //	收货地址编辑

	private String ADDRESSLIST = "/address_list.htm"; //	收货地址列表

	private String BUILDORDER = "/buildOrder.htm"; //	生成订单 

	
	/**
	 * Both fields go into every HttpRequestProvider built here, and actionHandle is also called
	 * directly from each onParse to deliver the result.
	 */
	private Context context;
	private HttpActionHandle actionHandle;
	
	public DataProvider(Context context, HttpActionHandle actionHandle){
		this.context= context;
		this.actionHandle= actionHandle;
	}

	/**
	 * Static so other classes can build URLs without an instance.
	 */
	public static String getUrl(String methodName){		 
		// Joins the two strings with no separator, so each path must begin with "/";
		// String.valueOf turns a null HOST into the text "null" instead of throwing.
		return new StringBuilder(String.valueOf(HOST)).append(methodName).toString();
	}
	
	
	/**
	 * get register QCode
	 */
	public void getQCode(String tel){
		// Sends the phone number with type fixed to "reg", so this code request is always made for
		// registration, whatever the caller intends.
		Map<String, String>params= new HashMap<String, String>();		
		params.put("tel", tel);
		params.put("type", "reg");
		// The literal "getQCode" tags this request in HttpRequestProvider and again in the success
		// call below, so any handler that branches on the flag must match this exact string.
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "getQCode");
		client.request(0, params, getUrl(GETQCODE), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				// The reply body is never read; reaching onParse is the only success signal, and
				// the handler always receives the string "ok".
				actionHandle.handleActionSuccess("getQCode", "ok");				
			}
		});
	}
	
	/**
	 * Sends the phone number and the code under the key "qcode"; as with getQCode, success is
	 * reported as "ok" without looking at the reply.
	 */
	public void checkQCode(String tel, String code){
		Map<String, String>params= new HashMap<String, String>();		
		params.put("tel", tel);
		params.put("qcode", code);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "checkQCode");
		client.request(0, params, getUrl(CHECKQCODE), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				actionHandle.handleActionSuccess("checkQCode", "ok");			
			}
		});
	}
	
	/**
	 * login
	 */
	public void login(String tel, String pwd, String type, String uid,String nickName, String usericon){
		// All six values go into the map even when some are null, which HashMap accepts; the type,
		// uid, nick and icon entries travel with the phone and password in every login call.
		Map<String, String>params= new HashMap<String, String>();		
		params.put("tel", tel);
		params.put("pwd", pwd);
		params.put("type", type);
		params.put("uid", uid);
		params.put("nick", nickName);
		params.put("icon", usericon);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "login");
		client.request(0, params, getUrl(LOGIN), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				// A fresh Gson is built on every reply; MyGsonBuilder decides its settings, and
				// the same pattern repeats in every parsing callback below.
				Gson gson= new MyGsonBuilder().createGson();
				Userinfo user= gson.fromJson(result, Userinfo.class);
				// Stores the whole Userinfo under "currentUser", then its uid, then islogin=true,
				// all before the handler is told, so a handler reading preferences already sees
				// the logged-in state.
				PreferenceHelper.saveObject("currentUser", user);
				// Needs a non-empty reply: Gson returns null for empty input, and getUid on null
				// would throw before the preferences were complete.
				PreferenceHelper.putString("uid", user.getUid());
				PreferenceHelper.putBoolean("islogin", true);
				actionHandle.handleActionSuccess("login", "ok");		
			}
		});
	}
		
	
	/**
	 * register
	 */
	public void register(String tel, String pwd, String qcode){
		// Unlike changePWD, the reply is parsed as a Userinfo and stored, so a successful
		// registration leaves the user logged in exactly as login does.
		Map<String, String>params= new HashMap<String, String>();		
		params.put("tel", tel);
		params.put("pwd", pwd);
		params.put("qcode", qcode);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "register");
		client.request(0, params, getUrl(REGISTER), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				// The same three preference writes as login, under the same keys, so later code
				// cannot tell whether the session came from login or from register.
				Gson gson= new MyGsonBuilder().createGson();
				Userinfo user= gson.fromJson(result, Userinfo.class);
				PreferenceHelper.saveObject("currentUser", user);
				PreferenceHelper.putString("uid", user.getUid());
				PreferenceHelper.putBoolean("islogin", true);
				actionHandle.handleActionSuccess("register", "ok");		
			}
		});
	}
	
	
	/**
	 * change PWD
	 */
	public void changePWD(String tel, String pwd, String qcode){
		// Sends the phone number, the new password and a verification code; the reply is ignored
		// and the handler always gets "ok".
		Map<String, String>params= new HashMap<String, String>();		
		params.put("tel", tel);
		params.put("pwd", pwd);
		params.put("qcode", qcode);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "changePWD");
		client.request(0, params, getUrl(MODIFYPWD), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				actionHandle.handleActionSuccess("changePWD", "ok");		
			}
		});
	}
	
	
	/**
	 * Sends an empty parameter map and decodes the whole reply body, not a named field, into one
	 * GetCityListModel.
	 */
	public void getCityList(){
		Map<String, String>params= new HashMap<String, String>();			
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "getCityList");
		client.request(0, params, getUrl(CITYLIST), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				Gson gson= new MyGsonBuilder().createGson();
				GetCityListModel city= gson.fromJson(result, GetCityListModel.class);
				actionHandle.handleActionSuccess("getCityList", city);		
			}
		});
	}
	
	
	
	
	/**
	 * The caller-chosen flag is both the request tag and the success tag, so two comment lists on
	 * one screen can be told apart; flag is final because the anonymous DataParse captures it.
	 */
	public void getCommentList(String type, String stampid, String target,String id, int size, final String flag){
		Map<String, String>params= new HashMap<String, String>();	
		// The item id goes out under the key "tid", not "id", unlike sendComment and the click
		// methods.
		params.put("tid", id);
		params.put("type",type);
		params.put("stampid", stampid);
		params.put("target", target);
		// Concatenating with "" turns the int into text, for example 20 becomes "20".
		params.put("size", size+"");
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, getUrl(COMMENTLIST), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				Gson gson= new MyGsonBuilder().createGson();
				CommentsList city= gson.fromJson(result, CommentsList.class);
				actionHandle.handleActionSuccess(flag, city);		
			}
		});
	}
	
	/**
	 * Uses post rather than request, so the comment text is sent through the provider's post path;
	 * on success the handler receives an empty string, not "ok".
	 */
	public void sendComment(String type,String content,String id){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("id", id);
		params.put("type",type);
		params.put("content", content);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "sendComment");
		client.post(params, getUrl(SENDCOMMENT), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				actionHandle.handleActionSuccess("sendComment", "");		
			}
		});
	}
	
	/**
	 * action must not be null, since equals is called on it; exactly "1" selects the like path and
	 * any other value selects the unlike path.
	 */
	public void likeAction(String id,String type,String action){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("id", id);
		params.put("type",type);
		// The action value is also sent to the server, even though it already chose the endpoint.
		params.put("action", action);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "likeAction");
		client.request(0, params, action.equals("1")?getUrl(Like):getUrl(UnLike), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				actionHandle.handleActionSuccess("likeAction", "");		
			}
		});
	}
	
	
	/**
	 * Picks collect for action "1" and uncollect otherwise, like likeAction, but only id and type
	 * are sent; action itself is not a parameter here.
	 */
	public void collectAction(String id,String type,String action){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("id", id);
		params.put("type",type);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "collectAction");
		client.request(0, params, action.equals("1")?getUrl(Collect):getUrl(UnCollect), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				actionHandle.handleActionSuccess("collectAction", "");		
			}
		});
	}
	
	/**
	 * Reports that an item was shared; sns carries the sharing target and the reply is ignored.
	 */
	public void shareClick(String type,String sns,String id){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("id", id);
		params.put("sns",sns);
		params.put("type", type);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "shareClick");
		client.request(0, params, getUrl(ShareClick), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				actionHandle.handleActionSuccess("shareClick", "ok");		
			}
		});
	}
	
	/**
	 * Reports a play of the given item; only id and type are sent and the reply is ignored.
	 */
	public void playClick(String type,String id){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("id", id);
		params.put("type",type);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "playClick");
		client.request(0, params, getUrl(PlayClick), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				actionHandle.handleActionSuccess("playClick", "ok");		
			}
		});
	}
	
	/**
	 * bid is final because onParse uses it to set the id on the decoded detail.
	 */
	public void getBizDetail(final String bid){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("sellerid", bid);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "getBizDetail");
		client.request(0, params, getUrl(BIZDETAIL), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				Gson gson= new MyGsonBuilder().createGson();
				// The same reply text is decoded twice: once into CommonDetailDate for fields
				// shared by all detail screens, once into the specific model, which then carries
				// the common part.
				CommonDetailDate commonDetail= gson.fromJson(result, CommonDetailDate.class);
				// Each detail method stamps its own type code: city "1", spot "2", techan "3",
				// gandong "4", letsgo "5", zone "6" and seller "7" here; code that reads the type
				// depends on these pairs.
				commonDetail.setType("7");
				BizDetailModel detail= gson.fromJson(result, BizDetailModel.class);
				// The id comes from the request argument, not from the reply, so it matches what
				// the caller asked for even when the reply carries no id field.
				commonDetail.setId(bid);
				detail.setCommonDetailDate(commonDetail);
				actionHandle.handleActionSuccess("getBizDetail", detail);		
			}
		});
	}
	
	/**
	 * Looks a city up by name, so no id is known before the reply arrives.
	 */
	public void getCityDetail(String city){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("city", city);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "getCityDetail");
		client.request(0, params, getUrl(CITYDETAIL), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				Gson gson= new MyGsonBuilder().createGson();
				CommonDetailDate commonDetail= gson.fromJson(result, CommonDetailDate.class);
				commonDetail.setType("1");
				// The specific CityDetial must be decoded before setId, because here the id is
				// taken from the reply instead of a request argument.
				CityDetial detail= gson.fromJson(result, CityDetial.class);
				commonDetail.setId(detail.getId());
				detail.setCommonDetailDate(commonDetail);
				actionHandle.handleActionSuccess("getCityDetail", detail);		
			}
		});
	}
	
	/**
	 * Same two-pass decoding as getBizDetail, with id from spotid and type "2"; the two objects
	 * are separate, so setting id and type before the second decode has no effect on it.
	 */
	public void getSpotDetail(final String spotid){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("spotid", spotid);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "getSpotDetail");
		client.request(0, params, getUrl(SPOTDETAIL), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				Gson gson= new MyGsonBuilder().createGson();
				CommonDetailDate commonDetail= gson.fromJson(result, CommonDetailDate.class);
				commonDetail.setId(spotid);
				commonDetail.setType("2");
				SpotDetail detail= gson.fromJson(result, SpotDetail.class);
				detail.setCommonDetailDate(commonDetail);
				actionHandle.handleActionSuccess("getSpotDetail", detail);		
			}
		});
	}
	
	/**
	 * Sent under the key "zoneid"; the common part gets this id and type "6".
	 */
	public void getZoneDetail(final String zoneid){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("zoneid", zoneid);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "getZoneDetail");
		client.request(0, params, getUrl(ZONEDETAIL), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				Gson gson= new MyGsonBuilder().createGson();
				CommonDetailDate commonDetail= gson.fromJson(result, CommonDetailDate.class);
				commonDetail.setId(zoneid);
				commonDetail.setType("6");
				ZoneDetail detail= gson.fromJson(result, ZoneDetail.class);
				detail.setCommonDetailDate(commonDetail);
				actionHandle.handleActionSuccess("getZoneDetail", detail);		
			}
		});
	}
	
	
	/**
	 * Sent under the key "techanid"; the common part gets this id and type "3".
	 */
	public void getTeChanDetail(final String techanid){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("techanid", techanid);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "getTeChanDetail");
		client.request(0, params, getUrl(TECHANDETAIL), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				Gson gson= new MyGsonBuilder().createGson();
				CommonDetailDate commonDetail= gson.fromJson(result, CommonDetailDate.class);
				commonDetail.setId(techanid);
				commonDetail.setType("3");
				TeChanDetail detail= gson.fromJson(result, TeChanDetail.class);
				detail.setCommonDetailDate(commonDetail);
				actionHandle.handleActionSuccess("getTeChanDetail", detail);		
			}
		});
	}
	
	/**
	 * Sent under the key "gandongid", which delGandongList also uses; the common part gets this id
	 * and type "4".
	 */
	public void getGanDongDetail(final String gandongid){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("gandongid", gandongid);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "getGanDongDetail");
		client.request(0, params, getUrl(GANDONGDETAIL), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				Gson gson= new MyGsonBuilder().createGson();
				CommonDetailDate commonDetail= gson.fromJson(result, CommonDetailDate.class);
				commonDetail.setId(gandongid);
				commonDetail.setType("4");
				GanDongDetail gandong= gson.fromJson(result, GanDongDetail.class);
				gandong.setCommonDetailDate(commonDetail);
				actionHandle.handleActionSuccess("getGanDongDetail", gandong);		
			}
		});
	}
	
	
	/**
	 * Sent under the key "lgid"; the common part gets this id and type "5".
	 */
	public void getLetsGoDetail(final String lgid){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("lgid", lgid);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "getLetsGoDetail");
		client.request(0, params, getUrl(LETSGODETAIL), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				Gson gson= new MyGsonBuilder().createGson();
				CommonDetailDate commonDetail= gson.fromJson(result, CommonDetailDate.class);
				commonDetail.setId(lgid);
				commonDetail.setType("5");
				LetsGoDetail letsGo= gson.fromJson(result, LetsGoDetail.class);
				letsGo.setCommonDetailDate(commonDetail);
				actionHandle.handleActionSuccess("getLetsGoDetail", letsGo);		
			}
		});
	}
	
	/**
	 * The caller passes size as a string and supplies the flag, so several discover lists can
	 * share one handler.
	 */
	public void requestFind(String query,String size,String x,String y,final String httpFlag){
		Map<String, String>map= new HashMap<String, String>();
		map.put("query", query);
		map.put("size", size);
		// TextUtils.isEmpty is true for both null and "", so the coordinates are left out entirely
		// unless a value is present, making location optional.
		if(!TextUtils.isEmpty(x)){
			map.put("x", x);
		}
		
		if(!TextUtils.isEmpty(y)){
			map.put("y", y);
		}
		HttpRequestProvider http= new HttpRequestProvider(context, actionHandle, httpFlag);
		// Calls the five-argument request overload with an extra null argument, as requestAbout,
		// editAddress, getAddress and buildOrder also do.
		http.request(0, map, null, getUrl(FIND), new DataParse() {
			
			@Override
			public void onParse(String result) {
				// Reads the "results" field (plural), like getMessageList, while the other list
				// endpoints read "result"; a wrong name here yields no list.
				String resultStr= JsonUtils.getFiledData(result, "results");
				Gson gson= new MyGsonBuilder().createGson();
				// The TypeToken keeps the generic element type that erasure would drop, so Gson
				// builds DiscoverItem objects instead of generic maps.
				Type listtype = new TypeToken<List<DiscoverItem>>(){}.getType();
				List<DiscoverItem> list= (List<DiscoverItem>) gson.fromJson(resultStr, listtype);
				actionHandle.handleActionSuccess(httpFlag, list);
				
			}
		});
	}
	
	
	/**
	 * Fetches the home page data for one city and reports it under the fixed flag "getHomeDatas".
	 */
	public void getHomeDatas(String city){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("city", city);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, "getHomeDatas");
		client.request(0, params, getUrl(HOME), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				Gson gson= new MyGsonBuilder().createGson();
				HomeModel getHomeDatas= gson.fromJson(result, HomeModel.class);
				// After Gson fills HomeModel, the raw reply goes to two further HomeModel parse
				// methods; both run before the handler is called, so it gets the fully populated
				// model.
				getHomeDatas.parseRecommendData(result);
				getHomeDatas.parseDistanceData(result);
				actionHandle.handleActionSuccess("getHomeDatas", getHomeDatas);
			}
		});
	}
	
	/**
	 * Paged list: stampid+"" turns a null stampid into the text "null"; with size 10 and no stamp
	 * the server gets size "10" and stampid "null".
	 */
	public void getTechanList(int size,String stampid,String target,final String flag){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("size", size+"");
		params.put("stampid", stampid+"");
		params.put("target", target);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, getUrl(TECHANLIST), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				// Only the "result" field is decoded, as a list of CommonItemMode, the same
				// element type getZoneList uses.
				String resultStr= JsonUtils.getFiledData(result, "result");
				Gson gson= new MyGsonBuilder().createGson();
				Type listtype = new TypeToken<List<CommonItemMode>>(){}.getType();
				List<CommonItemMode> list= (List<CommonItemMode>) gson.fromJson(resultStr, listtype);
				actionHandle.handleActionSuccess(flag, list);			
			}
		});
	}
	
	/**
	 * Same paging keys as getTechanList plus a sort value, and the same CommonItemMode list
	 * decoding.
	 */
	public void getZoneList(int size,String stampid,String target,String sort,final String flag){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("size", size+"");
		params.put("stampid", stampid+"");
		params.put("target", target);
		params.put("sort", sort);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, getUrl(LISTZONE), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				String resultStr= JsonUtils.getFiledData(result, "result");
				Gson gson= new MyGsonBuilder().createGson();
				Type listtype = new TypeToken<List<CommonItemMode>>(){}.getType();
				List<CommonItemMode> list= (List<CommonItemMode>) gson.fromJson(resultStr, listtype);
				actionHandle.handleActionSuccess(flag, list);			
			}
		});
	}
	
	/**
	 * Adds a sort value to the paging keys; elements are MovedMomentModel, the type
	 * getMyGandongList also returns.
	 */
	public void getGandongList(String sort,int size,String stampid,String target,final String flag){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("sort", sort);
		params.put("size", size+"");
		params.put("stampid", stampid+"");
		params.put("target", target);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, getUrl(GANDONGLIST), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				String resultStr= JsonUtils.getFiledData(result, "result");
				Gson gson= new MyGsonBuilder().createGson();
				Type listtype = new TypeToken<List<MovedMomentModel>>(){}.getType();
				List<MovedMomentModel> list= (List<MovedMomentModel>) gson.fromJson(resultStr, listtype);
				actionHandle.handleActionSuccess(flag, list);			
			}
		});
	}
	
	/**
	 * Paging keys only; the "result" field is decoded as a list of LetsGoModel.
	 */
	public void getLetsgoList(int size,String stampid,String target,final String flag){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("size", size+"");
		params.put("stampid", stampid+"");
		params.put("target", target);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, getUrl(LETSGOLIST), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				String resultStr= JsonUtils.getFiledData(result, "result");
				Gson gson= new MyGsonBuilder().createGson();
				Type listtype = new TypeToken<List<LetsGoModel>>(){}.getType();
				List<LetsGoModel> list= (List<LetsGoModel>) gson.fromJson(resultStr, listtype);
				actionHandle.handleActionSuccess(flag, list);			
			}
		});
	}
	/**
	 * Paging keys plus a filter value; the "result" field is decoded as a list of BizListModel.
	 */
	public void getBizList(int size,String stampid,String target,String filter,final String flag){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("size", size+"");
		params.put("stampid", stampid+"");
		params.put("target", target);
		params.put("filter", filter);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, getUrl(BIZLIST), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				String resultStr= JsonUtils.getFiledData(result, "result");
				Gson gson= new MyGsonBuilder().createGson();
				Type listtype = new TypeToken<List<BizListModel>>(){}.getType();
				List<BizListModel> list= (List<BizListModel>) gson.fromJson(resultStr, listtype);
				actionHandle.handleActionSuccess(flag, list);			
			}
		});
	}
	
	
	/**
	 * name is final so the callback can write the same name into the cached user once the server
	 * accepts it.
	 */
	public void updateInfoNick(final String name, final String flag){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("name", name);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, getUrl(INFOUPDATE), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				// Updates the "currentUser" object that login and register saved, so readers of
				// preferences see the new nick without logging in again.
				Userinfo info= (Userinfo) PreferenceHelper.readObject("currentUser");
				// With no cached user the local update is skipped, but success is still reported.
				if(info!=null){
					info.setNick(name);
					 PreferenceHelper.saveObject("currentUser", info);
				}
				// The handler gets null, not the new name, so it must keep its own copy if it
				// needs one.
				actionHandle.handleActionSuccess(flag, null);			
			}
		});
	}
	
	
	/**
	 * Sends an empty parameter map and decodes the "result" field as a list of HotKeyword.
	 */
	public void getHotkeyword(final String flag){
		Map<String, String>params= new HashMap<String, String>();			
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, getUrl(HOTKEYWORD), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				String resultStr= JsonUtils.getFiledData(result, "result");
				Gson gson= new MyGsonBuilder().createGson();
				Type listtype = new TypeToken<List<HotKeyword>>(){}.getType();
				List<HotKeyword> list= (List<HotKeyword>) gson.fromJson(resultStr, listtype);
				actionHandle.handleActionSuccess(flag, list);			
			}
		});
	}
	
	
	
	/**
	 * Completion entries decode into HotKeyword, the same type the hot keyword list uses, so both
	 * can feed one display.
	 */
	public void getComplate(String query,int size,final String flag){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("query", query);
		params.put("size", size+"");
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, getUrl(COMPLATE), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				String resultStr= JsonUtils.getFiledData(result, "result");
				Gson gson= new MyGsonBuilder().createGson();
				Type listtype = new TypeToken<List<HotKeyword>>(){}.getType();
				List<HotKeyword> list= (List<HotKeyword>) gson.fromJson(resultStr, listtype);
				actionHandle.handleActionSuccess(flag, list);			
			}
		});
	}
	
	/**
	 * Paged by page number rather than by stamp and target; the "result" field is decoded as
	 * SearchResult elements.
	 */
	public void getSearch(String query,int page,final String flag){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("query", query);
		params.put("page", page+"");
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, getUrl(SEARCH), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				String resultStr= JsonUtils.getFiledData(result, "result");
				Gson gson= new MyGsonBuilder().createGson();
				Type listtype = new TypeToken<List<SearchResult>>(){}.getType();
				List<SearchResult> list= (List<SearchResult>) gson.fromJson(resultStr, listtype);
				actionHandle.handleActionSuccess(flag, list);			
			}
		});
	}
	
	/**
	 * Sends its stamp under "timestamp" rather than "stampid"; the reply list is read from
	 * "results".
	 */
	public void getMessageList(String type,String timestamp,String target,final String flag){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("type", type);
		params.put("timestamp", timestamp+"");
		params.put("target", target);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, getUrl(LISTMESSAGE), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				String resultStr= JsonUtils.getFiledData(result, "results");
				Gson gson= new MyGsonBuilder().createGson();
				Type listtype = new TypeToken<List<CommonMessageModel>>(){}.getType();
				List<CommonMessageModel> list= (List<CommonMessageModel>) gson.fromJson(resultStr, listtype);
				actionHandle.handleActionSuccess(flag, list);			
			}
		});
	}
	
	/**
	 * Sends no parameters and decodes the whole reply body into one MyCount.
	 */
	public void getMyCount(final String flag){
		Map<String, String>params= new HashMap<String, String>();	
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, getUrl(GETMYCOUNT), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				Gson gson= new MyGsonBuilder().createGson();
				MyCount getHomeDatas= gson.fromJson(result, MyCount.class);
				actionHandle.handleActionSuccess(flag, getHomeDatas);
			}
		});
	}
	
	/**
	 * Same paging keys and MovedMomentModel elements as getGandongList, but from the endpoint for
	 * the current user's own items.
	 */
	public void getMyGandongList(int size,String stampid,String target,final String flag){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("size", size+"");
		params.put("stampid", stampid+"");
		params.put("target", target);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, getUrl(LISTMYGANDONG), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				String resultStr= JsonUtils.getFiledData(result, "result");
				Gson gson= new MyGsonBuilder().createGson();
				Type listtype = new TypeToken<List<MovedMomentModel>>(){}.getType();
				List<MovedMomentModel> list= (List<MovedMomentModel>) gson.fromJson(resultStr, listtype);
				actionHandle.handleActionSuccess(flag, list);			
			}
		});
	}
	
	
	
	/**
	 * All ids go in one string under "gandongid"; ids+"" turns null into "null", and the handler
	 * gets null on success.
	 */
	public void delGandongList(String ids,final String flag){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("gandongid", ids+"");
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, getUrl(DELGANDONG), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				actionHandle.handleActionSuccess(flag, null);			
			}
		});
	}
	
	
	/**
	 * Like delGandongList, but the id string goes under "messageids".
	 */
	public void delMessageList(String ids,final String flag){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("messageids", ids+"");
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, getUrl(DELMESSAGE), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException,JsonSyntaxException, JsonIOException {
				actionHandle.handleActionSuccess(flag, null);			
			}
		});
	}
	
	/**
	 * Passes on only the "url" field of the reply as a plain string, not a model object.
	 */
	public void requestAbout(final String httpFlag){
		Map<String, String>map= new HashMap<String, String>();
		HttpRequestProvider http= new HttpRequestProvider(context, actionHandle, httpFlag);
		http.request(0, map, null, getUrl(ABOUT), new DataParse() {
			
			@Override
			public void onParse(String result) {
				String url= JsonUtils.getFiledData(result, "url");
				actionHandle.handleActionSuccess(httpFlag, url);
				
			}
		});
	}
	
	/**
	 * Sent with post like sendComment; the handler receives an empty string and the reply is not
	 * read.
	 */
	public void requestTucao(String content,final String httpFlag){
		Map<String, String>map= new HashMap<String, String>();
		map.put("content", content);
		HttpRequestProvider http= new HttpRequestProvider(context, actionHandle, httpFlag);
		http.post(map, getUrl(TUCAO), new DataParse() {
			
			@Override
			public void onParse(String result) throws JsonParseException, JsonSyntaxException, JsonIOException {
				actionHandle.handleActionSuccess(httpFlag, "");
			}
		});
	}
	
	
	/**
	 * The caller builds the whole parameter map and it is passed on as is, with no keys added
	 * here; success carries null.
	 */
	public void editAddress(Map<String, String> params,final String flag){
	
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, null, getUrl(ADDRESSEDIT), new DataParse() {
			
			@Override
			public void onParse(String result) {
				actionHandle.handleActionSuccess(flag, null);			
			}
		});
	}
	
	
	/**
	 * The uid is passed in by the caller, not read from preferences; the "result" field is decoded
	 * as a list of RecAddress.
	 */
	public void getAddress(String uid ,final String flag){
		Map<String, String>params= new HashMap<String, String>();	
		params.put("uid", uid);
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, null, getUrl(ADDRESSLIST), new DataParse() {
			
			@Override
			public void onParse(String result) {
				String resultStr= JsonUtils.getFiledData(result, "result");
				Gson gson= new MyGsonBuilder().createGson();
				Type listtype = new TypeToken<List<RecAddress>>(){}.getType();
				List<RecAddress> list= (List<RecAddress>) gson.fromJson(resultStr, listtype);
				actionHandle.handleActionSuccess(flag, list);			
			}
		});
	}
	
	/**
	 * Takes a caller-built parameter map like editAddress, but decodes the whole reply body into
	 * one OrderResult and hands it to the handler.
	 */
	public void buildOrder(Map<String, String> params, final String flag){
		
		HttpRequestProvider client= new HttpRequestProvider(context, actionHandle, flag);
		client.request(0, params, null, getUrl(BUILDORDER), new DataParse() {
			
			@Override
			public void onParse(String result) {
					Gson gson= new MyGsonBuilder().createGson();
					OrderResult order= gson.fromJson(result, OrderResult.class);
					actionHandle.handleActionSuccess(flag, order);
			}
		});
	}
	
	
}
