// Stand-in for RongCloud's conversation (not served here): a chat with one target, its title and
// the texts sent in it during this run.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the texts of a chat itself, in a list filled during this run; RongCloud's Conversation
 * carries no message list, as its messages are fetched through the client instead.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE("private"), GROUP("group"), SYSTEM("system"),
        PUBLIC_SERVICE("public_service"), APP_PUBLIC_SERVICE("app_public_service");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /** The type whose name this is (any case), else PRIVATE. */
        public static ConversationType fromName(String name) {
            for (ConversationType type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }

    /** One sent text. */
    public static class Text {
        public final String senderUserId;
        public final String content;
        public final long sentTime;

        public Text(String senderUserId, String content, long sentTime) {
            this.senderUserId = senderUserId;
            this.content = content;
            this.sentTime = sentTime;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private String conversationTitle;
    private final List<Text> texts = new ArrayList<>();

    public Conversation(ConversationType conversationType, String targetId, String conversationTitle) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public List<Text> getTexts() {
        return texts;
    }
}
