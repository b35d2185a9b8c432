package com.quanevan.service.ai.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.eGroupRole;
import java.util.List;

public class SScenario extends ServiceResponse {
    public List<Object> contents;
    public String title;
    public String desc;
    public String id;
    public String scenarioLevel;
    public String otherNickName;

    public java.util.List<Object> getContents() {
        return contents;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getScenarioLevel() {
        return scenarioLevel;
    }

    public String getOtherNickName() {
        return otherNickName;
    }

    public static class SContents {
        public boolean sceneSwitching;
        public eGroupRole role;
        public String language;
        public boolean mine;
        public int len;
        public String languageAudiolocalPath;
        public String voiceContent;
        public String score;
        public String id;
        public String index;
        public String languageAudio;
        public String translate;
        public String itemType;
        public List<Object> scenarioContentResourcesList;

        public boolean getSceneSwitching() {
            return sceneSwitching;
        }

        public com.quanevan.service.social.model.eGroupRole getRole() {
            return role;
        }

        public String getLanguage() {
            return language;
        }

        public void setMine(boolean mine) {
            this.mine = mine;
        }

        public void setLen(int len) {
            this.len = len;
        }

        public void setLanguageAudiolocalPath(String languageAudiolocalPath) {
            this.languageAudiolocalPath = languageAudiolocalPath;
        }

        public void setVoiceContent(String voiceContent) {
            this.voiceContent = voiceContent;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getId() {
            return id;
        }

        public String getIndex() {
            return index;
        }

        public int getLen() {
            return len;
        }

        public String getLanguageAudiolocalPath() {
            return languageAudiolocalPath;
        }

        public String getLanguageAudio() {
            return languageAudio;
        }

        public boolean isMine() {
            return mine;
        }

        public String getVoiceContent() {
            return voiceContent;
        }

        public String getTranslate() {
            return translate;
        }

        public String getScore() {
            return score;
        }

        public String getItemType() {
            return itemType;
        }

        public void setTranslate(String translate) {
            this.translate = translate;
        }

        public java.util.List<Object> getScenarioContentResourcesList() {
            return scenarioContentResourcesList;
        }
    }

    public static class ContentResourcesList {
        public String scenarioFileType;
        public String url;

        public String getScenarioFileType() {
            return scenarioFileType;
        }

        public String getUrl() {
            return url;
        }
    }
}
