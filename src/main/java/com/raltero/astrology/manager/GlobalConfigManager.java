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
         * Created when the holder class is first used, and class loading makes that happen once.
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
     * Created lazily by whichever method first needs it, then shared.
     */
    public Gson gson;


    // 缓存的银行名称列表
    public List<BankNameBean> getBank() {
        // Returns an empty list when nothing is stored.
        List<BankNameBean> list = new ArrayList<>();
        String json = SPHelper.get("sp_bank_name_list", "");
        if (!StringHelper.isEmpty(json)) {
            if (gson == null) {
                gson = new Gson();
            }
            list = gson.fromJson(json, new TypeToken<List<BankNameBean>>() {
            }.getType());
        }
        return list;
    }

    // 根据bankTypa找到对应的银行名称，并返回
    public String getBankName(int bankType) {
        List<BankNameBean> list = getBank();
        if (list != null && list.size() > 0) {
            Iterator<BankNameBean> bankNameBeanIterator = list.iterator();
            while (bankNameBeanIterator.hasNext()) {
                BankNameBean bankNameBean = bankNameBeanIterator.next();
                // The first match wins if ids repeat. "" is returned when none matches.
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
                // bankType must not be null. Returns 0 when no name matches.
                if (bankType.equals(bankNameBean.getName())) {
                    return bankNameBean.getId();
                }
            }
        }
        return 0;
    }

    public void saveBank(String bankNames) {
        // Expects a JSON array of BankNameBean as read by getBank. It is stored as given.
        SPHelper.save("sp_bank_name_list", bankNames);
    }

    // 返回银行名称列表
    public List<String> getBankNames() {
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
        return SPHelper.get("sp_login_type", "");
    }

    public void saveLoginType(String loginType) {
        SPHelper.save("sp_login_type", loginType);
    }

    // 获取App的打开次数
    public String getOpenTimes() {
        return SPHelper.get("sp_open_times", "");
    }

    public void saveOpenTimes(String openTimes) {
        SPHelper.save("sp_open_times", openTimes);
    }


    // 缓存聊天列表
    public List<MsgCenterHomePageVo> getChatList() {
        List<MsgCenterHomePageVo> list = new ArrayList<>();
        String json = SPHelper.get("sp_chat_list", "");
        if (!StringHelper.isEmpty(json)) {
            if (gson == null) {
                gson = new Gson();
            }
            list = gson.fromJson(json, new TypeToken<List<MsgCenterHomePageVo>>() {
            }.getType());
        }
        return list;
    }

    public void saveChatList(List<MsgCenterHomePageVo> chatList) {
        if (gson == null) {
            gson = new Gson();
        }
        // Serialized with Gson so getChatList can read it back as the same list type.
        SPHelper.save("sp_chat_list", gson.toJson(chatList));
    }

    // 缓存用户的AS申请信息
    public String getASApply() {
        return SPHelper.get("sp_as_apply", "");
    }

    public void saveASApply(String json) {
        SPHelper.save("sp_as_apply", json);
    }

    // 联系电话
    public String getContactNumber() {
        return SPHelper.get("sp_contact_number", "");
    }

    public void saveContactNumber(String number) {
        SPHelper.save("sp_contact_number", number);
    }

    // 缓存Google登录的客户端ID
    public String getGoogleLoginClientId() {
        return SPHelper.get("sp_google_login_android_client_id", "");
    }

    public void saveGoogleLoginClientId(String googleLoginClientId) {
        SPHelper.save("sp_google_login_android_client_id", googleLoginClientId);
    }

    // 缓存心跳间隔秒数
    public int getHeartbeatIntervalSecond() {
        // Stored as a string. Returns 0 when absent, and a non-numeric value throws
        // NumberFormatException.
        String json = SPHelper.get("sp_heartbeat_interval_second", "");
        int heartbeat = 0;
        if (!StringHelper.isEmpty(json)) {
            heartbeat = Integer.parseInt(json);
        }
        return heartbeat;
    }

    public void saveHeartbeatIntervalSecond(String heartbeatIntervalSecond) {
        SPHelper.save("sp_heartbeat_interval_second", heartbeatIntervalSecond);
    }

    // 缓存PaymentPrice数据的集合
    public List<Recharge> getPaymentPrice() {
        List<Recharge> list = new ArrayList<>();
        String json = SPHelper.get("sp_payment_price_list", "");
        if (!StringHelper.isEmpty(json)) {
            if (gson == null) {
                gson = new Gson();
            }
            list = gson.fromJson(json, new TypeToken<List<Recharge>>() {
            }.getType());
        }

        return list;
    }

    /**
     * Stored as raw JSON, which getPaymentPrice parses as a Recharge list.
     */
    public void savePaymentPrice(String paymentPriceList) {
        SPHelper.save("sp_payment_price_list", paymentPriceList);
    }

    // 缓存协议URL数据
    public ProtocolUrl getProtocolUrl() {
        String json = SPHelper.get("sp_protocol_url", "");
        // Returns null when nothing is stored, so callers must check.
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
        SPHelper.save("sp_protocol_url", json);
    }

    // 缓存快捷回复语句
    public List<String> getQuickReply() {
        List<String> list = new ArrayList<>();
        String json = SPHelper.get("sp_quick_reply_sentences", "");
        if (!StringHelper.isEmpty(json)) {
            if (gson == null) {
                gson = new Gson();
            }
            // Returns an empty list when no sentences are stored.
            list = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
        return list;
    }

    public void saveQuickReply(String replySentenceList) {
        SPHelper.save("sp_quick_reply_sentences", replySentenceList);
    }

    // 重置聊天、通话相关的标志和数据
    public void resetChatCallConstant() {
        // Puts every static chat and call flag back to its idle value in one place.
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
        String json = SPHelper.get("sp_system_list", "");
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
        SPHelper.save("sp_system_list", gson.toJson(systemList));
    }

    // 缓存最低提现金额
    public int getWithdrawMinAmount() {
        // Same parsing rule as the heartbeat interval: 0 when absent, and an exception on
        // non-numeric text.
        String json = SPHelper.get("sp_withdraw_min_amount", "");
        int withdrawMinAmount = 0;
        if (!StringHelper.isEmpty(json)) {
            withdrawMinAmount = Integer.parseInt(json);
        }
        return withdrawMinAmount;

    }

    public void saveWithdrawMinAmount(String withdrawMinAmount) {
        SPHelper.save("sp_withdraw_min_amount", withdrawMinAmount);
    }


    // 提现规则
    public String getWithdrawalRule() {
        return SPHelper.get("sp_withdrawal_rules_h5", "");
    }

    public void saveWithdrawalRule(String WithdrawalRule) {
        SPHelper.save("sp_withdrawal_rules_h5", WithdrawalRule);
    }
}
