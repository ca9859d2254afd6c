/*
 * A bottom dialog that shows a fixed list of permission descriptions, a protocol text and a
 * confirm button. onCreateView inflates the lateinit binding. onViewCreated then calls initView,
 * so the binding exists before any view is touched. initView fills the RecyclerView through a
 * multi-type adapter, sets up the protocol text for tappable links, and wires the button to
 * dismiss the dialog.
 */
package sg.bigo.fire.permission

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding2.PermissionGuideBinding
import app.permission.PermissionDescBean as PermissionDesc
import app.permission.PermissionDescAdapter
import app.util7.ResourceUtils
import sg.bigo.arch.adapter.MultiTypeListAdapter
import sg.bigo.fire.R
import sg.bigo.fire.component.BottomWrapDialogFragment

class PermissionGuideDialog : BottomWrapDialogFragment() {
    private lateinit var binding: PermissionGuideBinding
    private var listAdapter: MultiTypeListAdapter<PermissionDesc>? = null

    /**
     * Both flags are false, so the base dialog is set not to cancel on outside touches or
     * otherwise, and the confirm button's dismiss() closes it.
     */
    override val canceledOnTouchOutside = false
    override val cancelable = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PermissionGuideBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.ivAppIcon.setActualImageResource(R.drawable.login_ic_app)

        listAdapter = MultiTypeListAdapter<PermissionDesc>().apply {
            register(PermissionDesc::class.java, PermissionDescAdapter())
            submitList(fillLocalListData())
        }
        binding.rvPermission.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
        }

        initLoginProtocol()

        binding.btnConfirm.setOnClickListener { dismiss() }
    }

    private fun initLoginProtocol() {
        with(binding.tvProtocol) {
            text = ResourceUtils.getString(R.string.lr)
            // A transparent highlight stops a coloured box from flashing over a link when it is
            // tapped.
            highlightColor = Color.TRANSPARENT
            // LinkMovementMethod lets link spans in the text respond to taps. The check keeps an
            // already-installed instance in place.
            if (movementMethod !is LinkMovementMethod) {
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    /**
     * There are five fixed entries, each an icon plus two string resources, shown in this order.
     */
    private fun fillLocalListData() = arrayListOf(
        PermissionDesc(R.drawable.qn, R.string.ly, R.string.lx),
        PermissionDesc(R.drawable.qk, R.string.lo, R.string.ln),
        PermissionDesc(R.drawable.qm, R.string.lw, R.string.lv),
        PermissionDesc(R.drawable.qo, R.string.m0, R.string.lz),
        PermissionDesc(R.drawable.ql, R.string.lt, R.string.lu),
    )

    companion object {
        const val TAG = "PermissionGuideDialog"
    }
}
