/*
 * Holds the merchant app's server addresses and a long list of short identifier strings, all as
 * public static final String constants with no methods and no changing state. Six fields are full
 * HTTPS URLs on one host under different paths, one field is the bare host, and every other field,
 * prefixed Action_, holds one bare identifier. Several Action_ fields hold the same literal, so
 * field names map to values many-to-one, and two near-identical names can also hold quite
 * different values. Each field is a compile-time constant, so Java copies its value into every
 * class that reads it, and those classes must be recompiled to see an edited value.
 */
package mall.hicar.com.hsmerchant.getdata;

/**
 * Every field is static and final, so an instance of this class carries no state of its own, and
 * the values can't be reassigned at run time.
 */
public class GetDataConfing {
/**
 * The URL fields below repeat the host inside their own literals rather than being built from this
 * field, so editing it changes none of them.
 */
public final static String domain = "merchant-backend.example";
    /**
     * The ip and new_ip fields hold identical literals ending in the v3.0.0 path, but they are
     * separate fields, so pointing one at another version leaves the other unchanged. None of the
     * base URLs in this class ends with a slash.
     */
    public final static String ip = "https://api.merchant-backend.example/apiShop/v3.0.0";
    public final static String new_ip = "https://api.merchant-backend.example/apiShop/v3.0.0";
    /**
     * Differs from ip only in its last path segment, v4.0.0 instead of v3.0.0, so both API
     * versions stay reachable at once.
     */
    public final static String newnew_ip = "https://api.merchant-backend.example/apiShop/v4.0.0";
    /**
     * Same literal as Order_Pay just below: the bare /order path with no apiShop version segment,
     * so a version bump of ip or newnew_ip leaves both of these alone.
     */
    public final static String newnew_ip1 = "https://api.merchant-backend.example/order";
    //    图片
    public final static String image_url_ip = "https://api.merchant-backend.example/upload";
    public final static String Order_Pay = "https://api.merchant-backend.example/order";
    /**
     * From here to the end, each Action_ field holds one identifier with no host, slash or query
     * part; this class has no method that joins an identifier to one of the URLs above.
     */
    public final static String Action_Get_User_Info="getUserInfo";
    public final static String Action_Update_User_Info="updateUserInfo";
    public final static String Action_Get_User_Check_Auth="checkAuth";
    public final static String Action_Get_User_Car_Info="getUserCarInfo";
    public final static String Action_Get_User_History_Order="getUserHistoryOrderList";
    public final static String Action_Get_HomePage_Data = "getHomeData";
    public final static String Action_Get_Login_User_Info = "getLoginUserInfo";
    public final static String Action_Get_User_Supply_List = "getSupplierList";
    public final static String Action_Get_User_Repair_List = "getRepairInfo";
    /**
     * Action_32_Create_Order and Action_Get_Background_Create_Order both hold
     * backgroundCreateOrder, so either name yields the same string; editing just one literal would
     * split them into two different values.
     */
    public final static String Action_32_Create_Order = "backgroundCreateOrder";
    public final static String Action_Get_Background_Create_Order = "backgroundCreateOrder";
    public final static String Action_Get_Code = "getCodeUrl";
    public final static String Action_Get_Order_Image_Token = "getOrderImageToken";
    public final static String Action_Get_QINiu_Params = "getPartInputStorageApplyToken";
    /**
     * Holds editOrderInfo, while Action_Edit_Order_Info further down holds
     * preproccessEditOrderInfo; the names are close but the values differ, so choose by value.
     */
    public final static String Action_Get_Edit_Order_Info = "editOrderInfo";
    public final static String Action_Modify_Order_Pay = "modifyFavourInfo";
    public final static String Action_Delete_Order_Item = "deleteOrderMeal";
    public final static String Action_Shop_Order_List = "getWashOrderList";
    public final static String Action_Shop_Person_Result = "categoryStaffPerformance";
    public final static String Action_Shop_Person_Info = "servicepointStaffInfo";
    /**
     * Action_Shop_Daily and Action_Shop_Daily_New hold the same servicepointDailyPaper literal, so
     * switching a reader from one to the other changes nothing at run time.
     */
    public final static String Action_Shop_Daily = "servicepointDailyPaper";
    public final static String Action_Shop_Daily_New = "servicepointDailyPaper";
    public final static String Action_Get_Car_Manger_List = "getSaPerformanceList";
    public final static String Action_Get_Daily_Performance = "staffDailyPerformance";
    public final static String Action_Get_Daily_Performance_Info = "staffDailyPerformanceDetail";
    public final static String Action_Get_Manger_Check_List = "getManagerCheckedMdList";
    public final static String Action_Get_Car_Manger_Eight_Anlyze = "getSaOutputValCategory";
    public final static String Action_Get_Car_Manger_Eight_Order = "getSaOrderNumCategory";
    public final static String Action_Get_Car_Manger_Cost_Anlyze = "getSaCostCategory";
    public final static String Action_Get_Shop_Meeting_Info = "getMeetingDetailById";
    public final static String Action_Get_Shop_All_Meeting_List_ = "getMeetingList";
    public final static String Action_Get_Shop_Order_Anlyze = "getServicepointOrderNumCategory";
    public final static String Action_Get_Shop_Cost_ZhuZhuang = "getServicepointOrderCbCategory";
    public final static String Action_Get_Shop_ChanZhi_Anlyze = "getServicepointCzCategory";
    public final static String Action_Get_Shop_Meeting_List_Single = "getMdTodayMeeting";
    public final static String Action_Get_Shop_SelfCheck_List = "getMdSelfCheckList";
    public final static String Action_Get_Shop_SelfCheck_Info = "getMdSelfCheckById";
    public final static String Action_Get_All_Manger_Meeting_Info = "searchAllMeetingList";
    public final static String Action_Get_All_Shop_Meeting_Info = "getTodayMeetingMdList";
    public final static String Action_Get_Every_Meeting_Add_Morning = "addAmMeeting";
    public final static String Action_Get_Every_Meeting_Add_Night = "addPmMeeting";
    public final static String Action_Get_All_Shop_Result_Total = "getAllServicepointTotalYjAnalysis";
    /**
     * These two values keep underscores inside the identifier, unlike the camelCase values around
     * them; Java string comparison is exact and case-sensitive, so they must be kept character for
     * character.
     */
    public final static String Action_Get_All_Manger_Check_Info = "getMdManagerCheckRecordDetail_Subset_List";
    public final static String Action_Get_All_Manger_Check_Info_Info = "getMdManagerCheckRecordDetail_Subset_Detail";
    public final static String Action_Get_Add_Shop_Check_List_Info = "getMdManagerCheckRecordList";
    /**
     * Holds servicepointUserInfo, a different value from the getUserInfo in Action_Get_User_Info
     * at the top, even though both names end in User_Info.
     */
    public final static String Action_User_Info = "servicepointUserInfo";
    public final static String Action_Shop_Customer_Analysis = "getServicepointCustomerAnalysis";
    public final static String Action_Shop_Consume_Analysis = "getServicepointConsumeAnalysis";
    public final static String Action_Shop_Conversion_Rate_Anlysis = "getServicepointConversion";
    public final static String Action_Shop_Loss_Consumer = "servicepointLeaveUser";
    public final static String Action_Get_Service_Performance = "getServicepointPerformance";
    public final static String Action_Apply_Filter = "getApplyFilter";
    public final static String Action_Apply_List = "servicepointApplyList";
    public final static String Action_Add_Service_Apply = "addServicepointApply";
    public final static String Action_Modify_service_App = "modifyServicepointApply";
    public final static String Action_Get_Apply_Token = "getServicepointApplyToken";
    public final static String Action_Get_System_Advice_Token = "getSystemAdviceImageToken";
    public final static String Action_Save_System_Advice = "saveSystemAdvice";
    public final static String Action_Get_Car_Info = "getCarInfo";
    public final static String Action_Save_Order_Image_Info = "saveOrderImageInfo";
    public final static String Action_Get_Car_Question_List = "getCarQuestionList";
    public final static String Action_Select_Car_Brand = "getCarBrandList";
    public final static String Action_Queestion_Car_List = "getQuestionCarList";
    public final static String Action_Select_Car_Series = "getCarSeriesList";
    public final static String Action_Select_Car_Style = "getCarStyleList";
    public final static String Action_Get_Shop_Check_List = "getMdSelfCheckItemList";
    public final static String Action_Add_Order_Item = "addOrderItem";
    public final static String Action_Add_Multi_Item = "addMultiItem";
    public final static String Action_Add_Check_Item = "addCheckItem";
    public final static String Action_Count_Order_Meal_List_Price = "countOrderMealListPrice";
    public final static String Action_Modify_Order_Meal = "modifyOrderMeal";
    public final static String Action_Get_Save_Order_Info = "saveOrderInfo";
    public final static String Action_Search_Order_Item = "searchOrderItem";
    public final static String Action_Get_Order_Wash = "getOrderWashInfo";
    public final static String Action_Get_Order_List = "getOrderList";

