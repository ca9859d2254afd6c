package sg.bigo.fire.photowall.main

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.device2.StatusBarStyles
import sg.bigo.fire.component.BaseActivity

/**
 * The photo wall screen (route /fire/photowall): hosts [PhotoWallFragment]. A photo to show first
 * comes in as the extras [PhotoWallFragment.EXTRA_PIC_ID] and [PhotoWallFragment.EXTRA_PIC_OWNER_ID]
 * (from a fire://pictureWall?picId=&picOwnerUid= link, as text, or as numbers from code), and is
 * handed to the fragment as text.
 */
class PhotoWallActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarStyles.applyLightStatusBar(this)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        if (savedInstanceState == null) {
            val fragment = PhotoWallFragment().apply {
                arguments = Bundle().apply {
                    putString(PhotoWallFragment.EXTRA_PIC_ID, extraText(PhotoWallFragment.EXTRA_PIC_ID))
                    putString(PhotoWallFragment.EXTRA_PIC_OWNER_ID, extraText(PhotoWallFragment.EXTRA_PIC_OWNER_ID))
                }
            }
            supportFragmentManager.beginTransaction().replace(container.id, fragment).commit()
        }
    }

    private fun extraText(key: String): String? = intent.extras?.get(key)?.toString()
}
