package com.fenmeria.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.google.firebase.storage.FirebaseStorage
import com.fenmeria.R

/**
 * Shows the picture of an image message full size in a zoomable view, titled with the
 * "dialogTitle" argument. Pictures stored in Firebase Storage ("gs://") are resolved to a
 * download URL first.
 */
class ShowImageDialog : DialogFragment() {

    var imageUrl: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_show_image, container, false)
        view.findViewById<TextView>(R.id.txtTitle).text = arguments?.getString("dialogTitle") ?: ""
        val imageView = view.findViewById<ZoomableImageView>(R.id.imgZoomable)
        if (imageUrl.startsWith("gs://")) {
            FirebaseStorage.getInstance().getReferenceFromUrl(imageUrl).downloadUrl
                .addOnSuccessListener { uri -> if (isAdded) Glide.with(this).load(uri.toString()).into(imageView) }
                .addOnFailureListener { e -> e.printStackTrace() }
        } else if (imageUrl.isNotEmpty()) {
            Glide.with(this).load(imageUrl).into(imageView)
        }
        view.findViewById<View>(R.id.imgClose).setOnClickListener { dismiss() }
        return view
    }
}
