// Stand-in part for RongCloud's conversation screens (not served here): what the conversation and
// the conversation list share, a plain list of lines that follows RongIM's changes while started.
package io.rong.imkit.fragment;

import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

abstract class TextListFragment extends Fragment {
    private ArrayAdapter<String> adapter;
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /** The list of lines, made once the fragment has its activity; refresh fills it. */
    ListView createList() {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        return list;
    }

    boolean hasList() {
        return adapter != null;
    }

    void showLines(List<String> lines) {
        adapter.clear();
        adapter.addAll(lines);
    }

    /** Shows what RongIM holds now; called on start and on each change while started. */
    abstract void refresh();

    @Override
    public void onStart() {
        super.onStart();
        RongIM.getInstance().addChangeListener(refresher);
        refresh();
    }

    @Override
    public void onStop() {
        RongIM.getInstance().removeChangeListener(refresher);
        super.onStop();
    }
}
