/*
 * Holds the server endpoint addresses the app calls, with one private String per endpoint, each
 * read through a getter and most replaceable through a setter. Apart from URL_UPDATE2, every
 * address joins the base URL from DHCCApp.getCommon_url() with a fixed script path, and that join
 * is evaluated once, when the instance is constructed. The addresses are therefore fixed at
 * construction: if the base changes later, an existing instance keeps the old addresses, and only
 * a newly created Constants picks up the new base. No field is static, so a setter changes one
 * object alone, and no setter checks its argument.
 */
package com.fenrivan.param;

import com.fenrivan.DHCCApp;

/**
 * @Description : 常量
 */
public class Constants {

	/**
	 * This is the one address not built from DHCCApp.getCommon_url(), so changing the app's base
	 * URL never moves it. It is the stored site-list setting (DHCCApp.getWebsiteSetUrl()); only
	 * setURL_UPDATE2 replaces it, and only on this instance.
	 */
	private String URL_UPDATE2 = DHCCApp.getWebsiteSetUrl();
	/**
	 * Field initializers run in declaration order as part of construction, and each one calls
	 * DHCCApp.getCommon_url() again rather than sharing a single read. With a base of B this field
	 * becomes B/registration.php. The slash is added here, so a base that already ends in a slash
	 * yields a doubled slash. If the base is null, Java string concatenation produces the text
	 * null/registration.php instead of throwing.
	 */
	private String URL_REGISTER = DHCCApp.getCommon_url()+"/registration.php";
	/**
	 * Resolves to getrolenamebyreg.php under the base. This is a different script from
	 * getrolename.php, which this class stores under URL_GETCHENYUNSHENG, so the two fields are
	 * not interchangeable.
	 */
	private String URL_GETROLENAMEBYREG = DHCCApp.getCommon_url()+"/getrolenamebyreg.php";
	/**
	 * URL_LOGIN and the next field point at two separate scripts, login.php and
	 * loginnovalidata.php. Which getter a caller picks decides which script handles the login
	 * request.
	 */
	private String URL_LOGIN = DHCCApp.getCommon_url()+"/login.php";
	private String URL_LOGINNOVALIDATA = DHCCApp.getCommon_url()+"/loginnovalidata.php";
	/**
	 * Breaks the URL_ naming prefix but is built the same way. Its accessors are getLOGINOUT and
	 * setLOGINOUT, and the path keeps the mixed-case spelling UpdateloginOut.php exactly as
	 * written.
	 */
	private String LOGINOUT = DHCCApp.getCommon_url()+"/UpdateloginOut.php";
	/**
	 * Reads from getMessage.php. Writing a message goes through URL_FEED (addMessage.php), and the
	 * message total, status update, list, comments and deletion each have their own field further
	 * down.
	 */
	private String URL_MESSAGE = DHCCApp.getCommon_url()+"/getMessage.php";
	/**
	 * URL_REPO resolves to getWarehouseInfo.php. That is a separate script from getWarehouse.php
	 * (URL_GETWAREHOUSE), getIndexWarehouse.php (URL_GETINDEXWAREHOUSE) and getWarehouseTotal.php
	 * (URL_GETWAREHOUSETOTAL).
	 */
	private String URL_REPO = DHCCApp.getCommon_url()+"/getWarehouseInfo.php";
	/**
	 * Resolves to getJoinId.php. URL_GETJOINWH, URL_GETJOINWAREHOUSE and URL_GETJOINTOTAL are
	 * distinct scripts with their own fields.
	 */
	private String URL_GETJOINID = DHCCApp.getCommon_url()+"/getJoinId.php";
	/**
	 * The field name does not match its script: URL_STOCKIN resolves to getTaskInfo.php, and its
	 * history counterpart URL_STOCKINHISTORY, a few lines down, resolves to gethistoryjoin.php.
	 */
	private String URL_STOCKIN = DHCCApp.getCommon_url()+"/getTaskInfo.php";
	/**
	 * The three service fields resolve to getServiceId.php, getServiceInfo.php and
	 * getServiceTotal.php. Their accessors sit together in the middle of the class rather than
	 * next to these fields.
	 */
	private String URL_GETSERVICEID = DHCCApp.getCommon_url()+"/getServiceId.php";
	private String URL_GETSERVICEINFO = DHCCApp.getCommon_url()+"/getServiceInfo.php";
	private String URL_GETSERVICETOTAL = DHCCApp.getCommon_url()+"/getServiceTotal.php";
	private String URL_STOCKINHISTORY = DHCCApp.getCommon_url()+"/gethistoryjoin.php";
	/**
	 * URL_STOCKOUT resolves to getSaleDepotInfo.php, and URL_STOCKOUTHISTORY to
	 * getSaleHistory.php. The setter for the history field takes a parameter named url rather than
	 * the field name.
	 */
	private String URL_STOCKOUT = DHCCApp.getCommon_url()+"/getSaleDepotInfo.php";
	private String URL_STOCKOUTHISTORY = DHCCApp.getCommon_url()+"/getSaleHistory.php";
	/**
	 * URL_CHECK resolves to getDepotInfo.php and URL_UPDATE to updateStatus.php. URL_UPDATE is
	 * built from the base like its neighbours, even though its name is close to URL_UPDATE2.
	 */
	private String URL_CHECK = DHCCApp.getCommon_url()+"/getDepotInfo.php";
	private String URL_UPDATE = DHCCApp.getCommon_url()+"/updateStatus.php";
	/**
	 * The fields from here to URL_CITY each reach their own script: updateUserPass.php,
	 * updateUserTureName.php, addMessage.php for URL_FEED, updateUserRemark.php for URL_NICHENG,
	 * updateUserPhone.php for URL_NUMBER, updateSignin.php for URL_SIGN, updateUserPhoto.php for
	 * URL_TOUXIANG and updateUserAddress.php for URL_CITY.
	 */
	private String URL_USERDATA = DHCCApp.getCommon_url()+"/updateUserPass.php";
	private String URL_TRUENAME = DHCCApp.getCommon_url()+"/updateUserTureName.php";
	private String URL_FEED = DHCCApp.getCommon_url()+"/addMessage.php";
	private String URL_NICHENG = DHCCApp.getCommon_url()+"/updateUserRemark.php";
	private String URL_NUMBER = DHCCApp.getCommon_url()+"/updateUserPhone.php";
	private String URL_SIGN = DHCCApp.getCommon_url()+"/updateSignin.php";
	private String URL_TOUXIANG = DHCCApp.getCommon_url()+"/updateUserPhoto.php";
	private String URL_CITY = DHCCApp.getCommon_url()+"/updateUserAddress.php";
	/**
	 * URL_SIGNLIST resolves to getSigninInfo.php and URL_SIGNOUTLIST to getSignoutInfo.php. Both
	 * are read-side scripts, separate from updateSignin.php in URL_SIGN.
	 */
	private String URL_SIGNLIST = DHCCApp.getCommon_url()+"/getSigninInfo.php";
	private String URL_SIGNOUTLIST = DHCCApp.getCommon_url()+"/getSignoutInfo.php";
	/**
	 * Resolves to getProductbyWarehouse.php. The other product lookups are split across
	 * getProductInfo.php, getProductbyCode.php and the bylr, bylc, byKD, byJXS and temp variants,
	 * each held in its own field.
	 */
	private String URL_REPOPRODUCT = DHCCApp.getCommon_url()+"/getProductbyWarehouse.php";
	/**
	 * The join and sale depot queries each come in a by-date form here and a by-month form further
	 * down (getJoinDepotQryByMonth.php, getSaleDepotQryByMonth.php), four separate scripts in all.
	 */
	private String URL_GETJOINDEPOTQRYBYDATE = DHCCApp.getCommon_url()+"/getJoinDepotQryByDate.php";
	private String URL_GETSALEDEPOTQRYBYDATE = DHCCApp.getCommon_url()+"/getSaleDepotQryByDate.php";
	/**
	 * Province, city and hot-city lookups use getProvinceInfo.php here, and getCityInfo.php and
	 * getHotCityInfo.php further down.
	 */
	private String URL_GETPROVINCEINFO = DHCCApp.getCommon_url()+"/getProvinceInfo.php";
	private String URL_GETPRODUCTINFO = DHCCApp.getCommon_url()+"/getProductInfo.php";
	private String URL_GETSEARCHSALEORDER = DHCCApp.getCommon_url()+"/getSearchSaleOrder.php";
	/**
	 * The total scripts come in several families: getJoinTotal.php, getSalseTotal.php and
	 * getOrderTotal.php here, then the _yrk and _yck forms, and the byKD and byJXS forms with
	 * their History counterparts. Each one is a separate field and therefore a separate request.
	 */
	private String URL_GETJOINTOTAL = DHCCApp.getCommon_url()+"/getJoinTotal.php";
	private String URL_GETSALSETOTAL = DHCCApp.getCommon_url()+"/getSalseTotal.php";
	private String URL_GETORDERTOTAL = DHCCApp.getCommon_url()+"/getOrderTotal.php";
	/**
	 * Resolves to updateMac.php. It is a different script from validatamac.php, which is held in
	 * URL_VALIDATAMAC.
	 */
	private String URL_UPDATEMAC = DHCCApp.getCommon_url()+"/updateMac.php";
	private String URL_GETMESSAGETOTAL = DHCCApp.getCommon_url()+"/getMessageTotal.php";
	private String URL_UPDATEMESSAGESTATUS = DHCCApp.getCommon_url()+"/updateMessageStatus.php";
	/**
	 * Four index product scripts sit side by side: getIndexProductInfo.php,
	 * getIndexProductInfonew.php, getIndexProductInfo_yck.php and getIndexProductInfonew_wck.php.
	 * The suffix is part of each script name, so each variant needs its own field.
	 */
	private String URL_GETINDEXPRODUCTINFO = DHCCApp.getCommon_url()+"/getIndexProductInfo.php";
    private String URL_GETINDEXPRODUCTINFONEW = DHCCApp.getCommon_url()+"/getIndexProductInfonew.php";
    private String URL_GETINDEXPRODUCTINFO_YCK = DHCCApp.getCommon_url()+"/getIndexProductInfo_yck.php";
    private String URL_GETINDEXPRODUCTINFONEW_WCK = DHCCApp.getCommon_url()+"/getIndexProductInfonew_wck.php";
	private String URL_GETJOINDEPOTQRYBYMONTH = DHCCApp.getCommon_url()+"/getJoinDepotQryByMonth.php";
	private String URL_GETSALEDEPOTQRYBYMONTH = DHCCApp.getCommon_url()+"/getSaleDepotQryByMonth.php";
	/**
	 * Order depot ids come from getOrderDepotId.php. The byKD variant resolves to
	 * getOrderDepotIdbyKD.php, and the Jiedan one to getJiedanDepotId.php.
	 */
	private String URL_GETORDERDEPOTID = DHCCApp.getCommon_url()+"/getOrderDepotId.php";
	private String URL_GETWAREHOUSE = DHCCApp.getCommon_url()+"/getWarehouse.php";
	private String URL_GETINDEXWAREHOUSE = DHCCApp.getCommon_url()+"/getIndexWarehouse.php";
	private String URL_GETHOTCITYINFO = DHCCApp.getCommon_url()+"/getHotCityInfo.php";
	private String URL_GETCITYINFO = DHCCApp.getCommon_url()+"/getCityInfo.php";
	/**
	 * URL_MYINFO resolves to getUserInfo.php, not to a script named after the field.
	 */
	private String URL_MYINFO = DHCCApp.getCommon_url()+"/getUserInfo.php";
	/**
	 * Each XLogistEqui field from here down maps to a script of the same stem:
	 * getXLogistEquiManage.php with its Detail, bymenwei and History forms, and the Info,
	 * Infobyscan, InfoHistory, Detail, DetailHistory and status-update scripts. A request reaches
	 * only the script named in the field its caller reads.
	 */
	private String URL_LOGISTEQUIMANAGE = DHCCApp.getCommon_url()+"/getXLogistEquiManage.php";
    private String URL_LOGISTEQUIMANAGEDETAIL = DHCCApp.getCommon_url()+"/getXLogistEquiManageDetail.php";
	private String URL_GETXLOGISTEQUIMANAGEBYMENWEI = DHCCApp.getCommon_url()+"/getXLogistEquiManagebymenwei.php";
	private String URL_UPDATEXLOGISTEQUISTATUS = DHCCApp.getCommon_url()+"/updateXLogistEquiStatus.php";
	private String URL_GETXLOGISTEQUIINFO = DHCCApp.getCommon_url()+"/getXLogistEquiInfo.php";
    private String URL_GETXLOGISTEQUIINFOBYSCAN = DHCCApp.getCommon_url()+"/getXLogistEquiInfobyscan.php";
	private String URL_GETXLOGISTEQUIINFOHISTORY = DHCCApp.getCommon_url()+"/getXLogistEquiInfoHistory.php";
	private String URL_GETXLOGISTEQUIDETAIL = DHCCApp.getCommon_url()+"/getXLogistEquiDetail.php";
	private String URL_GETXLOGISTEQUIDETAILHISTORY = DHCCApp.getCommon_url()+"/getXLogistEquiDetailHistory.php";
	/**
	 * updateEquiCodeStatus.php and the code-total scripts (getEquiOrderCodeTotal.php,
	 * getEquiCodeTotal.php, getEquiCodeTotalbyEqui.php and getEquiOrderCodeTotalDetail.php) are
	 * all separate endpoints, each in its own field.
	 */
	private String URL_UPDATEEQUICODESTATUS = DHCCApp.getCommon_url()+"/updateEquiCodeStatus.php";
	private String URL_GETEQUIORDERCODETOTAL = DHCCApp.getCommon_url()+"/getEquiOrderCodeTotal.php";
	private String URL_GETPRODUCTBYCODE = DHCCApp.getCommon_url()+"/getProductbyCode.php";
	/**
	 * URL_ADDYIKU resolves to addYiku.php and URL_ADDPANKU to addpanku.php. The case of each path
	 * is kept exactly as written.
	 */
	private String URL_ADDYIKU = DHCCApp.getCommon_url()+"/addYiku.php";
	private String URL_ADDPANKU = DHCCApp.getCommon_url()+"/addpanku.php";
	/**
	 * The GPS fields resolve to addAndroidGpsInfo.php and getAndroidGpsInfo.php here, and further
	 * down to getUserGpsInfos.php and getmyAndroidGpsInfo.php.
	 */
	private String URL_ADDANDROIDGPSINFO = DHCCApp.getCommon_url()+"/addAndroidGpsInfo.php";
	private String URL_GETANDROIDGPSINFO = DHCCApp.getCommon_url()+"/getAndroidGpsInfo.php";
	private String URL_GETUSERDEPT = DHCCApp.getCommon_url()+"/getUserDept.php";
	/**
	 * Adds go through addSigninsetting.php. Reading, deleting and reading one's own settings use
	 * the lowercase url_ fields below, whose accessors are spelled getUrl_ and setUrl_ instead of
	 * getURL_.
	 */
	private String URL_ADDSIGNINSETTING = DHCCApp.getCommon_url()+"/addSigninsetting.php";
	private String URL_GETUSERLIST = DHCCApp.getCommon_url()+"/getUserList.php";
	private String URL_GETEQUICODETOTAL = DHCCApp.getCommon_url()+"/getEquiCodeTotal.php";
	private String URL_GETXLOGISTEQUIMANAGEHISTORY = DHCCApp.getCommon_url()+"/getXLogistEquiManageHistory.php";
	/**
	 * The field name mixes upper and lower case, and its accessors copy that spelling:
	 * getURL_getEquiCodeTotalbyEqui and setURL_getEquiCodeTotalbyEqui.
	 */
	private String URL_getEquiCodeTotalbyEqui = DHCCApp.getCommon_url()+"/getEquiCodeTotalbyEqui.php";
	/**
	 * getjoinwh.php is read through this field, and its status is written through
	 * updatejoinwhStatus.php on the next one.
	 */
	private String URL_GETJOINWH = DHCCApp.getCommon_url()+"/getjoinwh.php";
	private String URL_UPDATEJOINWHSTATUS = DHCCApp.getCommon_url()+"/updatejoinwhStatus.php";
	/**
	 * The byKD family resolves to getOrderDepotIdbyKD.php, getSaleDepotInfobyKD.php,
	 * getSaleDepotInfobyKDHistory.php, updateStatusbyKD.php, getOrderTotalbyKD.php and
	 * getProductInfobyKD.php. URL_getSaleDepotInfobyKDHistory keeps its mixed case in both the
	 * field and the accessor names.
	 */
	private String URL_GETORDERDEPOTIDBYKD = DHCCApp.getCommon_url()+"/getOrderDepotIdbyKD.php";
	private String URL_GETSALEDEPOTINFOBYKD = DHCCApp.getCommon_url()+"/getSaleDepotInfobyKD.php";
	private String URL_getSaleDepotInfobyKDHistory = DHCCApp.getCommon_url()+"/getSaleDepotInfobyKDHistory.php";
	private String URL_UPDATESTATUSBYKD = DHCCApp.getCommon_url()+"/updateStatusbyKD.php";
	private String URL_GETORDERTOTALBYKD = DHCCApp.getCommon_url()+"/getOrderTotalbyKD.php";
	private String URL_GETPRODUCTINFOBYKD = DHCCApp.getCommon_url()+"/getProductInfobyKD.php";
	private String URL_GETEQUIORDERCODETOTALDETAIL = DHCCApp.getCommon_url()+"/getEquiOrderCodeTotalDetail.php";

