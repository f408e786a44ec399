/*
 * A Glide request listener for a notification row image. On a load failure it hides the row's
 * image container, then hands off to BitmapRecyclingListener.
 */
package com.belnono.features.notification_center

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import callbacks.Callback
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.dralavik.belnono.app.R
import app.glide.BitmapRecyclingListener

public class NotificationImageListener internal constructor(private val holder: RecyclerView.ViewHolder, callback: Callback<Bitmap>) : BitmapRecyclingListener(callback)
{
	public override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean
	{
		// It acts on whichever row the holder is bound to when the failure arrives.
		holder.itemView.findViewById<RelativeLayout>(R.id.notificationImageContainer).visibility = View.GONE

		// Glide uses the returned flag to decide whether the target still gets its own failure
		// handling.
		return super.onLoadFailed(e, model, target, isFirstResource)
	}
}
