package com.fenmeria.activity.mealmanagement

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenmeria.R
import com.fenmeria.activity.report.ReportFragmentClickListener
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import java.io.File
import java.io.FileOutputStream

/**
 * Image grid of the meal detail screen. Items are the saved images of the meal or, before the meal
 * is saved, the picked image files. A tap on an image asks [listener] to crop it, the delete
 * button to delete it; both pass a File. A saved image is written to a file named
 * "<image id>_<position>.jpg" first, so the listener can tell which image it is. A file that is not
 * saved yet is dropped from the list here.
 */
class MealImageAdapter(
    private val activity: MealDetailActivity,
    private val items: List<Any>,
    private val listener: (Any, String) -> Unit
) : RecyclerView.Adapter<MealImageAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgMeal: ImageView = itemView.findViewById(R.id.imgMeal)
        var imgdelete: ImageButton? = itemView.findViewById(R.id.imgdelete)
        val lldelete: LinearLayout = itemView.findViewById(R.id.lldelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.meal_image_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        if (item is Meal.MealImage) {
            holder.imgMeal.setImageBitmap(BitmapFactory.decodeByteArray(item.imgData, 0, item.imgData.size))
        } else if (item is File) {
            holder.imgMeal.setImageBitmap(BitmapFactory.decodeFile(item.path))
        }
        holder.imgMeal.setOnClickListener {
            listener(fileOf(item, position), Constants.MenuOperation.UPDATE_ITEM.description)
        }
        holder.imgdelete!!.setOnClickListener {
            if (item is File) {
                // Not saved yet: only the picked file goes.
                (items as? MutableList<Any>)?.remove(item)
                notifyDataSetChanged()
            } else {
                listener(fileOf(item, position), Constants.MenuOperation.DELETE_ITEM.description)
            }
        }
        holder.lldelete.setOnClickListener(ReportFragmentClickListener(holder, 10))
    }

    private fun fileOf(item: Any, position: Int): File {
        if (item is File) return item
        val image = item as Meal.MealImage
        val file = File(activity.cacheDir, image.id.toString() + "_" + position + ".jpg")
        FileOutputStream(file).use { it.write(image.imgData) }
        return file
    }

    override fun getItemCount(): Int = items.size
}