	private String URL_GETUSERGPSINFOS = DHCCApp.getCommon_url()+"/getUserGpsInfos.php";
	private String URL_GETMYANDROIDGPSINFO = DHCCApp.getCommon_url()+"/getmyAndroidGpsInfo.php";

	/**
	 * The three Jiedan fields resolve to getJiedanDepotId.php, getJiedanDepotInfo.php and
	 * getJiedanTotal.php.
	 */
	private String URL_GETJIEDANDEPOTID = DHCCApp.getCommon_url()+"/getJiedanDepotId.php";
	private String URL_GETJIEDANDEPOTINFO = DHCCApp.getCommon_url()+"/getJiedanDepotInfo.php";
	private String URL_GETJIEDANTOTAL = DHCCApp.getCommon_url()+"/getJiedanTotal.php";

	/**
	 * The warehouse-scoped order scripts are getOrderWarehouse.php,
	 * getSaleDepotInfobyWarehouse.php and updateStatusbywarehouse.php. The byjiedan forms at the
	 * end of the field list are separate scripts.
	 */
	private String URL_GETORDERWAREHOUSE = DHCCApp.getCommon_url()+"/getOrderWarehouse.php";
	private String URL_GETSALEDEPOTINFOBYWAREHOUSE = DHCCApp.getCommon_url()+"/getSaleDepotInfobyWarehouse.php";
	private String URL_UPDATESTATUSBYWAREHOUSE = DHCCApp.getCommon_url()+"/updateStatusbywarehouse.php";