    public final static String Action_app_Order_Finish = "appOrderFinish";
    //订单结算页

    public final static String Action_Cash_Confrim = "orderMoneyConfirm";


    /**
     * Three close values sit around here: orderMoneyConfirm, noPayOrderMoneyConfirm and
     * orderMoneyReConfirm, the last with a capital C; each is a separate literal.
     */
    public final static String Action_No_Pay_Order_Confrim = "noPayOrderMoneyConfirm";
    public final static String Action_Shop_Create_Car_Wash_Order = "createCarWashOrder";
    //用户创建洗车订单和计次的订单
    public final static String Action_Shop_Create_Car_WashCommon_Order = "createMealCardUseOrder";

    //    订单结算页结算
    public final static String Action_Order_Reconfirm_Money = "orderMoneyReConfirm";
    public final static String Action_Shop_Order = "servicepointOrderList";
    public final static String Action_Get_Performance_Detail = "dailyPerformanceDetail";
    public final static String Action_Business_Analysis = "servicepointBusinessInfo";
    public final static String Action_Get_Business_Detail = "servicepointBusinessInfoDetail";
    public final static String Action_Cost_Info = "servicepointExpenseInfo";
    public final static String Action_Service_NPS_List = "servicepointNpsList";
    public final static String Action_Service_NPS_Detail = "servicepointNpsDetail";
    /**
     * Holds getUserIdByMobileOrCarno, whereas Action_Get_Home_Order below holds
     * getUserInfoByMobileOrCarNo; they differ in Id versus Info and in the casing of Carno, so
     * they are not interchangeable.
     */
    public final static String Action_Get_User__Mobile_Carno = "getUserIdByMobileOrCarno";

