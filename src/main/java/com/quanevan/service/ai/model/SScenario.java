package com.quanevan.service.ai.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eCenarioFileType;
import java.util.List;

public class SScenario extends ServiceResponse {
    public List<SContents> contents;
    public String title;
    public String desc;
    public String id;
    public String scenarioLevel;
    public String otherNickName;

    public List<SContents> getContents() {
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

    /** One line of the scenario; lines sort by their index. */
    public static class SContents implements Comparable<SContents>, MultiItemEntity {
        public boolean sceneSwitching;
        public String role;
        public String language;
        public boolean mine;
        public int len;
        public String languageAudiolocalPath;
        public String voiceContent;
        public String score;
        public String id;
        public int index;
        public String languageAudio;
        /** The same line read slowly. */
        public String languageAudioSlow;
        public String translate;
        public List<ContentResourcesList> scenarioContentResourcesList;

        public boolean getSceneSwitching() {
            return sceneSwitching;
        }

        public String getRole() {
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

        public int getIndex() {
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

        public String getLanguageAudioSlow() {
            return languageAudioSlow;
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

        /** The chat row of the line: 15 a scene switch, 12 the user's own answer, 11 a line the user hears. */
        @Override
        public int getItemType() {
            return sceneSwitching ? 15 : mine ? 12 : 11;
        }

        public void setTranslate(String translate) {
            this.translate = translate;
        }

        public List<ContentResourcesList> getScenarioContentResourcesList() {
            return scenarioContentResourcesList;
        }

        @Override
        public int compareTo(SContents other) {
            return Integer.compare(index, other.index);
        }
    }

    public static class ContentResourcesList {
        public eCenarioFileType scenarioFileType;
        public String url;

        public eCenarioFileType getScenarioFileType() {
            return scenarioFileType;
        }

        public String getUrl() {
            return url;
        }
    }
}