	/**
	 * These three fields use a lowercase url_ prefix, so their accessors are
	 * getUrl_getSigninsetting and the like. A search for getURL_ will not find them.
	 */
	private String url_getSigninsetting = DHCCApp.getCommon_url()+"/getSigninsetting.php";
	private String url_deleteSigninsetting = DHCCApp.getCommon_url()+"/deleteSigninsetting.php";

	private String url_getMySigninsetting = DHCCApp.getCommon_url()+"/getMySigninsetting.php";
	/**
	 * URL_GETJOINWAREHOUSE and URL_GETTASKINFOBYWAREHOUSE each have a FUWUJIAN counterpart that
	 * resolves to a byservice script: getJoinwarehousebyservice.php and
	 * getTaskInfobywarehousebyservice.php.
	 */
	private String URL_GETJOINWAREHOUSE = DHCCApp.getCommon_url()+"/getJoinwarehouse.php";
	private String URL_GET_FUWUJIAN_WAREHOUSE= DHCCApp.getCommon_url()+"/getJoinwarehousebyservice.php";

	private String URL_GETTASKINFOBYWAREHOUSE = DHCCApp.getCommon_url()+"/getTaskInfobywarehouse.php";
	private String URL_GET_FUWUJIAN_TASKINFOBYWAREHOUSE= DHCCApp.getCommon_url()+"/getTaskInfobywarehousebyservice.php";


	/**
	 * getcustominfo.php, getaboutapp.php and getxiyi.php are each read through their own field.
	 */
	private String URL_GETCUSTOMINFO = DHCCApp.getCommon_url()+"/getcustominfo.php";

	private String URL_GETABOUTAPP = DHCCApp.getCommon_url()+"/getaboutapp.php";
	private String URL_GETXIYI = DHCCApp.getCommon_url()+"/getxiyi.php";

	/**
	 * The dabao fields cover adddabao.php, updatecodedabaoid.php, getdabao.php, getdabaoinfo.php,
	 * deletedabao.php and deletedabaobycodeid.php. updatecodedabaoidbyscan.php and
	 * getDabaoTotal.php sit elsewhere in the list.
	 */
	private String URL_ADDDABAO = DHCCApp.getCommon_url()+"/adddabao.php";
	private String URL_UPDATECODEDABAOID = DHCCApp.getCommon_url()+"/updatecodedabaoid.php";
	private String URL_GETDABAO = DHCCApp.getCommon_url()+"/getdabao.php";
	private String URL_GETDABAOINFO = DHCCApp.getCommon_url()+"/getdabaoinfo.php";
	private String URL_DELETEDABAO = DHCCApp.getCommon_url()+"/deletedabao.php";
	private String URL_DELETEDABAOBYCODEID = DHCCApp.getCommon_url()+"/deletedabaobycodeid.php";
	private String URL_GETCOMPANYNAME = DHCCApp.getCommon_url()+"/getcompanyname.php";
	private String URL_UPDATECODEDABAOIDBYSCAN = DHCCApp.getCommon_url()+"/updatecodedabaoidbyscan.php";
	private String URL_UPDATEROLEID = DHCCApp.getCommon_url()+"/updateroleid.php";
	private String URL_GETPRODUCTINFOBYLR = DHCCApp.getCommon_url()+"/getProductInfobylr.php";
	private String URL_GETPRODUCTINFOBYLC = DHCCApp.getCommon_url()+"/getProductInfobylc.php";
	/**
	 * The field name does not follow its script: URL_GETCHENYUNSHENG resolves to getrolename.php,
	 * which is distinct from getrolenamebyreg.php in URL_GETROLENAMEBYREG.
	 */
	private String URL_GETCHENYUNSHENG = DHCCApp.getCommon_url()+"/getrolename.php";
    private String URL_GETXLOGISTADDRESSBYSCAN = DHCCApp.getCommon_url()+"/getXLogistAddressbyscan.php";

	/**
	 * addchumen.php is held here. The search, get, fahuo, daohuo and total scripts for the same
	 * name sit further down.
	 */
	private String URL_ADDCHUMEN = DHCCApp.getCommon_url()+"/addchumen.php";

	/**
	 * The byJXS family resolves to getSaleDepotInfobyJXS.php, getProductInfobyJXS.php,
	 * getOrderTotalbyJXS.php, updateStatusbyJXS.php and getSaleDepotInfobyJXSHistory.php.
	 */
	private String URL_GETSALEDEPOTINFOBYJXS = DHCCApp.getCommon_url()+"/getSaleDepotInfobyJXS.php";
	private String URL_GETPRODUCTINFOBYJXS = DHCCApp.getCommon_url()+"/getProductInfobyJXS.php";
	private String URL_GETORDERTOTALBYJXS = DHCCApp.getCommon_url()+"/getOrderTotalbyJXS.php";
	private String URL_UPDATESTATUSBYJXS = DHCCApp.getCommon_url()+"/updateStatusbyJXS.php";
	private String URL_GETSALEDEPOTINFOBYJXSHISTORY = DHCCApp.getCommon_url()+"/getSaleDepotInfobyJXSHistory.php";

	/**
	 * The _yrk and _yck forms are separate scripts from getJoinTotal.php and getSalseTotal.php.
	 * Only the getter a caller uses selects between them.
	 */
	private String URL_GETJOINTOTAL_YRK = DHCCApp.getCommon_url()+"/getJoinTotal_yrk.php";
	private String URL_GETSALSETOTAL_YCK = DHCCApp.getCommon_url()+"/getSalseTotal_yck.php";
	private String URL_GETDABAOTOTAL = DHCCApp.getCommon_url()+"/getDabaoTotal.php";
	private String URL_GETORDERTOTALBYKDHISTORY = DHCCApp.getCommon_url()+"/getOrderTotalbyKDHistory.php";
	private String URL_GETORDERTOTALBYJXSHISTORY = DHCCApp.getCommon_url()+"/getOrderTotalbyJXSHistory.php";


	private String URL_SEARCHCHUMEN = DHCCApp.getCommon_url()+"/searchchumen.php";
	private String URL_GETCHUMEN = DHCCApp.getCommon_url()+"/getchumen.php";
	private String URL_UPDATECHUMENFAHUO = DHCCApp.getCommon_url()+"/updatechumenfahuo.php";
	private String URL_UPDATECHUMENDAOHUO = DHCCApp.getCommon_url()+"/updatechumendaohuo.php";
	private String URL_GETCHUMENTOTAL = DHCCApp.getCommon_url()+"/getchumenTotal.php";
	/**
	 * The message list, comment read, comment write and delete each use their own script:
	 * messagelist.php, getmessagecomment.php, addmessagecomment.php and deletemessage.php.
	 */
	private String URL_MESSAGELIST = DHCCApp.getCommon_url()+"/messagelist.php";
	private String URL_GETMESSAGECOMMENT = DHCCApp.getCommon_url()+"/getmessagecomment.php";
	private String URL_ADDMESSAGECOMMENT = DHCCApp.getCommon_url()+"/addmessagecomment.php";
	private String URL_DELETEMESSAGE = DHCCApp.getCommon_url()+"/deletemessage.php";
	private String URL_GETWAREHOUSETOTAL = DHCCApp.getCommon_url()+"/getWarehouseTotal.php";
	private String URL_GETXLOGISTEQUIORDERDETAIL = DHCCApp.getCommon_url()+"/getXLogistEquiOrderDetail.php";
    /**
     * Resolves to validatamac.php. It is a different script from updateMac.php in URL_UPDATEMAC.
     */
    private String URL_VALIDATAMAC = DHCCApp.getCommon_url()+"/validatamac.php";
    private String URL_GETPRODUCTINFOTEMP = DHCCApp.getCommon_url()+"/getProductInfotemp.php";
    private String URL_GETLIUSHUIKAINFO = DHCCApp.getCommon_url()+"/getliushuikainfo.php";

	/**
	 * These are the byjiedan forms of the warehouse order and sale-depot scripts,
	 * getOrderWarehousebyjiedan.php and getSaleDepotInfobyWarehousebyjiedan.php. They are the last
	 * base-built initializers to run during construction.
	 */
	private String URL_GETORDERWAREHOUSEBYJIEDAN = DHCCApp.getCommon_url()+"/getOrderWarehousebyjiedan.php";
	private String URL_GETSALEDEPOTINFOBYWAREHOUSEBYJIEDAN = DHCCApp.getCommon_url()+"/getSaleDepotInfobyWarehousebyjiedan.php";


    /**
     * This returns the site-list setting read at construction unless setURL_UPDATE2 has replaced
     * it on this instance. It does not follow the app's base URL.
     */
    public String getURL_UPDATE2() {
        return URL_UPDATE2;
    }

    /**
     * Replaces the stored address on this instance only. The DHCCApp setting read at construction
     * is not written back, so a new Constants still starts from DHCCApp.getWebsiteSetUrl().
     */
    public void setURL_UPDATE2(String URL_UPDATE) {
        this.URL_UPDATE2 = URL_UPDATE;
    }

    /**
     * Returns the login address as it stands on this object: B/login.php for the base B read at
     * construction, or the last value passed to setURL_LOGIN.
     */
    public String getURL_LOGIN() {
		return URL_LOGIN;
	}
	
