package com.fenmeria.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.R
import com.fenmeria.cloud.LoginRemoteUserLambda15
import com.fenmeria.databinding.ImageMessageBinding
import com.fenmeria.databinding.MessageBinding
import com.fenmeria.model.Constants
import java.util.WeakHashMap

class FriendlyMessageAdapter(
    private val options: FirebaseRecyclerOptions<FriendlyMessage>,
    private val currentUserName: String,
    val fragmentManager: FragmentManager
) :
    FirebaseRecyclerAdapter<FriendlyMessage, RecyclerView.ViewHolder>(options) {
    override fun getItemCount(): Int {
        // Reads the snapshot count directly, and any exception while reading is reported as 0
        // rows.
        return try {
            options.snapshots.size
        } catch (e: Exception) {
            0
        }
    }

    init {
        // With stable ids off, RecyclerView does not rely on the position-based ids below to match
        // rows across updates.
        setHasStableIds(false)
    }

    override fun getItemId(position: Int): Long {
        // The position is the id, e.g. row 3 gets id 3, so ids follow positions rather than
        // messages.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {

        return if (!options.snapshots[position].imageUrl.isNullOrEmpty()) 2 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == 1) {
            val binding = MessageBinding.inflate(
                inflater, parent, false
            )

            // Detaches the sender logo from the parent's end and pins it to the start, so rows lay
            // out left-aligned regardless of the message.
            val params = binding.messengerImageView.layoutParams as ConstraintLayout.LayoutParams
            params.endToEnd = ConstraintLayout.LayoutParams.UNSET
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            binding.messengerImageView.layoutParams = params

            val params1 = binding.messageTextView.layoutParams as ConstraintLayout.LayoutParams
            // The text now starts right after the logo instead of ending before another view.
            params1.endToStart = ConstraintLayout.LayoutParams.UNSET
            params1.startToEnd = binding.messengerImageView.id
            binding.messageTextView.layoutParams = params1

            return MessageViewHolder(binding)
        } else {

            val binding = ImageMessageBinding.inflate(
                inflater, parent, false
            )
            // Same re-anchoring as the text row, applied to the picture rather than the text.
            val params = binding.messengerImageView.layoutParams as ConstraintLayout.LayoutParams
            params.endToEnd = ConstraintLayout.LayoutParams.UNSET
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            binding.messengerImageView.layoutParams = params

            val params1 = binding.messageImageView.layoutParams as ConstraintLayout.LayoutParams
            params1.endToStart = ConstraintLayout.LayoutParams.UNSET
            params1.startToEnd = binding.messengerImageView.id
            binding.messageImageView.layoutParams = params1
            return ImageMessageViewHolder(binding)
        }
    }

    /**
     * Text rows show the message text, image rows the picture, which opens the image viewer when
     * tapped. Both show the sender's name and the app logo.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, model: FriendlyMessage) {
        if (holder is MessageViewHolder) {
            holder.binding.messageTextView.text = model.text
            // A null name falls back to currentUserName, while an empty name is shown as is.
            holder.binding.messengerTextView1.text = model.name ?: currentUserName
            setMessengerImageView(holder.binding)
        } else if (holder is ImageMessageViewHolder) {
            holder.binding.messengerTextView1.text = model.name ?: currentUserName
            setMessengerImageView(holder.binding)
            val imageUrl = model.imageUrl
            if (!imageUrl.isNullOrEmpty()) {
                loadImageIntoView(holder.binding.messageImageView, imageUrl)
            }
            // The listener is set again on each bind, so a recycled row always refers to its
            // current model.
            holder.binding.messageImageView.setOnClickListener(LoginRemoteUserLambda15(28, model, this))
        }
    }

    // Latest url requested for each image view, so a late download-address callback can be skipped.
    private val requestedImageUrls = WeakHashMap<ImageView, String>()

    // Images stored in Firebase Storage ("gs://") are resolved to a download URL first
    private fun loadImageIntoView(view: ImageView, url: String) {
        requestedImageUrls[view] = url
        if (url.startsWith("gs://")) {
            val storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(url)
            // Failures are only printed, which leaves the view showing whatever it had before.
            storageReference.downloadUrl
                .addOnSuccessListener { uri ->
                    if (requestedImageUrls[view] == url) {
                        Glide.with(view.context).load(uri.toString()).into(view)
                    }
                }
                .addOnFailureListener { e ->
                    e.printStackTrace()
                }
        } else {
            // Plain urls go straight to Glide; into(view) replaces any earlier Glide request on
            // the same view.
            Glide.with(view.context).load(url).into(view)
        }
    }

    /**
     * The result depends only on comparing the literal "reposPlay" with two flavor descriptions,
     * so every row gets the same logo.
     */
    private fun setMessengerImageView(binding: MessageBinding) {
        binding.messengerImageView.setImageResource(
            if ("reposPlay" == Constants.FlavorType.BUPOS.description
                || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
            ) R.drawable.marketpos_logo else R.drawable.repos_logo_final
        )
    }

    /**
     * Same logic as the overload above, for the image row binding.
     */
    private fun setMessengerImageView(binding: ImageMessageBinding) {
        binding.messengerImageView.setImageResource(
            if ("reposPlay" == Constants.FlavorType.BUPOS.description
                || "reposPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description
            ) R.drawable.marketpos_logo else R.drawable.repos_logo_final
        )
    }

    /**
     * Holders expose their binding so onBindViewHolder can fill views without lookups.
     */
    inner class MessageViewHolder(val binding: MessageBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class ImageMessageViewHolder(val binding: ImageMessageBinding) :
        RecyclerView.ViewHolder(binding.root)

}
