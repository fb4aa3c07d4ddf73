/*
 * Carries what a player screen shows for the current item: a token, an audio item id, a Content
 * block with titles, art, provider and length, and a list of controls. getControl links this data
 * to ButtonClicked by matching each button's enum name against the control names, so a button only
 * finds a control whose name is spelled the same way.
 */
package com.baidu.duer.smartmate.proxy.bean;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ButtonClicked;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ImageStructure;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;

import java.util.List;

/**
 * Screen data of the item the player is on (RenderPlayerInfo).
 */
public class RenderPlayerMessage extends RenderPayload {
    private String token;
    private String audioItemId;
    private Content content;
    private List<Control> controls;

    public String getToken() {
        return token;
    }

    public String getAudioItemId() {
        return audioItemId;
    }

    public Content getContent() {
        return content;
    }

    public List<Control> getControls() {
        return controls;
    }

    /**
     * The control named after the button, or null.
     */
    public Control getControl(ButtonClicked button) {
        // Matching is exact and case-sensitive: PLAY_PAUSE finds a control named PLAY_PAUSE but
        // not PlayPause; the first match wins, controls with a null name never match, and button
        // must not be null.
        if (controls != null) {
            for (Control control : controls) {
                if (button.name().equals(control.getName())) {
                    return control;
                }
            }
        }
        return null;
    }

    /**
     * Text and images for the item; art and the provider's logo reuse ImageStructure.
     */
    public static class Content {
        private String title;
        private String titleSubtext1;
        private String titleSubtext2;
        private ImageStructure art;
        private Provider provider;
        private int mediaLengthInMilliseconds;

        public String getTitle() {
            return title;
        }

        public String getTitleSubtext1() {
            return titleSubtext1;
        }

        public String getTitleSubtext2() {
            return titleSubtext2;
        }

        public ImageStructure getArt() {
            return art;
        }

        public Provider getProvider() {
            return provider;
        }

        public int getMediaLengthInMilliseconds() {
            return mediaLengthInMilliseconds;
        }
    }

    public static class Provider {
        private String name;
        private ImageStructure logo;

        public String getName() {
            return name;
        }

        public ImageStructure getLogo() {
            return logo;
        }
    }

    /**
     * name is what getControl compares against ButtonClicked names.
     */
    public static class Control {
        private String name;
        private boolean selected;
        private String selectedValue;

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getSelectedValue() {
            return selectedValue;
        }
    }
}