	/**
	 * Overrides only this object's copy. Other instances, and ones created later, still build the
	 * address from DHCCApp.getCommon_url(). Null is stored as given, and later getURL_LOGIN calls
	 * return null.
	 */
	public void setURL_LOGIN(String URL_LOGIN) {
		this.URL_LOGIN = URL_LOGIN;
	}
	
	/**
	 * Returns B/registration.php for the base B read when this object was built, unless
	 * setURL_REGISTER has since replaced it.
	 */
	public String getURL_REGISTER() {
		return URL_REGISTER;
	}
	
	public void setURL_REGISTER(String URL_REGISTER) {
		this.URL_REGISTER = URL_REGISTER;
	}
	
	/**
	 * Returns the UpdateloginOut.php address. The accessor drops the URL_ prefix to match its
	 * field name.
	 */
	public String getLOGINOUT() {
		return LOGINOUT;
	}
	
	public void setLOGINOUT(String LOGINOUT) {
		this.LOGINOUT = LOGINOUT;
	}
	
	/**
	 * Returns the getMessage.php address. Any value set through setURL_MESSAGE, null included,
	 * comes back unchanged.
	 */
	public String getURL_MESSAGE() {
		return URL_MESSAGE;
	}
	
	public void setURL_MESSAGE(String URL_MESSAGE) {
		this.URL_MESSAGE = URL_MESSAGE;
	}
	
	/**
	 * Returns getWarehouseInfo.php under the base, not getWarehouse.php.
	 */
	public String getURL_REPO() {
		return URL_REPO;
	}
	
	public void setURL_REPO(String URL_REPO) {
		this.URL_REPO = URL_REPO;
	}
	
	/**
	 * Returns getTaskInfo.php under the base, despite the stock-in name.
	 */
	public String getURL_STOCKIN() {
		return URL_STOCKIN;
	}
	
	public void setURL_STOCKIN(String URL_STOCKIN) {
		this.URL_STOCKIN = URL_STOCKIN;
	}
	
	/**
	 * Returns getSaleDepotInfo.php under the base, despite the stock-out name.
	 */
	public String getURL_STOCKOUT() {
		return URL_STOCKOUT;
	}
	
	public void setURL_STOCKOUT(String URL_STOCKOUT) {
		this.URL_STOCKOUT = URL_STOCKOUT;
	}
	
	/**
	 * Returns getDepotInfo.php under the base.
	 */
	public String getURL_CHECK() {
		return URL_CHECK;
	}
	
	public void setURL_CHECK(String URL_CHECK) {
		this.URL_CHECK = URL_CHECK;
	}
	
	/**
	 * Returns updateStatus.php under the base. getURL_UPDATE2 is a separate accessor with its own
	 * field, and the two hold the same value only if a setter makes them equal.
	 */
	public String getURL_UPDATE() {
		return URL_UPDATE;
	}
	
	public void setURL_UPDATE(String URL_UPDATE) {
		this.URL_UPDATE = URL_UPDATE;
	}
	
	/**
	 * Returns the updateUserPass.php address.
	 */
	public String getURL_USERDATA() {
		return URL_USERDATA;
	}
	
	public void setURL_USERDATA(String URL_USERDATA) {
		this.URL_USERDATA = URL_USERDATA;
	}


	public String getURL_TRUENAME() {
		return URL_TRUENAME;
	}
	
	public void setURL_TRUENAME(String URL_TRUENAME) {
		this.URL_TRUENAME = URL_TRUENAME;
	}
	/**
	 * Returns addMessage.php under the base. It is the only add script among the profile-edit
	 * fields.
	 */
	public String getURL_FEED() {
		return URL_FEED;
	}
	
	public void setURL_FEED(String URL_FEED) {
		this.URL_FEED = URL_FEED;
	}
	
	public String getURL_NICHENG() {
		return URL_NICHENG;
	}
	
	public void setURL_NICHENG(String URL_NICHENG) {
		this.URL_NICHENG = URL_NICHENG;
	}
	
	public String getURL_NUMBER() {
		return URL_NUMBER;
	}
	
	public void setURL_NUMBER(String URL_NUMBER) {
		this.URL_NUMBER = URL_NUMBER;
	}
	
	public String getURL_SIGN() {
		return URL_SIGN;
	}
	
	public void setURL_SIGN(String URL_SIGN) {
		this.URL_SIGN = URL_SIGN;
	}
	
	/**
	 * Returns the updateUserPhoto.php address.
	 */
	public String getURL_TOUXIANG() {
		return URL_TOUXIANG;
	}
	
	public void setURL_TOUXIANG(String URL_TOUXIANG) {
		this.URL_TOUXIANG = URL_TOUXIANG;
	}
	
	public String getURL_CITY() {
		return URL_CITY;
	}
	
	public void setURL_CITY(String URL_CITY) {
		this.URL_CITY = URL_CITY;
	}
	
	public String getURL_SIGNLIST() {
		return URL_SIGNLIST;
	}
	
	public void setURL_SIGNLIST(String URL_SIGNLIST) {
		this.URL_SIGNLIST = URL_SIGNLIST;
	}
	
	public String getURL_SIGNOUTLIST() {
		return URL_SIGNOUTLIST;
	}
	
	public void setURL_SIGNOUTLIST(String URL_SIGNOUTLIST) {
		this.URL_SIGNOUTLIST = URL_SIGNOUTLIST;
	}
	
	public String getURL_REPOPRODUCT() {
		return URL_REPOPRODUCT;
	}
	
	public void setURL_REPOPRODUCT(String URL_REPOPRODUCT) {
		this.URL_REPOPRODUCT = URL_REPOPRODUCT;
	}

	/**
	 * Returns the by-date join query. The by-month form comes from getURL_GETJOINDEPOTQRYBYMONTH.
	 */
	public String getURL_GETJOINDEPOTQRYBYDATE() {
		return URL_GETJOINDEPOTQRYBYDATE;
	}
	
	public void setURL_GETJOINDEPOTQRYBYDATE(String URL_GETJOINDEPOTQRYBYDATE) {
		this.URL_GETJOINDEPOTQRYBYDATE = URL_GETJOINDEPOTQRYBYDATE;
	}
	
	public String getURL_GETSALEDEPOTQRYBYDATE() {
		return URL_GETSALEDEPOTQRYBYDATE;
	}
	
	public void setURL_GETSALEDEPOTQRYBYDATE(String URL_GETSALEDEPOTQRYBYDATE) {
		this.URL_GETSALEDEPOTQRYBYDATE = URL_GETSALEDEPOTQRYBYDATE;
	}
	
	public String getURL_GETPROVINCEINFO() {
		return URL_GETPROVINCEINFO;
	}
	
	public void setURL_GETPROVINCEINFO(String URL_GETPROVINCEINFO) {
		this.URL_GETPROVINCEINFO = URL_GETPROVINCEINFO;
	}
	
	
	public String getURL_GETPRODUCTINFO() {
		return URL_GETPRODUCTINFO;
	}
	
	public void setURL_GETPRODUCTINFO(String URL_GETPRODUCTINFO) {
		this.URL_GETPRODUCTINFO = URL_GETPRODUCTINFO;
	}
	
	public String getURL_GETSEARCHSALEORDER() {
		return URL_GETSEARCHSALEORDER;
	}
	
	public void setURL_GETSEARCHSALEORDER(String URL_GETSEARCHSALEORDER) {
		this.URL_GETSEARCHSALEORDER = URL_GETSEARCHSALEORDER;
	}
	
	public String getURL_GETORDERTOTAL() {
		return URL_GETORDERTOTAL;
	}
	
	public void setURL_GETORDERTOTAL(String URL_GETORDERTOTAL) {
		this.URL_GETORDERTOTAL = URL_GETORDERTOTAL;
	}
	

	/**
	 * Returns updateMac.php. MAC validation goes through getURL_VALIDATAMAC instead.
	 */
	public String getURL_UPDATEMAC() {
		return URL_UPDATEMAC;
	}
	
	public void setURL_UPDATEMAC(String URL_UPDATEMAC) {
		this.URL_UPDATEMAC = URL_UPDATEMAC;
	}
	
	public String getURL_GETMESSAGETOTAL() {
		return URL_GETMESSAGETOTAL;
	}
	
	public void setURL_GETMESSAGETOTAL(String URL_GETMESSAGETOTAL) {
		this.URL_GETMESSAGETOTAL = URL_GETMESSAGETOTAL;
	}
	
	public String getURL_UPDATEMESSAGESTATUS() {
		return URL_UPDATEMESSAGESTATUS;
	}
	
	public void setURL_UPDATEMESSAGESTATUS(String URL_UPDATEMESSAGESTATUS) {
		this.URL_UPDATEMESSAGESTATUS = URL_UPDATEMESSAGESTATUS;
	}
	
	/**
	 * Returns the plain getIndexProductInfo.php. The new, _yck and _wck forms have their own
	 * getters near the end of the class.
	 */
	public String getURL_GETINDEXPRODUCTINFO() {
		return URL_GETINDEXPRODUCTINFO;
	}
	
	public void setURL_GETINDEXPRODUCTINFO(String URL_GETINDEXPRODUCTINFO) {
		this.URL_GETINDEXPRODUCTINFO = URL_GETINDEXPRODUCTINFO;
	}
	
	public String getURL_GETJOINDEPOTQRYBYMONTH() {
		return URL_GETJOINDEPOTQRYBYMONTH;
	}
	
	public void setURL_GETJOINDEPOTQRYBYMONTH(String URL_GETJOINDEPOTQRYBYMONTH) {
		this.URL_GETJOINDEPOTQRYBYMONTH = URL_GETJOINDEPOTQRYBYMONTH;
	}
	
