/*
 * Opens a one-to-one RongIM conversation screen for a target id and title taken from the launching
 * intent. onCreate resolves the two values from intent extras and from the query of the intent's
 * data URI. initView then points the conversation fragment at a private-conversation URI for that
 * id and logs the registered extension modules.
 */
package com.b446055391.wvn.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConcatTalkActivity extends BaseActionbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concat_talk);
        initActionbar();

        // Sources are applied in order, so later ones win: for the id, the "id" extra and then a
        // non-empty targetId from the data URI; for the title, the URI's title and then a
        // non-empty "title" extra. Without either id, the URI built in initView carries an empty
        // targetId.
        if(getIntent().getStringExtra("id")!=null){
            id = getIntent().getStringExtra("id");
        }
        if(getIntent().getData()!=null){
            // The URI is split by hand in parseQuery, which decodes each name and value.
            String share_uri = getIntent().getData().toString();
            if(!isEmpty(share_uri)){
                Map<String,String> params = parseQuery(share_uri);
                if(params.containsKey("targetId") && !isEmpty(params.get("targetId"))){
                    id = params.get("targetId");
                }
                if(params.containsKey("title") && !isEmpty(params.get("title"))){
                    title = params.get("title");
                }
                logMessage(share_uri);
            }
        }

        if(!isEmpty(getIntent().getStringExtra("title"))){
            title = getIntent().getStringExtra("title");
        }
        logMessage("title == " + title + "  targetId==" + id);
        setTitleText(title);
        initView();
    }

    private String id = "";
    private String title = "联系人";

    /**
     * Takes the text after the first '?', splits it on '&' and each pair on '=', and keeps only
     * pairs that have both a name and a value. For "...?targetId=42&title=A%20B" it yields
     * targetId=42 and title="A B". A value holding a second '=' keeps only the text before it, a
     * later duplicate name replaces an earlier one, and a string with no '?' gives an empty map.
     */
    private Map<String, String> parseQuery(String str) {
        Map<String, String> params = new HashMap<>();
        String[] params_string = str.split("\\?");
        if(params_string.length>1){
            String[] p = params_string[1].split("&");
            String[] val;
            for(int i=0;i<p.length;i++){
                val = p[i].split("=");
                if(val.length>1){
                    params.put(Uri.decode(val[0]),Uri.decode(val[1]));
                }
            }
        }
        return params;
    }

    private void initView(){
        ConversationFragment fragment = (ConversationFragment)getSupportFragmentManager().findFragmentById(R.id.conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", id).build();

        fragment.setUri(uri);

        printExtensionModules(activity);
    }

    /**
     * Logs each extension module in list order, up to and including the first
     * DefaultExtensionModule; any exception is only printed, so the screen still opens.
     */
    private void printExtensionModules(Context context) {
        try {
            List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();

            if (moduleList != null) {
                for (IExtensionModule module : moduleList) {
                    logMessage(module.toString());
                    if (module instanceof AudioPlugin) {
                    }
                    if (module instanceof VideoPlugin) {
                    }
                    // stop at the default module
                    if (module instanceof DefaultExtensionModule) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
