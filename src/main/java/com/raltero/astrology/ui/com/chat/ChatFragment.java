package com.raltero.astrology.ui.com.chat;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.raltero.astrology.R;
import com.raltero.astrology.base.KBaseFragment;
import com.raltero.astrology.manager.GlobalConfigManager;
import com.raltero.astrology.model.LogSystemMsgVo;
import com.raltero.astrology.model.MsgCenterHomePageVo;
import com.raltero.astrology.model.MsgVo;
import com.raltero.astrology.network.COMService;
import com.raltero.astrology.network.HttpClient;
import com.raltero.astrology.network.convert.CommonObserver;
import com.raltero.astrology.network.convert.HttpFun;
import com.raltero.astrology.util.ImageLoader;
import com.raltero.astrology.util.StringHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Message center list: at most one system-message row first, then the chat rows, reloaded on every
 * onStart.
 */
public class ChatFragment extends KBaseFragment {

    public RecyclerView recyclerView;


    public List<MsgVo> msgVoList;
    public List<MsgCenterHomePageVo> chatList;
    public List<LogSystemMsgVo> systemList;

    /**
     * Only page 0 is handled in this class; at 0 each update clears the list instead of appending.
     */
    public int page = 0;


    @Override
    public int getContentViewRes() {
        return R.layout.frag_chat;
    }

