/*
 * Binds one chat-list row for each ChatListItemEntity. Avatar, nickname, last-login time and the
 * verified flag come from a PPL looked up by the other user's id. ItemTypeAdapter asks for the
 * count, view type and holders, and bindViewHolder fills the row and wires its taps. Every tap
 * goes to the single clickListener with an action string naming the tapped view. The items list
 * and profile map are read at bind time, so they must already hold their data when rows are bound.
 */
package com.sysaza.activity.chat.list.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hni.peach.R;
import com.sysaza.binding.AdapterChatListItemBinding;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.util.TimeFormatter;
import com.sysaza.webservice.task.chat.entity.ChatListItemEntity;
import com.sysaza.webservice.task.heart.entity.PPL;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function2;

public class ChatListAdapter implements ItemTypeAdapter.ItemType {

    /**
     * Row data. getCount and bindViewHolder index into it directly, so bound positions must stay
     * below its size.
     */
    private List<ChatListItemEntity> items;
    /**
     * Profiles keyed by the other user's id. A missing entry leaves the row with an empty avatar
     * and nickname and no online or verified badge.
     */
    private Map<String, PPL> pplByUserId;
    /**
     * Receives the tapped item plus one of three action strings. Its return value is ignored.
     */
    private Function2<ChatListItemEntity, String, Void> clickListener;

    public ChatListAdapter(List<ChatListItemEntity> items,
                           Map<String, PPL> pplByUserId,
                           Function2<ChatListItemEntity, String, Void> clickListener) {
        this.items = items;
        this.pplByUserId = pplByUserId;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewType() {
        // The layout resource id doubles as this item type's view type.
        return R.layout.adapter_chat_list_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ChatListViewHolder(AdapterChatListItemBinding.bind(view));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Expects the holder type built by createViewHolder.
        ChatListViewHolder holder = (ChatListViewHolder) viewHolder;
        AdapterChatListItemBinding binding = holder.binding;
        ChatListItemEntity item = items.get(position);
        // Defaults used when no profile is found: an empty URL for the avatar load and an empty
        // nickname. The -1 login time makes the online check fail, and the verified badge stays
        // hidden.
        String url = "";
        String nickname = "";
        long lastOnLineTime = -1;
        boolean realAuth = false;
        PPL ppl = pplByUserId.get(item.getOtherUId());
        if (ppl != null) {
            url = ppl.getSPic();
            nickname = ppl.getNickname();
            lastOnLineTime = ppl.getLastLoginTs();
            realAuth = ppl.getRealVerify() == 1; //realauth
        }
        // Listeners are set on every bind because a recycled holder would otherwise keep the
        // lambda of the item it showed before.
        holder.itemView.setOnClickListener(v -> onItemClick(item, v));
        Glide.with(holder.itemView)
                .load(url)
                .circleCrop()
                .into(binding.adapterChatListItemPhotoImageView);

        // new feed
        switch (item.getNewFeed()) {
            // A newFeed of 1 shows the moment icon and a newFeed of 2 the private icon, each with
            // its own click action. Any other value hides the image.
            case 1:
                binding.adapterChatListItemNewFeedImageView.setVisibility(View.VISIBLE);
                binding.adapterChatListItemNewFeedImageView.setImageResource(R.drawable.icon_moment_unread);
                binding.adapterChatListItemNewFeedImageView.setOnClickListener(v -> onNewFeedImageClick(item, v));
                break;
            case 2:
                binding.adapterChatListItemNewFeedImageView.setVisibility(View.VISIBLE);
                binding.adapterChatListItemNewFeedImageView.setImageResource(R.drawable.icon_private_unread);
                binding.adapterChatListItemNewFeedImageView.setOnClickListener(v -> onPrivateFeedImageClick(item, v));
                break;
            default:
                binding.adapterChatListItemNewFeedImageView.setVisibility(View.GONE);
        }

        //online
        boolean showOnline = !"100001".equals(item.getOtherUId())
                && lastOnLineTime > 0
                && (System.currentTimeMillis() - lastOnLineTime) <= 60 * 60 * 1000;
        // The online badge shows only when the other user's id is not "100001" and their last
        // login is within the past 60*60*1000 = 3,600,000 ms. A login 30 minutes ago shows it; one
        // 2 hours ago, or the -1 default, hides it.
        binding.adapterChatListItemOnlineImageView.setVisibility(showOnline ? View.VISIBLE : View.GONE);

        //user info
        int color = holder.itemView.getResources().getColor(item.getUnread() > 0 ? R.color.black_1 : R.color.black_3);
        // Rows with unread messages use black_1 for the nickname, preview and time; read rows use
        // black_3.
        binding.adapterChatListItemNicknameTextView.setText(nickname);
        binding.adapterChatListItemNicknameTextView.setTextColor(color);
        binding.adapterChatListItemRealAuthImageView.setVisibility(realAuth ? View.VISIBLE : View.GONE);
        // The subscribe and pin badges show only when their flags are exactly 1.
        binding.adapterChatListItemSubscribeImageView.setVisibility(item.getSubscribe() == 1 ? View.VISIBLE : View.GONE);
        binding.adapterChatListItemPinImageView.setVisibility(item.getFavorite() == 1 ? View.VISIBLE : View.GONE);

        //content
        binding.adapterChatListItemContentTextView.setText(item.getMsg());
        binding.adapterChatListItemContentTextView.setTextColor(color);

        //time ,unread
        binding.adapterChatListItemTimeTextView.setText(TimeFormatter.formatTimeAgoShort(holder.itemView.getContext(), item.getTs()));
        binding.adapterChatListItemTimeTextView.setTextColor(color);
        binding.adapterChatListItemUnreadImageView.setVisibility(item.getUnread() > 0 ? View.VISIBLE : View.GONE);

        //update layout
        binding.adapterChatListItemInfoLayout.requestLayout();
    }

    private void onItemClick(ChatListItemEntity item, View v) {
        // All three click handlers ignore the tapped view and differ only in the action string
        // they pass on.
        clickListener.invoke(item, "ACTION_CLICK_ITEM_VIEW");
    }

    private void onNewFeedImageClick(ChatListItemEntity item, View v) {
        clickListener.invoke(item, "ACTION_CLICK_NEW_FEED_IMAGE_VIEW");
    }

    private void onPrivateFeedImageClick(ChatListItemEntity item, View v) {
        clickListener.invoke(item, "ACTION_CLICK_NEW_PRIVATE_FEED_IMAGE_VIEW");
    }

    private static class ChatListViewHolder extends RecyclerView.ViewHolder {

        /**
         * The binding is kept on the holder so each bind reaches the row's views without looking
         * them up.
         */
        private final AdapterChatListItemBinding binding;

        public ChatListViewHolder(@NonNull AdapterChatListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
