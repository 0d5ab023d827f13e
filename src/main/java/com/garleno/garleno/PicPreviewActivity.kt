/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the intent, starting at a
 * given index with a "current/total" counter. A ViewPager uses an inner PagerAdapter that builds
 * one zoomable PhotoView per page and loads it through GlideUtils with a default placeholder.
 * Tapping an image closes the activity. The system bars are hidden in onCreate and again in
 * onRestart. The save methods write the bitmap shown in an ImageView either as a timestamped JPEG
 * under an img folder on external storage or through the MediaStore, and then broadcast a
 * media-scan intent for the saved file.
 */
package com.garleno.garleno

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bm.library.PhotoView
import com.garleno.garleno.utils.GlideUtils
import com.garleno.garleno.views.AlertDialog

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

import kotlinx.android.synthetic.main.act_picpreview.*

class PicPreviewActivity : AppCompatActivity() {

    private val mContext = this
    // onCreate replaces this list with the intent's list, and the adapter and the counter both
    // read it.
    private var listUrl = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.act_picpreview)
        this.setWindow()

        //接收参数
        listUrl = intent.getStringArrayListExtra("list_url")
        // The index defaults to 0, and the counter is 1-based: index 2 of 5 images shows "3/5".
        val position = intent.getIntExtra("current_position", 0)

        //设置数量显示
        tv.text = "${position+1}/${listUrl.size}"

        //设置ViewPageer
        vp.adapter = PicPreviewPagerAdapter()
        // This is set after the adapter so the pager opens on the requested page.
        vp.currentItem = position
        // Each page selection rewrites the counter in the same 1-based format as the first
        // display.
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tv.text = "${position+1}/${listUrl.size}"
            }
        })

    }

    // Applies the hidden-bar flags again each time the activity comes back after being stopped.
    override fun onRestart() {
        super.onRestart()
        this.setWindow()
    }


    /**
     * Viewpager 适配器
     */
    inner class PicPreviewPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return listUrl.size
        }

        /**
         * Each page wraps its PhotoView in a FrameLayout. That FrameLayout is added to the
         * container and also returned as the page key, which isViewFromObject and destroyItem
         * depend on.
         */
        override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.gravity = Gravity.CENTER
            val imageView = PhotoView(mContext)
            imageView.enable()
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.layoutParams = layoutParams

            //加载网络图片
            GlideUtils.loadImgWithGlideFitCenter(mContext, listUrl[position], R.drawable.img_default, imageView)

            //点击回调
            imageView.setOnClickListener {
                finish()
            }

            // Returning false leaves the long press unconsumed, so releasing the finger after a
            // long press still runs the click listener and finishes the activity.
            imageView.setOnLongClickListener {
                false
            }

            val frameLayout = FrameLayout(mContext)
            frameLayout.layoutParams = layoutParams
            frameLayout.addView(imageView)
            viewGroup.addView(frameLayout)
            return frameLayout
        }

        override fun destroyItem(viewGroup: ViewGroup, position: Int, `object`: Any) {
            // The object passed in is the FrameLayout returned by instantiateItem, so the cast to
            // View holds for pages this adapter created.
            viewGroup.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }
    }


    /**
     * 保存图片Dialog
     */
    fun showSavePicDialog(context: Context, iv: ImageView) {
        // The blue button runs saveImg1 with the given ImageView, and the white cancel button has
        // no listener, so it only closes the dialog.
        AlertDialog(mContext).setTitle("提示").setMsg("请选择操作").setBlueBtn("保存图片", object : AlertDialog.OnDialogClickListener {
            override fun onClick() {
                saveImg1(context, iv)
            }
        }).setWhiteBtn("取消", null).show()
    }

    /**
     * 保存图片方法一
     */
    private fun saveImg1(context: Context, iv: ImageView) {
        //获取存储卡的目录
        val filePath = Environment.getExternalStorageDirectory().absolutePath + "/img/"
        // mkdir creates only the last folder level, under the external storage root.
        val file = File(filePath)
        if (!file.exists()) {
            file.mkdir()
        }

        // The image is written only when external storage reports MEDIA_MOUNTED; in any other
        // state a no-SD-card toast is shown.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {

            val drawable = iv.drawable
            // A null drawable or one that is not a BitmapDrawable makes this cast throw, and that
            // exception is not caught by the IOException handler below.
            val bitmap = (drawable as BitmapDrawable).bitmap
            if (bitmap != null) {
                try {
                    // The file name is the current time in milliseconds with ".jpg" added, so
                    // saves made in different milliseconds get different names.
                    val fileName = System.currentTimeMillis().toString() + ".jpg"
                    val file1 = File(file, fileName)
                    // use closes the stream even if compress or flush throws; quality 100 is
                    // JPEG's highest setting.
                    FileOutputStream(file1).use { fos ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.flush()
                    }
                    Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show()
                    //通知系统扫描该图片，使其出现在相册中
                    val uriFile = Uri.parse("file://" + file1)
                    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriFile))
                    println("file1=" + file1)
                } catch (e: IOException) {
                    e.printStackTrace()
                    Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show()
                }

            } else {
                Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "无SD卡", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * 保存图片方法二
     */
    private fun saveImg2(context: Context, iv: ImageView) {
        // This variant lets MediaStore store the bitmap, titled with the current milliseconds and
        // an empty description, and then maps the returned content URI back to a file path for the
        // scan broadcast.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val drawable = iv.drawable
            val bitmap = (drawable as BitmapDrawable).bitmap
            if (bitmap != null) {
                try {
                    //将图片插入到系统图库
                    val uriPath = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, System.currentTimeMillis().toString(), "")
                    val uri = Uri.parse(uriPath)

                    val filePath = getRealPathFromUri(context, uri)

                    Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show()
                    //通知系统扫描该图片，使其出现在相册中
                    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$filePath")))
                    println("uri=" + uriPath)
                    println("file2=" + filePath)
                } catch (e: Exception) {
                    // Any exception is only printed, so no failure toast is shown when this branch
                    // fails.
                    e.printStackTrace()
                }

            } else {
                Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "无SD卡", Toast.LENGTH_SHORT).show()
        }
    }

    // Queries the DATA column for the URI and returns the path in the first row. The finally block
    // closes the cursor even when the query or the read throws, and a null cursor makes the !!
    // throw.
    private fun getRealPathFromUri(context: Context, contentUri: Uri): String {
        var cursor: Cursor? = null
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = context.contentResolver.query(contentUri, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(column_index)
        } finally {
            cursor?.close()
        }
    }



    //隐藏StatusBar与NavigationBar
    private fun setWindow() {
        val decorView = this.window.decorView
        // The flags hide the status and navigation bars and let the layout extend behind them at a
        // stable size; with immersive sticky, bars revealed by a swipe hide again on their own.
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView.systemUiVisibility = uiOptions
    }
}
