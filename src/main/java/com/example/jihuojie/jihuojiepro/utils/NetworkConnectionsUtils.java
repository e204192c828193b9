/*
 * Central table of server endpoint strings used for the app's network requests, grouped by
 * feature: registration and login, favourites, reviews, search, home page, orders, payment,
 * addresses, user centre, logistics, membership and cart. Most entries are HEADER plus a script
 * path and an act query value, and the act value selects the server-side action. HEADER is a
 * compile-time constant, so each concatenation is resolved at compile time and field order cannot
 * leave a prefix null. Apart from HEADER the fields are public, static and not final, so any code
 * can reassign one and every later reader in the process sees the new value.
 */
package com.example.jihuojie.jihuojiepro.utils;

/**
 * 网络连接地址类
 */

public class NetworkConnectionsUtils {
    /**
     * Shared prefix for most entries below; as a static final field with a literal value it is
     * inlined wherever it is used.
     */
    public static final String HEADER = "https://www.shop.example/";
    /**
     * These three entries spell out the host in full instead of using HEADER, so changing HEADER
     * does not move them; they must be edited on their own.
     */
    public static String appUpdate = "https://www.shop.example/app/user.php?act=getVersionInfo";//app更新
    public static String appOneUpdata = "https://www.shop.example/api/index.php?act=updateVersion";//app更新
    public static String getGoodsImg = "https://www.shop.example/api/goods.php?act=mark_img";

    //注册
    public static String getYanzhengma = HEADER + "app/user.php?act=getMobileCode";//获取短信验证码
    public static String getEmailYanzhengma = HEADER + "app/user.php?act=sendEmailCode";//获取邮箱验证码
    public static String getforYanzhengma = HEADER + "app/user.php?act=forgetPwdSendCode";//忘记密码获取邮箱验证码
    public static String checkMobileCode = HEADER + "app/user.php?act=checkMobileCode";//校验短信验证码
    public static String checkEmailCode = HEADER + "app/user.php?act=checkEmailCode";//校验邮箱验证码
    public static String register = HEADER + "app/user.php?act=act_register";//注册
    public static String login = HEADER + "app/user.php?act=act_login";//登录
    public static String realname = HEADER + "app/user.php?act=checkRealName";//实名认证
    public static String updataPwd = HEADER + "app/user.php?act=forgetPassword";//忘记密码

    //收藏
    public static String collectionGoods = HEADER + "app/user.php?act=collectGoods";//添加收藏商品
    /**
     * Holds the same action string as delCollectionGoods below; both call cancelCollect, so either
     * field reaches the same server action.
     */
    public static String cancleCollectionGoods = HEADER + "app/user.php?act=cancelCollect";//取消收藏商品
    public static String getCollectionGoods = HEADER + "app/user.php?act=getCollectGoods";//获取收藏商品
    public static String delCollectionGoods = HEADER + "app/user.php?act=cancelCollect";//删除收藏 商品

    //评价
    public static String getOrderGoodsInfo = HEADER + "app/user.php?act=reviewGoods";//待评价订单商品信息
    public static String sendOrderEvluationInfo = HEADER + "app/user.php?act= reviewGoodsSubmit";//商品评价

    //搜索
    public static String getbrand = HEADER + "api/brand.php?act=brand";//品牌
    public static String hotSearch = HEADER + "api/brand.php?act=search";//热门搜索
    public static String mohuSearch = HEADER + "api/brand.php?act=brand_category";//模糊搜索
    public static String mohuNumSearch = HEADER + "api/brand.php?act=keywords";//模糊搜索
    public static String delhistorySearch = HEADER + "api/brand.php?act=del";//搜索记录
    public static String searchResult = HEADER + "api/brand.php?act=keywords_sure";//搜索有结果
    public static String searchFenye = HEADER + "api/brand.php?act=goods_page";//搜索 分页
    public static String nogetsearchmohu = HEADER + "api/brand.php?act=getSearchGoods";//出现搜索历史


    //首页
    public static String homeForWeb = HEADER + "api/index.php?act=new_index";//首页h5
    public static String homeTopData = HEADER + "api/index.php?act=top_nav";//首页导航数据
    public static String guessLike = HEADER + "api/index.php?act=guess_like";//猜你喜欢
    /**
     * Holds only the script path with no act query, unlike the entries around it.
     */
    public static String goodsDetails = HEADER + "api/goods.php";//商品详情
    public static String orderManage = HEADER + "app/user.php?act=getUserOrderInfo";//订单管理
    public static String addShopCar = HEADER + "api/cart.php?act=add_goods";//添加到购物车
    public static String settlementData = HEADER + "api/order.php?act=confirmOrder";//结算页面数据
    public static String createOrder = HEADER + "api/order.php?act=addOrder";//创建订单
    public static String orderDetails = HEADER + "app/user.php?act= getUserOrderDetail";//订单详情
    public static String classfiyDataOne = HEADER + "api/index.php?act=get_category";//分类数据
    public static String classfiyDataTwo = HEADER + "api/index.php?act=getall";//分类数据
    public static String getMessageData = HEADER + "api/index.php?act=notice";//获取消息数据
    public static String getOrderInfo = HEADER + "api/order.php?act=show_order";//获取订单数据
    public static String getGoodsPingjia = HEADER + "api/goods.php?act=review_list";//获取产品评价
    public static String orderCaoZuo = HEADER + "app/user.php?act= cancelOrder";//订单取消
    public static String ordersure = HEADER + "app/user.php?act=confirmReceipt";//确认订单
    public static String getkilltime = HEADER + "app/user.php?act=querySeckillGoods";//现在时间  秒杀数据

