/*
 * Shows one conversation, chosen by the "id" extra, and lets the user send a reply to it. onCreate
 * binds the views, starts loadChat and installs keyboard and scroll handling on the message field.
 * When loadChat gets a good response it stores the messages and calls loadAdapters, which builds
 * or refreshes the ChatAdapter, attaches a tap handler for attachments and opens the input field.
 * send posts the text and closes the screen on success. Back first hides the input field and only
 * leaves the screen on a second press.
 */
package lt.tallatix.klientas;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import lt.tallatix.klientas.adapter.ChatAdapter;
import lt.tallatix.klientas.adapter.ItemClickSupport;
import lt.tallatix.klientas.pojo.mailDetail.Mail;
import lt.tallatix.klientas.pojo.mailDetail.Msg;
import lt.tallatix.klientas.tools.DownloadTask;
import lt.tallatix.klientas.tools.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatActivity extends AppCompatActivity {

    @BindView(R.id.write)
    protected CardView write;
    @BindView(R.id.send)
    protected CardView send;
    @BindView(R.id.message)
    protected EditText message;
    @BindView(R.id.list)
    protected RecyclerView list;

    Session session;
    APIService mAPIService;
    /**
     * Conversation id from the intent, or 0 when the extra is missing; it is used for both loading
     * and sending.
     */
    int id;
    /**
     * Stays null until the first successful load, which is why the scroll handlers check it before
     * scrolling.
     */
    List<Msg> messages;
    ChatAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        ButterKnife.bind(this);

        session = new Session(this);
        mAPIService = ApiUtils.getAPIService();

        id = getIntent().getIntExtra("id", 0);

        loadChat();


        // When the field gains focus this forces the soft keyboard open and, once messages exist,
        // scrolls to position 0 after 200 ms. Because of the reverse layout, position 0 is drawn
        // at the bottom of the list.
        message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // show keyboard
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(message.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                    if (messages != null && messages.size() > 0) {
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        list.scrollToPosition(0);
                                    }
                                },
                                200);

                    }
                }
            }
        });

        // A focus change does not fire when the field already has focus, so a tap on the field
        // repeats the delayed scroll.
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messages != null && messages.size() > 0) {
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    list.scrollToPosition(0);
                                }
                            },
                            200);
                }
            }
        });
    }

    private void loadChat() {
        mAPIService.chat(session.getCookie(),id,"conversation").enqueue(new Callback<Mail>() {
            @Override
            public void onResponse(Call<Mail> call, Response<Mail> response) {
                if (response.isSuccessful()) {

                    if (response.body().getError() == 0 && response.body().getLoginned()) {

                        messages = response.body().getMlist().getMsgs();
                        // The last-message time and the no-more flag reach the adapter only when
                        // it is first created; a later load only swaps the message list.
                        loadAdapters(response.body().getLmT(),response.body().getNomore());

                    } else {
                        // session failed
                        Log.e("xxxxxxx data", "logout");
                    }

                } else {
                    Log.e("xxxxxxx1", "check connection");
                }
            }

            @Override
            public void onFailure(Call<Mail> call, Throwable t) {
                Log.e("xxxxxxx2", t.toString());
            }
        });
    }

    private void loadAdapters(String lastMessageTime,int noMore){
        if (adapter == null) {
            adapter = new ChatAdapter(getBaseContext(),messages, session, String.valueOf(id),
                    mAPIService, lastMessageTime, noMore);
        }

        if (list.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // With reverse layout and stack-from-end, item 0 sits at the bottom and the list is
            // anchored there.
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);
            list.setLayoutManager(layoutManager);
            list.setAdapter(adapter);

            // The click handler is attached only in this first-time branch, so repeated loads do
            // not stack handlers.
            ItemClickSupport.addTo(list).setOnItemClickListener(
                    new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                            // Attachments take two taps. The first tap asks the adapter to load
                            // the attachment, and a later tap, once isLoadAtt reports it loaded,
                            // starts a DownloadTask with a URL built from getAtt() and the file
                            // name from getAttName(). Rows without an attachment ignore the tap.
                            if (adapter.hasAtt(position)) {
                                if (!adapter.isLoadAtt(position)) {
                                    adapter.loadAtt(position);
                                } else {
                                    new DownloadTask(ChatActivity.this,
                                            "https://files.example/file.php?id="+adapter.getItem(position).getAtt(),
                                            adapter.getItem(position).getAttName());
                                }
                            }
                        }
                    }
            );

        } else {
            adapter.swap(messages);
        }

        list.scrollToPosition(0);

        // This sets up the same state as startWriting, and requestFocus sets off the focus
        // listener, which opens the keyboard.
        write.setVisibility(View.GONE);
        send.setVisibility(View.VISIBLE);
        message.setVisibility(View.VISIBLE);
        message.requestFocus();

        // This second scroll, 500 ms later, runs after the 200 ms one queued by the focus
        // listener.
        if (messages.size() > 0) {
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            list.scrollToPosition(0);
                        }
                    },
                    500);
        }
    }

    /**
     * Reads the whole response into one array sized by the content length the connection reports,
     * then writes it to fileName. Any IOException, including a target file that cannot be opened,
     * makes it return without notice.
     */
    private static void downloadFile(String uRL, File fileName) {
        try {
            URL url = new URL(uRL);
            int lenghtOfFile = url.openConnection().getContentLength();

            DataInputStream dis = new DataInputStream(url.openStream());

            byte[] fileData = new byte[lenghtOfFile];
            dis.readFully(fileData);
            dis.close();
            DataOutputStream fos = new DataOutputStream(new FileOutputStream(fileName));
            fos.write(fileData);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Swaps the write button for the send button and the text field, and focuses the field.
     */
    @OnClick(R.id.write)
    void startWriting(){
        write.setVisibility(View.GONE);
        send.setVisibility(View.VISIBLE);
        message.setVisibility(View.VISIBLE);
        message.requestFocus();
    }

    @OnClick(R.id.send)
    void send() {
        // Texts shorter than 5 characters are not sent. "abcd" (4) gets the too-short toast, while
        // "abcde" (5) is posted.
        if (message.getText().length() >= 5) {
            mAPIService.send_msg(session.getCookie(),"siusti",id,message.getText().toString())
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // On success the keyboard is hidden and the screen closes without
                            // reloading the chat. A failed send is only logged, and the typed text
                            // stays in the field.
                            if (response.isSuccessful()) {

                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(message.getWindowToken(), 0);

                                Toast.makeText(getBaseContext(), getString(R.string.msg_sent), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Log.e("xxxxxxx1", "check connection");
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.e("xxxxxxx2", t.toString());
                        }
                    });
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.too_short_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // While the input is open, back only closes it and brings the write button back; the next
        // back press leaves the screen.
        if (message.getVisibility() == View.VISIBLE) {
            write.setVisibility(View.VISIBLE);
            send.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
