/*
 * Logs in as a service user, signs in to Firebase Auth with an email credential and opens the chat
 * screen from the drawer. On that screen it sends a text message and then an image picked through
 * a faked picker result. The stored messages are read back from the realtime database under the
 * signed-in user's uid, and the first row of the laid-out message list is checked. Because the
 * Firebase sign-in persists across tests, signOut runs after each one.
 */
package com.fenmeria.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.activity.IdleStateCheckFragmentAppCompactActivity;
import com.fenmeria.cloud.services.ChatDataService;
import com.fenmeria.model.Constants;
import com.fenmeria.util.timeutil.TimeUtil;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The support chat: a signed-in cloud user opens the chat from the drawer and sends a message. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    /**
     * Firebase Auth keeps its user between tests, so each test is signed out afterwards.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void sentMessageIsStoredAndShown() throws Exception {
        IdleStateCheckFragmentAppCompactActivity screen = (IdleStateCheckFragmentAppCompactActivity) AppSession.loginAs("Service Ece", Constants.RoleCode.SERVICE);
        // The uid read next names the node under ChatDataService.getPathChild() where the messages
        // are stored.
        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential("chat.user@mail.example", "secret1"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        screen.navigationView.getMenu().performIdentifierAction(R.id.nav_chat, 0);
        Intent toChat = shadowOf(screen).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
        ((EditText) chat.findViewById(R.id.messageEditText)).setText("The printer is offline");
        AppSession.tap(chat, R.id.sendButton);
        // Blocks until an empty task on TimeUtil.executor has run, then drains the main looper so
        // that the send's follow-up work is applied.
        TimeUtil.executor.submit(() -> { }).get();
        AppSession.idle();
        // The image button: a picked image is uploaded and posted as the second message.
        java.io.File image = java.io.File.createTempFile("receipt", ".png");
        // A small temp file to serve as the picked image. Only its uri matters to the picker
        // result.
        java.nio.file.Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        AppSession.tap(chat, R.id.addMessageImageView);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        // Answers the picker intent with RESULT_OK and the file's uri, as a gallery would.
        shadowOf(chat).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(image)));
        AppSession.idle();

        List<String> stored = new ArrayList<>();
        // The listener turns each stored child into "mail: text", or "mail: image" when an image
        // url is set. The expected list therefore needs the text message first and the image
        // second.
        FirebaseDatabase.getInstance().getReference().child(ChatDataService.getPathChild() + "/" + uid)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        for (DataSnapshot message : snapshot.getChildren()) {
                            FriendlyMessage m = message.getValue(FriendlyMessage.class);
                            stored.add(m.getMail() + ": " + (m.getImageUrl() != null ? "image" : m.getText()));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        AppSession.idle();
        assertEquals(List.of("chat.user@mail.example: The printer is offline", "chat.user@mail.example: image"), stored);

        RecyclerView list = chat.findViewById(R.id.messageRecyclerView);
        // Measuring and laying out at 480 by 800 makes the RecyclerView bind its rows, so child 0
        // exists and holds the first message.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("The printer is offline", ((TextView) list.getChildAt(0).findViewById(R.id.messageTextView)).getText().toString());
    }
}