	public String getURL_GETSALEDEPOTQRYBYMONTH() {
		return URL_GETSALEDEPOTQRYBYMONTH;
	}
	
	public void setURL_GETSALEDEPOTQRYBYMONTH(String URL_GETSALEDEPOTQRYBYMONTH) {
		this.URL_GETSALEDEPOTQRYBYMONTH = URL_GETSALEDEPOTQRYBYMONTH;
	}
	
	public String getURL_GETORDERDEPOTID() {
		return URL_GETORDERDEPOTID;
	}
	
	public void setURL_GETORDERDEPOTID(String URL_GETORDERDEPOTID) {
		this.URL_GETORDERDEPOTID = URL_GETORDERDEPOTID;
	}
	
	public String getURL_GETWAREHOUSE() {
		return URL_GETWAREHOUSE;
	}
	
	public void setURL_GETWAREHOUSE(String URL_GETWAREHOUSE) {
		this.URL_GETWAREHOUSE = URL_GETWAREHOUSE;
	}
	
	public String getURL_GETHOTCITYINFO() {
		return URL_GETHOTCITYINFO;
	}
	
	public void setURL_GETHOTCITYINFO(String URL_GETHOTCITYINFO) {
		this.URL_GETHOTCITYINFO = URL_GETHOTCITYINFO;
	}
	
	public String getURL_GETCITYINFO() {
		return URL_GETCITYINFO;
	}
	
	public void setURL_GETCITYINFO(String URL_GETCITYINFO) {
		this.URL_GETCITYINFO = URL_GETCITYINFO;
	}
	
	/**
	 * Returns getUserInfo.php under the base.
	 */
	public String getURL_MYINFO() {
		return URL_MYINFO;
	}
	
	public void setURL_MYINFO(String URL_MYINFO) {
		this.URL_MYINFO = URL_MYINFO;
	}
	
	public String getURL_LOGISTEQUIMANAGE() {
		return URL_LOGISTEQUIMANAGE;
	}
	
	public void setURL_LOGISTEQUIMANAGE(String URL_LOGISTEQUIMANAGE) {
		this.URL_LOGISTEQUIMANAGE = URL_LOGISTEQUIMANAGE;
	}

    /**
     * Returns the Detail form of getXLogistEquiManage.php; the plain form comes from
     * getURL_LOGISTEQUIMANAGE.
     */
    public String getURL_LOGISTEQUIMANAGEDETAIL() {
        return URL_LOGISTEQUIMANAGEDETAIL;
    }

    public void setURL_LOGISTEQUIMANAGEDETAIL(String URL_LOGISTEQUIMANAGEDETAIL) {
        this.URL_LOGISTEQUIMANAGEDETAIL = URL_LOGISTEQUIMANAGEDETAIL;
    }
	
	public String getURL_UPDATEXLOGISTEQUISTATUS() {
		return URL_UPDATEXLOGISTEQUISTATUS;
	}
	
	public void setURL_UPDATEXLOGISTEQUISTATUS(String URL_UPDATEXLOGISTEQUISTATUS) {
		this.URL_UPDATEXLOGISTEQUISTATUS = URL_UPDATEXLOGISTEQUISTATUS;
	}
	
	public String getURL_GETXLOGISTEQUIINFO() {
		return URL_GETXLOGISTEQUIINFO;
	}
	
	public void setURL_GETXLOGISTEQUIINFO(String URL_GETXLOGISTEQUIINFO) {
		this.URL_GETXLOGISTEQUIINFO = URL_GETXLOGISTEQUIINFO;
	}
	
	public String getURL_UPDATEEQUICODESTATUS() {
		return URL_UPDATEEQUICODESTATUS;
	}
	
	public void setURL_UPDATEEQUICODESTATUS(String URL_UPDATEEQUICODESTATUS) {
		this.URL_UPDATEEQUICODESTATUS = URL_UPDATEEQUICODESTATUS;
	}
	

	public String getURL_GETEQUIORDERCODETOTAL() {
		return URL_GETEQUIORDERCODETOTAL;
	}
	
	public void setURL_GETEQUIORDERCODETOTAL(String URL_GETEQUIORDERCODETOTAL) {
		this.URL_GETEQUIORDERCODETOTAL = URL_GETEQUIORDERCODETOTAL;
	}
	

	public String getURL_GETPRODUCTBYCODE() {
		return URL_GETPRODUCTBYCODE;
	}
	
	public void setURL_GETPRODUCTBYCODE(String URL_GETPRODUCTBYCODE) {
		this.URL_GETPRODUCTBYCODE = URL_GETPRODUCTBYCODE;
	}
	
	public String getURL_ADDYIKU() {
		return URL_ADDYIKU;
	}
	
	public void setURL_ADDYIKU(String URL_ADDYIKU) {
		this.URL_ADDYIKU = URL_ADDYIKU;
	}
	
	public String getURL_ADDPANKU() {
		return URL_ADDPANKU;
	}
	
	public void setURL_ADDPANKU(String URL_ADDPANKU) {
		this.URL_ADDPANKU = URL_ADDPANKU;
	}
	
	public String getURL_ADDANDROIDGPSINFO() {
		return URL_ADDANDROIDGPSINFO;
	}
	
	public void setURL_ADDANDROIDGPSINFO(String URL_ADDANDROIDGPSINFO) {
		this.URL_ADDANDROIDGPSINFO = URL_ADDANDROIDGPSINFO;
	}
	
	public String getURL_GETANDROIDGPSINFO() {
		return URL_GETANDROIDGPSINFO;
	}
	
	public void setURL_GETANDROIDGPSINFO(String URL_GETANDROIDGPSINFO) {
		this.URL_GETANDROIDGPSINFO = URL_GETANDROIDGPSINFO;
	}
	
	public String getURL_GETUSERDEPT() {
		return URL_GETUSERDEPT;
	}
	
	public void setURL_GETUSERDEPT(String URL_GETUSERDEPT) {
		this.URL_GETUSERDEPT = URL_GETUSERDEPT;
	}
	
	public String getURL_GETUSERLIST() {
		return URL_GETUSERLIST;
	}
	
	public void setURL_GETUSERLIST(String URL_GETUSERLIST) {
		this.URL_GETUSERLIST = URL_GETUSERLIST;
	}
	
	public String getURL_GETEQUICODETOTAL() {
		return URL_GETEQUICODETOTAL;
	}
	
	public void setURL_GETEQUICODETOTAL(String URL_GETEQUICODETOTAL) {
		this.URL_GETEQUICODETOTAL = URL_GETEQUICODETOTAL;
	}
	
	public String getURL_GETXLOGISTEQUIMANAGEHISTORY() {
		return URL_GETXLOGISTEQUIMANAGEHISTORY;
	}
	
	public void setURL_GETXLOGISTEQUIMANAGEHISTORY(String URL_GETXLOGISTEQUIMANAGEHISTORY) {
		this.URL_GETXLOGISTEQUIMANAGEHISTORY = URL_GETXLOGISTEQUIMANAGEHISTORY;
	}
	
	/**
	 * The accessor keeps the field's mixed-case spelling, so callers must use
	 * getURL_getEquiCodeTotalbyEqui exactly.
	 */
	public String getURL_getEquiCodeTotalbyEqui() {
		return URL_getEquiCodeTotalbyEqui;
	}
	
	public void setURL_getEquiCodeTotalbyEqui(String URL_getEquiCodeTotalbyEqui) {
		this.URL_getEquiCodeTotalbyEqui = URL_getEquiCodeTotalbyEqui;
	}
	
	public String getURL_GETJOINWH() {
		return URL_GETJOINWH;
	}
	
	public void setURL_GETJOINWH(String URL_GETJOINWH) {
		this.URL_GETJOINWH = URL_GETJOINWH;
	}
	
	public String getURL_UPDATEJOINWHSTATUS() {
		return URL_UPDATEJOINWHSTATUS;
	}
	
	public void setURL_UPDATEJOINWHSTATUS(String URL_UPDATEJOINWHSTATUS) {
		this.URL_UPDATEJOINWHSTATUS = URL_UPDATEJOINWHSTATUS;
	}

	public String getURL_GETORDERDEPOTIDBYKD() {
		return URL_GETORDERDEPOTIDBYKD;
	}
	
	public void setURL_GETORDERDEPOTIDBYKD(String URL_GETORDERDEPOTIDBYKD) {
		this.URL_GETORDERDEPOTIDBYKD = URL_GETORDERDEPOTIDBYKD;
	}
	
	public String getURL_GETSALEDEPOTINFOBYKD() {
		return URL_GETSALEDEPOTINFOBYKD;
	}
	
	public void setURL_GETSALEDEPOTINFOBYKD(String URL_GETSALEDEPOTINFOBYKD) {
		this.URL_GETSALEDEPOTINFOBYKD = URL_GETSALEDEPOTINFOBYKD;
	}
	

	public String getURL_UPDATESTATUSBYKD() {
		return URL_UPDATESTATUSBYKD;
	}
	
	public void setURL_UPDATESTATUSBYKD(String URL_UPDATESTATUSBYKD) {
		this.URL_UPDATESTATUSBYKD = URL_UPDATESTATUSBYKD;
	}
	
	public String getURL_GETORDERTOTALBYKD() {
		return URL_GETORDERTOTALBYKD;
	}
	
	public void setURL_GETORDERTOTALBYKD(String URL_GETORDERTOTALBYKD) {
		this.URL_GETORDERTOTALBYKD = URL_GETORDERTOTALBYKD;
	}
	