    public final static String Action_Coupon_Info = "getCouponDetail";
    public final static String Action_Give_Coupon_Info = "giveCoupon";
    public final static String Action_Can_User_Coupon_List = "getCanGivenCouponList";


    public final static String Action_Get_Wash_Order_List = "todayWashedOrderList";

    public final static String Action_Save_Part_Stock = "servicepointPartStock";
    public final static String Action_Save_Part_Stock_List = "servicepointPartStockCateList";

    public final static String Action_Modify_Pwd = "modifyPassWd";

    public final static String Action_Order_Project_Alloction = "getMealAllocateInfo";

    /**
     * Same getPreSaleCardDetail literal as Action_Get_Sale_Card_Detail near the end of the class.
     */
    public final static String Action_Get_Sale_Card_Detail1 = "getPreSaleCardDetail";

    public final static String Action_Tech_My_Result = "myPerformance";



    /**
     * Despite the Save prefix in its name, this field's value is the get-prefixed getUserCarList;
     * the value, not the name, is what a reader receives.
     */
    public final static String Action_Save_User_Car_List ="getUserCarList";
    public final static String Action_Save_User_Car_Order ="updateCarInfoToOrder";
    //    保存保险照
    public final static String Action_Save_Insurance_Image_Info ="saveCarInsuranceImageInfo";
    /**
     * Shares the OrderAllocateInfo stem with Action_Save_Order_Project_Alloction below, while
     * Action_Order_Project_Alloction holds getMealAllocateInfo instead.
     */
    public final static String Action_Order_Alloction_Info = "getOrderAllocateInfo";
    public final static String Action_Update_Order_Extre_Info="updateOrderExtraInfo";
    //    图文识别
    public final static String Action_Image_Text_Know="ocr";
    public final static String Action_Get_Insurance_Image_Token="getInsuranceImageToken";
    public final static String Action_Wash_Car_Coupon = "getUserWashCouponCodeList";
    public final static String Action_Get_Home_Order = "getUserInfoByMobileOrCarNo";

    //修改联系人
    public final static String Action_Update_User_Name = "updateUserNameInfo";
    /**
     * Action_Car_Vin_Select and Action_get_Car_Info_By_Vin further down both hold getCarInfoByVin,
     * so they resolve to one identical string.
     */
    public final static String Action_Car_Vin_Select = "getCarInfoByVin";
    public final static String Action_Get_Allocation_Info = "getAllocationInfo";

//    技师工单列表
    public final static String Action_Homa_Tech_Order_List = "allocateOrderList";

