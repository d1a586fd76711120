/*
 * Supplies one RecyclerView row type for an ItemTypeAdapter, shown only when the login init
 * entity's greetShow is 1. Clicks on the row and on its send button are passed to the listener as
 * distinct action strings.
 */
package com.sysaza.activity.chat.list.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hni.peach.R
import com.sysaza.binding.AdapterChatListItemBombMsgBinding
import com.sysaza.session.LoginManager
import com.sysaza.ui.recyclerview.ItemTypeAdapter

class ChatListItemBombMsgViewType(
    val listener: (String) -> Unit
) : ItemTypeAdapter.ItemType {
    private inner class ItemViewHolder(
        val binding: AdapterChatListItemBombMsgBinding
    ) : RecyclerView.ViewHolder(binding.root)

    private fun onItemClick(view: View) = listener.invoke("ACTION_CLICK_ITEM")

    private fun onSendButtonClick(view: View) = listener.invoke("ACTION_CLICK_SEND_BUTTON")

    /**
     * The layout resource id serves as the view type number.
     */
    override fun getViewType(): Int = R.layout.adapter_chat_list_item_bomb_msg

    override fun createViewHolder(itemView: View): RecyclerView.ViewHolder = ItemViewHolder(AdapterChatListItemBombMsgBinding.bind(itemView))

    /**
     * A null initEntity or any greetShow other than 1 gives zero rows; greetShow 1 gives exactly
     * one.
     */
    override fun getCount(): Int = if (LoginManager.getInstance().initEntity?.greetShow == 1) 1 else 0

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).run {
            // Listeners are set again on every bind, so a recycled holder always points at these
            // handlers.
            binding.adapterChatListItemBombMsgConstraintLayout.setOnClickListener(::onItemClick)

            // Always loads the bundled user_0 drawable, circle-cropped, whatever the position.
            Glide
                .with(binding.photoImageView)
                .asBitmap()
                .load(R.drawable.user_0)
                .circleCrop()
                .into(binding.photoImageView)

            binding.adapterChatListItemBombMsgSendButton.setOnClickListener(::onSendButtonClick)
        }
    }
}
