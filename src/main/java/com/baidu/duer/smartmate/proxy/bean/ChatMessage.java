/*
 * Serializable chat entry that combines an origin, a card type and a payload for that card, such
 * as text, a voice URL or a link. Identity rests only on messageId: equals and hashCode ignore
 * every other field. Two messages with the same messageId therefore count as one in sets and maps.
 */
package com.baidu.duer.smartmate.proxy.bean;

import java.io.Serializable;

public class ChatMessage implements Serializable{
    private String messageId; // 可唯一区分message的id
    private ChatMessage$MessageType messageType; // 消息类型 ： 控件发送 OR 服务器返回
    private ChatMessage$CardType cardType;
    private String content; // 文本信息
    private String voiceUrl; // 声音链接
    private String linkUrl; // 文本链接中的url
    private String linkContent; // 文本链接中的链接
    private long createTime; // 创建日期 时间戳
    private String speechId; // 语音所在的ID
    /**
     * Numeric id kept apart from messageId; equals and hashCode ignore it.
     */
    private int id;

    public String getMessageId() {
        return messageId;
    }

    /**
     * Changing messageId after the message is added to a HashSet or HashMap leaves the entry
     * stored under its old hash.
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public ChatMessage$MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(ChatMessage$MessageType messageType) {
        this.messageType = messageType;
    }

    public ChatMessage$CardType getCardType() {
        return cardType;
    }

    public void setCardType(ChatMessage$CardType cardType) {
        this.cardType = cardType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkContent() {
        return linkContent;
    }

    public void setLinkContent(String linkContent) {
        this.linkContent = linkContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSpeechId() {
        return speechId;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatMessage that = (ChatMessage) o;

        // Null-safe: two messages with a null messageId are equal, and a null id never equals a
        // non-null one.
        return messageId != null ? messageId.equals(that.messageId) : that.messageId == null;

    }

    @Override
    public int hashCode() {
        // A null messageId hashes to 0, which fits equals treating all null-id messages as equal.
        return messageId != null ? messageId.hashCode() : 0;
    }

}