    /**
     * The storage entries that follow each carry a Chinese comment naming the screen or step they
     * belong to; the values share the partInputStorageApply stem where the names say
     * Storage_Apply.
     */
    public final static String Action_Get_Part_Supplyier = "getPartSupplier";
//    我的库存
    public final static String Action_Record_Storage_Apply = "partInputStorageApplyList";
//    库存详情
    public final static String Action_Record_Storage_Apply_Info = "getPartInputStorageApplyInfo";
//    添加库存
    public final static String Action_Add_Storage_Apply = "addPartInputStorageApply";
//    技师测试工单
    public final static String Action_Tech_Test_Order = "reportOrderList";
//    测试工单查询
    public final static String Action_Get_Test_Order_Info = "getQcOrderDetail";
    //    保存技师工单信息
    public final static String Action_Save_Tech_Test_Order_Info = "saveOrderReport";
//    今日完工
    public final static String Action_Today_Finish = "todayFinish";
    //    无须派单列表
    public final static String Action_No_Order_List = "noOrderLicenseList";
    /**
     * Second field holding getCarInfoByVin, matching Action_Car_Vin_Select above.
     */
    public final static String Action_get_Car_Info_By_Vin = "getCarInfoByVin";
    public final static String Action_UnDo_Order_List = "undoneOrderList";
    public final static String Action_Order_List = "orderList";
//    调度分派
    public final static String Action_Shop_Order_Allocation = "allocateOrder";
    public final static String Action_Get_Wash_Pay_Info = "getWashPayInfo";
    public final static String Action_Get_OrderCreate_Info = "getOrderCreateInfo";

    /**
     * The entries from here through the three-year card line mix pre-sale and order-finance
     * identifiers; createMealCardOrder and createThreeMaintainOrder are separate values even
     * though both names end in Sale_Card_Commit.
     */
    public final static String Action_Shop_Every_Trend = "servicepointBusinessCategoryList";
    public final static String Action_Delete_Order_Pay = "deleteOrderPay";
    public final static String Action_Order_Finance_Info = "getOrderFinanceInfo";
    public final static String Action_Get_Sale_Card_List = "getPreSaleCardList";
    public final static String Action_get_Sale_Item_List = "getPreSaleItemList";
    public final static String Action_Create_Sale_Order = "createPreSaleOrder";
//    开次卡
    public final static String Action_Get_Sale_Card_Commit = "createMealCardOrder";
//    开三年保修卡
    public final static String Action_Get_Three_Sale_Card_Commit = "createThreeMaintainOrder";

    public final static String Action_Get_Pre_Sale_Data = "preSaleStatic";
//    我的用户标签列表
    public final static String Action_Get_User_Tag_List = "getUserTagList";
    public final static String Action_Save_User_Tag_List = "saveUserTagInfo";

    public final static String Action_Get_User_Track_Info = "getUserTrackInfo";


    /**
     * Holds getOrderCheckInfo, unrelated by value to getOrderDetail just below and to getOrderInfo
     * in Action_Order_Detail, though all three names mention Order and Info or Detail.
     */
    public final static String Action_Get_Order_Check_Info="getOrderCheckInfo";

    //    订单信息查询
    public final static String Action_Get_User_Order_Info="getOrderDetail";

    //查询全部通知
    public final static String Action_Get_Notice_List = "getNoticeList";
    public final static String Action_Get_Jpush_Msg_List="getJpushMsgList";


    /**
     * Value saveOrderAllocateInfo matches the getOrderAllocateInfo of Action_Order_Alloction_Info
     * by stem, not the getMealAllocateInfo of Action_Order_Project_Alloction.
     */
    public final static String Action_Save_Order_Project_Alloction="saveOrderAllocateInfo";
    public final static String Action_Get_User_Basic_Info="getUserBasicInfo";
    public final static String Action_Check_Send_Code = "checkSmsCode";

    /**
     * The four login fields hold distinct identifiers: loginCheck, getMobileCheckCode,
     * setNewPassword and getUserAccountInfo, alongside checkSmsCode just above.
     */
    public final static String Action_Login_Check = "loginCheck";
    public final static String Action_Login_Send_Code = "getMobileCheckCode";
    public final static String Action_Set_Login_Pwd = "setNewPassword";
    public final static String Action_Get_User_Account_Info = "getUserAccountInfo";

