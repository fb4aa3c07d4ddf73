package com.galnetia.duer.cardmessage;

import com.galnetia.duer.bean.CardMessage;

import java.util.ArrayList;

/**
 * Keeps the card messages of the session in one shared list, and the one listener to tell of new
 * ones.
 */
public class CardMessageManager {
    private static CardMessageManager instance;
    private final ArrayList<CardMessage> messages = new ArrayList<>();
    private AddMessageCallback addMessageCallback;

    public static synchronized CardMessageManager getInstance() {
        if (instance == null) {
            instance = new CardMessageManager();
        }
        return instance;
    }

    public ArrayList<CardMessage> getMessages() {
        return messages;
    }

    public void setAddMessageCallback(AddMessageCallback addMessageCallback) {
        this.addMessageCallback = addMessageCallback;
    }

    public interface AddMessageCallback {
        void addMessage(CardMessage message);
    }
}
