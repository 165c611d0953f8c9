// Stand-in for the chat SDK's conversation screen (com.evdedex.infra.messaging_ui.fragment.ConversationFragment):
// a list of the brand's messages (android:id/list) above a message box (android:id/edit) and a Send
// button (android:id/button1), built in code. A sent message goes through the messaging
// controller and shows in the list; there is no chat server to answer.
package com.evdedex.infra.messaging_ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.messaging.Messaging;
import com.evdedex.messaging.MessagingFactory;

import java.util.HashMap;

public class ConversationFragment extends Fragment {

    private static final String ARG_BRAND_ID = "brand_id";
    private static final String ARG_VIEW_ONLY = "view_only";

    private ArrayAdapter<String> mAdapter;
    private final Runnable mMessagesListener = () -> mAdapter.notifyDataSetChanged();

    /**
     * The stand-in has none of the screens that the feature map, the authentication params and the
     * last flag shape (feedback, photo sharing, secure forms ...), so it keeps only the brand id and
     * the view-only mode.
     */
    public static ConversationFragment newInstance(String brandId, LPAuthenticationParams authenticationParams,
                                                   HashMap<String, Boolean> features,
                                                   ConversationViewParams conversationViewParams, boolean flag) {
        Bundle args = new Bundle();
        args.putString(ARG_BRAND_ID, brandId);
        args.putBoolean(ARG_VIEW_ONLY, conversationViewParams != null && conversationViewParams.isViewOnlyMode());
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        final Messaging controller = MessagingFactory.getInstance().getController();
        final String brandId = getArguments().getString(ARG_BRAND_ID);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, controller.getMessages(brandId));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        if (!getArguments().getBoolean(ARG_VIEW_ONLY)) {
            LinearLayout inputRow = new LinearLayout(context);
            inputRow.setOrientation(LinearLayout.HORIZONTAL);
            final EditText input = new EditText(context);
            input.setId(android.R.id.edit);
            input.setHint("Type a message");
            Button send = new Button(context);
            send.setId(android.R.id.button1);
            send.setText("Send");
            send.setOnClickListener(view -> {
                String text = input.getText().toString().trim();
                if (!text.isEmpty()) {
                    controller.sendMessage(brandId, brandId, text);
                    input.setText("");
                }
            });
            inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            inputRow.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(inputRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        MessagingFactory.getInstance().getController().addMessagesListener(mMessagesListener);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        MessagingFactory.getInstance().getController().removeMessagesListener(mMessagesListener);
        super.onStop();
    }
}