    @Override
    public void createView(@NotNull View view) {
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void createView() {

    }

    @Override
    public void loadRemote() {

    }

    public final void setupAdapter() {
        final CommonAdapter adapter = new CommonAdapter<MsgVo>(getContext(), R.layout.item_message, msgVoList) {
            @Override
            public void convert(ViewHolder holder, final MsgVo msgVo, int position) {
                if(msgVo instanceof LogSystemMsgVo){ //系统消息历史
                    final LogSystemMsgVo systemMsg = (LogSystemMsgVo) msgVo;
                    holder.setImageResource(R.id.iv_icon, R.drawable.ic_system_message)
                            .setText(R.id.tv_name, "System message")
                            .setText(R.id.tv_content, systemMsg.getMsgContent())
                            .setText(R.id.tv_time, TimeUtils.millis2String(systemMsg.getCreateTime(), new SimpleDateFormat("dd/MM/yyyy")));

                    // The unread dot stays shown unless some stored system message has exactly the
                    // same createTime. A null or empty store always shows it.
                    if(systemList != null && systemList.size() > 0){
                        for(LogSystemMsgVo readMsg: systemList){
                            holder.setVisible(R.id.iv_point, true);
                            if(systemMsg.getCreateTime() == readMsg.getCreateTime()){
                                holder.setVisible(R.id.iv_point, false);
                                break;
                            }
                        }
                    }else{
                        holder.setVisible(R.id.iv_point, true);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(getContext(), SystemMessageActivity.class));

                            // Clicking adds this message to the persisted read list, so the dot is
                            // hidden when the row is next bound.
                            if(systemList == null) systemList = new ArrayList<>();
                            systemList.add(systemMsg);
                            GlobalConfigManager.getInstance().saveSystemList(systemList);
                        }
                    });
                }else if(msgVo instanceof MsgCenterHomePageVo){ //用户聊天历史
                    final MsgCenterHomePageVo homeVo = (MsgCenterHomePageVo) msgVo;
                    // Falls back to the default icon when the URL is empty or not recognised as an
                    // image path.
                    if(StringHelper.isEmpty(homeVo.getContactFaceImg()) || !ImageUtils.isImage(homeVo.getContactFaceImg())){
                        ((ImageView)holder.getView(R.id.iv_icon)).setImageResource(R.drawable.ic_me);
                    }else{
                        ImageLoader.loadImageFromUrl(getContext(), homeVo.getContactFaceImg(), ((ImageView)holder.getView(R.id.iv_icon)));
                    }

                    holder.setText(R.id.tv_name, homeVo.getContactName())
                            .setText(R.id.tv_content, homeVo.getLatestMsgContent())
                            .setText(R.id.tv_time, TimeUtils.millis2String(homeVo.getLatestMsgTime(), new SimpleDateFormat("dd/MM/yyyy")));

                    // A chat counts as read only when a stored entry has the same non-empty
                    // contact id and the same latest message time. A newer message on that chat
                    // brings the dot back.
                    if(chatList != null && chatList.size() > 0){
                        for(MsgCenterHomePageVo readChat: chatList){
                            holder.setVisible(R.id.iv_point, true);
                            if(!StringHelper.isEmpty(homeVo.getContactUserId()) && !StringHelper.isEmpty(readChat.getContactUserId()) && homeVo.getContactUserId().equals(readChat.getContactUserId())
                                && homeVo.getLatestMsgTime() == readChat.getLatestMsgTime()){
                                holder.setVisible(R.id.iv_point, false);
                                break;
                            }
                        }
                    }else{
                        holder.setVisible(R.id.iv_point, true);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            COMChatActivity.actionStart(getActivity(), homeVo.getContactFaceImg(), homeVo.getContactName(), homeVo.getContactUserId(), homeVo.getAstrologerChargePerMinute());
                        }
                    });
                }
            }
        };

        // The wrapper shows the "No messages" view while the list is empty.
        EmptyWrapper emptyWrapper = new EmptyWrapper(adapter);
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_record, recyclerView, false);
        TextView tv_des = emptyView.findViewById(R.id.tv_des);
        tv_des.setText("No messages");
        emptyWrapper.setEmptyView(emptyView);
        recyclerView.setAdapter(emptyWrapper);
    }


    /**
     * First step of the load chain. The system history request always leads to fetchChatList,
     * passing null on empty data or on error so chats still load.
     */
    public final void loadSystemHistory(){
        HttpClient.getService(COMService.class)
                .getUserHistorySystemMsg()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<List<LogSystemMsgVo>>())
                .subscribe(new CommonObserver<List<LogSystemMsgVo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Hands the subscription to the base fragment.
                        addSubscribe(d);
                    }

                    @Override
                    public void success(List<LogSystemMsgVo> data) {
                        if(data != null && data.size() > 0){
                            // Only the last element of the returned list becomes the single system
                            // row.
                            fetchChatList(data.get(data.size() - 1));
                        }else{
                            fetchChatList(null);
                        }
                    }

                    @Override
                    public void error(Throwable throwable) {
                        super.error(throwable);
                        fetchChatList(null);
                    }
                });
    }


    /**
     * Rereads the cached read-state lists and starts the request chain; rows are filled when the
     * chat request finishes.
     */
    public final void initData(){
        if (msgVoList == null) msgVoList = new ArrayList<>();
        chatList = GlobalConfigManager.getInstance().getChatList();
        systemList = GlobalConfigManager.getInstance().getSystemList();

        loadSystemHistory();
    }


    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    /**
     * msg is carried through so the system row and the chat rows land in one update.
     */
    public final void fetchChatList(final LogSystemMsgVo msg){
        HttpClient.getService(COMService.class)
                .getUserMsgCenterHomePageInfo()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFun<List<MsgCenterHomePageVo>>())
                .subscribe(new CommonObserver<List<MsgCenterHomePageVo>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addSubscribe(d);
                    }

                    @Override
                    public void success(List<MsgCenterHomePageVo> data) {
                        updateMessageList(data, msg);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        super.error(throwable);
                        // On failure the system row, if any, is still shown.
                        updateMessageList(null, msg);
                    }
                });
    }


    public final void updateMessageList(List<MsgCenterHomePageVo> dataList, LogSystemMsgVo msg){
        if(page == 0){
            msgVoList.clear();
        }

        if(msg != null){
            msgVoList.add(msg);
        }

        if(dataList != null && dataList.size() > 0){
            msgVoList.addAll(dataList);
        }

        // The adapter is built once, on the first update; later updates only notify it.
        if(recyclerView.getAdapter() == null){
            setupAdapter();
        }else{
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
