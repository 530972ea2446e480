// Stand-in for RongCloud's conversation list (not served here): the conversations of this run, of
// the types the app's rong:// address names, each with its last text; a tap opens it.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Lists this run's conversations, each row giving its title or target id and its last text, and
 * opens one on tap; only the query parameter names count here, and with none every type shows,
 * while in RongCloud's list each value tells whether that type is folded into one row.
 */
public class ConversationListFragment extends TextListFragment {
    private final Set<Conversation.ConversationType> shownTypes = new HashSet<>();
    private final List<Conversation> shown = new ArrayList<>();

    /** Each query parameter of rong://<package>/conversationlist?private=false&... names a type to show. */
    public void setUri(Uri uri) {
        shownTypes.clear();
        for (String name : uri.getQueryParameterNames()) {
            shownTypes.add(Conversation.ConversationType.fromName(name));
        }
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        ListView list = createList();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = shown.get(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getTargetId(), conversation.getConversationTitle());
            }
        });
        TextView empty = new TextView(getActivity());
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty);
        root.addView(list);
        list.setEmptyView(empty);
        refresh();
        return root;
    }

    @Override
    void refresh() {
        if (!hasList()) {
            return;
        }
        shown.clear();
        List<String> rows = new ArrayList<>();
        for (Conversation conversation : RongIM.getInstance().getConversations()) {
            if (!shownTypes.isEmpty() && !shownTypes.contains(conversation.getConversationType())) {
                continue;
            }
            shown.add(conversation);
            String title = TextUtils.isEmpty(conversation.getConversationTitle())
                    ? conversation.getTargetId() : conversation.getConversationTitle();
            List<Conversation.Text> texts = conversation.getTexts();
            rows.add(texts.isEmpty() ? title : title + "\n" + texts.get(texts.size() - 1).content);
        }
        showLines(rows);
    }
}