	public String getURL_GETPRODUCTINFOBYKD() {
		return URL_GETPRODUCTINFOBYKD;
	}
	
	public void setURL_GETPRODUCTINFOBYKD(String URL_GETPRODUCTINFOBYKD) {
		this.URL_GETPRODUCTINFOBYKD = URL_GETPRODUCTINFOBYKD;
	}
	
	
	public String getURL_GETJOINID() {
		return URL_GETJOINID;
	}
	
	public void setURL_GETJOINID(String URL_GETJOINID) {
		this.URL_GETJOINID = URL_GETJOINID;
	}
	
	public String getURL_GETEQUIORDERCODETOTALDETAIL() {
		return URL_GETEQUIORDERCODETOTALDETAIL;
	}
	
	public void setURL_GETEQUIORDERCODETOTALDETAIL(String URL_GETEQUIORDERCODETOTALDETAIL) {
		this.URL_GETEQUIORDERCODETOTALDETAIL = URL_GETEQUIORDERCODETOTALDETAIL;
	}
	
	public String getURL_GETUSERGPSINFOS() {
		return URL_GETUSERGPSINFOS;
	}
	
	public void setURL_GETUSERGPSINFOS(String URL_GETUSERGPSINFOS) {
		this.URL_GETUSERGPSINFOS = URL_GETUSERGPSINFOS;
	}
	
	public String getURL_GETMYANDROIDGPSINFO() {
		return URL_GETMYANDROIDGPSINFO;
	}
	
	public void setURL_GETMYANDROIDGPSINFO(String URL_GETMYANDROIDGPSINFO) {
		this.URL_GETMYANDROIDGPSINFO= URL_GETMYANDROIDGPSINFO;
	}
	
	public String getURL_STOCKOUTHISTORY() {
		return URL_STOCKOUTHISTORY;
	}
	
	/**
	 * Assigns the parameter named url to URL_STOCKOUTHISTORY. It stores the value just as the
	 * other setters do.
	 */
	public void setURL_STOCKOUTHISTORY(String url) {
		this.URL_STOCKOUTHISTORY= url;
	}
	
	public String getURL_STOCKINHISTORY() {
		return URL_STOCKINHISTORY;
	}
	
	public void setURL_STOCKINHISTORY(String url) {
		this.URL_STOCKINHISTORY= url;
	}
	
	public String getURL_GETJIEDANDEPOTID() {
		return URL_GETJIEDANDEPOTID;
	}
	
	/**
	 * Stores the given url as this object's getJiedanDepotId.php address, with no check on its
	 * content.
	 */
	public void setURL_GETJIEDANDEPOTID(String url) {
		this.URL_GETJIEDANDEPOTID= url;
	}
	
	public String getURL_GETJIEDANDEPOTINFO() {
		return URL_GETJIEDANDEPOTINFO;
	}
	
	public void setURL_GETJIEDANDEPOTINFO(String URL_GETJIEDANDEPOTINFO) {
		this.URL_GETJIEDANDEPOTINFO= URL_GETJIEDANDEPOTINFO;
	}
	
	
	public String getURL_GETJIEDANTOTAL() {
		return URL_GETJIEDANTOTAL;
	}
	
	public void setURL_GETJIEDANTOTAL(String URL_GETJIEDANTOTAL) {
		this.URL_GETJIEDANTOTAL= URL_GETJIEDANTOTAL;
	}
	

	public String getURL_GETORDERWAREHOUSE() {
		return URL_GETORDERWAREHOUSE;
	}
	
	public void setURL_GETORDERWAREHOUSE(String URL_GETORDERWAREHOUSE) {
		this.URL_GETORDERWAREHOUSE= URL_GETORDERWAREHOUSE;
	}
	
	public String getURL_GETSALEDEPOTINFOBYWAREHOUSE() {
		return URL_GETSALEDEPOTINFOBYWAREHOUSE;
	}
	
	public void setURL_GETSALEDEPOTINFOBYWAREHOUSE(String URL_GETSALEDEPOTINFOBYWAREHOUSE) {
		this.URL_GETSALEDEPOTINFOBYWAREHOUSE= URL_GETSALEDEPOTINFOBYWAREHOUSE;
	}
	
	public String getURL_UPDATESTATUSBYWAREHOUSE() {
		return URL_UPDATESTATUSBYWAREHOUSE;
	}
	
	public void setURL_UPDATESTATUSBYWAREHOUSE(String URL_UPDATESTATUSBYWAREHOUSE) {
		this.URL_UPDATESTATUSBYWAREHOUSE= URL_UPDATESTATUSBYWAREHOUSE;
	}
	
	public String getURL_ADDSIGNINSETTING() {
		return URL_ADDSIGNINSETTING;
	}
	
	public void setURL_ADDSIGNINSETTING(String URL_ADDSIGNINSETTING) {
		this.URL_ADDSIGNINSETTING= URL_ADDSIGNINSETTING;
	}
	
	

	/**
	 * The lowercase url_ field is reached through getUrl_ accessors; it resolves to
	 * getSigninsetting.php under the base.
	 */
	public String getUrl_getSigninsetting() {
		return url_getSigninsetting;
	}

	public void setUrl_getSigninsetting(String url_getSigninsetting) {
		this.url_getSigninsetting = url_getSigninsetting;
	}
	
	public String getUrl_deleteSigninsetting() {
		return url_deleteSigninsetting;
	}
	
	public void setUrl_deleteSigninsetting(String url_deleteSigninsetting) {
		this.url_deleteSigninsetting = url_deleteSigninsetting;
	}

	public String getUrl_getMySigninsetting() {
		return url_getMySigninsetting;
	}

	public void setUrl_getMySigninsetting(String url_getMySigninsetting) {
		this.url_getMySigninsetting = url_getMySigninsetting;
	}

	public String getURL_GETJOINTOTAL() {
		return URL_GETJOINTOTAL;
	}

	public void setURL_GETJOINTOTAL(String URL_GETJOINTOTAL) {
		this.URL_GETJOINTOTAL = URL_GETJOINTOTAL;
	}

	public String getURL_GETSALSETOTAL() {
		return URL_GETSALSETOTAL;
	}

	public void setURL_GETSALSETOTAL(String URL_GETSALSETOTAL) {
		this.URL_GETSALSETOTAL = URL_GETSALSETOTAL;
	}

	public String getURL_GETSERVICEID() {
		return URL_GETSERVICEID;
	}

	public void setURL_GETSERVICEID(String URL_GETSERVICEID) {
		this.URL_GETSERVICEID = URL_GETSERVICEID;
	}

	public String getURL_GETSERVICEINFO() {
		return URL_GETSERVICEINFO;
	}

	public void setURL_GETSERVICEINFO(String URL_GETSERVICEINFO) {
		this.URL_GETSERVICEINFO = URL_GETSERVICEINFO;
	}

	public String getURL_GETSERVICETOTAL() {
		return URL_GETSERVICETOTAL;
	}

	public void setURL_GETSERVICETOTAL(String URL_GETSERVICETOTAL) {
		this.URL_GETSERVICETOTAL = URL_GETSERVICETOTAL;
	}

	public String getURL_getSaleDepotInfobyKDHistory() {
		return URL_getSaleDepotInfobyKDHistory;
	}

	public void setURL_getSaleDepotInfobyKDHistory(String URL_getSaleDepotInfobyKDHistory) {
		this.URL_getSaleDepotInfobyKDHistory = URL_getSaleDepotInfobyKDHistory;
	}

	/**
	 * Returns getJoinwarehouse.php. Its FUWUJIAN counterpart is read through
	 * getURL_GET_FUWUJIAN_WAREHOUSE.
	 */
	public String getURL_GETJOINWAREHOUSE() {
		return URL_GETJOINWAREHOUSE;
	}
	/**
	 * Returns getTaskInfobywarehousebyservice.php under the base read when this object was built.
	 */
	public String getURL_GET_FUWUJIAN_TASKINFOBYWAREHOUSE() {
		return URL_GET_FUWUJIAN_TASKINFOBYWAREHOUSE;
	}

	public void setURL_GETJOINWAREHOUSE(String URL_GETJOINWAREHOUSE) {
		this.URL_GETJOINWAREHOUSE = URL_GETJOINWAREHOUSE;
	}

	/**
	 * Returns getJoinwarehousebyservice.php under the base read when this object was built.
	 */
	public String getURL_GET_FUWUJIAN_WAREHOUSE() {
		return URL_GET_FUWUJIAN_WAREHOUSE;
	}

	/**
	 * Returns getTaskInfobywarehouse.php, the counterpart without the byservice suffix.
	 */
	public String getURL_GETTASKINFOBYWAREHOUSE() {
		return URL_GETTASKINFOBYWAREHOUSE;
	}

	public void setURL_GETTASKINFOBYWAREHOUSE(String URL_GETTASKINFOBYWAREHOUSE) {
		this.URL_GETTASKINFOBYWAREHOUSE = URL_GETTASKINFOBYWAREHOUSE;
	}

	public String getURL_GETCUSTOMINFO() {
		return URL_GETCUSTOMINFO;
	}

	public void setURL_GETCUSTOMINFO(String URL_GETCUSTOMINFO) {
		this.URL_GETCUSTOMINFO = URL_GETCUSTOMINFO;
	}

	public String getURL_GETABOUTAPP() {
		return URL_GETABOUTAPP;
	}

