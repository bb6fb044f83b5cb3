/*
 * Loads the stored message list as JSON through AppPreferences, turns it into MessageBot objects
 * with Gson and shows each one as a two-line row, title above text. Nothing here writes to the
 * store, and with no stored list the screen shows an empty list.
 */
package org.mozilla.focus.msg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.base.helper.AppPreferences;
import creactivetoolsever.bananaone.data.model.MessageBot;

import java.util.ArrayList;
import java.util.List;

import telvolor.browser.privatebrowser.R;

/**
 * The message center: the stored messages, newest first (the order they are stored in).
 */
public class MessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        List<MessageBot> messages = new ArrayList<>();
        String json = AppPreferences.getInstance(this).getMessages();
        // With nothing stored, the parse is skipped.
        if (!json.isEmpty()) {
            List<MessageBot> stored = new Gson().fromJson(json,
                    new TypeToken<List<MessageBot>>() {
                    }.getType());
            // Gson returns null for a JSON null, and in that case the list stays empty.
            if (stored != null) {
                messages.addAll(stored);
            }
        }

        ListView list = findViewById(R.id.message_list);
        // Passing text1 lets the adapter's default binding work. getView then replaces that text
        // with the title and fills text2 with the message body, on recycled rows too.
        list.setAdapter(new ArrayAdapter<MessageBot>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                MessageBot message = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(message.getTitle());
                ((TextView) view.findViewById(android.R.id.text2)).setText(message.getMessage());
                return view;
            }
        });
    }
}
