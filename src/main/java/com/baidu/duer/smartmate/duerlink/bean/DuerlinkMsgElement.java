package com.baidu.duer.smartmate.duerlink.bean;

/**
 * One tag-length-value element of a DuerlinkMsg. The value is kept in plain form.
 */
public class DuerlinkMsgElement {
    private byte tag;
    private byte[] value;

    public DuerlinkMsgElement(byte tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public byte getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }
}