	public void setURL_GETABOUTAPP(String URL_GETABOUTAPP) {
		this.URL_GETABOUTAPP = URL_GETABOUTAPP;
	}

	public String getURL_ADDDABAO() {
		return URL_ADDDABAO;
	}

	public void setURL_ADDDABAO(String URL_ADDDABAO) {
		this.URL_ADDDABAO = URL_ADDDABAO;
	}

	public String getURL_UPDATECODEDABAOID() {
		return URL_UPDATECODEDABAOID;
	}

	public void setURL_UPDATECODEDABAOID(String URL_UPDATECODEDABAOID) {
		this.URL_UPDATECODEDABAOID = URL_UPDATECODEDABAOID;
	}

	public String getURL_GETDABAO() {
		return URL_GETDABAO;
	}

	public void setURL_GETDABAO(String URL_GETDABAO) {
		this.URL_GETDABAO = URL_GETDABAO;
	}

	public String getURL_GETDABAOINFO() {
		return URL_GETDABAOINFO;
	}

	public void setURL_GETDABAOINFO(String URL_GETDABAOINFO) {
		this.URL_GETDABAOINFO = URL_GETDABAOINFO;
	}

	public String getURL_DELETEDABAO() {
		return URL_DELETEDABAO;
	}

	public void setURL_DELETEDABAO(String URL_DELETEDABAO) {
		this.URL_DELETEDABAO = URL_DELETEDABAO;
	}

	public String getURL_DELETEDABAOBYCODEID() {
		return URL_DELETEDABAOBYCODEID;
	}

	public void setURL_DELETEDABAOBYCODEID(String URL_DELETEDABAOBYCODEID) {
		this.URL_DELETEDABAOBYCODEID = URL_DELETEDABAOBYCODEID;
	}

	public String getURL_GETCOMPANYNAME() {
		return URL_GETCOMPANYNAME;
	}

	public void setURL_GETCOMPANYNAME(String URL_GETCOMPANYNAME) {
		this.URL_GETCOMPANYNAME = URL_GETCOMPANYNAME;
	}

	public String getURL_UPDATECODEDABAOIDBYSCAN() {
		return URL_UPDATECODEDABAOIDBYSCAN;
	}

	public void setURL_UPDATECODEDABAOIDBYSCAN(String URL_UPDATECODEDABAOIDBYSCAN) {
		this.URL_UPDATECODEDABAOIDBYSCAN = URL_UPDATECODEDABAOIDBYSCAN;
	}

	public String getURL_UPDATEROLEID() {
		return URL_UPDATEROLEID;
	}

	public void setURL_UPDATEROLEID(String URL_UPDATEROLEID) {
		this.URL_UPDATEROLEID = URL_UPDATEROLEID;
	}

	public String getURL_GETPRODUCTINFOBYLR() {
		return URL_GETPRODUCTINFOBYLR;
	}

	public void setURL_GETPRODUCTINFOBYLR(String URL_GETPRODUCTINFOBYLR) {
		this.URL_GETPRODUCTINFOBYLR = URL_GETPRODUCTINFOBYLR;
	}

	public String getURL_GETPRODUCTINFOBYLC() {
		return URL_GETPRODUCTINFOBYLC;
	}

	public void setURL_GETPRODUCTINFOBYLC(String URL_GETPRODUCTINFOBYLC) {
		this.URL_GETPRODUCTINFOBYLC = URL_GETPRODUCTINFOBYLC;
	}

	/**
	 * Returns getrolename.php under the base, whatever the accessor name suggests.
	 */
	public String getURL_GETCHENYUNSHENG() {
		return URL_GETCHENYUNSHENG;
	}

	public void setURL_GETCHENYUNSHENG(String URL_GETCHENYUNSHENG) {
		this.URL_GETCHENYUNSHENG = URL_GETCHENYUNSHENG;
	}

    public String getURL_GETXLOGISTADDRESSBYSCAN() {
        return URL_GETXLOGISTADDRESSBYSCAN;
    }

    public void setURL_GETXLOGISTADDRESSBYSCAN(String URL_GETXLOGISTADDRESSBYSCAN) {
        this.URL_GETXLOGISTADDRESSBYSCAN = URL_GETXLOGISTADDRESSBYSCAN;
    }

	public String getURL_ADDCHUMEN() {
		return URL_ADDCHUMEN;
	}

	public void setURL_ADDCHUMEN(String URL_ADDCHUMEN) {
		this.URL_ADDCHUMEN = URL_ADDCHUMEN;
	}

	public String getURL_GETSALEDEPOTINFOBYJXS() {
		return URL_GETSALEDEPOTINFOBYJXS;
	}

	public void setURL_GETSALEDEPOTINFOBYJXS(String URL_GETSALEDEPOTINFOBYJXS) {
		this.URL_GETSALEDEPOTINFOBYJXS = URL_GETSALEDEPOTINFOBYJXS;
	}

	public String getURL_GETPRODUCTINFOBYJXS() {
		return URL_GETPRODUCTINFOBYJXS;
	}

	public void setURL_GETPRODUCTINFOBYJXS(String URL_GETPRODUCTINFOBYJXS) {
		this.URL_GETPRODUCTINFOBYJXS = URL_GETPRODUCTINFOBYJXS;
	}

	public String getURL_GETORDERTOTALBYJXS() {
		return URL_GETORDERTOTALBYJXS;
	}

	public void setURL_GETORDERTOTALBYJXS(String URL_GETORDERTOTALBYJXS) {
		this.URL_GETORDERTOTALBYJXS = URL_GETORDERTOTALBYJXS;
	}

	public String getURL_UPDATESTATUSBYJXS() {
		return URL_UPDATESTATUSBYJXS;
	}

	public void setURL_UPDATESTATUSBYJXS(String URL_UPDATESTATUSBYJXS) {
		this.URL_UPDATESTATUSBYJXS = URL_UPDATESTATUSBYJXS;
	}

	/**
	 * Returns the History form of the byJXS sale depot script, getSaleDepotInfobyJXSHistory.php.
	 */
	public String getURL_GETSALEDEPOTINFOBYJXSHISTORY() {
		return URL_GETSALEDEPOTINFOBYJXSHISTORY;
	}

	public void setURL_GETSALEDEPOTINFOBYJXSHISTORY(String URL_GETSALEDEPOTINFOBYJXSHISTORY) {
		this.URL_GETSALEDEPOTINFOBYJXSHISTORY = URL_GETSALEDEPOTINFOBYJXSHISTORY;
	}

	public String getURL_GETINDEXPRODUCTINFONEW() {
		return URL_GETINDEXPRODUCTINFONEW;
	}

	public void setURL_GETINDEXPRODUCTINFONEW(String URL_GETINDEXPRODUCTINFONEW) {
		this.URL_GETINDEXPRODUCTINFONEW = URL_GETINDEXPRODUCTINFONEW;
	}

	public String getURL_GETJOINTOTAL_YRK() {
		return URL_GETJOINTOTAL_YRK;
	}

	public void setURL_GETJOINTOTAL_YRK(String URL_GETJOINTOTAL_YRK) {
		this.URL_GETJOINTOTAL_YRK = URL_GETJOINTOTAL_YRK;
	}

	public String getURL_GETSALSETOTAL_YCK() {
		return URL_GETSALSETOTAL_YCK;
	}

	public void setURL_GETSALSETOTAL_YCK(String URL_GETSALSETOTAL_YCK) {
		this.URL_GETSALSETOTAL_YCK = URL_GETSALSETOTAL_YCK;
	}

	public String getURL_GETDABAOTOTAL() {
		return URL_GETDABAOTOTAL;
	}

	public void setURL_GETDABAOTOTAL(String URL_GETDABAOTOTAL) {
		this.URL_GETDABAOTOTAL = URL_GETDABAOTOTAL;
	}

	public String getURL_GETORDERTOTALBYKDHISTORY() {
		return URL_GETORDERTOTALBYKDHISTORY;
	}

	public void setURL_GETORDERTOTALBYKDHISTORY(String URL_GETORDERTOTALBYKDHISTORY) {
		this.URL_GETORDERTOTALBYKDHISTORY = URL_GETORDERTOTALBYKDHISTORY;
	}

	public String getURL_GETORDERTOTALBYJXSHISTORY() {
		return URL_GETORDERTOTALBYJXSHISTORY;
	}

	public void setURL_GETORDERTOTALBYJXSHISTORY(String URL_GETORDERTOTALBYJXSHISTORY) {
		this.URL_GETORDERTOTALBYJXSHISTORY = URL_GETORDERTOTALBYJXSHISTORY;
	}

	public String getURL_SEARCHCHUMEN() {
		return URL_SEARCHCHUMEN;
	}

	public void setURL_SEARCHCHUMEN(String URL_SEARCHCHUMEN) {
		this.URL_SEARCHCHUMEN = URL_SEARCHCHUMEN;
	}

	public String getURL_GETCHUMEN() {
		return URL_GETCHUMEN;
	}

	public void setURL_GETCHUMEN(String URL_GETCHUMEN) {
		this.URL_GETCHUMEN = URL_GETCHUMEN;
	}

	public String getURL_UPDATECHUMENFAHUO() {
		return URL_UPDATECHUMENFAHUO;
	}

	public void setURL_UPDATECHUMENFAHUO(String URL_UPDATECHUMENFAHUO) {
		this.URL_UPDATECHUMENFAHUO = URL_UPDATECHUMENFAHUO;
	}

	public String getURL_UPDATECHUMENDAOHUO() {
		return URL_UPDATECHUMENDAOHUO;
	}