    //筛选
    public static String getScreenData = HEADER + "api/brand.php?act=screen";//筛选数据


    /**
     * These two deposit entries sit outside any group heading; both go to the user script under
     * app/, one to pay the deposit and one to skip it.
     */
    public static String payDeposit = HEADER + "app/user.php?act=payDeposit";//充值
    public static String noPayDeposit = HEADER + "app/user.php?act=noPayDeposit";//不充值

    //支付
    public static String orderPay = HEADER + "api/order.php?act=payment";//支付订单
    public static String isPaysuccess = HEADER + "api/order.php?act=callback";//是否支付成功

    //地址
    public static String getbrands = HEADER + "app/user.php?act=address_list";//地址
    public static String reduce = HEADER + "api/cart.php?act=change_num";//购物车加减数量
    public static String arestter = HEADER + "api/cart.php?act=get_cart";//购物车数据
    public static String tianjia = HEADER + "app/user.php?act=addUserAddress";//添加地址
    public static String bianji = HEADER + "app/user.php?act=editUserAddress";//修改地址
    public static String shanchu = HEADER + "app/user.php?act=deleteAddress";//删除地址

    //用户中心
    public static String ziliao = HEADER + "user.php?act=profile";//资料
    public static String xiugai = HEADER + "user.php?act=act_edit_profile";//修改资料
    public static String geren = HEADER + "app/user.php?act=getUserInfo";//个人中心
    /**
     * Same string as geren above; both call getUserInfo, so the personal centre and account
     * security read the same action.
     */
    public static String anquan = HEADER + "app/user.php?act=getUserInfo";//账户安全
    public static String xinbie = HEADER + "app/user.php?act=modifyUserMsg";//修改性别
    public static String bangding = HEADER + "app/user.php?act= bingdinNewEmail";//绑定邮箱
    public static String shoujique = HEADER + "app/user.php?act=bindingNewMobile";//绑定手机
    public static String xiugaini = HEADER + "app/user.php?act=modifyUserName";//修改用户名
    /**
     * These four entries repeat actions already defined in the registration group: xiayibu matches
     * checkEmailCode, yanzhengma matches getEmailYanzhengma, shouji matches getYanzhengma and
     * shoujixia matches checkMobileCode.
     */
    public static String xiayibu = HEADER + "app/user.php?act=checkEmailCode";//校验地址
    public static String yanzhengma = HEADER + "app/user.php?act=sendEmailCode";//获取地址验证码
    public static String shouji = HEADER + "app/user.php?act=getMobileCode";//获取，手机验证码
    public static String shoujixia = HEADER + "app/user.php?act=checkMobileCode";//获取，手机验证码下一步
    public static String mima = HEADER + "app/user.php?act=resetPassword";//重设密码
    public static String moren = HEADER + "app/user.php?act=default";//设为默认地址

    //物流
    public static String wuliu = HEADER + "app/user.php?act=getShipInfo";//物流

    //会员
    public static String getVipMonthData = HEADER + "app/user.php?act=getUserDayPrice";//月开通
    public static String getVipYearData = HEADER + "app/user.php?act=getUserMonthPrice";//年开通

    public static String touxiang = HEADER + "app/user.php?act=uploadHeadImg";//上传头像

    //购物车
    public static String outStock = HEADER + "api/cart.php?act=out_stock";//购物车缺货
    /**
     * Cart deletion and cart favouriting go to the cart script under api/, while the favourite
     * entries near the top go to the user script under app/.
     */
    public static String shanchuan = HEADER + "api/cart.php?act=del_goods";//购物车删除
    public static String shoucahgn = HEADER + "api/cart.php?act=collection";//购物车收藏

    public static String updateRate = HEADER + "api/order.php?act=change_ship";//订单我选定的物流时效

    public static String shiming = HEADER + "app/user.php?act=getRealNameInfo";//实名认证获取信息
    public static String isHaveKu = HEADER + "api/order.php?act=stock";//购物车所有商品 是否全部有库存
    public static String getsearchMohu = HEADER + "api/brand.php?act=getBrandCatJson";//搜索时品牌分类

    /**
     * These home-page extras all use the index script under api/ with different act values:
     * promotion data, new goods and the images shown for both.
     */
    public static String getBlackFriday = HEADER + "api/index.php?act=black_friday";//双11数据
    public static String getNewGoods = HEADER + "api/index.php?act=new_on_sale";//新品数据
    public static String getstocknum = HEADER + "api/order.php?act=settle";//单件产品加入结算库存不足
    public static String vipPayInfo = HEADER + "app/user.php?act=getUserPayInfo";//vip 开通支付信息
    public static String isvipPaySuccess = HEADER + "app/user.php?act=queryPayResult";//vip 是否支付成功

    public static String getNewOrBlackImg = HEADER + "api/index.php?act=new_black";//查询首页新品和双十一图片
    public static String getAdvertisementImg = HEADER + "api/index.php?act=app_start_img";//启动页广告图片
    public static String sendAdvice = HEADER + "app/user.php?act=advice";//意见反馈
    public static String getMaterialLibrary = HEADER + "app/user.php?act=getGoodsNetFile";//获取物料库
    public static String serviceGetUserInfo = HEADER + "api/index.php?act=user_info";//客服中心根据客服id查询客服信息
    public static String getNumber = HEADER + "api/index.php?act=extraInfo";



}
