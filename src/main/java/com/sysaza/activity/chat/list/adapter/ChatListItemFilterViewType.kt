/*
 * Provides a filter row for an ItemTypeAdapter that is always present. On each bind it labels its
 * text view from the filter type saved in AppPreferences and wires a tap handler. The handler
 * reports ACTION_FILTER_BUTTON_CLICK to the listener together with that text view.
 */
package com.sysaza.activity.chat.list.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hni.peach.R
import com.sysaza.binding.AdapterChatListItemFilterBinding
import com.sysaza.session.AppPreferences
import com.sysaza.session.LoginManager
import com.sysaza.ui.recyclerview.ItemTypeAdapter
import com.sysaza.webservice.task.chat.ChatListTask

class ChatListItemFilterViewType(
    val listener: (String, View) -> Unit
) : ItemTypeAdapter.ItemType {
    private inner class ItemViewHolder(
        val binding: AdapterChatListItemFilterBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun getViewType(): Int = R.layout.adapter_chat_list_item_filter

    override fun createViewHolder(itemView: View): RecyclerView.ViewHolder = ItemViewHolder(AdapterChatListItemFilterBinding.bind(itemView))

    /**
     * Fixed at one row, unlike the bomb row, which depends on greetShow.
     */
    override fun getCount(): Int = 1

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).run {
            // Favorite and any type not listed leave the label empty.
            binding.adapterChatListItemFilterFilterTextView.text = when (AppPreferences.getInstance().filterType) {
                ChatListTask.FilterType.All -> binding.root.context.getString(R.string.peach_string00000483)
                ChatListTask.FilterType.Unread -> binding.root.context.getString(R.string.peach_string00000478)
                ChatListTask.FilterType.Favorite -> ""
                // Points picks its label by privateType: 1 selects peach_string00000482, while 0
                // or any negative value selects peach_string00000505.
                ChatListTask.FilterType.Points -> if (LoginManager.getInstance().initEntity.privateType > 0) {
                    binding.root.context.getString(R.string.peach_string00000482)
                } else {
                    binding.root.context.getString(R.string.peach_string00000505)
                }

                else -> ""
            }

            // The listener receives the text view as well as the action string.
            binding.adapterChatListItemFilterFilterTextView.setOnClickListener {
                listener.invoke("ACTION_FILTER_BUTTON_CLICK", binding.adapterChatListItemFilterFilterTextView)
            }
        }
    }
}