    /**
     * From here to the closing brace the fields sit in ASCII order of their names, uppercase
     * before lowercase, so ADD_New_User precedes Add_Carno and the two get_ fields come last after
     * Update_Alloction_Info.
     */
    public final static String Action_ADD_New_User = "addNewUser";
    public final static String Action_Add_Carno = "servicepointAddCarno";
    public final static String Action_Add_Loss_User_Follow_Record = "addLeaveCustomerTrack";
    public final static String Action_Add_Meeting_Advice = "addMeetingAdvice";
    public final static String Action_Add_Order_Pay = "orderPay";
    public final static String Action_Add_Record = "addRecord";
    public final static String Action_App_Version_Check = "appVersionCheck";
    public final static String Action_Carno_Info = "carnoDetail";
    public final static String Action_Delete_Or_Modify_Carno_Info = "updateCarnoInfo";
    public final static String Action_Delete_Order_Image = "deleteOrderImage";
    public final static String Action_Edit_Order_Info = "preproccessEditOrderInfo";
    public final static String Action_Get_Business_Detail1 = "businessDetail";
    public final static String Action_Get_Business_Detail1_List = "servicepoiontBusinessList";
    public final static String Action_Get_Carno_List = "servicepointCarnoList";
    public final static String Action_Get_Cashier_Info = "getCashierInfo";
    public final static String Action_Get_Finish_Order_New = "finishOrderNew";
    public final static String Action_Get_History_Record_List = "getHistoryRecordList";
    public final static String Action_Get_Home_Order_Coupon = "getUserCouponCodeList";
    public final static String Action_Get_Home_Order_Test_Report = "getCarReport";
    public final static String Action_Get_Home_Page = "getHomePage";
    public final static String Action_Get_Loss_User_Follow_Record = "getLeaveCustomerTrackList";
    public final static String Action_Get_Loss_User_Follow_Status = "getLeaveCustomerTrackStatus";
    public final static String Action_Get_Loss_User_List = "getLeaveCustomerList";
    public final static String Action_Get_ReCord_List = "getRecordList";
    /**
     * Holds the same getPreSaleCardDetail literal as Action_Get_Sale_Card_Detail1 above, so the
     * two fields are equal strings.
     */
    public final static String Action_Get_Sale_Card_Detail = "getPreSaleCardDetail";
    public final static String Action_Get_Saler_Customer_Type = "getSalerCustomerStatistic";
    public final static String Action_Get_Staff_Order_List = "getStaffQcOrderList";
    public final static String Action_Get_Test_Order_Commit = "qcOrder";
    public final static String Action_Order_Confirm_Pay = "saveOrderPayTypeInfo";
    /**
     * Holds getOrderInfo, while Action_Get_User_Order_Info above holds getOrderDetail; the name
     * Order_Detail here does not match its value.
     */
    public final static String Action_Order_Detail = "getOrderInfo";
    public final static String Action_Scan_Code_Login = "scanQRCodeLogin";
    public final static String Action_SearchItem_Part = "searchItemPart";
    public final static String Action_Shop_Car_Manger_Every_Info = "getServicepointSaMonthBusinessDetail";
    public final static String Action_Shop_Had_Pay_No_Finish = "getServicepointMoneyConfirmUnFinishOrderList";
    /**
     * Four finish values are separate literals: finishOrder here, finishOrderNew, appOrderFinish
     * and authFinishOrder, so a change to one leaves the others as they are.
     */
    public final static String Action_Shop_Order_Finish = "finishOrder";
    public final static String Action_Tech_Order_Finish = "authFinishOrder";
    public final static String Action_Tech_Order_Info = "getAuthOrderDetail";
    public final static String Action_Tech_Order_Work = "orderWorkFinish";
    /**
     * Holds editOrderReport, the counterpart by stem of saveOrderReport in
     * Action_Save_Tech_Test_Order_Info and of reportOrderList in Action_Tech_Test_Order.
     */
    public final static String Action_Tech_Test_Order_Info = "editOrderReport";
    public final static String Action_Update_Alloction_Info = "updateAllocationInfo";
    public final static String Action_get_Frequent_Item_List = "getFrequentItemList";
    public final static String Action_get_User_Sale_Card_List = "getUserPreSaleCardList";

}
