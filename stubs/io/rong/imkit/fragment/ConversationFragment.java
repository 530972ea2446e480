// Stand-in for RongCloud's conversation screen (not served here): the texts of one conversation
// and a box to send more; sent texts stay in this run's memory and get no answer.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Shows the texts of one conversation as "name：text" lines and appends what is typed through
 * RongIM.sendText; unlike RongCloud's fragment, a sent text stays in this run's memory and nothing
 * reaches the server.
 */
public class ConversationFragment extends TextListFragment {
    private Conversation conversation;

    /** rong://<package>/conversation/<type>?targetId=... names the conversation to show. */
    public void setUri(Uri uri) {
        Conversation.ConversationType type = Conversation.ConversationType.fromName(uri.getLastPathSegment());
        String targetId = uri.getQueryParameter("targetId");
        conversation = RongIM.getInstance().getConversation(type, targetId == null ? "" : targetId, uri.getQueryParameter("title"));
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(createList(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputRow = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        input.setHint("输入消息");
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (conversation != null && !TextUtils.isEmpty(text)) {
                    RongIM.getInstance().sendText(conversation, text);
                    input.setText("");
                }
            }
        });
        inputRow.addView(send);
        root.addView(inputRow);
        refresh();
        return root;
    }

    @Override
    void refresh() {
        if (!hasList() || conversation == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        for (Conversation.Text text : conversation.getTexts()) {
            UserInfo sender = RongIM.getInstance().getUserInfo(text.senderUserId);
            String name = sender != null && !TextUtils.isEmpty(sender.getName()) ? sender.getName() : text.senderUserId;
            lines.add(name + "：" + text.content);
        }
        showLines(lines);
    }
}
