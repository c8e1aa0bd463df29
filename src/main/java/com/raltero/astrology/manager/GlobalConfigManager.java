/*
 * Caches configuration values in SharedPreferences through SPHelper and reads them back, one key
 * from Constants per value. Most save methods store the given string as it is, while the chat and
 * system lists are serialized by this class. Getters read with "" as the default and parse JSON
 * with a lazily created Gson shared by all methods. Numbers are parsed with Integer.parseInt. A
 * missing or empty value gives an empty list, null, 0 or "", depending on the getter.
 * resetChatCallConstant is different: it clears chat and call state held in static Constants
 * fields and touches no stored value.
 */
package com.raltero.astrology.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltero.astrology.constant.Constants;
import com.raltero.astrology.model.BankNameBean;
import com.raltero.astrology.model.LogSystemMsgVo;
import com.raltero.astrology.model.MsgCenterHomePageVo;
import com.raltero.astrology.model.ProtocolUrl;
import com.raltero.astrology.model.Recharge;
import com.raltero.astrology.util.SPHelper;
import com.raltero.astrology.util.StringHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 全局含有SP存储的 后台获取的配置信息
 */
public class GlobalConfigManager {
    public GlobalConfigManager(){
    }

    // 单例方式：内部类方式不需要手动同步化处理
    public static class GlobalConfigHolder {
        /**
         * Built when GlobalConfigHolder is first initialized, which happens on the first
         * getInstance call.
         */
        public static GlobalConfigManager INSTANCE = new GlobalConfigManager();

        public static GlobalConfigManager get() {
            return INSTANCE;
        }
    }

    public static GlobalConfigManager getInstance() {
        return GlobalConfigHolder.get();
    }


    /**
     * Created by the first JSON getter or saver that needs it, then reused by all of them.
     */
    public Gson gson;


    // 缓存的银行名称列表
    public List<BankNameBean> getBank() {
        // Returned as is when nothing is stored, so callers get an empty list rather than null.
        List<BankNameBean> list = new ArrayList<>();
        String json = SPHelper.get(Constants.SP_BANK_NAME, "");
        if (!StringHelper.isEmpty(json)) {
            if (gson == null) {
                gson = new Gson();
            }
            // Gson returns null for a stored JSON null, which is why the lookups below test for
            // null as well as for emptiness.
            list = gson.fromJson(json, new TypeToken<List<BankNameBean>>() {
            }.getType());
        }
        return list;
    }

    // 根据bankTypa找到对应的银行名称，并返回
    public String getBankName(int bankType) {
        // Each call re-reads and re-parses the stored JSON and returns the first entry whose id
        // matches; for example, bankType 5 with stored ids 1 and 2 gives "".
        List<BankNameBean> list = getBank();
        if (list != null && list.size() > 0) {
            Iterator<BankNameBean> bankNameBeanIterator = list.iterator();
            while (bankNameBeanIterator.hasNext()) {
                BankNameBean bankNameBean = bankNameBeanIterator.next();
                if (bankType == bankNameBean.getId()) {
                    return bankNameBean.getName();
                }
            }
        }
        return "";
    }

    // 根据银行名称找到对应的bankType值，并返回
    public int getBankNameType(String bankType) {
        List<BankNameBean> list = getBank();
        if (list != null && list.size() > 0) {
            Iterator<BankNameBean> bankNameBeanIterator = list.iterator();
            while (bankNameBeanIterator.hasNext()) {
                BankNameBean bankNameBean = bankNameBeanIterator.next();
                // A null name throws NullPointerException once the list has entries, because
                // equals is called on it.
                if (bankType.equals(bankNameBean.getName())) {
                    return bankNameBean.getId();
                }
            }
        }
        return 0;
    }

    /**
     * Stored unchanged; getBank expects it to be a JSON array of BankNameBean objects.
     */
    public void saveBank(String bankNames) {
        SPHelper.save(Constants.SP_BANK_NAME, bankNames);
    }

    // 返回银行名称列表
    public List<String> getBankNames() {
        // Names come out in the same order as the stored list.
        List<String> list = new ArrayList<>();
        List<BankNameBean> bankNameBeanList = getBank();
        if (bankNameBeanList != null && bankNameBeanList.size() > 0) {
            for (BankNameBean bankNameBean : bankNameBeanList) {
                list.add(bankNameBean.getName());
            }
        }
        return list;
    }


    // 登录方式
    public String getLoginType() {
        return SPHelper.get(Constants.SP_LOGIN_TYPE, "");
    }

    public void saveLoginType(String loginType) {
        SPHelper.save(Constants.SP_LOGIN_TYPE, loginType);
    }

    // 获取App的打开次数
    public String getOpenTimes() {
        return SPHelper.get(Constants.SP_OPEN_TIMES, "");
    }

    public void saveOpenTimes(String openTimes) {
        SPHelper.save(Constants.SP_OPEN_TIMES, openTimes);
    }


    // 缓存聊天列表
    public List<MsgCenterHomePageVo> getChatList() {
        List<MsgCenterHomePageVo> list = new ArrayList<>();
        String json = SPHelper.get(Constants.SP_CHAT_LIST, "");
        if (!StringHelper.isEmpty(json)) {
            if (gson == null) {
                gson = new Gson();
            }
            list = gson.fromJson(json, new TypeToken<List<MsgCenterHomePageVo>>() {
            }.getType());
        }
        return list;
    }

    /**
     * Unlike saveBank, this takes the objects and writes their JSON itself, so getChatList can
     * read back what is saved here.
     */
    public void saveChatList(List<MsgCenterHomePageVo> chatList) {
        if (gson == null) {
            gson = new Gson();
        }
        SPHelper.save(Constants.SP_CHAT_LIST, gson.toJson(chatList));
    }

