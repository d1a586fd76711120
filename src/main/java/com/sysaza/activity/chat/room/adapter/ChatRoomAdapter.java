/*
 * Renders a chat conversation in a RecyclerView, one row per ChatRoomItemEntity. getItemViewType
 * turns each entity's numeric type into a layout resource id; for type 9 the "feedReq" value
 * inside the JSON message also decides. onCreateViewHolder inflates that id and wraps its view
 * binding in a matching holder, and onBindViewHolder sends each holder to its bind method. Each
 * bind method parses getMsg() as a flat string-to-string JSON map, fills either the own ("my") or
 * peer ("your") half of the layout depending on getSelf(), and hides the row if anything throws.
 * Taps go to the onAction callback as an action string, often after a feed id or link url has been
 * written into the entity.
 */
package com.sysaza.activity.chat.room.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hni.peach.R;
import com.sysaza.binding.AdapterChatRoomItem16SystemBinding;
import com.sysaza.binding.AdapterChatRoomItemAcceptPrivatePicBinding;
import com.sysaza.binding.AdapterChatRoomItemBinding;
import com.sysaza.binding.AdapterChatRoomItemAudioBinding;
import com.sysaza.binding.AdapterChatRoomItemCallBinding;
import com.sysaza.binding.ChatRoomItemNewLimitedPicBinding;
import com.sysaza.binding.ChatRoomItemPrivateFeedEntranceBinding;
import com.sysaza.binding.ChatRoomItemReplyFeedBinding;
import com.sysaza.binding.ChatRoomItemRequestPrivatePicBinding;
import com.sysaza.binding.ChatRoomItemSendSubscriptionLinkBinding;
import com.sysaza.binding.ChatRoomStickerItemBinding;
import com.sysaza.binding.ChatRoomUnlockOneFeedItemBinding;
import com.sysaza.binding.SingleLinearLayoutBinding;
import com.sysaza.session.AppPreferences;
import com.sysaza.session.SessionPrefs;
import com.sysaza.util.DisplayUtils;
import com.sysaza.util.StringUtils;
import com.sysaza.util.TimeFormatter;
import com.sysaza.webservice.task.chat.entity.ChatRoomItemEntity;
import com.sysaza.webservice.task.heart.entity.PPL;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function2;

/**
 * View types are layout resource ids, so one value picks the layout to inflate, the holder class
 * to build and, through the holder's class, the bind method that fills it. Types 1, 3 and 6 share
 * a single layout, so bindText checks the type again.
 */
