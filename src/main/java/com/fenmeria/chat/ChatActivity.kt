package com.fenmeria.chat

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.FirebaseDatabase
import com.fenmeria.activity.login.LoginPresenter
import com.fenmeria.cloud.repositories.CloudDataOperationRepository
import com.fenmeria.cloud.repositories.UploadProfileImageRunnable
import com.fenmeria.cloud.services.ChatDataService
import com.fenmeria.databinding.ActivityMainBinding
import com.fenmeria.util.timeutil.TimeUtil
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Support chat of the signed-in cloud user. The messages live in the Realtime Database under
 * <chat path of this app>/<user uid>; a message is sent with the server time, which
 * LoginPresenter receives and uses to push it.
 */
class ChatActivity : AppCompatActivity() {

    val log: Logger = LoggerFactory.getLogger(ChatActivity::class.java)

    /**
     * The chat root of this app: messages, messages_waiter or messages_kitchen.
     */
    val MESSAGES_CHILD: String = ChatDataService.getPathChild()

    lateinit var binding: ActivityMainBinding
    lateinit var db: FirebaseDatabase
    var currentUser: FirebaseUser? = null
    var userName: String? = null
    var photoUrl: String? = null
    private var adapter: FriendlyMessageAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        db = FirebaseDatabase.getInstance()
        currentUser = FirebaseAuth.getInstance().currentUser
        val user = currentUser
        if (user == null) {
            log.info("ChatActivity -> no signed-in user")
            finish()
            return
        }
        userName = user.displayName ?: user.email
        photoUrl = user.photoUrl?.toString()

        binding.imgBack.setOnClickListener { finish() }

        val messagesRef = db.reference.child(MESSAGES_CHILD + "/" + user.uid)
        val options = FirebaseRecyclerOptions.Builder<FriendlyMessage>()
            .setQuery(messagesRef, FriendlyMessage::class.java)
            .build()
        val messageAdapter = FriendlyMessageAdapter(options, userName ?: "", supportFragmentManager)
        adapter = messageAdapter
        val manager = LinearLayoutManager(this)
        manager.stackFromEnd = true
        binding.messageRecyclerView.layoutManager = manager
        binding.messageRecyclerView.adapter = messageAdapter
        // The newest message stays in view, and the spinner goes once the first data arrived.
        messageAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                binding.progressBar.visibility = android.view.View.GONE
                binding.messageRecyclerView.scrollToPosition(positionStart + itemCount - 1)
            }
        })

        // The image button: a picked image goes up to Storage and its address is posted as a message under a new key.
        val imageLauncher = registerForActivityResult(MyOpenDocumentContract(0)) { uri ->
            if (uri is android.net.Uri) {
                val key = messagesRef.push().key
                UploadProfileImageRunnable(com.google.firebase.storage.FirebaseStorage.getInstance().reference.child(MESSAGES_CHILD + "/" + user.uid + "/" + key),
                    uri, System.currentTimeMillis(), MESSAGES_CHILD, CloudDataOperationRepository(), key).run()
            }
        }
        binding.addMessageImageView.setOnClickListener { imageLauncher.launch(arrayOf("image/*")) }

        binding.sendButton.setOnClickListener {
            if (binding.messageEditText.text.toString().trim().isNotEmpty()) {
                TimeUtil.fetchTimeOnce(LoginPresenter(this, 7))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        adapter?.startListening()
    }

    override fun onResume() {
        super.onResume()
        currentUser?.let { ChatDataService().markAsRead(it.uid) }
    }

    override fun onStop() {
        adapter?.stopListening()
        super.onStop()
    }
}