    // 缓存用户的AS申请信息
    public String getASApply() {
        return SPHelper.get(Constants.SP_AS_APPLY, "");
    }

    public void saveASApply(String json) {
        SPHelper.save(Constants.SP_AS_APPLY, json);
    }

    // 联系电话
    public String getContactNumber() {
        return SPHelper.get(Constants.SP_CONTACT_NUMBER, "");
    }

    public void saveContactNumber(String number) {
        SPHelper.save(Constants.SP_CONTACT_NUMBER, number);
    }

    // 缓存Google登录的客户端ID
    public String getGoogleLoginClientId() {
        return SPHelper.get(Constants.SP_GOOGLE_LOGIN_CLIENT_ID, "");
    }

    public void saveGoogleLoginClientId(String googleLoginClientId) {
        SPHelper.save(Constants.SP_GOOGLE_LOGIN_CLIENT_ID, googleLoginClientId);
    }

    // 缓存心跳间隔秒数
    public int getHeartbeatIntervalSecond() {
        // An empty value gives 0, "30" gives 30, and any non-numeric text makes Integer.parseInt
        // throw NumberFormatException.
        String json = SPHelper.get(Constants.SP_HEARTBEAT_INTERVAL, "");
        int heartbeat = 0;
        if (!StringHelper.isEmpty(json)) {
            heartbeat = Integer.parseInt(json);
        }
        return heartbeat;
    }

    public void saveHeartbeatIntervalSecond(String heartbeatIntervalSecond) {
        SPHelper.save(Constants.SP_HEARTBEAT_INTERVAL, heartbeatIntervalSecond);
    }

    // 缓存PaymentPrice数据的集合
    public List<Recharge> getPaymentPrice() {
        List<Recharge> list = new ArrayList<>();
        String json = SPHelper.get(Constants.SP_PAYMENT_PRICE, "");
        if (!StringHelper.isEmpty(json)) {
            if (gson == null) {
                gson = new Gson();
            }
            list = gson.fromJson(json, new TypeToken<List<Recharge>>() {
            }.getType());
        }

        return list;
    }

    public void savePaymentPrice(String paymentPriceList) {
        SPHelper.save(Constants.SP_PAYMENT_PRICE, paymentPriceList);
    }

    // 缓存协议URL数据
    public ProtocolUrl getProtocolUrl() {
        String json = SPHelper.get(Constants.SP_PROTOCOL_URL, "");
        // Stays null when nothing is stored, so callers must check before use.
        ProtocolUrl protocolUrl = null;
        if (!StringHelper.isEmpty(json)) {
            if (gson == null) {
                gson = new Gson();
            }
            protocolUrl = gson.fromJson(json, ProtocolUrl.class);
        }
        return protocolUrl;
    }

    public void saveProtocolUrl(String json) {
        SPHelper.save(Constants.SP_PROTOCOL_URL, json);
    }

    // 缓存快捷回复语句
    public List<String> getQuickReply() {
        List<String> list = new ArrayList<>();
        String json = SPHelper.get(Constants.SP_QUICK_REPLY, "");
        if (!StringHelper.isEmpty(json)) {
            if (gson == null) {
                gson = new Gson();
            }
            list = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
        return list;
    }

    public void saveQuickReply(String replySentenceList) {
        SPHelper.save(Constants.SP_QUICK_REPLY, replySentenceList);
    }

    // 重置聊天、通话相关的标志和数据
    public void resetChatCallConstant() {
        Constants.userIsContactLock = false;
        Constants.waitFor3MinDialogType = 0;
        Constants.comCanReconnectLogin = false;
        Constants.IMRequestSessionId = "";
        Constants.otherSideUserId = "";
        Constants.isChatting = false;
        Constants.evaluateSessionId = "";
        Constants.comAgoraEngineConfig = null;
        Constants.asAgoraEngineConfig = null;
    }

    // 缓存系统列表
    public List<LogSystemMsgVo> getSystemList() {
        List<LogSystemMsgVo> list = new ArrayList<>();
        String json = SPHelper.get(Constants.SP_SYSTEM_LIST, "");
        if (!StringHelper.isEmpty(json)) {
            if (gson == null) {
                gson = new Gson();
            }
            list = gson.fromJson(json, new TypeToken<List<LogSystemMsgVo>>() {
            }.getType());
        }
        return list;
    }

    public void saveSystemList(List<LogSystemMsgVo> systemList) {
        if (gson == null) {
            gson = new Gson();
        }
        SPHelper.save(Constants.SP_SYSTEM_LIST, gson.toJson(systemList));
    }

    // 缓存最低提现金额
    public int getWithdrawMinAmount() {
        // Parsed the same way as the heartbeat interval: empty gives 0, non-numeric text throws
        // NumberFormatException.
        String json = SPHelper.get(Constants.SP_WITHDRAW_MIN_AMOUNT, "");
        int withdrawMinAmount = 0;
        if (!StringHelper.isEmpty(json)) {
            withdrawMinAmount = Integer.parseInt(json);
        }
        return withdrawMinAmount;

    }

    public void saveWithdrawMinAmount(String withdrawMinAmount) {
        SPHelper.save(Constants.SP_WITHDRAW_MIN_AMOUNT, withdrawMinAmount);
    }


    // 提现规则
    public String getWithdrawalRule() {
        return SPHelper.get(Constants.SP_WITHDRAWAL_RULES, "");
    }

    public void saveWithdrawalRule(String WithdrawalRule) {
        SPHelper.save(Constants.SP_WITHDRAWAL_RULES, WithdrawalRule);
    }
}