public class ChatRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Looked up with getOtherUId() in every peer-side bind to load the round avatar and wire its
     * tap; when the key is absent the avatar load and its click listener are both skipped.
     */
    private Map<String, PPL> pplMap;

    /**
     * Stored as given and read by position. Bind methods write values back into its elements
     * (audio url and formatted length, sticker url, photo url, link url, feed id), so the caller's
     * objects change as rows bind.
     */
    private ArrayList<ChatRoomItemEntity> entities;

    /**
     * Shared by getItemViewType, bindSubscriptionLink and loadSizedImage; the other bind methods
     * create their own Gson for each parse.
     */
    private Gson gson = new Gson();

    /**
     * Matches an https url whose host starts with 3 or 4 characters that are not a slash, '?',
     * '#', '@', backslash or whitespace, followed by the fixed domain and a path ending in '/'.
     * Because ".*" is greedy, find() extends a match to the last slash on the same line, even
     * across spaces.
     */
    private static final Pattern CHAT_LINK_PATTERN = Pattern.compile("https://[^/?#@\\\\\\s]{3,4}\\.chatlink\\.example/.*/");

    /**
     * Receives the tapped entity and one of the "ACTION_..." strings used below; the returned Void
     * is ignored. Called from click listeners and from the ClickableSpans built by the linkify
     * helpers.
     */
    private Function2<ChatRoomItemEntity, String, Void> onAction;

    /**
     * All three arguments are kept by reference; later changes to the list or map are seen on the
     * next bind, as long as the caller also sends the matching notify call.
     */
    public ChatRoomAdapter(Map<String, PPL> pplMap, ArrayList<ChatRoomItemEntity> entities, Function2<ChatRoomItemEntity, String, Void> onAction) {
        this.pplMap = pplMap;
        this.entities = entities;
        this.onAction = onAction;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value doubles as the layout to inflate. Unknown types, and type 9 messages
        // whose feedReq is neither 0 nor 1, fall back to the "none" layout, which builds an
        // EmptyViewHolder and is hidden.
        ChatRoomItemEntity entity = entities.get(position);
        switch (entity.getType()) {
            case 1:
            case 3:
            case 6:
                return R.layout.adapter_chat_room_item;
            case 4:
                return R.layout.adapter_chat_room_item_audio;
            case 11:
                return R.layout.adapter_chat_room_item_send_subscription_link;
            case 9:
                // Type 9 parses the message here on every call, because the layout depends on a
                // field inside it. Example: {"feedReq":"1"} gives the request layout,
                // {"feedReq":"2"} gives the none layout, and a missing or non-numeric feedReq
                // stays 0 and gives the accept layout.
                HashMap<String, String> map = gson.fromJson(entity.getMsg(), new TypeToken<HashMap<String, String>>() {
                }.getType());
                int feedReq = 0;
                String feedReqS = map.get("feedReq");
                if (feedReqS != null) {
                    try {
                        feedReq = Integer.parseInt(feedReqS);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                switch (feedReq) {
                    case 0: {
                        return R.layout.adapter_chat_room_item_accept_private_pic;
                    }
                    case 1: {
                        return R.layout.adapter_chat_room_item_request_private_pic;
                    }
                    default: {
                        return R.layout.adapter_chat_room_item_none;
                    }
                }
            case 7:
                return R.layout.adapter_chat_room_item_reply_feed;
            case 2:
                return R.layout.adapter_chat_room_item_sticker;
            case 8:
            case 13:
                return R.layout.adapter_chat_room_item_private_feed_entrance;
            case 12:
                return R.layout.adapter_chat_room_item_unlock_one_feed;
            case 14:
            case 15:
                return R.layout.adapter_chat_room_item_new_limited_pic;
            case 17:
                return R.layout.adapter_chat_room_item_call;
            case 16:
                return R.layout.adapter_chat_room_item_16_system;
            default: {
                return R.layout.adapter_chat_room_item_none;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not by type, so each bind method gets exactly the binding
        // that onCreateViewHolder created for this row's layout.
        ChatRoomItemEntity entity = entities.get(position);
        if (holder instanceof TextViewHolder) {
            bindText((TextViewHolder) holder, entity);
        } else if (holder instanceof CallViewHolder) {
            bindCall((CallViewHolder) holder, entity);
        } else if (holder instanceof AudioViewHolder) {
            bindAudio((AudioViewHolder) holder, entity);
        } else if (holder instanceof SubscriptionLinkViewHolder) {
            bindSubscriptionLink((SubscriptionLinkViewHolder) holder, entity);
        } else if (holder instanceof AcceptPrivatePicViewHolder) {
            bindAcceptPrivatePic((AcceptPrivatePicViewHolder) holder, entity);
        } else if (holder instanceof RequestPrivatePicViewHolder) {
            bindRequestPrivatePic((RequestPrivatePicViewHolder) holder, entity);
        } else if (holder instanceof ReplyFeedViewHolder) {
            bindReplyFeed((ReplyFeedViewHolder) holder, entity);
        } else if (holder instanceof StickerViewHolder) {
            bindSticker((StickerViewHolder) holder, entity);
        } else if (holder instanceof PrivateFeedEntranceViewHolder) {
            bindPrivateFeedEntrance((PrivateFeedEntranceViewHolder) holder, entity);
        } else if (holder instanceof UnlockFeedViewHolder) {
            bindUnlockFeed((UnlockFeedViewHolder) holder, entity);
        } else if (holder instanceof NewLimitedPicViewHolder) {
            bindNewLimitedPic((NewLimitedPicViewHolder) holder, entity);
        } else if (holder instanceof SystemViewHolder) {
            bindSystem((SystemViewHolder) holder, entity);
        } else if (holder instanceof EmptyViewHolder) {
            bindEmpty((EmptyViewHolder) holder, entity);
        }
    }

    /**
     * Fills a text or photo bubble for types 1, 3 and 6. A message can be a JSON object with
     * "content" and "payPoints", or plain text.
     */
    private void bindText(TextViewHolder holder, ChatRoomItemEntity entity) {
        AdapterChatRoomItemBinding item = holder.binding;

        // The date header is filled on every bind but only shown when the entity flags it, so the
        // header appears once per group of rows that the caller marks.
        item.dateLayout.setVisibility(entity.isShowDate() ? View.VISIBLE : View.GONE);
        item.dateTextView.setText(DateFormat.getDateInstance().format(new Date(entity.getTs())));

        // Any failure while building the row hides the whole item instead of showing a half-filled
        // bubble.
        try {
            HashMap<String, String> map = new HashMap<>();
            String content;
            String points;
            // Plain text that is not a JSON object makes Gson throw, so the raw message becomes
            // the content and points becomes "". Example: msg "hi" is shown as "hi"; msg
            // {"content":"hi","payPoints":"5"} shows "hi" and keeps "5" for the point tip.
            try {
                map = new Gson().fromJson(entity.getMsg(), new TypeToken<HashMap<String, String>>() {
                }.getType());
                content = map.get("content");
                points = map.get("payPoints");
            } catch (Exception e) {
                content = entity.getMsg();
                points = "";
            }

            // Only a value of 1 counts as the user's own message; every other value renders on the
            // peer side.
            boolean isYourIsMe = entity.getSelf() == 1;

            String time = TimeFormatter.formatDate("HH:mm", entity.getTs());
            // Set visible again before the branches, since a recycled view may have been hidden by
            // an earlier bind that hit the default case or an exception.
            holder.itemView.setVisibility(View.VISIBLE);

            if (isYourIsMe) {
                item.yourMainLayout.setVisibility(View.GONE);
                item.yourExtraLayout.setVisibility(View.GONE);

                item.myTimeTextView.setText(time);
                // Only FAILED shows the error icon, and tapping it sends ACTION_CLICK_ERROR_VIEW
                // for a resend; SENDING hides both the time and the icon so the bubble shows no
                // state.
                switch (entity.getStatus()) {
                    case FAILED: {
                        item.myTimeTextView.setVisibility(View.GONE);
                        item.myErrorImageView.setVisibility(View.VISIBLE);
                        item.myErrorImageView.setOnClickListener(v -> {
                            onTextRetryClick(entity, v);
                        });
                        break;
                    }
                    case SUCCESS:
                    case NONE: {
                        item.myTimeTextView.setVisibility(View.VISIBLE);
                        item.myErrorImageView.setVisibility(View.GONE);
                        break;
                    }
                    case SENDING: {
                        item.myTimeTextView.setVisibility(View.GONE);
                        item.myErrorImageView.setVisibility(View.GONE);
                        break;
                    }
                }

                // 1 and 6 render as text and 3 as a sized photo; any other type reaching this
                // holder hides the row.
                switch (entity.getType()) {
                    case 1:
                    case 6: {
                        item.myMainLayout.setVisibility(View.VISIBLE);
                        item.myPhotoImageView.setVisibility(View.GONE);
                        item.myExtraLayout.setVisibility(View.GONE);
                        item.myTextLayout.setVisibility(View.VISIBLE);
                        item.myTextView.setText(content);
                        // Runs after setText and replaces the text again with a spanned copy, so
                        // link styling and click handling come from the helper.
                        linkifyMatchedUrl(item.myTextView, entity, content);
                        break;
                    }
                    case 3: {
                        item.myMainLayout.setVisibility(View.VISIBLE);
                        item.myPhotoImageView.setVisibility(View.VISIBLE);
                        item.myExtraLayout.setVisibility(View.GONE);
                        item.myTextLayout.setVisibility(View.GONE);
                        // Sizes the photo view from the width and height in the message and wires
                        // the photo tap.
                        loadSizedImage(item.myPhotoImageView, entity);
                        break;
                    }
                    default: {
                        holder.itemView.setVisibility(View.GONE);
                        break;
                    }
                }
            } else {
                // The own-side layout is hidden so a recycled row that last showed an outgoing
                // message does not show both halves.
                item.myMainLayout.setVisibility(View.GONE);
                // The point tip appears only when the current user's gender is female, their
                // privateType is non-zero, and the message carries a payPoints value other than
                // empty or "0". Example: payPoints "30" replaces the first "##" in the string
                // resource with "30".
                if (StringUtils.isFemale(SessionPrefs.getInstance().getInitEntity().getGender())
                        && SessionPrefs.getInstance().getInitEntity().getPrivateType() != 0
                        && !StringUtils.isEmpty(points)
                        && !"0".equals(points)) {
                    String pointTips = holder.itemView.getContext().getString(R.string.peach_string00000274).replaceFirst("##", points);
                    item.yourPointTextView.setText(pointTips);
                    item.yourPointTextView.setVisibility(View.VISIBLE);
                } else {
                    // Cleared explicitly because a recycled view may still hold another message's
                    // tip.
                    item.yourPointTextView.setText("");
                    item.yourPointTextView.setVisibility(View.GONE);
                }
                item.myExtraLayout.setVisibility(View.GONE);

                item.yourTimeTextView.setText(time);

                // Avatar and profile tap are set only when pplMap knows the peer; the tap sends
                // ACTION_CLICK_TARGET_PROFILE_PHOTO.
                PPL ppl = pplMap.get(entity.getOtherUId());
                if (ppl != null) {
                    String url = ppl.getSPic();
                    Glide.with(item.yourProfilePhotoImageView).load(url).circleCrop().into(item.yourProfilePhotoImageView);
                    item.yourProfilePhotoImageView.setOnClickListener(v -> {
                        onTextAvatarClick(entity, v);
                    });
                }

                switch (entity.getType()) {
                    case 1:
                    case 6: {
                        item.yourMainLayout.setVisibility(View.VISIBLE);
                        item.yourPhotoImageView.setVisibility(View.GONE);
                        item.yourExtraLayout.setVisibility(View.GONE);
                        item.yourTextLayout.setVisibility(View.VISIBLE);
                        item.yourTextView.setText(content);
                        linkifyMatchedUrl(item.yourTextView, entity, content);
                        break;
                    }
                    case 3: {
                        item.yourMainLayout.setVisibility(View.VISIBLE);
                        item.yourPhotoImageView.setVisibility(View.VISIBLE);
                        item.yourExtraLayout.setVisibility(View.GONE);
                        item.yourTextLayout.setVisibility(View.GONE);
                        loadSizedImage(item.yourPhotoImageView, entity);
                        break;
                    }
                    default: {
                        holder.itemView.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a voice message (type 4). Url, formatted length and play position are cached on the
     * entity so rebinding does not parse the message again and playback state survives recycling.
     */
    private void bindAudio(AudioViewHolder holder, ChatRoomItemEntity entity) {
        AdapterChatRoomItemAudioBinding item = holder.binding;

        item.adapterChatRoomItemDateLayout.setVisibility(entity.isShowDate() ? View.VISIBLE : View.GONE);
        item.adapterChatRoomItemDateTextView.setText(DateFormat.getDateInstance().format(new Date(entity.getTs())));

        // duration is in milliseconds; it only matters on the first bind, before the formatted
        // length is cached on the entity.
        long duration;
        String url;
        String points = "";
        try {
            HashMap<String, String> map = new HashMap<>();
            url = entity.getAudioUrl();
            duration = entity.getAudioDurationMs();
            // Without a cached audio url, read url and length from the message json
            if (url == null) {
                try {
                    map = new Gson().fromJson(entity.getMsg(), new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    url = map.get("url");
                    // "sec" is whole seconds and defaults to "0". Example: "sec":"75" gives 75 *
                    // 1000 = 75000 ms.
                    String msecStr = map.getOrDefault("sec", "0");
                    Objects.requireNonNull(msecStr);
                    long msec = Long.parseLong(msecStr) * 1000;
                    points = map.get("payPoints");
                    duration = msec;
                } catch (Exception e) {
                    points = "";
                }
                // Stored even when parsing failed, in which case it stays null and the next bind
                // takes this branch again.
                entity.setAudioUrl(url);
            } else {
                // With a cached url only the payPoints field is read; a message that does not
                // parse gives no point tip.
                try {
                    map = new Gson().fromJson(entity.getMsg(), new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    points = map.get("payPoints");
                } catch (Exception e) {
                    points = "";
                }
            }

            // Built once and kept on the entity as "mm:ss". Example: 75000 ms gives 75000 / 60000
            // = 1 minute and (75000 % 60000) / 1000 = 15 seconds, so "01:15". While the entity
            // holds a value, this method does not compute it again.
            String duration_s = entity.getAudioCurrentDuration();
            if (duration_s == null) {
                duration_s = String.format(Locale.US, "%02d:%02d", duration / (60 * 1000), (duration % (60 * 1000)) / 1000);
                entity.setAudioCurrentDuration(duration_s);
            }

            boolean isYourIsMe = entity.getSelf() == 1;

            String time = TimeFormatter.formatDate("HH:mm", entity.getTs());
            holder.itemView.setVisibility(View.VISIBLE);

            if (isYourIsMe) {
                item.yourMainLayout.setVisibility(View.GONE);

                item.myTimeTextView.setText(time);
                // Unlike the text bubble, audio also has a sending indicator, so each status shows
                // exactly one of time, error view or sending view.
                switch (entity.getStatus()) {
                    case FAILED: {
                        item.myTimeTextView.setVisibility(View.GONE);
                        item.myErrorView.setVisibility(View.VISIBLE);
                        item.mySendingView.setVisibility(View.GONE);
                        item.myErrorView.setOnClickListener(v -> {
                            onAudioRetryClick(entity, v);
                        });
                        break;
                    }
                    case SUCCESS:
                    case NONE: {
                        item.myTimeTextView.setVisibility(View.VISIBLE);
                        item.myErrorView.setVisibility(View.GONE);
                        item.mySendingView.setVisibility(View.GONE);
                        break;
                    }
                    case SENDING: {
                        item.myTimeTextView.setVisibility(View.GONE);
                        item.myErrorView.setVisibility(View.GONE);
                        item.mySendingView.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                switch (entity.getType()) {
                    case 4: {
                        item.myMainLayout.setVisibility(View.VISIBLE);
                        // IDLE draws a full bar (100 of 100); PAUSE and PLAYING scale the bar to
                        // the entity's millisecond length and position, cast to int. Only PLAYING
                        // swaps the button to the pause icon.
                        switch (entity.getPlayStatus()) {
                            case IDLE: {
                                item.myProgressBar.setMax(100);
                                item.myProgressBar.setProgress(100);
                                item.myDurationTextView.setText(duration_s);
                                item.myPlayImageView.setImageResource(R.drawable.icon_play);
                                break;
                            }
                            case PAUSE: {
                                item.myProgressBar.setMax((int) entity.getAudioDurationMs());
                                item.myProgressBar.setProgress((int) entity.getAudioCurrentDurationMs());
                                item.myDurationTextView.setText(duration_s);
                                item.myPlayImageView.setImageResource(R.drawable.icon_play);
                                break;
                            }
                            case PLAYING: {
                                item.myProgressBar.setMax((int) entity.getAudioDurationMs());
                                item.myProgressBar.setProgress((int) entity.getAudioCurrentDurationMs());
                                item.myDurationTextView.setText(duration_s);
                                item.myPlayImageView.setImageResource(R.drawable.icon_pause);
                                break;
                            }
                        }
                        // Both the own and peer play buttons send ACTION_CLICK_AUDIO_PLAY_BUTTON;
                        // the callback decides how to start, pause or resume.
                        item.myPlayImageView.setOnClickListener(v -> {
                            onAudioPlayButtonClick(entity, v);
                        });
                        break;
                    }
                    default: {
                        holder.itemView.setVisibility(View.GONE);
                        break;
                    }
                }
            } else {
                // The peer branch mirrors the own one but adds the point tip and the avatar, and
                // shows no send status.
                item.myMainLayout.setVisibility(View.GONE);
                if (StringUtils.isFemale(SessionPrefs.getInstance().getInitEntity().getGender())
                        && SessionPrefs.getInstance().getInitEntity().getPrivateType() != 0
                        && !StringUtils.isEmpty(points)
                        && !"0".equals(points)) {
                    String pointTips = holder.itemView.getContext().getString(R.string.peach_string00000274).replaceFirst("##", points);
                    item.yourPointTextView.setText(pointTips);
                    item.yourPointTextView.setVisibility(View.VISIBLE);
                } else {
                    item.yourPointTextView.setText("");
                    item.yourPointTextView.setVisibility(View.GONE);
                }

                item.adapterChatRoomItemYourTimeTextView.setText(time);

                PPL ppl = pplMap.get(entity.getOtherUId());
                if (ppl != null) {
                    String url_p = ppl.getSPic();
                    Glide.with(item.yourProfilePhotoImageView).load(url_p).circleCrop().into(item.yourProfilePhotoImageView);
                    item.yourProfilePhotoImageView.setOnClickListener(v -> {
                        onAudioAvatarClick(entity, v);
                    });
                }

                switch (entity.getType()) {
                    case 4: {
                        item.yourMainLayout.setVisibility(View.VISIBLE);
                        switch (entity.getPlayStatus()) {
                            case IDLE: {
                                item.yourProgressBar.setMax(100);
                                item.yourProgressBar.setProgress(100);
                                item.yourDurationTextView.setText(duration_s);
                                item.yourPlayImageView.setImageResource(R.drawable.icon_play);
                                break;
                            }
                            case PAUSE: {
                                item.yourProgressBar.setMax((int) entity.getAudioDurationMs());
                                item.yourProgressBar.setProgress((int) entity.getAudioCurrentDurationMs());
                                item.yourDurationTextView.setText(duration_s);
                                item.yourPlayImageView.setImageResource(R.drawable.icon_play);
                                break;
                            }
                            case PLAYING: {
                                item.yourProgressBar.setMax((int) entity.getAudioDurationMs());
                                item.yourProgressBar.setProgress((int) entity.getAudioCurrentDurationMs());
                                item.yourDurationTextView.setText(duration_s);
                                item.yourPlayImageView.setImageResource(R.drawable.icon_pause);
                                break;
                            }
                        }
                        item.yourPlayImageView.setOnClickListener(v -> {
                            onAudioPlayClick(entity, v);
                        });
                        break;
                    }
                    default: {
                        holder.itemView.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a call record (type 17) from "content", "callType" (1 voice, 2 video), "callTime" in
     * seconds and "payPoints".
     */
    private void bindCall(CallViewHolder holder, ChatRoomItemEntity entity) {
        AdapterChatRoomItemCallBinding item = holder.binding;

        item.dateLayout.setVisibility(entity.isShowDate() ? View.VISIBLE : View.GONE);
        item.dateTextView.setText(DateFormat.getDateInstance().format(new Date(entity.getTs())));

        // Kept hidden until the message is parsed; if the outer catch fires, the row stays hidden.
        holder.itemView.setVisibility(View.GONE);

        try {
            HashMap<String, String> map = new HashMap<>();
            // Defaults used when the message is not JSON: no duration and call type 0, which gives
            // no icon.
            int duration = 0;
            String type_s = "0";
            String content;
            String points;
            try {
                map = new Gson().fromJson(entity.getMsg(), new TypeToken<HashMap<String, String>>() {
                }.getType());
                content = map.get("content");
                type_s = map.get("callType");
                try {
                    // A missing or non-numeric callTime counts as 0, which the row treats as an
                    // unanswered call.
                    duration = Integer.parseInt(map.get("callTime"));
                } catch (Exception e) {
                    e.printStackTrace();
                    duration = 0;
                }
                points = map.get("payPoints");
            } catch (Exception e) {
                content = entity.getMsg();
                points = "";
            }

            // A missing callType leaves type_s null; parseInt then throws and type stays 0.
            int type = 0;
            try {
                type = Integer.parseInt(type_s);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Icon choice by answered state and type: answered voice uses icon_dialog_called,
            // unanswered voice uses icon_dialog_call, video uses icon_dialog_called_video either
            // way. Any other type leaves resId 0, and setImageResource(0) shows no image.
            int resId = 0;
            if (duration > 0) {
                switch (type) {
                    case 1:
                        resId = R.drawable.icon_dialog_called;
                        break;
                    case 2:
                        resId = R.drawable.icon_dialog_called_video;
                        break;
                    default:
                        break;
                }
            } else {
                switch (type) {
                    case 1:
                        resId = R.drawable.icon_dialog_call;
                        break;
                    case 2:
                        resId = R.drawable.icon_dialog_called_video;
                        break;
                    default:
                        break;
                }
            }


            boolean isYourIsMe = entity.getSelf() == 1;

            String time = TimeFormatter.formatDate("HH:mm", entity.getTs());
            holder.itemView.setVisibility(View.VISIBLE);

            if (isYourIsMe) {
                item.yourMainLayout.setVisibility(View.GONE);

                item.myTimeTextView.setText(time);
                switch (entity.getStatus()) {
                    case FAILED: {
                        item.myTimeTextView.setVisibility(View.GONE);
                        item.myErrorImageView.setVisibility(View.VISIBLE);
                        item.myErrorImageView.setOnClickListener(v -> {
                            onCallRetryClick(entity, v);
                        });
                        break;
                    }
                    case SUCCESS:
                    case NONE: {
                        item.myTimeTextView.setVisibility(View.VISIBLE);
                        item.myErrorImageView.setVisibility(View.GONE);
                        break;
                    }
                    case SENDING: {
                        item.myTimeTextView.setVisibility(View.GONE);
                        item.myErrorImageView.setVisibility(View.GONE);
                        break;
                    }
                }

                switch (entity.getType()) {
                    case 17: {
                        item.myCallLayout.setVisibility(View.VISIBLE);

                        item.myMainLayout.setVisibility(View.VISIBLE);

                        // Call bubbles are tappable only once AppPreferences reports the host type
                        // loaded. The listener on the opposite bubble is cleared, so a recycled
                        // row keeps no stale handler there.
                        if (AppPreferences.getInstance().isHostTypeLoaded()) {
                            item.yourCallLayout.setOnClickListener(null);
                            // Copied into a final local because duration is reassigned above, and
                            // a lambda can only capture an effectively final variable.
                            final int duration_ = duration;
                            item.myCallLayout.setOnClickListener(v -> {
                                onSelfCallLongClick(duration_, entity, v);
                            });
                        }

                        item.myContentTextView.setText(content);
                        item.myContentTextView.setVisibility(View.VISIBLE);
                        // callTime seconds are turned into milliseconds for the formatter, using a
                        // long multiply; the duration shows only for answered calls, and the reply
                        // prompt only for unanswered ones.
                        item.myDurationTextView.setText(TimeFormatter.formatDuration(duration * 1000L));
                        item.myDurationTextView.setVisibility(duration > 0 ? View.VISIBLE : View.GONE);

                        item.myCallTypeImageView.setImageResource(resId);
                        item.myCallTypeImageView.setVisibility(View.VISIBLE);
                        item.myCallReplyTextView.setVisibility(duration > 0 ? View.GONE : View.VISIBLE);
                        break;
                    }
                    default: {
                        holder.itemView.setVisibility(View.GONE);
                        break;
                    }
                }
            } else {
                item.myMainLayout.setVisibility(View.GONE);
                if (StringUtils.isFemale(SessionPrefs.getInstance().getInitEntity().getGender())
                        && SessionPrefs.getInstance().getInitEntity().getPrivateType() != 0
                        && !StringUtils.isEmpty(points)
                        && !"0".equals(points)) {
                    String pointTips = holder.itemView.getContext().getString(R.string.peach_string00000274).replaceFirst("##", points);
                    item.yourPointTextView.setText(pointTips);
                    item.yourPointTextView.setVisibility(View.VISIBLE);
                } else {
                    item.yourPointTextView.setText("");
                    item.yourPointTextView.setVisibility(View.GONE);
                }

                item.yourTimeTextView.setText(time);

                PPL ppl = pplMap.get(entity.getOtherUId());
                if (ppl != null) {
                    String url = ppl.getSPic();
                    Glide.with(item.yourProfilePhotoImageView).load(url).circleCrop().into(item.yourProfilePhotoImageView);
                    item.yourProfilePhotoImageView.setOnClickListener(v -> {
                        onCallAvatarClick(entity, v);
                    });
                }

                switch (entity.getType()) {
                    case 17: {
                        item.yourMainLayout.setVisibility(View.VISIBLE);
                        item.yourCallLayout.setVisibility(View.VISIBLE);

                        if (AppPreferences.getInstance().isHostTypeLoaded()) {
                            item.myCallLayout.setOnClickListener(null);
                            final int duration_ = duration;
                            item.yourCallLayout.setOnClickListener(v -> {
                                onPeerCallLongClick(duration_, entity, v);
                            });
                        }

                        item.yourContentTextView.setText(content);
                        item.yourContentTextView.setVisibility(View.VISIBLE);
                        item.yourDurationTextView.setText(TimeFormatter.formatDuration(duration * 1000L));
                        item.yourDurationTextView.setVisibility(duration > 0 ? View.VISIBLE : View.GONE);
                        item.yourCallTypeImageView.setImageResource(resId);
                        item.yourCallTypeImageView.setVisibility(View.VISIBLE);
                        item.yourCallReplyTextView.setVisibility(duration > 0 ? View.GONE : View.VISIBLE);

                        break;
                    }
                    default: {
                        holder.itemView.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a subscription card (type 11) with title, content, image and link, all read from the
     * JSON message; a message that is not JSON hides the row.
     */
    private void bindSubscriptionLink(SubscriptionLinkViewHolder holder, ChatRoomItemEntity entity) {
        try {
            HashMap<String, String> map = gson.fromJson(entity.getMsg(), new TypeToken<HashMap<String, String>>() {
            }.getType());
            String subTitle = map.get("subTitle");
            String subContent = map.get("subContent");
            String subUrl = map.get("subUrl");
            String subImg = map.get("subImg");

            holder.binding.dateLayout.setVisibility(entity.isShowDate() ? View.VISIBLE : View.GONE);
            holder.binding.dateTextView.setText(DateFormat.getDateInstance().format(new Date(entity.getTs())));
            boolean isYourIsMe = entity.getSelf() == 1;

            String time = TimeFormatter.formatDate("HH:mm", entity.getTs());
            holder.itemView.setVisibility(View.VISIBLE);
            if (isYourIsMe) {
                holder.binding.yourMainLayout.setVisibility(View.GONE);

                holder.binding.myMainLayout.setVisibility(View.VISIBLE);

                holder.binding.myTimeTextView.setText(time);
                // This card has no error or sending view; only the time is toggled, shown for
                // SUCCESS and NONE.
                switch (entity.getStatus()) {
                    case FAILED: {
                        holder.binding.myTimeTextView.setVisibility(View.GONE);
                        break;
                    }
                    case SUCCESS:
                    case NONE: {
                        holder.binding.myTimeTextView.setVisibility(View.VISIBLE);
                        break;
                    }
                    case SENDING: {
                        holder.binding.myTimeTextView.setVisibility(View.GONE);
                        break;
                    }
                }

                switch (entity.getType()) {
                    case 11: {
                        holder.binding.myTitleTextView.setText(subTitle);
                        holder.binding.myContentTextView.setText(subContent);
                        // The link text becomes a styled chat link or a plain autolinked url; see
                        // linkifyWholeText.
                        linkifyWholeText(holder.binding.myLinkTextView, subUrl, entity);

                        // The corner radius is 20 dp turned into pixels. Example: density 3.0
                        // gives a 60 px radius.
                        float density = holder.itemView.getResources().getDisplayMetrics().density;
                        Glide.with(holder.binding.myPhotoImageView)
                                .load(subImg)
                                .transform(
                                        new CenterCrop(),
                                        new RoundedCorners((int) (20 * density))
                                )
                                .into(holder.binding.myPhotoImageView);
                        break;
                    }
                    default: {
                        holder.itemView.setVisibility(View.GONE);
                        break;
                    }
                }
            } else {
                // On the peer side both halves are set explicitly, so whichever half a recycled
                // view showed last is replaced.
                holder.binding.yourMainLayout.setVisibility(View.VISIBLE);
                holder.binding.myMainLayout.setVisibility(View.GONE);
                holder.binding.yourTimeTextView.setText(time);
                PPL ppl = pplMap.get(entity.getOtherUId());
                if (ppl != null) {
                    String url = ppl.getSPic();
                    Glide.with(holder.binding.yourProfilePhotoImageView).load(url).circleCrop().into(holder.binding.yourProfilePhotoImageView);
                    holder.binding.yourProfilePhotoImageView.setOnClickListener(v -> {
                        onSubscriptionAvatarClick(entity, v);
                    });
                }

                switch (entity.getType()) {
                    case 11: {
                        holder.binding.yourTitleTextView.setText(subTitle);
                        holder.binding.yourContentTextView.setText(subContent);
                        linkifyWholeText(holder.binding.yourLinkTextView, subUrl, entity);

                        float density = holder.itemView.getResources().getDisplayMetrics().density;
                        Glide.with(holder.binding.yourPhotoImageView)
                                .load(subImg)
                                .transform(
                                        new CenterCrop(),
                                        new RoundedCorners((int) (20 * density))
                                )
                                .into(holder.binding.yourPhotoImageView);
                        break;
                    }
                    default: {
                        holder.itemView.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the accept-private-photo card (type 9 with feedReq 0): a top message, a subscription
     * image, a title, a content line and a link.
     */
    private void bindAcceptPrivatePic(AcceptPrivatePicViewHolder holder, ChatRoomItemEntity entity) {
        AdapterChatRoomItemAcceptPrivatePicBinding item = holder.binding;
        boolean isYourIsMe = entity.getSelf() == 1;
        try {
            item.dateLayout.setVisibility(entity.isShowDate() ? View.VISIBLE : View.GONE);
            item.dateTextView.setText(DateFormat.getDateInstance().format(new Date(entity.getTs())));
            HashMap<String, String> map = new Gson().fromJson(entity.getMsg(), new TypeToken<HashMap<String, String>>() {
            }.getType());
            String feedId = map.get("feedId");
            String feedImage = map.get("feedImage");
            String feedMsg = map.get("feedMsg");
            String feedReq = map.get("feedReq");
            String subTitle = map.get("subTitle");
            String subContent = map.get("subContent");
            String subImg = map.get("subImg");
            String subUrl = map.get("subUrl");

            String time = TimeFormatter.formatDate("HH:mm", entity.getTs());
            // Both halves are hidden first and only the matching one is shown again, which resets
            // recycled views in one step.
            item.myMainLayout.setVisibility(View.GONE);
            item.yourMainLayout.setVisibility(View.GONE);
            if (isYourIsMe) {
                item.myMainLayout.setVisibility(View.VISIBLE);
                item.myTimeTextView.setText(time);
                // Only NONE and SUCCESS show the time; this card has no retry view.
                switch (entity.getStatus()) {
                    case NONE:
                    case SUCCESS:
                        item.myTimeTextView.setVisibility(View.VISIBLE);
                        break;
                    case SENDING:
                    case FAILED:
                        item.myTimeTextView.setVisibility(View.GONE);
                        break;
                }
                item.myTopMsgTextView.setText(feedMsg);

                Glide.with(item.myPhotoImageView)
                        .load(subImg)
                        .transform(
                                new CenterCrop(),
                                new RoundedCorners(DisplayUtils.dpToPx(holder.itemView.getContext(), 20))
                        )
                        .into(item.myPhotoImageView);

                item.myTitleTextView.setText(subTitle);
                item.myContentTextView.setText(subContent);

                // The own side shows the link as plain text: auto-linking is off and there is no
                // movement method, so the user's own link is not tappable.
                item.myBottomLinkTextView.setText(subUrl);
                item.myBottomLinkTextView.setAutoLinkMask(0);
                item.myBottomLinkTextView.setMovementMethod(null);

            } else {
                item.yourMainLayout.setVisibility(View.VISIBLE);
                item.yourTimeTextView.setText(time);

                PPL ppl = pplMap.get(entity.getOtherUId());
                if (ppl != null) {
                    String url = ppl.getSPic();
                    Glide.with(item.yourProfilePhotoImageView).load(url).circleCrop().into(item.yourProfilePhotoImageView);
                    item.yourProfilePhotoImageView.setOnClickListener(v -> {
                        onAcceptAvatarClick(entity, v);
                    });
                }

                item.yourTopMsgTextView.setText(feedMsg);

                Glide.with(item.yourPhotoImageView)
                        .load(subImg)
                        .transform(
                                new CenterCrop(),
                                new RoundedCorners(DisplayUtils.dpToPx(holder.itemView.getContext(), 20))
                        )
                        .into(item.yourPhotoImageView);
                // Tapping the peer's image opens the same link as the text below it; see
                // onPrivatePhotoLinkClick.
                item.yourPhotoImageView.setOnClickListener(v -> {
                    onPrivatePhotoLinkClick(subUrl, entity, v);
                });

                item.yourTitleTextView.setText(subTitle);
                item.yourContentTextView.setText(subContent);
                // Unlike the own side, the peer link is styled and can be tapped.
                linkifyWholeText(item.yourBottomLinkTextView, subUrl, entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the request-private-photo card (type 9 with feedReq 1) from feedImage and feedMsg;
     * only the peer side gets an accept button.
     */
    private void bindRequestPrivatePic(RequestPrivatePicViewHolder holder, ChatRoomItemEntity entity) {
        ChatRoomItemRequestPrivatePicBinding item = holder.binding;
        boolean isYourIsMe = entity.getSelf() == 1;
        try {
            item.dateLayout.setVisibility(entity.isShowDate() ? View.VISIBLE : View.GONE);
            item.dateTextView.setText(DateFormat.getDateInstance().format(new Date(entity.getTs())));
            HashMap<String, String> map = new Gson().fromJson(entity.getMsg(), new TypeToken<HashMap<String, String>>() {
            }.getType());
            String feedId = map.get("feedId");
            String feedImage = map.get("feedImage");
            String feedMsg = map.get("feedMsg");
            String feedReq = map.get("feedReq");
            String subTitle = map.get("subTitle");
            String subContent = map.get("subContent");
            String subImg = map.get("subImg");
            String subUrl = map.get("subUrl");

            // Both halves are reset before the matching one is shown, as in the accept card.
            String time = TimeFormatter.formatDate("HH:mm", entity.getTs());
            item.myMainLayout.setVisibility(View.GONE);
            item.yourMainLayout.setVisibility(View.GONE);
            if (isYourIsMe) {
                item.myMainLayout.setVisibility(View.VISIBLE);
                item.myTimeTextView.setText(time);
                switch (entity.getStatus()) {
                    case NONE:
                    case SUCCESS:
                        item.myTimeTextView.setVisibility(View.VISIBLE);
                        break;
                    case SENDING:
                    case FAILED:
                        item.myTimeTextView.setVisibility(View.GONE);
                        break;
                }
                // Own requests show the message and the image only, with no buttons.
                item.myBottomMsgTextView.setText(feedMsg);

                Glide.with(item.myPhotoImageView)
                        .load(feedImage)
                        .transform(
                                new CenterCrop(),
                                new RoundedCorners(DisplayUtils.dpToPx(holder.itemView.getContext(), 20))
                        )
                        .into(item.myPhotoImageView);
            } else {
                item.yourMainLayout.setVisibility(View.VISIBLE);
                item.yourTimeTextView.setText(time);

                PPL ppl = pplMap.get(entity.getOtherUId());
                if (ppl != null) {
                    String url = ppl.getSPic();
                    Glide.with(item.yourProfilePhotoImageView).load(url).circleCrop().into(item.yourProfilePhotoImageView);
                    item.yourProfilePhotoImageView.setOnClickListener(v -> {
                        onRequestPicAvatarClick(entity, v);
                    });
                }

                item.yourBottomMsgTextView.setText(feedMsg);

                Glide.with(item.yourPhotoImageView)
                        .load(feedImage)
                        .transform(
                                new CenterCrop(),
                                new RoundedCorners(DisplayUtils.dpToPx(holder.itemView.getContext(), 20))
                        )
                        .into(item.yourPhotoImageView);

                // The accept tap stores this message's feedId on the entity before calling
                // onAction, so the callback reads it with getFeedId().
                item.yourBottomAcceptTextView.setOnClickListener(v -> {
                    onAcceptPrivatePicClick(entity, feedId, v);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setVisibility(View.GONE);
        }

    }

    /**
     * Fills a reply-to-feed bubble (type 7): the feed's image plus the reply text, with a point
     * tip on the peer side.
     */
    private void bindReplyFeed(ReplyFeedViewHolder holder, ChatRoomItemEntity entity) {
        boolean isYourIsMe = entity.getSelf() == 1;
        ChatRoomItemReplyFeedBinding item = holder.binding;
        // The date header is set before the try block, so it stays filled even when the message
        // fails to parse and the row is hidden.
        item.adapterChatRoomItemReplyFeedDateLayout.setVisibility(entity.isShowDate() ? View.VISIBLE : View.GONE);
        item.adapterChatRoomItemReplyFeedDateTextView.setText(DateFormat.getDateInstance().format(new Date(entity.getTs())));
        try {
            HashMap<String, String> map = new Gson().fromJson(entity.getMsg(), new TypeToken<HashMap<String, String>>() {
            }.getType());
            String feedId = map.get("feedId");
            String feedImage = map.get("feedImage");
            String feedMsg = map.get("feedMsg");
            String replyMsg = map.get("replyMsg");
            String points = map.get("payPoints");

            String time = TimeFormatter.formatDate("HH:mm", entity.getTs());
            item.myMainLayout.setVisibility(View.GONE);
            item.yourMainLayout.setVisibility(View.GONE);
            if (isYourIsMe) {
                item.myMainLayout.setVisibility(View.VISIBLE);
                item.myTimeTextView.setText(time);
                switch (entity.getStatus()) {
                    case NONE:
                    case SUCCESS:
                        item.myTimeTextView.setVisibility(View.VISIBLE);
                        break;
                    case SENDING:
                    case FAILED:
                        item.myTimeTextView.setVisibility(View.GONE);
                        break;
                }

                Glide.with(item.myFeedImageView)
                        .load(feedImage)
                        .transform(
                                new CenterCrop(),
                                new RoundedCorners(DisplayUtils.dpToPx(holder.itemView.getContext(), 20))
                        )
                        .into(item.myFeedImageView);
                // Both sides send ACTION_CLICK_REPLY_FEED_PHOTO after storing the feedId from the
                // message.
                item.myFeedImageView.setOnClickListener(v -> {
                    onReplyFeedImageClick(entity, feedId, v);
                });
                item.adapterChatRoomItemReplyFeedMyBottomMsgTextView.setText(replyMsg);
            } else {
                item.yourMainLayout.setVisibility(View.VISIBLE);
                item.adapterChatRoomItemReplyFeedYourTimeTextView.setText(time);

                PPL ppl = pplMap.get(entity.getOtherUId());
                if (ppl != null) {
                    String url = ppl.getSPic();
                    Glide.with(item.yourProfilePhotoImageView).load(url).circleCrop().into(item.yourProfilePhotoImageView);
                    item.yourProfilePhotoImageView.setOnClickListener(v -> {
                        onReplyAvatarClick(entity, v);
                    });
                }

                Glide.with(item.yourFeedImageView)
                        .load(feedImage)
                        .transform(
                                new CenterCrop(),
                                new RoundedCorners(DisplayUtils.dpToPx(holder.itemView.getContext(), 20))
                        )
                        .into(item.yourFeedImageView);
                item.yourFeedImageView.setOnClickListener(v -> {
                    onReplyFeedPhotoClick(entity, feedId, v);
                });
                item.adapterChatRoomItemReplyFeedYourBottomMsgTextView.setText(replyMsg);
                // The same point-tip rule as in the other bubbles, here placed after the reply
                // text.
                if (StringUtils.isFemale(SessionPrefs.getInstance().getInitEntity().getGender())
                        && SessionPrefs.getInstance().getInitEntity().getPrivateType() != 0
                        && !StringUtils.isEmpty(points)
                        && !"0".equals(points)) {
                    String pointTips = holder.itemView.getContext().getString(R.string.peach_string00000274).replaceFirst("##", points);
                    item.yourPointTextView.setText(pointTips);
                    item.yourPointTextView.setVisibility(View.VISIBLE);
                } else {
                    item.yourPointTextView.setText("");
                    item.yourPointTextView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setVisibility(View.GONE);
        }

    }

    /**
     * Fills a sticker bubble (type 2). The sticker url is read from "url" and cached on the
     * entity.
     */
    private void bindSticker(StickerViewHolder holder, ChatRoomItemEntity entity) {
        ChatRoomStickerItemBinding item = holder.binding;
        item.adapterChatRoomItemStickerDateLayout.setVisibility(entity.isShowDate() ? View.VISIBLE : View.GONE);
        item.adapterChatRoomItemStickerDateTextView.setText(DateFormat.getDateInstance().format(new Date(entity.getTs())));
        try {
            HashMap<String, String> map = new Gson().fromJson(entity.getMsg(), new TypeToken<HashMap<String, String>>() {
            }.getType());
            String url = map.get("url");
            String points = map.get("payPoints");
            // The first non-empty url is kept; later binds use the entity's stored url even if the
            // message's url differs.
            if (!StringUtils.isEmpty(url) && StringUtils.isEmpty(entity.getStickerUrl())) {
                entity.setStickerUrl(url);
            }

            boolean isYourIsMe = entity.getSelf() == 1;

            String time = TimeFormatter.formatDate("HH:mm", entity.getTs());
            holder.itemView.setVisibility(View.VISIBLE);

            if (isYourIsMe) {
                item.yourMainLayout.setVisibility(View.GONE);

                item.myTimeTextView.setText(time);
                // The same status handling as text bubbles: FAILED shows the error icon, which
                // sends ACTION_CLICK_ERROR_VIEW.
                switch (entity.getStatus()) {
                    case SUCCESS:
                    case NONE: {
                        item.myTimeTextView.setVisibility(View.VISIBLE);
                        item.myErrorImageView.setVisibility(View.GONE);
                        break;
                    }
                    case SENDING: {
                        item.myTimeTextView.setVisibility(View.GONE);
                        item.myErrorImageView.setVisibility(View.GONE);
                        break;
                    }
                    case FAILED: {
                        item.myTimeTextView.setVisibility(View.GONE);
                        item.myErrorImageView.setVisibility(View.VISIBLE);
                        item.myErrorImageView.setOnClickListener(v -> {
                            onStickerRetryClick(entity, v);
                        });
                        break;
                    }
                }

                switch (entity.getType()) {
                    case 2: {
                        item.myMainLayout.setVisibility(View.VISIBLE);
                        // asBitmap makes Glide decode one still bitmap, so the sticker is drawn
                        // static and centered inside the view without cropping.
                        Glide.with(item.adapterChatRoomItemStickerMyStickerImageView).asBitmap().load(entity.getStickerUrl()).centerInside().into(item.adapterChatRoomItemStickerMyStickerImageView);
                        break;
                    }
                    default: {
                        holder.itemView.setVisibility(View.GONE);
                        break;
                    }
                }
            } else {
                item.myMainLayout.setVisibility(View.GONE);
                if (StringUtils.isFemale(SessionPrefs.getInstance().getInitEntity().getGender())
                        && SessionPrefs.getInstance().getInitEntity().getPrivateType() != 0
                        && !StringUtils.isEmpty(points)
                        && !"0".equals(points)) {
                    String pointTips = holder.itemView.getContext().getString(R.string.peach_string00000274).replaceFirst("##", points);
                    item.yourPointTextView.setText(pointTips);
                    item.yourPointTextView.setVisibility(View.VISIBLE);
                } else {
                    item.yourPointTextView.setText("");
                    item.yourPointTextView.setVisibility(View.GONE);
                }

                item.adapterChatRoomItemStickerYourTimeTextView.setText(time);

                PPL ppl = pplMap.get(entity.getOtherUId());
                if (ppl != null) {
                    String url_p = ppl.getSPic();
                    Glide.with(item.yourProfilePhotoImageView).load(url_p).circleCrop().into(item.yourProfilePhotoImageView);
                    item.yourProfilePhotoImageView.setOnClickListener(v -> {
                        onStickerAvatarClick(entity, v);
                    });
                }

                switch (entity.getType()) {
                    case 2: {
                        item.yourMainLayout.setVisibility(View.VISIBLE);
                        Glide.with(item.adapterChatRoomItemStickerYourContentStickerImageView).asBitmap().load(entity.getStickerUrl()).centerInside().into(item.adapterChatRoomItemStickerYourContentStickerImageView);
                        break;
                    }
                    default: {
                        holder.itemView.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Placeholder rows for unknown types take no space; onCreateViewHolder already hid the view,
     * and this keeps it hidden after recycling.
     */
    private void bindEmpty(EmptyViewHolder holder, ChatRoomItemEntity entity) {
        holder.binding.getRoot().setVisibility(View.GONE);
    }

    /**
     * Sizes a photo bubble to one of three fixed shapes from the message's "width" and "height",
     * loads the photo with rounded corners and wires the tap. Throws if the message is not a JSON
     * object; bindText's try block handles that.
     */
    private void loadSizedImage(ImageView imageView, ChatRoomItemEntity entity) {
        HashMap<String, String> map = gson.fromJson(entity.getMsg(), new TypeToken<HashMap<String, String>>() {
        }.getType());
        boolean isYourIsMe = (entity.getSelf() == 1);
        // The message url is taken for peer photos, and for own photos only in status NONE; in
        // other states an own photo keeps whatever getPhotoUrl() already holds.
        if (!isYourIsMe || entity.getStatus() == ChatRoomItemEntity.SendStatus.NONE) {
            if (map.containsKey("url")) {
                String s = map.get("url");
                if (s != null && !s.isEmpty()) {
                    entity.setPhotoUrl(s);
                }
            }
        }
        String url = entity.getPhotoUrl();
        // Only the ratio of the message dimensions is used; a missing or non-numeric value stays
        // 0.
        int width = 0, height = 0;
        if (map.containsKey("width")) {
            try {
                String w = map.get("width");
                if (w != null) {
                    width = Integer.parseInt(w);
                }
            } catch (Exception ignored) {
            }
        }
        if (map.containsKey("height")) {
            try {
                String h = map.get("height");
                if (h != null) {
                    height = Integer.parseInt(h);
                }
            } catch (Exception ignored) {
            }
        }
        float density = imageView.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Square images use 230x230 dp, wider ones 237x174 dp, taller ones 186x330 dp. Example:
        // width 800, height 600, density 2.0 gives 474x348 px. Both dimensions missing count as 0
        // == 0 and give the square size.
        if (width == height) {
            lp.width = (int) (230 * density);
            lp.height = (int) (230 * density);
        } else if (width > height) {
            lp.width = (int) (237 * density);
            lp.height = (int) (174 * density);
        } else {
            lp.width = (int) (186 * density);
            lp.height = (int) (330 * density);
        }
        // The photo is center-cropped into the fixed box before 12 dp corners are rounded, so no
        // aspect ratio is kept beyond the three shapes.
        Glide.with(imageView)
                .load(url)
                .transform(
                        new CenterCrop(),
                        new RoundedCorners((int) (12 * density))
                )
                .into(imageView);
        imageView.setOnClickListener(v -> {
            onContentPhotoClick(entity, v);
        });
    }

    /**
     * Fills the limited-photo bubble (types 14 and 15). Both sides open the photo by feedId; only
     * the peer side shows avatar and point tip.
     */
    private void bindNewLimitedPic(NewLimitedPicViewHolder holder, ChatRoomItemEntity entity) {
        ChatRoomItemNewLimitedPicBinding item = holder.binding;
        item.dateLayout.setVisibility(entity.isShowDate() ? View.VISIBLE : View.GONE);
        item.dateTextView.setText(DateFormat.getDateInstance().format(new Date(entity.getTs())));
        try {
            HashMap<String, String> map = new Gson().fromJson(entity.getMsg(), new TypeToken<HashMap<String, String>>() {
            }.getType());
            String feedId = map.get("feedId");
            String feedImage = map.get("feedImage");
            String feedMsg = map.get("feedMsg");
            String points = map.get("payPoints");

            boolean isYourIsMe = entity.getSelf() == 1;

            String time = TimeFormatter.formatDate("HH:mm", entity.getTs());
            holder.itemView.setVisibility(View.VISIBLE);

            item.myMainLayout.setVisibility(View.GONE);
            item.yourMainLayout.setVisibility(View.GONE);
            if (isYourIsMe) {
                item.myMainLayout.setVisibility(View.VISIBLE);
                item.myTimeTextView.setText(time);
                // The own-side tap sends ACTION_CLICK_LIMITED_FEED_PHOTO, the same action as the
                // peer side.
                item.myPicTextView.setOnClickListener(v -> {
                    onLimitedPicPreviewClick(entity, feedId, v);
                });
            } else {
                item.yourMainLayout.setVisibility(View.VISIBLE);
                item.yourTimeTextView.setText(time);
                if (StringUtils.isFemale(SessionPrefs.getInstance().getInitEntity().getGender())
                        && SessionPrefs.getInstance().getInitEntity().getPrivateType() != 0
                        && !StringUtils.isEmpty(points)
                        && !"0".equals(points)) {
                    String pointTips = holder.itemView.getContext().getString(R.string.peach_string00000274).replaceFirst("##", points);
                    holder.binding.yourPointTextView.setText(pointTips);
                    holder.binding.yourPointTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.binding.yourPointTextView.setText("");
                    holder.binding.yourPointTextView.setVisibility(View.GONE);
                }

                PPL ppl = pplMap.get(entity.getOtherUId());
                if (ppl != null) {
                    String url = ppl.getSPic();
                    Glide.with(item.yourProfilePhotoImageView).load(url).circleCrop().into(item.yourProfilePhotoImageView);
                    holder.binding.yourProfilePhotoImageView.setOnClickListener(v -> {
                        onNewLimitedPicAvatarClick(entity, v);
                    });
                }

                // The stored feedId is read back by the callback through getFeedId().
                item.yourPicTextView.setOnClickListener(v -> {
                    onLimitedPicOpenClick(entity, feedId, v);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setVisibility(View.GONE);
        }

    }

    /**
     * Requires the whole string to match, not just part of it; null gives false.
     */
    private static boolean isChatLink(String url) {
        return url != null && CHAT_LINK_PATTERN.matcher(url).matches();
    }

    /**
     * Styles content as a single link when the whole string is a chat link, otherwise lets
     * TextView auto-link any urls. For a chat link it stores the url with the session's login
     * token appended in the entity, for the ACTION_CLICK_TEXT_LINK handler.
     */
    private void linkifyWholeText(TextView textView, String content, ChatRoomItemEntity entity) {
        boolean isMyIsYour = entity.getSelf() == 1;
        SpannableString ss = new SpannableString(content);
        if (isChatLink(content) && content.endsWith("/")) {
            // Auto-linking is turned off so Linkify does not add its own url spans on top of the
            // custom ones when setText runs below.
            textView.setAutoLinkMask(0);
            entity.setLinkUrl(content + SessionPrefs.getInstance().getLoginToken());

            // Color and underline cover the whole text, from 0 to content.length().
            ss.setSpan(new ForegroundColorSpan(textView.getResources().getColor(R.color.blue_1)), 0, content.length() + 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new UnderlineSpan(), 0, content.length() + 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only peer messages get the clickable span and LinkMovementMethod, which a TextView
            // needs before ClickableSpans receive taps.
            if (!isMyIsYour) {
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        onAction.invoke(entity, "ACTION_CLICK_TEXT_LINK");
                    }
                }, 0, content.length() + 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            // The auto-link mask is applied when text is set, which is why setText comes last in
            // this method.
            textView.setMovementMethod(null);
            textView.setAutoLinkMask(Linkify.ALL);
        }
        textView.setText(ss);
    }

    /**
     * Same as linkifyWholeText, but finds the first chat link inside free text and styles only
     * that range.
     */
    private void linkifyMatchedUrl(TextView textView, ChatRoomItemEntity entity, String content) {
        boolean isMyIsYour = entity.getSelf() == 1;
        SpannableString ss = new SpannableString(content);
        Matcher matcher = CHAT_LINK_PATTERN.matcher(content);
        // Because the pattern is greedy, the match runs to the last slash on the line, so trailing
        // text after that slash stays unstyled.
        if (matcher.find() && matcher.group().endsWith("/")) {
            textView.setAutoLinkMask(0);
            String url = matcher.group();
            entity.setLinkUrl(url + SessionPrefs.getInstance().getLoginToken());
            // Equals the match start, since find() returns the leftmost match. Example: text "Tap
            // " followed by a 30-character link gives start 4, and the spans cover offsets 4 to
            // 34.
            int start = content.indexOf(url);

            ss.setSpan(new ForegroundColorSpan(textView.getResources().getColor(R.color.blue_1)), start, start + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new UnderlineSpan(), start, start + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!isMyIsYour) {
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        onAction.invoke(entity, "ACTION_CLICK_TEXT_LINK");
                    }
                }, start, start + url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            textView.setMovementMethod(null);
            textView.setAutoLinkMask(Linkify.ALL);
        }
        textView.setText(ss);
    }

    /**
     * Fills a system notice (type 16): "content" always shows, "subMsg" only when the current user
     * is female, their subMsgFlag is 1 and subMsg is non-empty.
     */
    private void bindSystem(SystemViewHolder holder, ChatRoomItemEntity entity) {
        AdapterChatRoomItem16SystemBinding item = holder.binding;
        try {
            HashMap<String, String> map = new Gson().fromJson(entity.getMsg(), new TypeToken<HashMap<String, String>>() {
            }.getType());
            String content = map.get("content");
            String subMsg = map.get("subMsg");

            holder.itemView.setVisibility(View.VISIBLE);
            item.contentTextView.setVisibility(View.VISIBLE);
            item.contentTextView.setText(content);
            if (StringUtils.isFemale(SessionPrefs.getInstance().getInitEntity().getGender())
                    && SessionPrefs.getInstance().getInitEntity().getSubMsgFlag() == 1
                    && !StringUtils.isEmpty(subMsg)) {
                item.subMsgTextView.setVisibility(View.VISIBLE);
                item.subMsgTextView.setText(subMsg);
            } else {
                item.subMsgTextView.setText("");
                item.subMsgTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setVisibility(View.GONE);
        }

    }

    /**
     * Fills an unlocked-feed bubble (type 12) with the feed image; both sides send
     * ACTION_CLICK_UNLOCKED_FEED_PHOTO after storing the feedId.
     */
    private void bindUnlockFeed(UnlockFeedViewHolder holder, ChatRoomItemEntity entity) {
        ChatRoomUnlockOneFeedItemBinding item = holder.binding;
        item.adapterChatRoomItemUnlockOneFeedDateLayout.setVisibility(entity.isShowDate() ? View.VISIBLE : View.GONE);
        item.adapterChatRoomItemUnlockOneFeedDateTextView.setText(DateFormat.getDateInstance().format(new Date(entity.getTs())));
        try {
            HashMap<String, String> map = new Gson().fromJson(entity.getMsg(), new TypeToken<HashMap<String, String>>() {
            }.getType());
            String feedId = map.get("feedId");
            String feedImage = map.get("feedImage");
            String feedMsg = map.get("feedMsg");
            String points = map.get("payPoints");

            boolean isYourIsMe = entity.getSelf() == 1;

            String time = TimeFormatter.formatDate("HH:mm", entity.getTs());
            holder.itemView.setVisibility(View.VISIBLE);
            item.myMainLayout.setVisibility(View.GONE);
            item.yourMainLayout.setVisibility(View.GONE);
            if (isYourIsMe) {
                item.myMainLayout.setVisibility(View.VISIBLE);
                item.adapterChatRoomItemUnlockOneFeedMyTimeTextView.setText(time);

                Glide.with(item.myFeedImageView)
                        .load(feedImage)
                        .transform(
                                new CenterCrop(),
                                new RoundedCorners(DisplayUtils.dpToPx(holder.itemView.getContext(), 20))
                        )
                        .into(item.myFeedImageView);
                item.myFeedImageView.setOnClickListener(v -> {
                    onUnlockedFeedPhotoClick(entity, feedId, v);
                });
            } else {
                item.yourMainLayout.setVisibility(View.VISIBLE);

                item.adapterChatRoomItemUnlockOneFeedYourTimeTextView.setText(time);

                // The point tip here sits before the avatar and uses the same rule as the other
                // bubbles.
                if (StringUtils.isFemale(SessionPrefs.getInstance().getInitEntity().getGender())
                        && SessionPrefs.getInstance().getInitEntity().getPrivateType() != 0
                        && !StringUtils.isEmpty(points)
                        && !"0".equals(points)) {
                    String pointTips = holder.itemView.getContext().getString(R.string.peach_string00000274).replaceFirst("##", points);
                    item.yourPointTextView.setText(pointTips);
                    item.yourPointTextView.setVisibility(View.VISIBLE);
                } else {
                    item.yourPointTextView.setText("");
                    item.yourPointTextView.setVisibility(View.GONE);
                }
                PPL ppl = pplMap.get(entity.getOtherUId());
                if (ppl != null) {
                    String url = ppl.getSPic();
                    Glide.with(item.yourProfilePhotoImageView).load(url).circleCrop().into(item.yourProfilePhotoImageView);
                    item.yourProfilePhotoImageView.setOnClickListener(v -> {
                        onUnlockAvatarClick(entity, v);
                    });
                }

                Glide.with(item.yourFeedImageView)
                        .load(feedImage)
                        .transform(
                                new CenterCrop(),
                                new RoundedCorners(DisplayUtils.dpToPx(holder.itemView.getContext(), 20))
                        )
                        .into(item.yourFeedImageView);
                item.yourFeedImageView.setOnClickListener(v -> {
                    onUnlockedFeedImageClick(entity, feedId, v);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the private-feed entry card (types 8 and 13), which has only a peer-side layout.
     */
    private void bindPrivateFeedEntrance(PrivateFeedEntranceViewHolder holder, ChatRoomItemEntity entity) {
        holder.binding.adapterChatRoomItemPrivateFeedEntranceDateLayout.setVisibility(entity.isShowDate() ? View.VISIBLE : View.GONE);
        holder.binding.adapterChatRoomItemPrivateFeedEntranceDateTextView.setText(DateFormat.getDateInstance().format(new Date(entity.getTs())));
        try {
            HashMap<String, String> map = new Gson().fromJson(entity.getMsg(), new TypeToken<HashMap<String, String>>() {
            }.getType());
            String feedId = map.get("feedId");
            String feedImage = map.get("feedImage");
            String feedMsg = map.get("feedMsg");

            // Shown only for received messages
            boolean isYourIsMe = entity.getSelf() == 0 && StringUtils.isMale(SessionPrefs.getInstance().getInitEntity().getGender());

            String time = TimeFormatter.formatDate("HH:mm", entity.getTs());
            if (isYourIsMe) {
                holder.binding.adapterChatRoomItemPrivateFeedEntranceYourTimeTextView.setText(time);

                PPL ppl = pplMap.get(entity.getOtherUId());
                if (ppl != null) {
                    String url = ppl.getSPic();
                    Glide.with(holder.binding.profilePhotoImageView).load(url).circleCrop().into(holder.binding.profilePhotoImageView);
                    holder.binding.profilePhotoImageView.setOnClickListener(v -> {
                        onPrivateFeedAvatarClick(entity, v);
                    });
                }

                switch (entity.getType()) {
                    case 8:
                    case 13: {
                        // This card uses a 10 dp corner radius, unlike the 20 dp used by the other
                        // feed images.
                        Glide.with(holder.binding.feedImageView)
                                .load(feedImage)
                                .transform(
                                        new CenterCrop(),
                                        new RoundedCorners(DisplayUtils.dpToPx(holder.itemView.getContext(), 10))
                                )
                                .into(holder.binding.feedImageView);
                        holder.binding.adapterChatRoomItemPrivateFeedEntranceYourContentLayout.setVisibility(View.VISIBLE);
                        holder.binding.adapterChatRoomItemPrivateFeedEntranceYourShowAlbumTextView.setVisibility(View.VISIBLE);
                        // Tapping the message area sends ACTION_CLICK_OPEN_NEW_FEED with the
                        // feedId stored on the entity.
                        holder.binding.adapterChatRoomItemPrivateFeedEntranceYourMsgContentLayout.setOnClickListener(v -> {
                            onOpenNewFeedClick(entity, feedId, v);
                        });

                        break;
                    }
                    default: {
                        holder.itemView.setVisibility(View.GONE);
                        break;
                    }
                }
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Error-view taps from text, audio, call and sticker bubbles all send the same
     * ACTION_CLICK_ERROR_VIEW.
     */
    private void onCallRetryClick(ChatRoomItemEntity entity, View v) {
        onAction.invoke(entity, "ACTION_CLICK_ERROR_VIEW");
    }

    /**
     * Answered calls (duration above 0) are ignored, so only unanswered calls send
     * ACTION_LONG_CLICK_CALL_ITEM.
     */
    private void onSelfCallLongClick(int duration, ChatRoomItemEntity entity, View v) {
        if (duration > 0) {
            return;
        }
        onAction.invoke(entity, "ACTION_LONG_CLICK_CALL_ITEM");
    }

    private void onCallAvatarClick(ChatRoomItemEntity entity, View v) {
        onAction.invoke(entity, "ACTION_CLICK_TARGET_PROFILE_PHOTO");
    }

    /**
     * Same rule as the own-side handler: only calls with duration 0 reach the callback.
     */
    private void onPeerCallLongClick(int duration, ChatRoomItemEntity entity, View v) {
        if (duration > 0) {
            return;
        }
        onAction.invoke(entity, "ACTION_LONG_CLICK_CALL_ITEM");
    }

    private void onAudioRetryClick(ChatRoomItemEntity entity, View v) {
        onAction.invoke(entity, "ACTION_CLICK_ERROR_VIEW");
    }

    /**
     * The own and peer play handlers send the same action; they differ only in which button calls
     * them.
     */
    private void onAudioPlayButtonClick(ChatRoomItemEntity entity, View v) {
        onAction.invoke(entity, "ACTION_CLICK_AUDIO_PLAY_BUTTON");
    }

    private void onAudioPlayClick(ChatRoomItemEntity entity, View v) {
        onAction.invoke(entity, "ACTION_CLICK_AUDIO_PLAY_BUTTON");
    }

    private void onAudioAvatarClick(ChatRoomItemEntity entity, View v) {
        onAction.invoke(entity, "ACTION_CLICK_TARGET_PROFILE_PHOTO");
    }

    private void onTextRetryClick(ChatRoomItemEntity entity, View v) {
        onAction.invoke(entity, "ACTION_CLICK_ERROR_VIEW");
    }

    private void onTextAvatarClick(ChatRoomItemEntity entity, View v) {
        onAction.invoke(entity, "ACTION_CLICK_TARGET_PROFILE_PHOTO");
    }

    private void onSubscriptionAvatarClick(ChatRoomItemEntity entity, View v) {
        onAction.invoke(entity, "ACTION_CLICK_TARGET_PROFILE_PHOTO");
    }

    private void onAcceptAvatarClick(ChatRoomItemEntity entity, View v) {
        onAction.invoke(entity, "ACTION_CLICK_TARGET_PROFILE_PHOTO");
    }

    /**
     * A chat link gets the login token appended, just as the linkify helpers do; any other url, or
     * null, is stored unchanged. The callback then reads it with getLinkUrl().
     */
    private void onPrivatePhotoLinkClick(String subUrl, ChatRoomItemEntity entity, View v) {
        if (isChatLink(subUrl)) {
            entity.setLinkUrl(subUrl + SessionPrefs.getInstance().getLoginToken());
        } else {
            entity.setLinkUrl(subUrl);
        }
        onAction.invoke(entity, "ACTION_CLICK_ACCEPT_PRIVATE_PHOTO_LINK");
    }

    /**
     * The feed id comes from the message captured at bind time, not from the entity, so it is
     * written in just before the callback runs.
     */
    private void onAcceptPrivatePicClick(ChatRoomItemEntity entity, String feedId, View v) {
        entity.setFeedId(feedId);
        onAction.invoke(entity, "ACTION_CLICK_ACCEPT_PRIVATE_PHOTO_BUTTON");
    }

    private void onRequestPicAvatarClick(ChatRoomItemEntity entity, View view) {
        onAction.invoke(entity, "ACTION_CLICK_TARGET_PROFILE_PHOTO");
    }

    private void onReplyAvatarClick(ChatRoomItemEntity entity, View view) {
        onAction.invoke(entity, "ACTION_CLICK_TARGET_PROFILE_PHOTO");
    }

    /**
     * Own and peer feed image taps share this action; each writes the feedId first.
     */
    private void onReplyFeedImageClick(ChatRoomItemEntity entity, String feedId, View v) {
        entity.setFeedId(feedId);
        onAction.invoke(entity, "ACTION_CLICK_REPLY_FEED_PHOTO");
    }

    private void onReplyFeedPhotoClick(ChatRoomItemEntity entity, String feedId, View v) {
        entity.setFeedId(feedId);
        onAction.invoke(entity, "ACTION_CLICK_REPLY_FEED_PHOTO");
    }

    /**
     * Both unlocked-feed handlers write the feedId and send the same action.
     */
    private void onUnlockedFeedPhotoClick(ChatRoomItemEntity entity, String feedId, View v) {
        entity.setFeedId(feedId);
        onAction.invoke(entity, "ACTION_CLICK_UNLOCKED_FEED_PHOTO");
    }

    private void onUnlockAvatarClick(ChatRoomItemEntity entity, View v) {
        onAction.invoke(entity, "ACTION_CLICK_TARGET_PROFILE_PHOTO");
    }

    /**
     * The preview (own) and open (peer) taps both send ACTION_CLICK_LIMITED_FEED_PHOTO.
     */
    private void onLimitedPicOpenClick(ChatRoomItemEntity entity, String feedId, View v) {
        entity.setFeedId(feedId);
        onAction.invoke(entity, "ACTION_CLICK_LIMITED_FEED_PHOTO");
    }

    private void onNewLimitedPicAvatarClick(ChatRoomItemEntity entity, View v) {
        onAction.invoke(entity, "ACTION_CLICK_TARGET_PROFILE_PHOTO");
    }

    private void onLimitedPicPreviewClick(ChatRoomItemEntity entity, String feedId, View v) {
        entity.setFeedId(feedId);
        onAction.invoke(entity, "ACTION_CLICK_LIMITED_FEED_PHOTO");
    }

    private void onOpenNewFeedClick(ChatRoomItemEntity entity, String feedId, View v) {
        entity.setFeedId(feedId);
        onAction.invoke(entity, "ACTION_CLICK_OPEN_NEW_FEED");
    }

    private void onPrivateFeedAvatarClick(ChatRoomItemEntity entity, View v) {
        onAction.invoke(entity, "ACTION_CLICK_TARGET_PROFILE_PHOTO");
    }

    private void onStickerRetryClick(ChatRoomItemEntity entity, View view) {
        onAction.invoke(entity, "ACTION_CLICK_ERROR_VIEW");
    }

    private void onStickerAvatarClick(ChatRoomItemEntity entity, View view) {
        onAction.invoke(entity, "ACTION_CLICK_TARGET_PROFILE_PHOTO");
    }

    private void onUnlockedFeedImageClick(ChatRoomItemEntity entity, String feedId, View view) {
        entity.setFeedId(feedId);
        onAction.invoke(entity, "ACTION_CLICK_UNLOCKED_FEED_PHOTO");
    }

    /**
     * Sent for photos in text-type bubbles (type 3); the photo url is on the entity from
     * loadSizedImage.
     */
    private void onContentPhotoClick(ChatRoomItemEntity entity, View view) {
        onAction.invoke(entity, "ACTION_CLICK_CONTENT_PHOTO");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.adapter_chat_room_item: {
                AdapterChatRoomItemBinding item = AdapterChatRoomItemBinding.bind(view);
                result = new TextViewHolder(item);
                break;
            }
            case R.layout.adapter_chat_room_item_audio: {
                AdapterChatRoomItemAudioBinding item = AdapterChatRoomItemAudioBinding.bind(view);
                result = new AudioViewHolder(item);
                break;
            }
            case R.layout.adapter_chat_room_item_call: {
                AdapterChatRoomItemCallBinding item = AdapterChatRoomItemCallBinding.bind(view);
                result = new CallViewHolder(item);
                break;
            }
            case R.layout.adapter_chat_room_item_send_subscription_link: {
                ChatRoomItemSendSubscriptionLinkBinding item = ChatRoomItemSendSubscriptionLinkBinding.bind(view);
                result = new SubscriptionLinkViewHolder(item);
                break;
            }
            case R.layout.adapter_chat_room_item_accept_private_pic: {
                AdapterChatRoomItemAcceptPrivatePicBinding item = AdapterChatRoomItemAcceptPrivatePicBinding.bind(view);
                result = new AcceptPrivatePicViewHolder(item);
                break;
            }
            case R.layout.adapter_chat_room_item_request_private_pic: {
                ChatRoomItemRequestPrivatePicBinding item = ChatRoomItemRequestPrivatePicBinding.bind(view);
                result = new RequestPrivatePicViewHolder(item);
                break;
            }
            case R.layout.adapter_chat_room_item_reply_feed: {
                ChatRoomItemReplyFeedBinding item = ChatRoomItemReplyFeedBinding.bind(view);
                result = new ReplyFeedViewHolder(item);
                break;
            }
            case R.layout.adapter_chat_room_item_sticker: {
                ChatRoomStickerItemBinding item = ChatRoomStickerItemBinding.bind(view);
                result = new StickerViewHolder(item);
                break;
            }
            case R.layout.adapter_chat_room_item_private_feed_entrance: {
                ChatRoomItemPrivateFeedEntranceBinding item = ChatRoomItemPrivateFeedEntranceBinding.bind(view);
                result = new PrivateFeedEntranceViewHolder(item);
                break;
            }
            case R.layout.adapter_chat_room_item_unlock_one_feed: {
                ChatRoomUnlockOneFeedItemBinding item = ChatRoomUnlockOneFeedItemBinding.bind(view);
                result = new UnlockFeedViewHolder(item);
                break;
            }
            case R.layout.adapter_chat_room_item_new_limited_pic: {
                ChatRoomItemNewLimitedPicBinding item = ChatRoomItemNewLimitedPicBinding.bind(view);
                result = new NewLimitedPicViewHolder(item);
                break;
            }
            case R.layout.adapter_chat_room_item_16_system: {
                AdapterChatRoomItem16SystemBinding item = AdapterChatRoomItem16SystemBinding.bind(view);
                result = new SystemViewHolder(item);
                break;
            }
            // Every layout without a known holder is hidden here; the binding is built on the
            // assumption that the inflated view matches SingleLinearLayoutBinding.
            default: {
                view.setVisibility(View.GONE);
                SingleLinearLayoutBinding item = SingleLinearLayoutBinding.bind(view);
                result = new EmptyViewHolder(item);
                break;
            }
        }
        return result;
    }

    /**
     * Holds the binding for one inflated layout. The binding field is private but still visible to
     * the enclosing adapter under Java's nested-class access rules, which is how the bind methods
     * reach the views.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {

        private AdapterChatRoomItemBinding binding;

        public TextViewHolder(AdapterChatRoomItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

    /**
     * Made for the call layout only; bindCall reaches its binding directly.
     */
    private static class CallViewHolder extends RecyclerView.ViewHolder {

        private AdapterChatRoomItemCallBinding binding;

        public CallViewHolder(AdapterChatRoomItemCallBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Made for the audio layout; the entity, not the holder, keeps playback state, so it survives
     * recycling.
     */
    private static class AudioViewHolder extends RecyclerView.ViewHolder {

        private AdapterChatRoomItemAudioBinding binding;

        public AudioViewHolder(AdapterChatRoomItemAudioBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Made for the subscription-link layout (type 11).
     */
    public static class SubscriptionLinkViewHolder extends RecyclerView.ViewHolder {

        private ChatRoomItemSendSubscriptionLinkBinding binding;

        public SubscriptionLinkViewHolder(ChatRoomItemSendSubscriptionLinkBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

    /**
     * Made for type 9 messages whose feedReq resolves to 0.
     */
    public static class AcceptPrivatePicViewHolder extends RecyclerView.ViewHolder {

        private AdapterChatRoomItemAcceptPrivatePicBinding binding;

        public AcceptPrivatePicViewHolder(AdapterChatRoomItemAcceptPrivatePicBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

    /**
     * Made for type 9 messages whose feedReq is 1.
     */
    public static class RequestPrivatePicViewHolder extends RecyclerView.ViewHolder {

        private ChatRoomItemRequestPrivatePicBinding binding;

        public RequestPrivatePicViewHolder(ChatRoomItemRequestPrivatePicBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

    /**
     * Made for the reply-feed layout (type 7).
     */
    public static class ReplyFeedViewHolder extends RecyclerView.ViewHolder {

        private ChatRoomItemReplyFeedBinding binding;

        public ReplyFeedViewHolder(ChatRoomItemReplyFeedBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

    /**
     * Made for the sticker layout (type 2).
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        private ChatRoomStickerItemBinding binding;

        public StickerViewHolder(ChatRoomStickerItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

    /**
     * Shared by types 8 and 13, which use the same layout.
     */
    private static class PrivateFeedEntranceViewHolder extends RecyclerView.ViewHolder {

        private ChatRoomItemPrivateFeedEntranceBinding binding;

        public PrivateFeedEntranceViewHolder(ChatRoomItemPrivateFeedEntranceBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Made for the unlock-one-feed layout (type 12).
     */
    private static class UnlockFeedViewHolder extends RecyclerView.ViewHolder {

        private ChatRoomUnlockOneFeedItemBinding binding;

        public UnlockFeedViewHolder(ChatRoomUnlockOneFeedItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Shared by types 14 and 15.
     */
    private static class NewLimitedPicViewHolder extends RecyclerView.ViewHolder {

        private ChatRoomItemNewLimitedPicBinding binding;

        public NewLimitedPicViewHolder(ChatRoomItemNewLimitedPicBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Made for the system notice layout (type 16).
     */
    private static class SystemViewHolder extends RecyclerView.ViewHolder {
        private AdapterChatRoomItem16SystemBinding binding;

        public SystemViewHolder(AdapterChatRoomItem16SystemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }


    /**
     * Wraps the hidden placeholder view for unknown types so these rows still have a holder.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private SingleLinearLayoutBinding binding;

        public EmptyViewHolder(SingleLinearLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