	public void setURL_UPDATECHUMENDAOHUO(String URL_UPDATECHUMENDAOHUO) {
		this.URL_UPDATECHUMENDAOHUO = URL_UPDATECHUMENDAOHUO;
	}

	public String getURL_GETCHUMENTOTAL() {
		return URL_GETCHUMENTOTAL;
	}

	public void setURL_GETCHUMENTOTAL(String URL_GETCHUMENTOTAL) {
		this.URL_GETCHUMENTOTAL = URL_GETCHUMENTOTAL;
	}

	public String getURL_MESSAGELIST() {
		return URL_MESSAGELIST;
	}

	public void setURL_MESSAGELIST(String URL_MESSAGELIST) {
		this.URL_MESSAGELIST = URL_MESSAGELIST;
	}

	public String getURL_GETMESSAGECOMMENT() {
		return URL_GETMESSAGECOMMENT;
	}

	public void setURL_GETMESSAGECOMMENT(String URL_GETMESSAGECOMMENT) {
		this.URL_GETMESSAGECOMMENT = URL_GETMESSAGECOMMENT;
	}

	public String getURL_ADDMESSAGECOMMENT() {
		return URL_ADDMESSAGECOMMENT;
	}

	public void setURL_ADDMESSAGECOMMENT(String URL_ADDMESSAGECOMMENT) {
		this.URL_ADDMESSAGECOMMENT = URL_ADDMESSAGECOMMENT;
	}

	public String getURL_DELETEMESSAGE() {
		return URL_DELETEMESSAGE;
	}

	public void setURL_DELETEMESSAGE(String URL_DELETEMESSAGE) {
		this.URL_DELETEMESSAGE = URL_DELETEMESSAGE;
	}

	public String getURL_GETWAREHOUSETOTAL() {
		return URL_GETWAREHOUSETOTAL;
	}

	public void setURL_GETWAREHOUSETOTAL(String URL_GETWAREHOUSETOTAL) {
		this.URL_GETWAREHOUSETOTAL = URL_GETWAREHOUSETOTAL;
	}

	public String getURL_GETXLOGISTEQUIDETAIL() {
		return URL_GETXLOGISTEQUIDETAIL;
	}

	public void setURL_GETXLOGISTEQUIDETAIL(String URL_GETXLOGISTEQUIDETAIL) {
		this.URL_GETXLOGISTEQUIDETAIL = URL_GETXLOGISTEQUIDETAIL;
	}

	public String getURL_GETXLOGISTEQUIDETAILHISTORY() {
		return URL_GETXLOGISTEQUIDETAILHISTORY;
	}

	public void setURL_GETXLOGISTEQUIDETAILHISTORY(String URL_GETXLOGISTEQUIDETAILHISTORY) {
		this.URL_GETXLOGISTEQUIDETAILHISTORY = URL_GETXLOGISTEQUIDETAILHISTORY;
	}

	public String getURL_GETXLOGISTEQUIINFOHISTORY() {
		return URL_GETXLOGISTEQUIINFOHISTORY;
	}

	public void setURL_GETXLOGISTEQUIINFOHISTORY(String URL_GETXLOGISTEQUIINFOHISTORY) {
		this.URL_GETXLOGISTEQUIINFOHISTORY = URL_GETXLOGISTEQUIINFOHISTORY;
	}

	public String getURL_GETXLOGISTEQUIMANAGEBYMENWEI() {
		return URL_GETXLOGISTEQUIMANAGEBYMENWEI;
	}

	public void setURL_GETXLOGISTEQUIMANAGEBYMENWEI(String URL_GETXLOGISTEQUIMANAGEBYMENWEI) {
		this.URL_GETXLOGISTEQUIMANAGEBYMENWEI = URL_GETXLOGISTEQUIMANAGEBYMENWEI;
	}

	/**
	 * Returns getrolenamebyreg.php, not the getrolename.php address from getURL_GETCHENYUNSHENG.
	 */
	public String getURL_GETROLENAMEBYREG() {
		return URL_GETROLENAMEBYREG;
	}
	
	public void setURL_GETROLENAMEBYREG(String URL_GETROLENAMEBYREG) {
		this.URL_GETROLENAMEBYREG = URL_GETROLENAMEBYREG;
	}

    public String getURL_GETXLOGISTEQUIORDERDETAIL() {
        return URL_GETXLOGISTEQUIORDERDETAIL;
    }

    public void setURL_GETXLOGISTEQUIORDERDETAIL(String URL_GETXLOGISTEQUIORDERDETAIL) {
        this.URL_GETXLOGISTEQUIORDERDETAIL = URL_GETXLOGISTEQUIORDERDETAIL;
    }

    /**
     * Returns loginnovalidata.php under the base, the login script that getURL_LOGIN does not use.
     */
    public String getURL_LOGINNOVALIDATA() {
		return URL_LOGINNOVALIDATA;
	}

	public void setURL_LOGINNOVALIDATA(String URL_LOGINNOVALIDATA) {
		this.URL_LOGINNOVALIDATA = URL_LOGINNOVALIDATA;
	}
	public String getURL_GETXIYI() {
		return URL_GETXIYI;
	}

	public void setURL_GETXIYI(String URL_GETXIYI) {
		this.URL_GETXIYI = URL_GETXIYI;
	}

	/**
	 * Returns validatamac.php under the base.
	 */
	public String getURL_VALIDATAMAC() {
		return URL_VALIDATAMAC;
	}

	public void setURL_VALIDATAMAC(String URL_VALIDATAMAC) {
		this.URL_VALIDATAMAC = URL_VALIDATAMAC;
	}


	public String getURL_GETINDEXPRODUCTINFO_YCK() {
		return URL_GETINDEXPRODUCTINFO_YCK;
	}

	public void setURL_GETINDEXPRODUCTINFO_YCK(String URL_GETINDEXPRODUCTINFO_YCK) {
		this.URL_GETINDEXPRODUCTINFO_YCK = URL_GETINDEXPRODUCTINFO_YCK;
	}


	public String getURL_GETINDEXPRODUCTINFONEW_WCK() {
		return URL_GETINDEXPRODUCTINFONEW_WCK;
	}

	public void setURL_GETINDEXPRODUCTINFONEW_WCK(String URL_GETINDEXPRODUCTINFONEW_WCK) {
		this.URL_GETINDEXPRODUCTINFONEW_WCK = URL_GETINDEXPRODUCTINFONEW_WCK;
	}

	public String getURL_GETINDEXWAREHOUSE() {
		return URL_GETINDEXWAREHOUSE;
	}

	public void setURL_GETINDEXWAREHOUSE(String URL_GETINDEXWAREHOUSE) {
		this.URL_GETINDEXWAREHOUSE = URL_GETINDEXWAREHOUSE;
	}

	public String getURL_GETPRODUCTINFOTEMP() {
		return URL_GETPRODUCTINFOTEMP;
	}

	public void setURL_GETPRODUCTINFOTEMP(String URL_GETPRODUCTINFOTEMP) {
		this.URL_GETPRODUCTINFOTEMP = URL_GETPRODUCTINFOTEMP;
	}

	public String getURL_GETLIUSHUIKAINFO() {
		return URL_GETLIUSHUIKAINFO;
	}

	public void setURL_GETLIUSHUIKAINFO(String URL_GETLIUSHUIKAINFO) {
		this.URL_GETLIUSHUIKAINFO = URL_GETLIUSHUIKAINFO;
	}

	public String getURL_GETXLOGISTEQUIINFOBYSCAN() {
		return URL_GETXLOGISTEQUIINFOBYSCAN;
	}

	public void setURL_GETXLOGISTEQUIINFOBYSCAN(String URL_GETXLOGISTEQUIINFOBYSCAN) {
		this.URL_GETXLOGISTEQUIINFOBYSCAN = URL_GETXLOGISTEQUIINFOBYSCAN;
	}


	/**
	 * Returns getOrderWarehousebyjiedan.php, separate from the getOrderWarehouse.php address from
	 * getURL_GETORDERWAREHOUSE.
	 */
	public String getURL_GETORDERWAREHOUSEBYJIEDAN() {
		return URL_GETORDERWAREHOUSEBYJIEDAN;
	}

	public void setURL_GETORDERWAREHOUSEBYJIEDAN(String URL_GETORDERWAREHOUSEBYJIEDAN) {
		this.URL_GETORDERWAREHOUSEBYJIEDAN = URL_GETORDERWAREHOUSEBYJIEDAN;
	}

	public String getURL_GETSALEDEPOTINFOBYWAREHOUSEBYJIEDAN() {
		return URL_GETSALEDEPOTINFOBYWAREHOUSEBYJIEDAN;
	}

	/**
	 * Replaces only this object's byjiedan sale-depot address. The plain by-warehouse field is
	 * left untouched.
	 */
	public void setURL_GETSALEDEPOTINFOBYWAREHOUSEBYJIEDAN(String URL_GETSALEDEPOTINFOBYWAREHOUSEBYJIEDAN) {
		this.URL_GETSALEDEPOTINFOBYWAREHOUSEBYJIEDAN = URL_GETSALEDEPOTINFOBYWAREHOUSEBYJIEDAN;
	}

	public void setURL_GET_FUWUJIAN_TASKINFOBYWAREHOUSE(String URL_GET_FUWUJIAN_TASKINFOBYWAREHOUSE) {
	}

	public void setURL_GET_FUWUJIAN_WAREHOUSE(String URL_GET_FUWUJIAN_WAREHOUSE) {
	}
}
